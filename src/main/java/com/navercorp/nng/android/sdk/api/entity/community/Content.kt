/*
 * Feed content types that travel in a Parcel. MetaData writes width and then height, and its
 * CREATOR reads them back in that same order, so writes and reads must stay matched.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

/** Base of the feed contents that travel in a Parcel. */
abstract class Content : Parcelable

data class MetaData(val width: Int, val height: Int) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<MetaData> {
        /**
         * Kotlin evaluates the arguments left to right, so the first readInt becomes the width.
         */
        override fun createFromParcel(parcel: Parcel) = MetaData(parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<MetaData?> = arrayOfNulls(size)
    }
}
