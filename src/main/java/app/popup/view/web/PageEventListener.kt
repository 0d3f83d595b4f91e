/*
 * Told when a WebView page starts, finishes or gets an HTTP error status.
 */
package app.popup.view.web

import android.webkit.WebView

interface PageEventListener {
    fun onPageStarted(webView: WebView, url: String?)
    fun onPageFinished(webView: WebView, url: String?)
    fun onReceivedHttpError(view: WebView, statusCode: Int, isHttpError: Boolean)
}
