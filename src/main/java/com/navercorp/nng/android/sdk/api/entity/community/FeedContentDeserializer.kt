/*
 * Rebuilds a FeedContent from JSON: it reads the contentType string, maps it to a ContentType
 * constant, and parses the nested content object into the matching class with the shared Gson
 * instance rather than the passed context.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton
import java.lang.reflect.Type

class FeedContentDeserializer : JsonDeserializer<FeedContent> {

    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): FeedContent {

        // A null input fails here with a NullPointerException, and a non-object element fails in
        // asJsonObject.
        val jsonObject = json!!.asJsonObject

        val typeContent = jsonObject.get("contentType").asString
        // valueOf is exact and case-sensitive, so an unknown value such as "text" throws
        // IllegalArgumentException.
        val contentType = ContentType.valueOf(typeContent)
        // Pick the concrete content class from the declared content type
        val content = when (contentType) {
            ContentType.TEXT -> GsonSingleton.gson
                .fromJson(jsonObject.get("content"), TextContent::class.java)
            ContentType.PHOTO -> GsonSingleton.gson
                .fromJson(jsonObject.get("content"), PhotoContent::class.java)
            ContentType.VIDEO -> GsonSingleton.gson
                .fromJson(jsonObject.get("content"), VideoContent::class.java)
            ContentType.SNIPPET -> GsonSingleton.gson
                .fromJson(jsonObject.get("content"), SnipetContent::class.java)
        }

        // The raw contentType string is passed on, not the enum, with a fixed 0 as the third
        // argument.
        return FeedContent(
            content,
            typeContent,
            0,
        )
    }
}
