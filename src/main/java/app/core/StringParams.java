/*
 * Plain holder for request headers plus a title and subtitle; these start as empty strings and
 * headers starts as null.
 */
package app.core;

import java.util.Map;

public class StringParams {
    public Map<String, String> headers;
    public String title = "";
    public String subtitle = "";
}
