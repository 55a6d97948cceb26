/*
 * Gives each thread its own flag, which starts as Boolean.FALSE.
 */
package app.core;

public final class FlagThreadLocal extends ThreadLocal
{
    @Override
    public final Object initialValue()
    {
        return Boolean.FALSE;
    }
}
