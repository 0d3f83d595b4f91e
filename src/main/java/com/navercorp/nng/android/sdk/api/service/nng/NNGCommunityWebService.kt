/*
 * Builds the in-app lounge page address for one feed: loungeId and feedId fill the path, and the
 * result is an ArticleUrl tagged WEBVIEW with Host.NNG_WEB. The companion pins HTTPS and this web
 * host rather than the API host.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import nng.sdk.core.api.network.http.ArticleUrl
import nng.sdk.core.api.network.http.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import retrofit2.http.GET
import retrofit2.http.Path

interface NNGCommunityWebService {
    @WEBVIEW(Host.NNG_WEB)
    @GET("/inapp_lounge/{loungeId}/now/{feedId}")
    fun getArticleUrl(
        @Path("loungeId") loungeId: String,
        @Path("feedId") feedId: Long
    ): ArticleUrl

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.NNG_WEB
    }
}
