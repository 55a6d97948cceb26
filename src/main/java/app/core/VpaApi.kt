/*
 * Declares Retrofit GET endpoints that return RxJava 1 Observables: a watch banner and home cards
 * keyed by wwid, plus a fetch of any URL with a session id. Each @Query argument becomes a query
 * parameter.
 */
package app.core

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface VpaApi {

    /**
     * The leading slash resolves against the host root of the base URL, dropping any base path.
     */
    @GET("/v1/api/user/vpa/watchBanner")
    fun getWatchBanner(
        @Query("wwid") wwid: String,
        @Query("pkg") pkg: String,
        @Query("version") version: String,
        @Query("language") language: String
    ): rx.Observable<WatchBannerResponse>

    @GET("/v1/api/user/vpa/home_card")
    fun getHomeCard(@Query("wwid") wwid: String): rx.Observable<CardListResponse>

    @GET
    fun getUrlWithSession(
        @Url url: String,
        @Query("sessionId") sessionId: String
    ): rx.Observable<ObjectResponse>
}
