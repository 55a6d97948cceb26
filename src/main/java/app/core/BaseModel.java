package app.core;

/**
 * Base of the plain data models read from and written to JSON.
 */
public class BaseModel {
}
