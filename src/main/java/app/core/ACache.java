package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small disk cache: one file per key in its own folder, holding a string, a serialized object or
 * a copy of a file.
 */
public class ACache {

    private static final Map<String, ACache> CACHES = new ConcurrentHashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** The cache kept in this folder. */
    public static ACache get(File dir) {
        return CACHES.computeIfAbsent(dir.getAbsolutePath(), path -> new ACache(dir));
    }

    /** The cache in this folder under the app's cache folder. */
    public static ACache get(Context context, String name) {
        return get(new File(context.getCacheDir(), name));
    }

    public String getCacheDirPath() {
        return dir.getAbsolutePath();
    }

    private File fileOf(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void putString(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger2.warn("ACache", "putString " + key + ": " + e);
        }
    }

    /** The string under the key, or null. */
    public synchronized String getString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            Logger2.warn("ACache", "put " + key + ": " + e);
        }
    }

    /** The object under the key, or null. */
    public synchronized Object getObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /** Moves the file into the cache under the key. */
    public synchronized void put(String key, File file) {
        File target = fileOf(key);
        if (!file.getAbsolutePath().equals(target.getAbsolutePath()) && !file.renameTo(target)) {
            Logger2.warn("ACache", "put file " + key + ": move failed");
        }
    }

    /** The cached file of the key, or null. */
    public synchronized File getFile(String key) {
        File file = fileOf(key);
        return file.exists() ? file : null;
    }
}
