package protocol;

import java.io.Serializable;

/// # 请求协议封装
public class CommandTask implements Serializable {
    ///
    /// 请求协议内容
    public Object payload = null;
    ///
    /// 分包标签
    public String label;
    ///
    /// 分包页索引
    public int count = 0;
    ///
    /// 资源文件偏移
    public long offset;
    ///
    /// 资源文件长度
    public long length;
    ///
    /// 协议ID
    public short flag = 0;
    ///
    /// 协议版本
    public short version;
    ///
    /// 手机端连接方式
    public enum ConnectType {
        /// 手机通过线缆连接
        AssDeviceConnectTypeUSB,
        /// 手机通过wifi连接
        AssDeviceConnectTypeWifi
    };
    ///
    /// 任务状态
    public enum TaskStatus {
        ///
        /// 未处理
        kTaskStatusUnDo,
        ///
        /// 处理成功
        kTaskStatusFinish,
        ///
        /// 处理中
        kTaskStatusDoing,
        ///
        /// 手机端命令解析错误
        kTaskStatusClientParseError,
        ///
        /// 服务端命令解析错误
        kTaskStatusServerParseError,
        ///
        /// 操作取消
        kTaskStatusAbort,
        ///
        /// 处理失败
        kTaskStatusFail
    };
}
