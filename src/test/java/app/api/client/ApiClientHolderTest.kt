/*
 * Checks, against a stub server fed from stubs/lounges.json, that services built by
 * ApiClientHolder reach it and parse its answers. JUnit makes a new instance for each test, so
 * every test starts its own server and installs it in StubSession before any service is created;
 * @After stops it. await enqueues an ApiCall and runs the main looper until either the callback or
 * the error handler posts. It returns the body, or a list of HTTP code, error code and message.
 */
package app.api.client

import app.api.ApiCallback
import app.api.config.ApiConfig
import app.api.error.ApiCallExceptionHandler
import app.waitOnMainLooper
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.banner.BannerType
import com.navercorp.nng.android.sdk.api.entity.batch.BatchApis
import com.navercorp.nng.android.sdk.api.service.moot.BatchService
import com.navercorp.nng.android.sdk.api.service.moot.MootArticleService
import com.navercorp.nng.android.sdk.api.service.moot.MootBannerService
import com.navercorp.nng.android.sdk.api.service.nng.NNGBannerService
import com.navercorp.nng.android.sdk.api.service.nng.NNGCommunityWebService
import com.navercorp.nng.android.sdk.api.service.nng.NNGProfileService
import java.io.File
import nng.sdk.core.api.network.http.ApiCall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.LoungeStubServer
import stubs.StubSession

@RunWith(RobolectricTestRunner::class)
class ApiClientHolderTest {
    private val server = LoungeStubServer(File("stubs/lounges.json")).start().also { StubSession.install(it) }

    private fun <T> service(cls: Class<T>) = ApiClientHolder.instance().createService(cls, ApiConfig.defaultConfig)

    private fun <T> await(call: ApiCall<T>): Any? {
        var out: Any? = null
        call.enqueue(object : ApiCallback<T>(null) {
            override fun onSuccess(result: T) { out = result }
        }, object : ApiCallExceptionHandler() {
            override fun showErrorToast(httpCode: Int, errorCode: Int, errorMessage: String) {
                out = listOf(httpCode, errorCode, errorMessage)
            }
        })
        // The wait gives up after about 5 s. out then stays null, and the cast or comparison in
        // the test fails.
        waitOnMainLooper { out != null }
        return out
    }

    @After
    fun stop() = server.stop()

    @Test
    fun callsReachTheStub() {
        val nng = service(NNGBannerService::class.java)
        val items = (await(nng.getBanners("pager")) as BannerResponse).bannerGroups[0].bannerItems
        assertEquals(listOf(1L, 2L, 3L), items.map { it.bannerId })
        assertEquals("${server.baseUrl}/images/red.png", items[0].imageUrl)
        assertEquals(BannerType.POPUP, (await(nng.getSorryBanners("pager")) as BannerResponse).bannerGroups[0].bannerType)
        assertEquals("stub-user-1", await(service(NNGProfileService::class.java).getUserId()))
        val moot = service(MootBannerService::class.java).getBanners(7, null)
        assertEquals(70L, (await(moot) as BannerResponse).bannerGroups[0].bannerItems[0].bannerId)

        val batch = BatchApis().apply { addApiCall(nng.getBanners("single")); addApiCall(moot) }
        // The payload is the list of each call's path and query, in the order the calls were
        // added.
        assertEquals("""["/nng_main_sdk/nng_main_sdk/sdk/v1/banners?loungeId=single","/plugHomes/7/banners"]""",
            batch.getBatchPayload().toString())
        val answers = service(BatchService::class.java).getBanners(batch.getBatchPayload()).execute().body()!!
        // Batch answers come back as untyped maps. The first group's bannerType is read from each
        // answer, in payload order.
        assertEquals(listOf("ROLLING", "LIST"), answers.map { ((it as Map<*, *>)["bannerGroups"] as List<*>).map { g -> (g as Map<*, *>)["bannerType"] }[0] })
        assertEquals("/batch", server.requests.last())

        // An unknown lounge answers 404 with an ErrorResponse body, so the handler gets code 1001
        // and the server's message.
        assertEquals(listOf(404, 1001, "Unknown lounge: nope"), await(nng.getBanners("nope")))
    }

    @Test
    fun articleUrlsSendNoRequest() {
        val web = service(NNGCommunityWebService::class.java).getArticleUrl("pager", 5)
        assertEquals("${server.baseUrl}/inapp_lounge/pager/now/5", web.url)
        val moot = ApiClientHolder.instance().createService(MootArticleService::class.java, ApiConfig())
        // With a plain ApiConfig() the URL does not use the stub's base URL, and the space in the
        // community value is encoded as %20.
        assertEquals("https://moot-api.invalid/posts/12?communityNo=c%201", moot.getArticleUrl(12, "c 1").url)
        // Both URLs were built without any request reaching the stub.
        assertEquals(listOf<String>(), server.requests)
    }
}
