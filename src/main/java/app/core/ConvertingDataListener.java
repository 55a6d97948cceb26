/*
 * Turns a callback that receives plain objects into one that receives converted data: each result
 * is cast to the band type, run through the converter, and passed to onConverted.
 */
package app.core;

public abstract class ConvertingDataListener<BandData, CompanionData> implements ValueCallback2 {

    public final DataConverter<BandData, CompanionData> converter;

    public ConvertingDataListener(DataConverter<BandData, CompanionData> converter) {
        this.converter = converter;
    }

    @Override
    public void onResult(Object data) {
        onConverted(converter.convert((BandData) data));
    }

    public abstract void onConverted(CompanionData d);
}
