/*
 * Hosts a WebView as a BaseStackView page. createView builds the WebView, sends its page events to
 * the PageEventListener and its chrome events to the host activity and FileUploader, and keeps it
 * in webView. A String pending state is loaded as a URL only while that WebView exists, and
 * onAfterDetach drops it. restoreState ignores its bundle, so nothing of the page comes back from
 * a restore.
 */
package com.navercorp.nng.android.sdk.ui

import app.popup.ui.BaseStackView
import app.popup.ui.CustomViewCallback
import app.popup.view.web.PageEventListener
import app.sdk.android.core.internal.ui.banner.upload.FileUploader
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Page showing a URL (its pending state) in a WebView. Full-screen video goes to the activity's
 * CustomViewCallback and file inputs to a FileUploader.
 */
class WebViewFragment(context: Context) : BaseStackView(context) {

    private var webView: WebView? = null
    private var pageEventListener: PageEventListener? = null

    override val tagName: String
        get() = "WebViewFragment"

    /**
     * Null when the context does not implement CustomViewCallback; full-screen requests then have
     * no effect.
     */
    private val customViewHost: CustomViewCallback?
        get() = context as? CustomViewCallback

    fun setPageFinishedListener(listener: PageEventListener) {
        pageEventListener = listener
    }

    override fun restoreState(bundle: Bundle?) {}

    override fun createView(inflater: LayoutInflater): View = WebView(context).also {
        it.settings.javaScriptEnabled = true
        it.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                pageEventListener?.onPageStarted(view, url)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                pageEventListener?.onPageFinished(view, url)
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest?, errorResponse: WebResourceResponse) {
                // onReceivedHttpError fires for any resource the page loads, not only the main
                // document, so the listener may see several codes for one page.
                pageEventListener?.onReceivedHttpError(view, errorResponse.statusCode, true)
            }
        }
        it.webChromeClient = object : WebChromeClient() {
            // Needs the context to be both an Activity and a CustomViewCallback; otherwise the
            // view is not shown.
            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                (context as? Activity)?.let { activity -> customViewHost?.showCustomView(activity, view) }
            }

            override fun onHideCustomView() {
                customViewHost?.removeCustomView()
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                FileUploader(context as? Activity).openFileChooser(filePathCallback)
                // Returning true tells WebView the chooser is handled here, so FileUploader is
                // left to deliver the result through filePathCallback.
                return true
            }
        }
        addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView = it
    }

    /**
     * Null or any non-String state is ignored, as is a URL that arrives while webView is null.
     */
    override fun applyPendingState(pendingState: Any?) {
        (pendingState as? String)?.let { webView?.loadUrl(it) }
    }

    /** A detached page's WebView is destroyed; the next attach creates a new one. */
    override fun onAfterDetach() {
        webView?.let {
            // Removed from the layout before destroy, so no destroyed WebView stays in the view
            // tree.
            removeView(it)
            it.destroy()
        }
        webView = null
    }
}
