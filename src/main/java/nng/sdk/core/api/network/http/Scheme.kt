/*
 * The two schemes a URL can use: plain HTTP and HTTPS.
 */
package nng.sdk.core.api.network.http

enum class Scheme { HTTP, HTTPS }
