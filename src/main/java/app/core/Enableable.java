package app.core;

/**
 * 可启用接口
 *
 */

public interface Enableable {
    /**
     * 返回是否启用
     *
     * @return 启用标志
     */
    boolean isEnabled();
}
