package app.sdk.android.core.internal.ui.banner.upload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import androidx.core.content.FileProvider
import app.popup.ui.LifecycleFragment
import app.sdk.android.core.internal.util.log.LogFactory
import java.io.File

/**
 * File input of a web page: a chooser of a content picker and a camera capture, started from the
 * activity's LifecycleFragment, whose onActivityResult hands the answer to the callbacks.
 */
class FileUploader(private val activity: Activity?) {
    val logger = LogFactory.create("FileUploader")
    val context: Context? = activity
    var filePath: String = ""
    var isResultHandled = false
    var filePathCallback: ValueCallback<Uri>? = null
    var filePathCallbacks: ValueCallback<Array<Uri>>? = null

    fun openFileChooser(callback: ValueCallback<Array<Uri>>) {
        val activity = activity ?: return callback.onReceiveValue(null)
        filePathCallbacks = callback
        val fragment = LifecycleFragment.from(activity)
        fragment.setFileUploader(this)

        // Left uncreated: the camera writes it, and only an existing file wins over a picked uri.
        val photo = File(activity.cacheDir, "capture_${System.currentTimeMillis()}.jpg")
        filePath = photo.absolutePath
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, photo))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        val picker = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        val chooser = Intent.createChooser(picker, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
        fragment.startActivityForResult(chooser, REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 128
        private const val AUTHORITY = "com.navercorp.nng.android.sdk.fileprovider"
    }
}
