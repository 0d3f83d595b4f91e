/*
 * Declares the cafe banner GET, which answers as ApiCall<BannerResponse> on Host.CAFE_API over
 * HTTPS. The deviceId argument is sent under the query name puuid, and Retrofit leaves a null
 * query value out of the URL.
 */
package com.navercorp.nng.android.sdk.api.service.cafe

import nng.sdk.core.api.network.http.ApiCall
import nng.sdk.core.api.network.http.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import retrofit2.http.GET
import retrofit2.http.Query

internal interface CafeBannerService {
    @GET("/glink/glink_open/v2/banners")
    fun getBanners(
        @Query("puuid") deviceId: String?,
        @Query("cafeId") cafeId: String?
    ): ApiCall<BannerResponse>

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.CAFE_API
    }
}
