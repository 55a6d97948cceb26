package app.core;

import java.util.List;

/**
 * The fitness cloud's sources of a kid's data (the names the data queries take).
 */
public class DataSourceResponse {
    public int errCode;
    public String errMsg;
    public List<String> names;

    public List<String> getNames() {
        return names;
    }
}
