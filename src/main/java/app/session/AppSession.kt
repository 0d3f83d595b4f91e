package app.session

import app.session.client.ClientInfoProvider

/** What the library's caller hands in: the client info of each service. */
object AppSession {
    lateinit var clientInfoProvider: ClientInfoProvider
}
