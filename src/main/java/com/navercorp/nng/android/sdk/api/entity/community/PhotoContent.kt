/*
 * Parcelable content item for one image: optional metadata, name, URL and type, plus a check on
 * whether the image still has to be uploaded. CREATOR rebuilds instances through the Parcel
 * constructor. That constructor must read fields in exactly the order writeToParcel writes them:
 * metadata, name, URL, type.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import nng.sdk.core.api.network.http.Scheme
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class PhotoContent(
    var metadata: MetaData?,
    var imageName: String?,
    var imageUrl: String?,
    var imageType: String?
) : Content() {
    // Images whose URI has a scheme other than http(s) are local and must be uploaded first.
    fun needUpload() =
        Uri.parse(imageUrl).scheme?.lowercase()?.let {
            it != Scheme.HTTP.name.lowercase() && it != Scheme.HTTPS.name.lowercase()
        } ?: false

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(metadata, flags)
        parcel.writeString(imageName)
        parcel.writeString(imageUrl)
        parcel.writeString(imageType)
    }

    /**
     * MetaData's class loader is passed so the nested parcelable can be recreated; a reordered
     * read here would shift every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MetaData::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )





    companion object CREATOR: Parcelable.Creator<PhotoContent> {
        override fun createFromParcel(parcel: Parcel): PhotoContent {
            return PhotoContent(parcel)
        }

        override fun newArray(size: Int): Array<PhotoContent?> {
            return arrayOfNulls(size)
        }
    }
}
