/*
 * Declares the cafe article request: articleId fills the path, while puuid and cafeId are query
 * values. It returns an ArticleUrl rather than an ApiCall and is tagged WEBVIEW for Host.CAFE_API.
 * The companion exposes HTTPS and that host as Java static fields through @JvmField.
 */
package com.navercorp.nng.android.sdk.api.service.cafe

import nng.sdk.core.api.network.http.ArticleUrl
import nng.sdk.core.api.network.http.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface CafeArticleService {
    @WEBVIEW(Host.CAFE_API)
    @GET("/glink/glink_open/v2/articles/{articleId}")
    fun getArticleUrl(
        @Path("articleId") articleId: Long,
        @Query("puuid") puuid: String?,
        @Query("cafeId") cafeId: String?
    ): ArticleUrl

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.CAFE_API
    }
}
