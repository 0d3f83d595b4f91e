/*
 * Services for which ClientInfoProvider hands out separate client info.
 */
package app.session.client

enum class ServiceType { CAFE, MOOT, NNG }
