/*
 * Lists every command the protocol can carry as a constant paired with an int wire code, and turns
 * a received code back into its constant through fromCode. Codes are grouped by hundreds per area:
 * 0 to 9 for device connection, then contacts and call logs from 100, messages from 200, device
 * info from 300, images from 400, apps from 500, control commands from 600, files from 700, books
 * from 900, videos from 1000, music and playlists from 1100, calendar from 1130 and root
 * operations from 1200, with kCommandTypeNothing at -1 as the fallback.
 */
package protocol;

/**
 * The int code, not the ordinal, identifies a command on the wire: ordinals and codes agree only
 * for the first ten constants, so kCommandTypeGetContactList has ordinal 10 but code 100.
 * Reordering constants leaves codes intact, while renumbering one changes what fromCode returns
 * for messages that use it. Numbers such as 800, 1115 to 1129 and 1134 to 1199 are unassigned.
 */
public enum CommandType {
    /// 未知命令
    kCommandTypeUnknow(0),
    /// 手机接入或移除
    kCommandTypeDeviceAddedOrRemoved(1),
    /// 刷新手机
    kCommandTypeRefreshAndroidDevice(2),
    /// 连接安卓手机基本信息
    kCommandTypeUsbConnectToDevice(3),
    /// 通信命令
    kCommandTypeCommunicate(4),
    /// Wifi连接手机基本信息
    kCommandTypeWifiConnectToDevice(5),
    /// 通知手机开启Wifi连接
    kCommandTypeCommunicateStartWifiConnect(6),
    /// 由App连接的连接请求
    kCommandTypeAppConnectAccept(7),
    /// ADB命令
    kCommandTypeDoAdbCommand(8),
    /// 通过USB连接App
    kCommandTypeDoUsbConnectToApp(9),


    /// 获取联系人列表
    kCommandTypeGetContactList(100),
    /// 获取联系人数量
    kCommandTypeGetContactCount(101),
    /// 获取联系人组列表
    kCommandTypeGetContactGroup(102),
    /// 获取某分组联系人列表
    kCommandTypeGetContactsOfOneGroup(103),
    /// 获取收藏联系人列表
    kCommandTypeGetContactOfFavorite(104),
    /// 删除联系人
    kCommandTypeDoContactDelete(105),
    /// 新增联系人
    kCommandTypeDoContactSave(106),
    /// 获取联系人类型标签
    kCommandTypeGetContactTypelabel(107),
    /// 将联系人添加到分组
    kCommandTypeAddContactToGroup(108),
    /// 将联系人从分组移除
    kCommandTypeRemoveContactFromGroup(109),
    /// 获取拥有联系人的账户列表
    kCommandTypeGetAccountList(110),
    /// 获取拥有通话记录列表
    kCommandTypeGetCallLogList(111),
    /// 删除通话记录
    kCommandTypeDoCallLogDelete(112),
    /// 新建通话记录
    kCommandTypeDoCallLogSave(113),
    /// 获取通话记录数量
    kCommandTypeGetCallLogCount(114),
    /// 获取联系人列表(新方案)
    kCommandTypeGetContactListNewMode(115),
    /// 获取联系人详情
    kCommandTypeGetContactDetail(116),
    /// 保存联系人到Outlook
    kCommandTypeSaveContactToOutlook(117),
    /// 查询Outlook联系人
    kCommandTypeQueryOutlookContacts(118),
    /// 查询安卓联系人头像
    kCommandTypeQueryContactIcon(119),
    /// 覆盖导入通讯录
    kCommandTypeOverwriteContacts(120),
    /// 覆盖导入通话记录
    kCommandTypeOverwriteCallLog(121),
    /// 受限权限访问申请(通讯录)
    kCommandTypeContactPreAuthorize(122),
    /// 受限权限访问申请(通话记录)
    kCommandTypeCallLogPreAuthorize(123),
    /// 新建联系人分组
    kCommandTypeDoContactGroupSave(124),


    //信息相关
    /// 获取信息总数
    kCommandTypeGetMessageConversationCount(200),
    /// 信息会话列表
    kCommandTypeGetMessageConversationList(201),
    /// 获取拥有信息记录列表
    kCommandTypeGetMessageChatList(202),
    /// 删除信息
    kCommandTypeDoMessageConversationDelete(203),
    /// 发送信息
    kCommandTypeDoMessageSend(204),
    /// 接收信息
    kCommandTypeDoMessageReceive(205),
    /// 导入信息
    kCommandTypeDoMessageSmsImport(206),
    /// 检查是否有读写短信权限
    kCommandTypeDoMessageIsSmsDefaultApp(207),
    /// 获得设定读写短信权限
    kCommandTypeDoMessageSetSmsDefaultApp(208),
    /// 清除设置读写短信权限
    kCommandTypeDoMessageResetSmsDefaultApp(209),
    /// 获得系统默认读写短信权限App
    kCommandTypeDoMessageGetSystemSmsDefaultApp(210),
    /// 获取短信列表(新方案)
    kCommandTypeGetMessageConversationListNewMode(211),
    /// 获取短信会话详情(新方案)
    kCommandTypeGetMessageChatListNewMode(212),
    /// 根据手机号码检查联系人
    kCommandTypeGetDisplayNameByPhoneNumber(213),
    /// 删除短信会话
    kCommandTypeMessageChatDelete(214),
    /// 覆盖导入短信
    kCommandTypeOverwriteMessages(215),
    /// 受限权限访问申请(信息)
    kCommandTypeMessagePreAuthorize(216),
    /// 获取消息附件列表
    kCommandTypeMessageQueryChatAttachment(217),
    /// 获取消息具体内容
    kCommandTypeMessageQueryChatPartData(218),


    //设备
    /// 获取设备信息
    kCommandTypeGetBasicInfo(300),
    /// 获取存储信息
    kCommandTypeGetStorageInfo(301),
    /// 获取电池信息
    kCommandTypeGetPowerInfo(302),
    /// 获取基本设备信息（用于ADB连接模式）
    kCommandTypeAdbGetBasicInfo(303),


    //图片相关
    /// 获取图片总数量和总大小
    kCommandTypeGetImageCountAndSize(400),
    /// 获取图片列表
    kCommandTypeGetImageList(401),
    /// 删除图片
    kCommandTypeDoImageDelete(402),
    /// 图片更新
    kCommandTypeDoImageUpdate(403),
    /// 新增图片
    kCommandTypeDoImageSave(404),
    /// 新增图片(新方案)
    kCommandTypeDoImageSaveNewMode(405),
    /// 获取图片列表(新方案)
    kCommandTypeGetImageListNewMode(406),
    /// 获取图片缩略图(新方案)
    kCommandTypeGetImageThumbnailNewMode(407),
    /// 获取相册图片集(新方案)
    kCommandTypeGetImageAlbumList(408),
    /// 获取图片集内图片列表(新方案)
    kCommandTypeGetImageListInAlbum(409),
    /// 获取相机图片总数量和总大小(新方案)
    kCommandTypeGetCameraImageCountAndSize(410),
    /// 获取相机图片列表(新方案)
    kCommandTypeGetCameraImageList(411),
    /// 创建相册（文件夹）(新方案)
    kCommandTypeDoCreatePhotoAlbum(412),
    /// 图片内容拷贝至相册(新方案)
    kCommandTypeDoCopyImagesToAlbum(413),
    /// 图片内容移动至相册(新方案)
    kCommandTypeDoMoveImagesToAlbum(414),
    /// 删除所有图片(新方案)
    kCommandTypeDoDeleteAllImages(415),
/// 删除图片(新方案)
    kCommandTypeDoImageDeleteNewMode(416),
    //App相关
    /// 获取App数量
    kCommandTypeGetAppCount(500),
    /// 获取App列表
    kCommandTypeGetAppList(501),
    /// 获取App详细信息
    kCommandTypeGetAppInfo(502),
    /// 获取App的VersionCode信息
    kCommandTypeGetAppVersionCode(503),
    /// APK安装命令
    kCommandTypeApkInstall(504),
    /// APK卸载命令
    kCommandTypeApkUninstall(505),
    /// APK安装命令(需用户确认)
    kCommandTypeApkManualInstall(506),
    /// APK卸载命令(需用户确认)
    kCommandTypeApkManualUninstall(507),



    //其他
    /// 取消当前命令
    kCommandTypeCancel(600),
    /// 切换权限模式
    kCommandTypeSwitchPrivacySetting(601),
    /// 申请App权限
    kCommandTypeRequestAppPermissionAccess(602),
    /// 手机端跳转至权限设置界面
    kCommandTypeJumpToAppPermissionSetting(603),

    //文件相关
    /// 上传文件
    kCommandTypeFileUpload(700),
    /// 下载文件
    kCommandTypeFileDownload(701),
    /// 上传文件(新方案)
    kCommandTypeFileUploadNewMode(702),
    /// 下载文件(新方案)
    kCommandTypeFileDownloadNewMode(703),
    /// 上传文件，覆盖空间
    kCommandTypeFileOverwriteSpace(704),
    /// 清空App私有文件
    kCommandTypeFileClearUserData(705),
    /// 创建临时文件
    kCommandTypeCreateTempFile(706),
    /// 检查临时文件是否存在
    kCommandTypeCheckTempFileExist(707),

    //书籍相关
    /// 获取书籍总数量和总大小
    kCommandTypeGetBookCountAndSize(900),
    /// 获取书籍列表
    kCommandTypeGetBookList(901),
    /// 删除书籍
    kCommandTypeDoDeleteBook(902),
    /// 新增图书
    kCommandTypeDoBookSave(903),
    /// 新增图书(新方案)
    kCommandTypeDoBookSaveNewMode(904),


    //视频相关
    /// 获取视频总数量和总大小
    kCommandTypeGetVideoCountAndSize(1000),
    /// 获取视频列表
    kCommandTypeGetVideoList(1001),
    /// 删除视频
    kCommandTypeDoVideoDelete(1002),
    /// 新增视频
    kCommandTypeDoVideoSave(1003),
    /// 视频更新
    kCommandTypeDoVideoUpdate(1004),

    /// 新增视频(新方案)
    kCommandTypeDoVideoSaveNewMode(1005),
    /// 获取视频列表(新方案)
    kCommandTypeGetVideoListNewMode(1006),
    /// 获取视频缩略图(新方案)
    kCommandTypeGetVideoThumbnailNewMode(1007),
    /// 视频更新( 新方案)
    kCommandTypeDoVideoUpdateNewMode(1008),
    /// 删除所有视频（新方案）
    kCommandTypeDoDeleteAllVideos(1009),
    /// 删除视频（新方案）
    kCommandTypeDoVideoDeleteNewMode(1010),

    //音乐相关
    /// 获取音乐总数量和总大小
    kCommandTypeGetMusicCountAndSize(1100),
    /// 获取音乐列表
    kCommandTypeGetMusicList(1101),
    /// 删除音乐
    kCommandTypeDoMusicDelete(1102),
    /// 新增音乐
    kCommandTypeDoMusicSave(1103),
    /// 音乐更新
    kCommandTypeDoMusicUpdate(1104),
    /// 获取播放列表
    kCommandTypeGetPlayList(1105),
    /// 将音乐加入指定歌单
    kCommandTypeDoAddMusicToPlayList(1106),
    /// 新建指定歌单
    kCommandTypeDoPlaylistSave(1107),
    /// 更新指定歌单
    kCommandTypeDoPlaylistUpdate(1108),
    /// 删除歌单
    kCommandTypeDoPlaylistDelete(1109),
    /// 从歌单中移除音乐
    kCommandTypeDoRemoveMusicInPlayList(1110),


    /// 新增音乐(新方案)
    kCommandTypeDoMusicSaveNewMode(1111),
    /// 音乐更新（新方案）
    kCommandTypeDoMusicUpdateNewMode(1112),
    /// 删除所有音乐（新方案）
    kCommandTypeDoDeleteAllMusic(1113),
    /// 删除音乐（新方案）
    kCommandTypeDoMusicDeleteNewMode(1114),

    //日程相关

    /// 获取日程信息
    kCommandTypeGetCalendarList(1130),
    /// 删除日程
    kCommandTypeDoCalendarDelete(1131),
    /// 新增日程
    kCommandTypeDoCalendarSave(1132),
    /// 日程更新
    kCommandTypeDoCalendarUpdate(1133),

    /// Root相关
    /// 运行Root相关功能
    kCommandTypeDoRootOperate(1200),
    /// 启动Root恢复服务
    kCommandTypeDoStartRootRecoveryServer(1201),

    /// Nothing
    kCommandTypeNothing(-1);

    /**
     * Wire value set once by the constructor from the number in each constant's declaration. Every
     * declared code is distinct, which fromCode depends on to map a number to exactly one
     * constant; it reads this field at call time.
     */
    public int code = 0;

    /**
     * Runs once per constant when the enum class initialises and stores the literal from the
     * declaration, so kCommandTypeDoCalendarSave gets 1132.
     */
    CommandType(int _code) {
        code = _code;
    }

    /**
     * Maps a wire code to its constant by a linear scan, with no lookup table. Any code that no
     * constant declares yields kCommandTypeNothing rather than null, so callers need no null
     * check: fromCode(1107) returns kCommandTypeDoPlaylistSave, fromCode(800) returns
     * kCommandTypeNothing, and fromCode(0) returns kCommandTypeUnknow, a separate constant from
     * the fallback. A code of -1 also returns kCommandTypeNothing, so the result alone cannot tell
     * a -1 input from an unknown one.
     */
    static public CommandType fromCode(int code) {
        // values() returns a fresh array in declaration order on every call, so each lookup
        // allocates and takes time in proportion to the number of constants.
        for (CommandType type : CommandType.values()) {
            // Returns on the first match; if two constants ever shared a code, the one declared
            // earlier would always win.
            if (type.code == code)
                return type;
        }
        // Reached only when no constant's code matched, which covers negative and out-of-range
        // numbers other than -1.
        return kCommandTypeNothing;
    }
}
