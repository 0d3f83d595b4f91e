/*
 * Runs JsonConverterFactory through Retrofit as the API client would: response converters read
 * JSON strings and a request converter writes a body. The cases cover several behaviours. A
 * top-level data field is unwrapped, and Pageable keeps paging beside it. A bare array is read as
 * it is. ErrorResponse accepts both key spellings. Each FeedContent class is chosen by
 * contentType.
 */
package app.auth.signature.converter

import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.entity.community.Feed
import com.navercorp.nng.android.sdk.api.entity.community.FeedId
import com.navercorp.nng.android.sdk.api.entity.community.FeedLabel
import com.navercorp.nng.android.sdk.api.entity.community.PhotoContent
import com.navercorp.nng.android.sdk.api.entity.community.TextContent
import com.navercorp.nng.android.sdk.api.entity.error.ErrorResponse
import com.navercorp.nng.android.sdk.api.entity.paging.Pageable
import java.lang.reflect.Type
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class JsonConverterFactoryTest {
    /**
     * Retrofit needs a base URL to build; no request is ever made to it.
     */
    private val retrofit = Retrofit.Builder().baseUrl("http://stub.invalid/").addConverterFactory(JsonConverterFactory()).build()

    private fun <T> read(json: String, type: Type): T =
        retrofit.responseBodyConverter<T>(type, arrayOf()).convert(ResponseBody.create(null, json))!!

    private inline fun <reified T> read(json: String): T = read(json, object : TypeToken<T>() {}.type)

    @Test
    fun convertsAsTheClientDoes() {
        assertEquals("A", read<FeedLabel>("""{"data":{"labelName":"A"}}""").labelName)
        val paged = """{"data":[1,2],"paging":{"next":3}}"""
        assertEquals(listOf(1, 2), read<List<Int>>(paged))
        val page = read<Pageable<List<Int>>>(paged)
        // Gson reads the untyped paging number 3 as the Double 3.0.
        assertEquals(listOf(listOf(1, 2), 3.0), listOf(page.data, page.paging!!["next"]))
        assertEquals("B", read<List<FeedLabel>>("""[{"labelName":"B"}]""")[0].labelName)

        val body = retrofit.requestBodyConverter<FeedId>(FeedId::class.java, arrayOf(), arrayOf()).convert(FeedId(5))!!
        assertEquals("""{"feedId":5}""", Buffer().also { body.writeTo(it) }.readUtf8())
        // The body is compact JSON whose content type carries charset UTF-8.
        assertEquals("application/json; charset=UTF-8", body.contentType().toString())

        val error = ErrorResponse(7, "m", null)
        assertEquals(error, read<ErrorResponse>("""{"errorCode":7,"errorMessage":"m"}"""))
        // Both spellings yield equal ErrorResponse values, and the absent third field stays null.
        assertEquals(error, read<ErrorResponse>("""{"code":7,"message":"m"}"""))

        val feed = """{"data":{"feedId":1,"contents":[{"contentType":"TEXT","content":{"text":"t"}},
            {"contentType":"%s","content":{"imageUrl":"u"}}]}}"""
        val contents = read<Feed>(feed.format("PHOTO")).contents!!
        assertEquals("t", (contents[0].content as TextContent).text)
        assertEquals("u", (contents[1].content as PhotoContent).imageUrl)
        // A contentType with no mapped content class makes reading throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { read<Feed>(feed.format("POLL")) }
    }
}
