package app.core;

/**
 * 事件回调，所有方法默认不做处理
 */
public interface EventCallback {

    /**
     * 重置
     */
    default void onReset() {

    }

    /**
     * 进度变化
     */
    default void onProgress(int position, int duration, int bufferAmount, float percent) {

    }

    /**
     * 位置变化
     */
    default void onSeek(int position, int duration) {

    }
}
