/*
 * Stand-in for the payment account service of the vendor cloud (the account that the watch's bank
 * cards belong to). Payment services are not rebuilt here: every sync and upload is answered as
 * refused (status "fail"), so no card list is ever confirmed or uploaded.
 */
package app.core;

import rx.Observable;

public final class PaymentAccountCloud {
    private PaymentAccountCloud() {
    }

    /** Asks whether the cards on the watch belong to this phone's account. */
    public static Observable<Response2> syncAccount(String phoneNumber) {
        return Observable.just(refused());
    }

    /** Stores the watch's cards under this phone's account. */
    public static Observable<Response2> uploadAccount(String phoneNumber) {
        return Observable.just(refused());
    }

    private static Response2 refused() {
        Response2 response = new Response2();
        response.status = "fail";
        response.errMsg = "payment account service not available";
        return response;
    }
}
