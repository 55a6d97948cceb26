/*
 * Abstract zzfgs subclass that fixes g() at 0 and i() at true and leaves compareItems to
 * subclasses.
 */
package app.core;

import com.google.android.gms.internal.zzfgs;

public abstract class SpanComparator extends zzfgs {
    public abstract boolean compareItems(zzfgs comparator, int targetPosition, int fastEnsureChildren);

    @Override
    public final int g() {
        return 0;
    }

    @Override
    public final boolean i() {
        return true;
    }
}
