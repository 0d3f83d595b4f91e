package app.popup.ui

/** Content kinds PopupActivity opens, matched against the Intent's lowercased TYPE extra. */
enum class ContentType { METACODE, TEMPLATE, UNKNOWN }
