package app.core;

/**
 * Declares no methods; implementers gain only this type.
 */
public interface MarkerInterface2 {
}
