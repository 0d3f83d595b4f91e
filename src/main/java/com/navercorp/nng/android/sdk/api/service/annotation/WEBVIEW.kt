package com.navercorp.nng.android.sdk.api.service.annotation

import com.navercorp.nng.android.sdk.api.Host

/** Marks a method whose ArticleUrl is the URL of its request on [host], opened in a web page. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class WEBVIEW(val host: Host)
