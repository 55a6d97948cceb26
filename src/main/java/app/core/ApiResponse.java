/*
 * Holds a JSON response: a status under key "s", defaulting to 200, and content under "c".
 */
package app.core;

import com.alibaba.fastjson.annotation.JSONField;

public class ApiResponse
{
    @JSONField(name = "s")
    public int statusCode = 200;
    @JSONField(name = "c")
    public String content;
}
