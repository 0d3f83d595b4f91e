/*
 * Posts a JSON array, such as the one BatchApis.getBatchPayload builds, to /batch on Host.MOOT_API
 * over HTTPS. It returns a plain Retrofit Call whose body is an untyped list.
 */
package com.navercorp.nng.android.sdk.api.service.moot

import nng.sdk.core.api.network.http.Scheme
import com.google.gson.JsonArray
import com.navercorp.nng.android.sdk.api.Host
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BatchService {
    @POST("/batch")
    fun getBanners(@Body payload: JsonArray): Call<List<Any>>

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.MOOT_API
    }
}
