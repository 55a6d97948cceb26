/*
 * Stand-in for the vendor speech engine (SDS), a native library that can't be had here.
 * A Parameter is a named bag of key/value settings passed to and returned from the engine.
 */
package com.torsazo.speech.sds;

import java.util.LinkedHashMap;
import java.util.Map;

public class Parameter {
    private final String name;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Parameter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Strings, numbers, booleans, StringVectors, buffers and callbacks are all kept as given.
     */
    public void setParam(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Never null: a missing key reads as 0 or "".
     */
    public Value getParam(String key) {
        return new Value(values.get(key));
    }

    public boolean hasParam(String key) {
        return values.containsKey(key);
    }

    @Override
    public String toString() {
        return name + values;
    }

    public static final class Value {
        private final Object value;

        Value(Object value) {
            this.value = value;
        }

        public int asInt() {
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value instanceof Boolean) {
                return (Boolean) value ? 1 : 0;
            }
            if (value instanceof String) {
                try {
                    return Integer.parseInt(((String) value).trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            return 0;
        }

        public String asString() {
            return value == null ? "" : String.valueOf(value);
        }
    }
}
