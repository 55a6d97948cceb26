package com.torsazo.companion.weather;

import java.util.List;

/**
 * The weather service's answer to a city search: a status (0 is success) and the matching city
 * names.
 */
public class LocationResponseBean {
    public int status;
    public List<String> content;

    public boolean isSuccess() {
        return status == 0;
    }

    public List<String> getContent() {
        return content;
    }
}
