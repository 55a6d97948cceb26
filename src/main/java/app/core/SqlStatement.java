package app.core;

/**
 * A compiled SQL statement that writes: insert gives the new row id, update the rows changed.
 */
public interface SqlStatement {
    long insert();

    int update();
}
