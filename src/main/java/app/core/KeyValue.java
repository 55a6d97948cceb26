/*
 * Mutable pair of a string key and value, with public fields and setters.
 */
package app.core;

public class KeyValue {
    public String key;
    public String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
