package nng.sdk.core.api.network.http

/** What a @WEBVIEW service method returns: the URL of its request, built with no network call. */
class ArticleUrl(val url: String)
