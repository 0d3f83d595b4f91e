/*
 * The client credentials and lounge id of one service.
 */
package app.session.client

class ClientInfo(val clientId: String, val clientKey: String, val clientSecret: String, val loungeId: String)
