/*
 * Model adding a single public data_source_name field to BaseModel.
 */
package app.core;

public class DataSourceInfo extends BaseModel {
    public String data_source_name;
}
