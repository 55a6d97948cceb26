package app.core;

/**
 * Base of the configs that carry one int flag, fixed at construction.
 */
abstract class BaseConfig {
    protected final int flag;

    protected BaseConfig(int flag) {
        this.flag = flag;
    }
}
