package app.core;

public class EntryBundle {
    public final bd5[] items;
    public final gw key;

    public EntryBundle(gw key, bd5[] items) {
        this.key = key;
        this.items = items;
    }

    public final gw getKey() {
        return this.key;
    }

    public final bd5[] getItems() {
        return this.items;
    }
}
