/*
 * Receives the outcome of an asynchronous operation: a result, progress values or an error.
 */
package app.core;

public interface AsyncCallback<Result, Progress, Error> {
    void onSuccess(Result result);

    void onProgress(Progress value);

    void onError(Error error);

}
