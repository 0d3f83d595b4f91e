/*
 * Declares banner retrieval for one lounge on the moot API: loungeNo is an Int path segment and
 * communityNo an optional query value. The call yields ApiCall<BannerResponse>, and companion
 * constants fix HTTPS and Host.MOOT_API.
 */
package com.navercorp.nng.android.sdk.api.service.moot

import nng.sdk.core.api.network.http.ApiCall
import nng.sdk.core.api.network.http.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MootBannerService {
    @GET("/plugHomes/{loungeNo}/banners")
    fun getBanners(
        @Path("loungeNo") loungeNo: Int,
        @Query("communityNo") communityNo: String?
    ): ApiCall<BannerResponse>

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.MOOT_API
    }
}
