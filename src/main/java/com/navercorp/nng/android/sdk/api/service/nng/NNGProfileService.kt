/*
 * Declares a single HTTPS GET on Host.NNG_API whose reply is read as a String user id, wrapped in
 * ApiCall like the other NNG requests.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import nng.sdk.core.api.network.http.ApiCall
import nng.sdk.core.api.network.http.Scheme
import com.navercorp.nng.android.sdk.api.Host
import retrofit2.http.GET

interface NNGProfileService {

    @GET("/nng_main_sdk/nng_naver_sdk/nng_main/v1/profile/getMyUserId")
    fun getUserId(): ApiCall<String>

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.NNG_API
    }
}
