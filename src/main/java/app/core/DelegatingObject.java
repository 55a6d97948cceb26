package app.core;

/**
 * Base of the forwarding collections: Guava's ForwardingObject.
 */
public abstract class DelegatingObject extends com.google.common.collect.ForwardingObject {
}
