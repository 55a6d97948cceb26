package app.core

/**
 * A callback for values of type T; implementors add the methods they are called through.
 */
interface Callback<T>
