package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhotoContentTest {
    @Test
    fun uploadsLocalImagesAndSurvivesParcel() {
        val urls = listOf("http://h/a.png", "HTTPS://h/a.png", "content://media/1", "a.png")
        assertEquals(listOf(false, false, true, false), urls.map { PhotoContent(null, null, it, null).needUpload() })
        val photo = PhotoContent(MetaData(640, 480), "a.png", "content://media/1", "png")
        // The parcel is rewound to position zero so createFromParcel reads from the start of what
        // was written.
        val parcel = Parcel.obtain().apply { photo.writeToParcel(this, 0); setDataPosition(0) }
        val copy = PhotoContent.createFromParcel(parcel)
        assertEquals(listOf(MetaData(640, 480), "a.png", "content://media/1", "png"),
            listOf(copy.metadata, copy.imageName, copy.imageUrl, copy.imageType))
    }
}
