package app.core;

import com.torsazo.android.common.json.JsonBean;

import java.util.List;

/**
 * JSON bean pairing a data source name with its sessions.
 */
public class DataSessionsSet implements JsonBean {
    public String data_source_name;
    public List<DataSession> data_sessions;
}
