/*
 * An rx.Observable of ProfileData.Item built directly from an OnSubscribe function.
 */
package app.core;

public final class ObservableSubscription extends rx.Observable<ProfileData.Item> {
    public ObservableSubscription(rx.Observable.OnSubscribe<ProfileData.Item> f) {
        super(f);
    }
}
