package app.core;

/**
 * A check of one device capability.
 */
public interface CapabilityTest {
    boolean test() throws Throwable;
}
