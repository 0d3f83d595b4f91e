/*
 * Retrofit converter factory that serializes request bodies and deserializes response bodies with
 * the shared GsonSingleton instance. It returns a converter for every type, so it handles all
 * bodies whenever Retrofit consults it before any other factory.
 */
package app.auth.signature.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class JsonConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit)
            : Converter<ResponseBody, *>? {
        val gson: Gson = GsonSingleton.gson

        return JsonResponseBodyConverter<Any>(gson, type)
    }

    override fun requestBodyConverter(type: Type,
                                      parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit): Converter<*, RequestBody>? {
        val gson: Gson = GsonSingleton.gson

        val adapter = gson.getAdapter(TypeToken.get(type))
        // Gson returns an adapter for the exact type; the cast to Any lets that adapter fit the
        // generic request converter.
        @Suppress("UNCHECKED_CAST")
        return JsonRequestBodyConverter<Any>(gson, adapter as TypeAdapter<Any>)
    }
}
