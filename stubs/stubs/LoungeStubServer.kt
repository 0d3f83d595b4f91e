// A stand-in for the lounge API server that the library talks to, for tests and the example. It
// serves only the endpoints they call, each answer computed from a JSON data file (stubs/lounges.json)
// that is read again on every request, so a test may edit it while the server runs.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

class LoungeStubServer(private val dataFile: File, private val images: File = File("stubs/images")) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val baseUrl = "http://${server.address.address.hostAddress}:${server.address.port}"

    /** Path and query of every request received, in order. */
    val requests = CopyOnWriteArrayList<String>()

    private class Answer(val status: Int, val body: JsonElement)

    fun start() = apply {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val url = exchange.requestURI.rawPath + (exchange.requestURI.rawQuery?.let { "?$it" } ?: "")
        requests += url
        val image = File(images, url.removePrefix("/images/"))
        if (url.startsWith("/images/") && image.isFile) {
            return send(exchange, 200, "image/png", image.readBytes())
        }
        val data = JsonParser.parseString(dataFile.readText().replace("{base}", baseUrl)).asJsonObject
        val answer = if (exchange.requestMethod == "POST" && url == "/batch") {
            val urls = JsonParser.parseReader(exchange.requestBody.reader()).asJsonArray
            val answers = JsonArray()
            urls.forEach { answers.add(answer(it.asString, data).body.asJsonObject.get("data") ?: JsonNull.INSTANCE) }
            Answer(200, JsonObject().apply { add("data", answers) })
        } else {
            answer(url, data)
        }
        send(exchange, answer.status, "application/json; charset=UTF-8", answer.body.toString().toByteArray())
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(url: String, data: JsonObject): Answer {
        val uri = URI(url)
        val query = uri.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val lounge = data.getAsJsonObject("lounges").getAsJsonObject(query["loungeId"].orEmpty())
        fun inLounge(block: (JsonObject) -> Answer) =
            lounge?.let(block) ?: error(404, 1001, "Unknown lounge: ${query["loungeId"]}")
        val path = uri.path
        val menu = Regex("/nng_main_sdk/nng_main_sdk/sdk/quickMenu/(\\d+)/now").matchEntire(path)
        val moot = Regex("/plugHomes/(\\d+)/banners").matchEntire(path)
        return when {
            path == "/nng_main_sdk/nng_naver_sdk/nng_main/v1/profile/getMyUserId" -> ok(data.get("userId"))
            moot != null -> data.getAsJsonObject("moot").get(moot.groupValues[1])?.let { ok(it) }
                ?: error(404, 1001, "Unknown lounge: ${moot.groupValues[1]}")
            path == "/nng_main_sdk/nng_main_sdk/sdk/v1/banners" -> inLounge { ok(it.get("banners")) }
            path == "/nng_main_sdk/nng_main_sdk/sdk/v1/downtime" -> inLounge { ok(it.get("downtime")) }
            menu != null -> inLounge { lounge ->
                lounge.getAsJsonObject("quickMenus")?.getAsJsonObject(menu.groupValues[1])
                    ?.let { ok(feedPage(it, query["offset"]?.toIntOrNull() ?: 0)) }
                    ?: error(404, 1002, "Unknown quick menu: ${menu.groupValues[1]}")
            }
            else -> error(404, 1000, "Unknown path: $path")
        }
    }

    /** Page [index] of a quick menu's feed; past the last page, an empty one. */
    private fun feedPage(menu: JsonObject, index: Int): JsonObject {
        val pages = menu.getAsJsonArray("pages")
        val page = if (index in 0 until pages.size()) pages[index].asJsonArray else JsonArray()
        return JsonObject().apply {
            add("feedLabel", menu.get("label")?.let { JsonObject().apply { add("labelName", it) } })
            add("feedListResponse", JsonObject().apply { addProperty("count", page.size()); add("now", page) })
        }
    }

    private fun ok(data: JsonElement) = Answer(200, JsonObject().apply { add("data", data) })

    private fun error(status: Int, code: Int, message: String) = Answer(status, JsonObject().apply {
        addProperty("errorCode", code)
        addProperty("errorMessage", message)
    })
}
