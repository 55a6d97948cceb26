package app.core;

/**
 * The type of a parsed data layout such as DataStructureSingle.
 */
public interface DataStructure {
}
