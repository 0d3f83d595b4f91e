/*
 * Error body read by Gson, which accepts either "errorCode"/"errorMessage" or the alternate keys
 * "code"/"message"; contents keeps any extra payload untyped.
 */
package com.navercorp.nng.android.sdk.api.entity.error

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName(value = "errorCode", alternate = arrayOf("code")) val errorCode: Int,
    @SerializedName(value = "errorMessage", alternate = arrayOf("message")) val errorMessage: String,
    val contents: Any?
)
