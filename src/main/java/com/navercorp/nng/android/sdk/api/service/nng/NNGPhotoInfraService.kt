/*
 * Declares the photo upload pair on Host.NNG_API over HTTPS: a GET for an upload token, parsed
 * into UploadSessionKeyResponse, and a multipart POST that sends one file part.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import nng.sdk.core.api.network.http.ApiCall
import nng.sdk.core.api.network.http.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse
import com.navercorp.nng.android.sdk.api.entity.photo.UploadSessionKeyResponse
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

internal interface NNGPhotoInfraService {
    @GET("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/uploadToken")
    fun uploadToken(): ApiCall<UploadSessionKeyResponse>

    @Multipart
    @POST("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/upload")
    fun uploadFile(
        @Part file: MultipartBody.Part?
    ): ApiCall<List<PhotoUploadResponse>>

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.NNG_API
    }
}
