// A stand-in for the library's caller: hands the library fixed test client info for each service
// and points every host at the stand-in lounge server.
package stubs

import app.api.config.ApiConfig
import app.session.AppSession
import app.session.client.ClientInfo
import app.session.client.ClientInfoProvider
import app.session.client.ServiceType

object StubSession : ClientInfoProvider {
    override var domain: String? = null
    var loungeId = "pager"

    override fun getClientInfo(type: ServiceType) = ClientInfo("client-$type", "key-$type", "secret-$type", loungeId)

    fun install(server: LoungeStubServer?, lounge: String = "pager", domain: String? = "m.lounge.stub.test") {
        loungeId = lounge
        this.domain = domain
        AppSession.clientInfoProvider = this
        ApiConfig.defaultConfig.baseUrl = server?.baseUrl
    }
}
