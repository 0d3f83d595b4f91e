/*
 * Declares the moot post request: articleId fills the path and communityNo is an optional query
 * value. The result is an ArticleUrl tagged WEBVIEW for Host.MOOT_API, and the companion fixes
 * HTTPS with that same host.
 */
package com.navercorp.nng.android.sdk.api.service.moot

import nng.sdk.core.api.network.http.ArticleUrl
import nng.sdk.core.api.network.http.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MootArticleService {
    @WEBVIEW(Host.MOOT_API)
    @GET("/posts/{articleId}")
    fun getArticleUrl(
        @Path("articleId") articleId: Long,
        @Query("communityNo") communityNo: String?
    ): ArticleUrl

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.MOOT_API
    }
}
