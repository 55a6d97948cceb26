/*
 * Holds a data type code and a from/to pair of long values; from copies those fields plus
 * device_id and wwid out of a BasePacket, and defaults are the Unknown type code and zeros.
 */
package app.core;

import com.torsazo.health.common.data.pojo.DataType;

public class DataQuery extends DeviceDataRequest {
    public static DataQuery from(BasePacket source) {
        DataQuery query = new DataQuery();
        query.device_id = source.device_id;
        query.wwid = source.wwid;
        query.type = source.type;
        query.time_from = source.time_from;
        query.time_to = source.time_to;
        return query;
    }

    public int type = DataType.Unknown.typeCode;
    public long time_from = 0L;
    public long time_to = 0L;
}
