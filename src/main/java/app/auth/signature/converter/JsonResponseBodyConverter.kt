/*
 * Converts a JSON response body to the requested type, unwrapping a top-level "data" member when
 * one is present. convert parses the whole body once, sends JSON objects to parseBody and maps
 * arrays or primitives directly. Errors in either step are logged with the target type and
 * rethrown, and the body is closed in every case.
 */
package app.auth.signature.converter

import app.sdk.android.core.internal.util.log.LogFactory
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.entity.paging.Pageable
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter

class JsonResponseBodyConverter<T>(
        private val gson: Gson,
        private val type: Type
) : Converter<ResponseBody, T> {
    private val logger = LogFactory.create("MootApiResponseBodyConverter")

    private val dataKey = "data"
    private val pagingKey = "paging"

    override fun convert(value: ResponseBody): T? {
        try {
            // Parsing happens inside the try, so parse errors are logged and the body is closed.
            val element = JsonParser().parse(value.charStream())
            return if (element.isJsonObject) parseBody(gson, element, type) else gson.fromJson<T>(element, type)
        } catch (e: Exception) {
            val typeName = type.toString()
            logger.error("JSONConverter::Type:$typeName" + "response:$value", e)
            throw e
        } finally {
            value.close()
        }

    }

    // Unwraps the "data" member unless the response is paged and the target type is Pageable.
    fun <T> parseBody(gson: Gson, value: JsonElement, type: Type): T {
        try {
            val jsonObject = value.asJsonObject
            var element: JsonElement = jsonObject
            // For example, {"data":X,"paging":P} maps the whole object when the target is
            // Pageable, so the paging data stays available, and maps X for any other type; an
            // object without "data" is mapped as it is.
            if (jsonObject.has(dataKey)) {
                if (jsonObject.has(pagingKey)) {
                    val pageType = TypeToken.get(type)
                    val isPageable = Pageable::class.java.isAssignableFrom(pageType.rawType)
                    if (!isPageable) {
                        element = jsonObject.get(dataKey)
                    }
                } else {
                    element = jsonObject.get(dataKey)
                }
            }
            return gson.fromJson<T>(element, type)
        } catch (e: Exception) {
            val typeName = type.toString()
            logger.error("JSONConverter::Type:$typeName" + "response:$value", e)
            throw e
        }

    }
}
