/*
 * A keyed option whose identity is its key alone: equals and hashCode compare only the key string,
 * so two options with the same key and different values are equal. update hands the encoded key
 * bytes, a caller-supplied value and a MessageDigest to the option's Updater, so each option
 * decides how it feeds a digest. The empty updater feeds nothing.
 */
package app.core;

import java.security.MessageDigest;

public final class Option<T> {

    public interface  Updater<T>{
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
    public final String key;
    public final T value;
    public final Updater<T> updater;

    /**
     * Filled lazily by getKeyBytes and volatile so other threads see the written array. Two
     * threads may both encode the key at once, which only yields equal arrays.
     */
    public volatile byte[] keyBytes;

    public Option(String key, T value, Updater<T> updater) {
        // The key must be non-empty and the updater non-null. Both are checked here, so a bad
        // option fails at construction rather than at hashing.
        this.key = com.bumptech.glide.util.Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = com.bumptech.glide.util.Preconditions.checkNotNull(updater);
    }

    public static <T> Option<T> create (String key, T value, Updater<T> updater){
        return new Option<>(key,value,updater);
    }

    public static <T> Updater<T> getEmptyUpdater(){
        // This unchecked cast is harmless because EMPTY_UPDATER never reads its value.
        return (Updater<T>)EMPTY_UPDATER;
    }

    public static <T> Option<T> withKey(String key){
        // Value is null here, so getValue returns null for options built this way.
        return new Option<>(key,null,Option.<T>getEmptyUpdater());
    }
    public static <T> Option<T> withKeyAndValue(String key , T value){
        return new Option<>(key,value,Option.<T>getEmptyUpdater());
    }

    public T getValue() {
        return value;
    }
    public final byte[] getKeyBytes(){
        if(keyBytes == null){
            keyBytes = key.getBytes(com.bumptech.glide.load.Key.CHARSET);
        }
        return keyBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * Uses the value argument, not the stored value field.
     */
    public  void update(T value, MessageDigest messageDigest){
        updater.update(getKeyBytes(),value,messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public static final Updater<Object> EMPTY_UPDATER =
            new Updater<Object>() {
                @Override
                public void update(byte[] keyBytes,
                                   Object value,
                                   MessageDigest messageDigest) {
                    // Do nothing.
                }
            };

    @Override
    public String toString() {
        return "Option{"
                + "key='"
                + key
                + '\''
                + '}';
    }
}
