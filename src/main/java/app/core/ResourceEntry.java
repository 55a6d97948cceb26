package app.core;

/**
 * An entry that a ResourceCache keeps under its name.
 */
public class ResourceEntry {
}
