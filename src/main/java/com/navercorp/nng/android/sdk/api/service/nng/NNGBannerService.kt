/*
 * Declares two HTTPS GET requests on Host.NNG_API that both take a required loungeId query value
 * and parse into BannerResponse.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import nng.sdk.core.api.network.http.ApiCall
import nng.sdk.core.api.network.http.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface NNGBannerService {

    @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/banners")
    fun getBanners(@Query("loungeId") loungeId: String): ApiCall<BannerResponse>

    /**
     * Calls the downtime path but reuses BannerResponse, so its reply is parsed with the same
     * model as getBanners.
     */
    @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/downtime")
    fun getSorryBanners(@Query("loungeId") loungeId: String): ApiCall<BannerResponse>

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.NNG_API
    }
}
