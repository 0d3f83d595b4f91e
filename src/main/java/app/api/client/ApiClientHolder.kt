/*
 * Turns a Retrofit service interface into a working instance whose base URL comes from the config
 * or from the interface's own scheme and host fields. Every service shares the one OkHttpClient
 * held by the single holder, but each createService call builds a fresh Retrofit. Responses are
 * parsed by the JSON converter, and return types go through the adapter factory. There, ApiCall<T>
 * methods wrap the Retrofit Call. ArticleUrl methods never send their request; they only read its
 * path and query and prefix them with the @WEBVIEW host's URL.
 */
package app.api.client

import app.api.config.ApiConfig
import app.auth.signature.converter.JsonConverterFactory
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import nng.sdk.core.api.network.http.ApiCall
import nng.sdk.core.api.network.http.ArticleUrl
import nng.sdk.core.api.network.http.Scheme
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Builds service interfaces on Retrofit. The base URL comes from the config, or else from the
 * interface's companion `scheme` and `host`.
 */
class ApiClientHolder private constructor() {
    /**
     * One client for every service, so all of them share its connection pool.
     */
    private val client = OkHttpClient()

    fun <T> createService(service: Class<T>, config: ApiConfig): T {
        // The interface must have public static fields named scheme and host; otherwise getField
        // throws NoSuchFieldException.
        val scheme = service.getField("scheme").get(null) as Scheme
        val host = service.getField("host").get(null) as Host
        return Retrofit.Builder()
            .baseUrl(config.urlOf(scheme, host))
            .client(client)
            .addConverterFactory(JsonConverterFactory())
            .addCallAdapterFactory(CallAdapters(scheme, config))
            .build()
            .create(service)
    }

    /** Adapts ApiCall<T> methods, and ArticleUrl methods, which only build the URL on their @WEBVIEW host. */
    private class CallAdapters(val scheme: Scheme, val config: ApiConfig) : CallAdapter.Factory() {
        /**
         * A null result leaves the return type to Retrofit's other adapters.
         */
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? =
            when (getRawType(returnType)) {
                ApiCall::class.java -> object : CallAdapter<Any, ApiCall<Any>> {
                    // For ApiCall<BannerResponse>, the body type handed to the converter is
                    // BannerResponse.
                    override fun responseType() = getParameterUpperBound(0, returnType as ParameterizedType)
                    override fun adapt(call: Call<Any>) = ApiCall(call)
                }
                // The Call is never executed; only its built request is read.
                ArticleUrl::class.java -> object : CallAdapter<Any, ArticleUrl> {
                    // first() throws NoSuchElementException when the method has no @WEBVIEW
                    // annotation.
                    val host = annotations.filterIsInstance<WEBVIEW>().first().host
                    override fun responseType() = ResponseBody::class.java
                    // URL.file is the request's encoded path and query.
                    override fun adapt(call: Call<Any>) =
                        ArticleUrl(config.urlOf(scheme, host).trimEnd('/') + call.request().url().url().file)
                }
                else -> null
            }
    }

    companion object {
        private val holder = ApiClientHolder()

        /**
         * Every caller gets the same holder, and with it the same OkHttpClient.
         */
        fun instance() = holder
    }
}
