/*
 * On removal, deletes this key from the owner's entry map, so entries for removed events are
 * dropped.
 */
package app.core;

public final class MapEntryRemover implements OnRemovedListener {

    public EventMapHolder owner;

    public EventKey key;

    public MapEntryRemover(EventMapHolder owner, EventKey key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onRemoved(EventObject event) {
        EventMapHolder.getEntries(owner).remove(key);
    }
}
