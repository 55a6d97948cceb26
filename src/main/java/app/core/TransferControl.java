package app.core;

/**
 * 传输控制接口
 * 定义传输过程的中断、恢复操作
 */
public interface  TransferControl {
    /**
     * 恢复传输
     */
    void resume();

    /**
     * This interface enforces no order among pause, resume and abort.
     */
    void pause();

    /**
     * 中断传输
     */
    void abort();
}
