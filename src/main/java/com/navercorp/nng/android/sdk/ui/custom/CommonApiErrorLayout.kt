/*
 * Inflates its error layout once, at construction. Each showError call replaces the message and
 * the retry button's listener that an earlier call set.
 */
package com.navercorp.nng.android.sdk.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.navercorp.nng.android.sdk.R

/** Shows an API error's message and a retry button. */
class CommonApiErrorLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.nng_common_api_error, this)
    }

    fun showError(message: String, retryListener: OnClickListener) {
        findViewById<TextView>(R.id.error_message).text = message
        findViewById<Button>(R.id.error_retry).setOnClickListener(retryListener)
    }
}
