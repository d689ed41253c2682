package protocol;

/**
 * 队列任务类，标记Task重试次数和Task内容
 */
public class QuickCommand {

    // 重试机制
    public int priority = 0;
    /**
     * The retry fields start at zero. Nothing in this class bounds or increments them.
     */
    public int attempts = 0;
    public long timestamp = 0;

    // 进度
    public int progress = 0;

    // 对应设备上绝对地址
    public String path = null;
    // 名称
    public String name = null;
    // 字节
    public byte[] data = null;
    // 标签
    public String tag = null;
    // 文件大小
    public long size = 0;

}
