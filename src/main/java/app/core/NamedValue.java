/*
 * Header entry that carries a type, a name and an optional count; withCount records which
 * constructor built it, because a count of 0 is also the default when no count is given.
 */
package app.core;

public final class NamedValue extends BaseHeader {
    public final int count;
    public final boolean withCount;
    public final String name;

    public NamedValue(int type, String str) {
        super(type);
        this.name = str;
        this.withCount = false;
        this.count = 0;
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }

    public NamedValue(int type, String name, int count) {
        super(type);
        this.withCount = true;
        this.count = count;
        this.name = name;
    }

    public boolean isWithCount() {
        return this.withCount;
    }
}
