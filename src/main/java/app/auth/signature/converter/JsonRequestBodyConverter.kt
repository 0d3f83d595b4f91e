/*
 * Writes a value as UTF-8 JSON through its Gson TypeAdapter into an in-memory buffer and returns
 * the result as an application/json request body.
 */
package app.auth.signature.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter
import java.nio.charset.Charset

class JsonRequestBodyConverter<T>(private val gson: Gson,
                                  private val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {

    companion object {
        private val mediaType = MediaType.parse("application/json; charset=UTF-8")
        private val utf8Charset = Charset.forName("UTF-8")
    }

    override fun convert(value: T): RequestBody? {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), utf8Charset)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the writer's pending characters into the buffer; reading the buffer
        // before this point could give an incomplete body.
        jsonWriter.close()

        return RequestBody.create(mediaType, buffer.readByteString())
    }
}
