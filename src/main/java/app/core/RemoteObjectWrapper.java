package app.core;

/**
 * The wrapped object that a binder call hands back.
 */
public interface RemoteObjectWrapper extends IObjectWrapper {
}
