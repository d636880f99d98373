package app.playback2;

/**
 * One event in the loading stream. kind is NORMAL or EMPTY from the constructors that fix it;
 * otherwise it is whatever the caller passed.
 */
public class SlideProgress {
    public static final int NORMAL = 1;
    public static final int EMPTY = 0;
    public static final int START = 2;

    public final int position;
    public final int total;
    public final DisplaySlideData result;
    public final float rate;
    /**
     * For NORMAL events these hold the raw offset and length from the progress callback; every
     * other kind sets -1.
     */
    public final long startTime;
    public final long endTime;
    public final int kind;

    /**
     * 类型 NORMAL：加载进度
     *
     * @param total    要加载的项目总数
     * @param position 当前项目的索引
     * @param rate     进度
     * @param offset   进度回调的第一个数值
     * @param length   进度回调的第二个数值
     * @param data     到目前为止已积累的幻灯片
     */
    public SlideProgress(int total, int position, float rate,
                         long offset, long length,
                         DisplaySlideData data) {
        this.total = total;
        this.position = position;
        this.rate = rate;
        this.startTime = offset;
        this.endTime = length;
        this.result = data;
        this.kind = NORMAL;
    }

    /**
     * 类型 EMPTY
     */
    public SlideProgress() {
        this.total = 0;
        // Position -1 and rate 1 mark an event tied to no item.
        this.position = -1;
        this.rate = 1f;
        this.startTime = -1;
        this.endTime = -1;
        this.result = null;
        this.kind = EMPTY;
    }

    /**
     * @param total    要加载的项目总数
     * @param position 当前项目的索引
     * @param data     到目前为止已积累的幻灯片
     * @param kind     事件类型
     */
    public SlideProgress(int total, int position, DisplaySlideData data, final int kind) {
        this.total = total;
        this.position = position;
        this.rate = 1f;
        this.startTime = -1;
        this.endTime = -1;
        this.result = data;
        // kind is stored as given and is not checked against the constants.
        this.kind = kind;
    }

    /**
     * @param data 幻灯片数据
     * @param kind 事件类型
     */
    public SlideProgress(DisplaySlideData data, final int kind) {
        this.total = 0;
        this.position = -1;
        this.rate = 1f;
        this.startTime = -1;
        this.endTime = -1;
        this.result = data;
        this.kind = kind;
    }
}
