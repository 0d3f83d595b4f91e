/*
 * Declares community requests on Host.NNG_API over HTTPS: a paged article list for a quick menu, a
 * Boolean lookup for a lounge, posting a FeedDetail, and resolving a temporary feed id into a
 * FeedId. Posting returns ApiCall<Void>, so a successful reply carries no parsed body.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import nng.sdk.core.api.network.http.ApiCall
import nng.sdk.core.api.network.http.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.community.FeedContainer
import com.navercorp.nng.android.sdk.api.entity.community.FeedDetail
import com.navercorp.nng.android.sdk.api.entity.community.FeedId
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface NNGCommunityService {

    /**
     * quickMenuId is an Int path segment, and offset is a required query value used to move
     * through the list.
     */
    @GET("/nng_main_sdk/nng_main_sdk/sdk/quickMenu/{quickMenuId}/now")
    fun getArticles(
        @Path("quickMenuId") quickMenuId: Int,
        @Query("loungeId") loungeId: String,
        @Query("offset") offset: Int
    ): ApiCall<FeedContainer>

    @GET("/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/{loungeId}/now")
    fun getWritableCategory(@Path("loungeId") loungeId: String): ApiCall<Boolean>

    @POST("/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/{loungeId}")
    fun writeFeed(@Path("loungeId") loungeId: String, @Body feed: FeedDetail): ApiCall<Void>

    /**
     * Shares the nng_main_sdk/nng_main_sdk prefix with getArticles rather than the nng_naver_sdk
     * prefix of the other lounge calls; tempFeedId goes in the path as a Long.
     */
    @GET("/nng_main_sdk/nng_main_sdk/nng_main/v1/community/lounge/{loungeId}/tempFeed/{tempFeedId}/feedId")
    fun getFeedId(
        @Path("loungeId") loungeId: String,
        @Path("tempFeedId") tempFeedId: Long
    ): ApiCall<FeedId>

    fun getArticlesList()

    fun getCaptureEnable()

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.NNG_API
    }
}
