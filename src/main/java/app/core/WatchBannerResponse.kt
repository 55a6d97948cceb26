package app.core

/**
 * Reply of VpaApi.getWatchBanner: the common status fields of BaseResponse.
 */
class WatchBannerResponse : BaseResponse()
