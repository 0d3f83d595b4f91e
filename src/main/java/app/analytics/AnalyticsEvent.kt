/*
 * Events that AnalyticsTracker writes to the log, among them banner clicks.
 */
package app.analytics

enum class AnalyticsEvent { HOME_BANNER, ARTICLE_LIST, BANNER_CLICK }
