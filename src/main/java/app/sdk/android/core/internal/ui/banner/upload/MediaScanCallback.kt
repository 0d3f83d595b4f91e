package app.sdk.android.core.internal.ui.banner.upload

import android.media.MediaScannerConnection
import android.net.Uri

/** Logs each file the media scanner has taken in after a camera capture. */
class MediaScanCallback(private val fileUploader: FileUploader) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        fileUploader.logger.log("scanned $path as $uri")
    }
}
