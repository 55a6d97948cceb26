package com.torsazo.log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String-keyed values of an analytics event (properties, dimensions, ids), kept in insertion
 * order so the JSON the dispatcher writes lists them as they were put.
 */
public class ValueMap extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public ValueMap() {
    }

    public ValueMap(Map<String, ?> map) {
        super(map);
    }
}
