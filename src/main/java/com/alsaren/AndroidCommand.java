/*
 * Maps the integer command codes exchanged with a connected device to named constants and back.
 * Each constant carries its number in code, which the constructor sets once. valueOf(int) turns an
 * incoming number into a constant by scanning every constant in declaration order. A number that
 * matches no constant comes back as kCommandTypeNothing instead of raising an exception, so
 * callers can switch on the result without a separate check.
 */
package com.alsaren;

/**
 * Constants are grouped in numbered blocks, and within a block the code counts up from its base:
 * for example 100 for kCommandTypeGetContactList and 101 for kCommandTypeGetContactCount. Every
 * number is written out explicitly, so reordering constants or inserting new ones leaves existing
 * codes unchanged, whereas ordinal() would shift. Compare and transmit code, not ordinal().
 */
public enum AndroidCommand {
	/**
	 * Blocks as written: 0 to 7 for unknown, device and connection handling; 100 to 123 for
	 * contacts, groups, accounts and call logs; 200 to 216 for messages; 300 to 302 for basic,
	 * storage and power info; 400 to 415 for images; 500 to 507 for apps; 600 and 601 for cancel
	 * and privacy setting; 700 to 705 for files; 900 to 904 for books; 1000 to 1009 for video;
	 * 1100 to 1113 for music and playlists; 1200 and 1201 for root operations. Gap numbers such as
	 * 124 or 800 decode to kCommandTypeNothing.
	 */
	kCommandTypeUnknow(0), kCommandTypeDeviceAddedOrRemoved(1), kCommandTypeRefreshAndroidDevice(2), kCommandTypeUsbConnectToDevice(
			3), kCommandTypeCommunicate(4), kCommandTypeWifiConnectToDevice(5), kCommandTypeCommunicateStartWifiConnect(6), kCommandTypeAppConnectAccept(
					7), kCommandTypeGetContactList(100), kCommandTypeGetContactCount(101), kCommandTypeGetContactGroup(
							102), kCommandTypeGetContactsOfOneGroup(103), kCommandTypeGetContactOfFavorite(
									104), kCommandTypeDoContactDelete(105), kCommandTypeDoContactSave(
											106), kCommandTypeGetContactTypelabel(107), kCommandTypeAddContactToGroup(
													108), kCommandTypeRemoveContactFromGroup(109), kCommandTypeGetAccountList(
															110), kCommandTypeGetCallLogList(111), kCommandTypeDoCallLogDelete(112), kCommandTypeDoCallLogSave(
																	113), kCommandTypeGetCallLogCount(114), kCommandTypeGetContactListNewMode(
																			115), kCommandTypeGetContactDetail(116), kCommandTypeSaveContactToOutlook(
																					117), kCommandTypeQueryOutlookContacts(
																							118), kCommandTypeQueryContactIcon(
																									119), kCommandTypeOverwriteContacts(
																											120), kCommandTypeOverwriteCallLog(
																													121), kCommandTypeContactPreAuthorize(
																															122), kCommandTypeCallLogPreAuthorize(
																																	123), kCommandTypeGetMessageConversationCount(
																																			200), kCommandTypeGetMessageConversationList(
																																					201), kCommandTypeGetMessageChatList(
																																							202), kCommandTypeDoMessageConversationDelete(
																																									203), kCommandTypeDoMessageSend(
																																											204), kCommandTypeDoMessageReceive(
																																													205), kCommandTypeDoMessageSmsImport(
																																															206), kCommandTypeDoMessageIsSmsDefaultApp(
																																																	207), kCommandTypeDoMessageSetSmsDefaultApp(
																																																			208), kCommandTypeDoMessageResetSmsDefaultApp(
																																																					209), kCommandTypeDoMessageGetSystemSmsDefaultApp(
																																																							210), kCommandTypeGetMessageConversationListNewMode(
																																																									211), kCommandTypeGetMessageChatListNewMode(
																																																											212), kCommandTypeGetDisplayNameByPhoneNumber(
																																																													213), kCommandTypeMessageChatDelete(
																																																															214), kCommandTypeOverwriteMessages(
																																																																	215), kCommandTypeMessagePreAuthorize(
																																																																			216), kCommandTypeGetBasicInfo(
																																																																					300), kCommandTypeGetStorageInfo(
																																																																							301), kCommandTypeGetPowerInfo(
																																																																									302), kCommandTypeGetImageCountAndSize(
																																																																											400), kCommandTypeGetImageList(
																																																																													401), kCommandTypeDoImageDelete(
																																																																															402), kCommandTypeDoImageUpdate(
																																																																																	403), kCommandTypeDoImageSave(
																																																																																			404), kCommandTypeDoImageSaveNewMode(
																																																																																					405), kCommandTypeGetImageListNewMode(
																																																																																							406), kCommandTypeGetImageThumbnailNewMode(
																																																																																									407), kCommandTypeGetImageAlbumList(
																																																																																											408), kCommandTypeGetImageListInAlbum(
																																																																																													409), kCommandTypeGetCameraImageCountAndSize(
																																																																																															410), kCommandTypeGetCameraImageList(
																																																																																																	411), kCommandTypeDoCreatePhotoAlbum(
																																																																																																			412), kCommandTypeDoCopyImagesToAlbum(
																																																																																																					413), kCommandTypeDoMoveImagesToAlbum(
																																																																																																							414), kCommandTypeDoDeleteAllImages(
																																																																																																									415), kCommandTypeGetAppCount(
																																																																																																											500), kCommandTypeGetAppList(
																																																																																																													501), kCommandTypeGetAppInfo(
																																																																																																															502), kCommandTypeGetAppVersionCode(
																																																																																																																	503), kCommandTypeApkInstall(
																																																																																																																			504), kCommandTypeApkUninstall(
																																																																																																																					505), kCommandTypeApkManualInstall(
																																																																																																																							506), kCommandTypeApkManualUninstall(
																																																																																																																									507), kCommandTypeCancel(
																																																																																																																											600), kCommandTypeSwitchPrivacySetting(
																																																																																																																													601), kCommandTypeFileUpload(
																																																																																																																															700), kCommandTypeFileDownload(
																																																																																																																																	701), kCommandTypeFileUploadNewMode(
																																																																																																																																			702), kCommandTypeFileDownloadNewMode(
																																																																																																																																					703), kCommandTypeFileOverwriteSpace(
																																																																																																																																							704), kCommandTypeFileClearUserData(
																																																																																																																																									705), kCommandTypeGetBookCountAndSize(
																																																																																																																																											900), kCommandTypeGetBookList(
																																																																																																																																													901), kCommandTypeDoDeleteBook(
																																																																																																																																															902), kCommandTypeDoBookSave(
																																																																																																																																																	903), kCommandTypeDoBookSaveNewMode(
																																																																																																																																																			904), kCommandTypeGetVideoCountAndSize(
																																																																																																																																																					1000), kCommandTypeGetVideoList(
																																																																																																																																																							1001), kCommandTypeDoVideoDelete(
																																																																																																																																																									1002), kCommandTypeDoVideoSave(
																																																																																																																																																											1003), kCommandTypeDoVideoUpdate(
																																																																																																																																																													1004), kCommandTypeDoVideoSaveNewMode(
																																																																																																																																																															1005), kCommandTypeGetVideoListNewMode(
																																																																																																																																																																	1006), kCommandTypeGetVideoThumbnailNewMode(
																																																																																																																																																																			1007), kCommandTypeDoVideoUpdateNewMode(
																																																																																																																																																																					1008), kCommandTypeDoDeleteAllVideos(
																																																																																																																																																																							1009), kCommandTypeGetMusicCountAndSize(
																																																																																																																																																																									1100), kCommandTypeGetMusicList(
																																																																																																																																																																											1101), kCommandTypeDoMusicDelete(
																																																																																																																																																																													1102), kCommandTypeDoMusicSave(
																																																																																																																																																																															1103), kCommandTypeDoMusicUpdate(
																																																																																																																																																																																	1104), kCommandTypeGetPlayList(
																																																																																																																																																																																			1105), kCommandTypeDoAddMusicToPlayList(
																																																																																																																																																																																					1106), kCommandTypeDoPlaylistSave(
																																																																																																																																																																																							1107), kCommandTypeDoPlaylistUpdate(
																																																																																																																																																																																									1108), kCommandTypeDoPlaylistDelete(
																																																																																																																																																																																											1109), kCommandTypeDoRemoveMusicInPlayList(
																																																																																																																																																																																													1110), kCommandTypeDoMusicSaveNewMode(
																																																																																																																																																																																															1111), kCommandTypeDoMusicUpdateNewMode(
																																																																																																																																																																																																	1112), kCommandTypeDoDeleteAllMusic(
																																																																																																																																																																																																			1113), kCommandTypeDoRootOperate(
																																																																																																																																																																																																					1200), kCommandTypeDoStartRootRecoveryServer(
																																																																																																																																																																																																							1201), kCommandTypeNothing(
																																																																																																																																																																																																									-1);

	/**
	 * Numeric value of the constant. Each value appears once in the enum, and valueOf relies on
	 * that: if two constants ever shared a number, only the one declared first could be returned.
	 * The field is public, so callers read it directly rather than through a getter.
	 */
	public int code;

	/**
	 * Enum constructors run once per constant during class initialisation, in declaration order,
	 * so every code is set before any call to valueOf can run.
	 */
	AndroidCommand(int theCode) {
		// The number given in parentheses after each constant name is stored unchanged, with no
		// range or uniqueness check.
		this.code = theCode;
	}

	/**
	 * Overloads the compiler-generated valueOf(String) and takes the numeric code instead. For
	 * example, valueOf(204) walks past the contact and earlier message constants and returns
	 * kCommandTypeDoMessageSend. valueOf(0) returns kCommandTypeUnknow, not kCommandTypeNothing,
	 * and valueOf(999) finds no match and returns kCommandTypeNothing. It never returns null.
	 */
	public static AndroidCommand valueOf(int theCode) {
		// values() returns a fresh array on each call and the scan is linear, so every lookup
		// makes one comparison per constant until a match; a miss compares against all of the more
		// than one hundred constants.
		for (AndroidCommand type : AndroidCommand.values()) {
			// Exact equality on code. A negative number can only match kCommandTypeNothing, whose
			// code is -1.
			if (type.code == theCode) {
				// Returns at the first match in declaration order.
				return type;
			}
		}
		// Fallback for every number with no constant. kCommandTypeNothing itself has code -1, so
		// valueOf(-1) and valueOf(999) give the same result, and the return value cannot tell an
		// explicit -1 apart from an unrecognised number.
		return kCommandTypeNothing;
	}
}
