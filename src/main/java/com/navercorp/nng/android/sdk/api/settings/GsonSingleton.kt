/*
 * Holds one shared Gson that reads FeedContent values through FeedContentDeserializer; ApiCall
 * uses it to parse error bodies.
 */
package com.navercorp.nng.android.sdk.api.settings

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent
import com.navercorp.nng.android.sdk.api.entity.community.FeedContentDeserializer

object GsonSingleton {
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(FeedContent::class.java, FeedContentDeserializer())
        .create()
}
