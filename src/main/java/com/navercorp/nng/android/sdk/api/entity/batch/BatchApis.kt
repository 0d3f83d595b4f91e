/*
 * Collects ApiCall objects in the order addApiCall receives them and turns them into batch input.
 * Each call's URL file part becomes one string: getBatchPayload puts these strings in a JSON
 * array, and getBatchPreloadKey joins them into one text key. Both walk the same list, so the
 * array and the key list the calls in the same order.
 */
package com.navercorp.nng.android.sdk.api.entity.batch

import nng.sdk.core.api.network.http.ApiCall
import com.google.gson.JsonArray
import java.util.ArrayList

class BatchApis {
    private val apiCalls = ArrayList<ApiCall<*>>()

    fun addApiCall(apiCall: ApiCall<*>) {
        apiCalls.add(apiCall)
    }

    /**
     * Returns the backing list itself, so calls added later show up in a list already handed out.
     */
    fun getApiCalls(): List<ApiCall<*>> = apiCalls

    fun getBatchPayload(): JsonArray {
        val payload = JsonArray()

        (0 until apiCalls.size).forEach {
            val call = apiCalls[it]
            val url = getBatchUrl(call)

            payload.add(url)
        }
        return payload
    }

    /**
     * Each URL is followed by "&&", so the key keeps a trailing separator. For example, two calls
     * give "/a?x=1&&/b&&", and an empty batch gives "".
     */
    fun getBatchPreloadKey(): String {
        val buffer = StringBuffer()
        (0 until apiCalls.size).forEach {
            val call = apiCalls[it]
            val url = getBatchUrl(call)

            buffer.append(url)
            buffer.append("&&")
        }
        return buffer.toString()
    }

    // The call's path and query, which the batch endpoint answers on its own host.
    private fun getBatchUrl(apiCall: ApiCall<*>): String? {
        return apiCall.call.request().url().url().file
    }

    fun isEmpty() = apiCalls.isEmpty()
}
