/*
 * Contract for a titled source that delivers string data through a ValueCallback and takes a
 * listener.
 */
package app.core;

public interface DataRequester extends TitleProvider {

    void requestData(ValueCallback<String> valueCallback);

    void setListener(DataRequestListener listener);
}
