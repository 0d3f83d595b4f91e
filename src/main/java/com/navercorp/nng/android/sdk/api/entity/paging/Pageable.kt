package com.navercorp.nng.android.sdk.api.entity.paging

/** A paged answer: the converter keeps "paging" beside "data" for this type and its subclasses. */
open class Pageable<T>(val data: T?, val paging: Map<String, Any>?)
