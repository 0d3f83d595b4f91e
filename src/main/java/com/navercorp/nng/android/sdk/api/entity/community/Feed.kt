package com.navercorp.nng.android.sdk.api.entity.community

/** One page of a quick menu's feed. */
class FeedContainer(val feedLabel: FeedLabel?, val feedListResponse: FeedList?)

class FeedLabel(val labelName: String)

/** [count] is the number of entries in this page; 0 marks the end. */
class FeedList(val count: Int, val now: List<Feed>?)

class Feed(val feedId: Long, val title: String?, val contents: List<FeedContent>?)

/** What a new feed entry sends. */
class FeedDetail(val title: String?, val contents: List<FeedContent>)

class FeedId(val feedId: Long)

/** [content] is the class that [contentType] names, built by FeedContentDeserializer. */
class FeedContent(val content: Any?, val contentType: String, val order: Int)

enum class ContentType { TEXT, PHOTO, VIDEO, SNIPPET }

class TextContent(val text: String?)

class VideoContent(val videoUrl: String?, val thumbnailUrl: String?)

class SnipetContent(val url: String?, val title: String?)
