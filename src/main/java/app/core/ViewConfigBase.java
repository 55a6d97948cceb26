/*
 * Package-private config base that passes its flag to BaseConfig.
 */
package app.core;

class ViewConfigBase extends BaseConfig {
    protected ViewConfigBase(int flag) {
        super(flag);
    }
}
