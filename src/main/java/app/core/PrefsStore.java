package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A store in SharedPreferences. It writes single values into any named file, and in its own file
 * it keeps changed keys with one boolean entry per client and key, which several edits can change
 * in one batch.
 */
public class PrefsStore {
    private static final String FILE = "prefs_store";
    private static final String SEPARATOR = "|";
    private static volatile PrefsStore instance;

    private final Context context;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor batch;
    private final Set<String> pending = new HashSet<>();

    public PrefsStore(Context context, String fileName) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore(AppContext.getContext(), FILE);
                }
            }
        }
        return instance;
    }

    /** Writes the value into the named file, at once when commit is true. */
    @SuppressLint("ApplySharedPref")
    public void putInt(String fileName, String key, int value, boolean commit) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /** Edits made until endBatchEdit are applied together. */
    public synchronized void beginBatchEdit() {
        if (batch == null) {
            batch = prefs.edit();
        }
    }

    public synchronized void endBatchEdit() {
        if (batch != null) {
            batch.apply();
            batch = null;
            pending.clear();
        }
    }

    public synchronized boolean containsEntry(String entry, String key) {
        return prefs.getBoolean(key + SEPARATOR + entry, false);
    }

    public synchronized void putEntry(String entry, String key, boolean value) {
        SharedPreferences.Editor editor = editor();
        editor.putBoolean(key, true);
        editor.putBoolean(key + SEPARATOR + entry, value);
        if (editor == batch) {
            pending.add(key + SEPARATOR + entry);
        }
        done(editor);
    }

    /** Removes every client's entry for the key. */
    public synchronized void removeEntries(String key) {
        SharedPreferences.Editor editor = editor();
        Set<String> names = new HashSet<>(prefs.getAll().keySet());
        names.addAll(pending);
        for (String name : names) {
            if (name.startsWith(key + SEPARATOR)) {
                editor.remove(name);
            }
        }
        done(editor);
    }

    /** Removes the key from the changed keys; its entries stay. */
    public synchronized void removeKey(String key) {
        SharedPreferences.Editor editor = editor();
        editor.remove(key);
        done(editor);
    }

    /** Removes the key and all its entries. */
    public synchronized void remove(String key) {
        removeEntries(key);
        removeKey(key);
    }

    /** The changed keys. */
    public synchronized List<String> getAllKeys() {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, ?> item : prefs.getAll().entrySet()) {
            if (!item.getKey().contains(SEPARATOR)) {
                keys.add(item.getKey());
            }
        }
        return keys;
    }

    private SharedPreferences.Editor editor() {
        return batch != null ? batch : prefs.edit();
    }

    private void done(SharedPreferences.Editor editor) {
        if (editor != batch) {
            editor.apply();
        }
    }
}
