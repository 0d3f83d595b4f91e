package image

import android.graphics.BitmapFactory
import android.widget.ImageView
import app.AppConstants
import app.sdk.android.core.internal.util.log.LogFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Downloads and decodes images off the main thread and shows them on it. A failed load leaves the
 * view as it was and is logged.
 */
object ImageLoader {
    private val logger = LogFactory.create("ImageLoader")
    private val executor = Executors.newCachedThreadPool()

    /** [tag] names the requester in the log; [flag] is not used by this loader. */
    fun load(tag: Any?, url: String?, imageView: ImageView, flag: Boolean) {
        executor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                val bitmap = try {
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
                bitmap ?: throw IOException("not an image")
                AppConstants.uiHandler.post { imageView.setImageBitmap(bitmap) }
            } catch (e: Exception) {
                logger.error("$tag: cannot load $url", e)
            }
        }
    }
}
