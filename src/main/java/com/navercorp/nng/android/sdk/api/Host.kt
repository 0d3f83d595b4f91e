package com.navercorp.nng.android.sdk.api

/**
 * The hosts the services talk to. The names are neutral placeholders: ApiConfig.baseUrl points
 * every host at a real server.
 */
enum class Host(val hostName: String) {
    CAFE_API("cafe-api.invalid"),
    MOOT_API("moot-api.invalid"),
    NNG_API("nng-api.invalid"),
    NNG_WEB("nng-web.invalid")
}
