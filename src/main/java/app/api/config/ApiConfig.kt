package app.api.config

import com.navercorp.nng.android.sdk.api.Host
import nng.sdk.core.api.network.http.Scheme

/** [baseUrl], when set (e.g. "http://127.0.0.1:8080"), serves every host. */
class ApiConfig(var baseUrl: String? = null) {

    fun urlOf(scheme: Scheme, host: Host) = baseUrl ?: "${scheme.name.lowercase()}://${host.hostName}"

    companion object {
        val defaultConfig = ApiConfig()
    }
}
