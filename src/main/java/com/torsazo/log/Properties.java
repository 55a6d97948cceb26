package com.torsazo.log;

import com.torsazo.log.annotation.PublicApi;

/**
 * Extra properties for {@link Analytics#track(String, Properties)}.
 */
@PublicApi(1)
public class Properties extends ValueMap {

    public Properties putValue(String key, Object value) {
        put(key, value);
        return this;
    }
}
