package app.session.client

/** Hands out the client info for each service, and the caller's domain. */
interface ClientInfoProvider {
    val domain: String?

    fun getClientInfo(type: ServiceType): ClientInfo
}
