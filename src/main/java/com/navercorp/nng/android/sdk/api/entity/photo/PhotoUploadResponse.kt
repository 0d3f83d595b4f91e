/*
 * What a photo upload answers: the stored image's name and URL, and an upload session key.
 */
package com.navercorp.nng.android.sdk.api.entity.photo

class PhotoUploadResponse(val imageName: String?, val imageUrl: String?)

class UploadSessionKeyResponse(val sessionKey: String)
