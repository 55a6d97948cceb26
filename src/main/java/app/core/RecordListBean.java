/*
 * JSON bean whose records list fastjson fills from the "records" key.
 */
package app.core;

import com.alibaba.fastjson.annotation.JSONField;
import com.torsazo.android.common.json.JsonBean;

import java.util.List;

public class RecordListBean implements JsonBean {
    @JSONField(name = "records")
    public List<RecordBean> records;
}
