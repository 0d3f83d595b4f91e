package nng.sdk.core.api.network.http

import app.AppConstants
import app.api.ApiCallback
import app.api.error.ApiCallExceptionHandler
import com.navercorp.nng.android.sdk.api.entity.error.ErrorResponse
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit call whose results reach the main thread: a 2xx body goes to the callback; an error
 * status, with the body read as ErrorResponse, or a failed call goes to the handler.
 */
class ApiCall<T>(val call: Call<T>) {

    fun enqueue(callback: ApiCallback<T>, handler: ApiCallExceptionHandler) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    @Suppress("UNCHECKED_CAST")
                    AppConstants.uiHandler.post { callback.onSuccess(response.body() as T) }
                    return
                }
                val error = runCatching {
                    GsonSingleton.gson.fromJson(response.errorBody()?.string(), ErrorResponse::class.java)
                }.getOrNull()
                val message = error?.errorMessage ?: response.message()
                AppConstants.uiHandler.post { handler.showErrorToast(response.code(), error?.errorCode ?: 0, message) }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                AppConstants.uiHandler.post { handler.showErrorToast(0, 0, t.message ?: t.toString()) }
            }
        })
    }
}
