/*
 * Stand-in for the vendor speech engine (SDS), a native library that can't be had here.
 * A list of strings handed to the engine, e.g. pass-through keys and values.
 */
package com.torsazo.speech.sds;

import java.util.ArrayList;
import java.util.List;

public class StringVector {
    private final List<String> items = new ArrayList<>();

    public void add(String value) {
        items.add(value);
    }

    public String get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
