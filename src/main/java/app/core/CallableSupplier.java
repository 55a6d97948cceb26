/*
 * A Callable whose call declares no checked exception, so callers need no catch block.
 */
package app.core;

import java.util.concurrent.Callable;

public interface CallableSupplier<R> extends Callable<R> {
    @Override
    R call();
}
