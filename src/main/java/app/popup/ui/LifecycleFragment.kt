/*
 * A headless platform Fragment added to an activity to act as a LifecycleOwner and to receive
 * activity and permission results for the SDK. from() finds it by tag or adds it synchronously, so
 * repeated calls for one activity return the same instance. Each lifecycle callback advances the
 * LifecycleRegistry and forwards to every registered LifecycleCallbacks. The registry is updated
 * before forwarding on create, start and resume, and after forwarding on pause, stop and destroy.
 * A FileUploader set through setFileUploader is used by the next onActivityResult, which delivers
 * the chosen file Uri to the uploader's callback.
 */
package app.popup.ui

import app.AppConstants
import app.sdk.android.core.internal.util.PermissionHandler
import app.sdk.android.core.internal.util.PermissionRequest
import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.sdk.android.core.internal.ui.banner.upload.FileUploader
import app.sdk.android.core.internal.ui.banner.upload.MediaScanCallback
import java.io.File

class LifecycleFragment: Fragment(), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Notified in list order by each lifecycle callback; cleared in onDestroy after they have
     * received onOwnerDestroy.
     */
    val lifecycleObservers = ArrayList<LifecycleCallbacks>()

    companion object {
        const val LIFECYCLE_FRAGMENT_TAG = "LIFECYCLE_FRAGMENT_TAG"

        /** Finds the activity's fragment, or adds one and runs the transaction at once. */
        fun from(activity: Activity): LifecycleFragment {
            val manager = activity.fragmentManager
            (manager.findFragmentByTag(LIFECYCLE_FRAGMENT_TAG) as? LifecycleFragment)?.let { return it }
            return LifecycleFragment().also {
                manager.beginTransaction().add(it, LIFECYCLE_FRAGMENT_TAG).commit()
                // Running the transaction now means the fragment is added, and a later from()
                // finds it by tag, before this call returns.
                manager.executePendingTransactions()
            }
        }
    }

    /**
     * Set before a file chooser is launched and read by the next onActivityResult.
     */
    private var fileUploader: FileUploader? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Copied to a local because the stored field, on the fragment found for
        // AppConstants.currentActivity, is cleared just below.
        val fileUploader = this.fileUploader
        if (fileUploader != null) {
            fileUploader.logger.log("onResult start request=$requestCode resultcode=$resultCode")
            (AppConstants.currentActivity?.fragmentManager
                ?.findFragmentByTag(LIFECYCLE_FRAGMENT_TAG) as LifecycleFragment).fileUploader = null

            // file chooser result
            if (requestCode == FileUploader.REQUEST_CODE) {
                // Null when the result is not RESULT_OK or isResultHandled is set. Otherwise an
                // existing file at filePath wins and is passed to the media scanner, else the Uri
                // from the returned intent is used.
                val result: Uri? = if (resultCode != Activity.RESULT_OK || fileUploader.isResultHandled) null else {
                    val cameraFile = File(fileUploader.filePath)
                    if (cameraFile.exists()) {
                        val itemUri = Uri.fromFile(cameraFile)

                        val scanCallback = MediaScanCallback(fileUploader)
                        MediaScannerConnection.scanFile(
                            fileUploader.context!!,
                            arrayOf(itemUri.toString()), null, scanCallback
                        )

                        itemUri
                    } else {
                        data?.data
                    }
                }

                // Only one callback is served: the single-Uri one if set, otherwise the array form
                // with a one-element array or null; the used callback is nulled so it cannot fire
                // twice.
                if (fileUploader.filePathCallback != null) {
                    fileUploader.filePathCallback!!.onReceiveValue(result)
                    fileUploader.filePathCallback = null
                } else if (fileUploader.filePathCallbacks != null) {
                    fileUploader.filePathCallbacks!!.onReceiveValue(if (result != null) arrayOf(result) else null)
                    fileUploader.filePathCallbacks = null
                }

                // Reset so the next chooser request starts out unhandled.
                fileUploader.isResultHandled = false
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Copies every registered PermissionRequest out of the registry and checks whether any
        // owns this request code. A match goes to PermissionHandler with the current activity; any
        // other code goes to the default Fragment handling.
        val isSupportedRequest = PermissionRequest.PermissionRequestRegistry.requests.let { registry ->
            val requests = mutableListOf<PermissionRequest>()
            for (i in 0 until registry.size()) {
                requests.add(registry.valueAt(i))
            }
            requests.any {
                requestCode == it.requestCode()
            }
        }
        if(isSupportedRequest) {
            PermissionHandler.instance.onPermissionsResult(AppConstants.currentActivity!!, requestCode, grantResults)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun setFileUploader(fileUploader: FileUploader) {
        this.fileUploader = fileUploader
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleObservers.forEach {
            it.onOwnerCreate(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleObservers.forEach {
            it.onOwnerDestroy(this)
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        lifecycleObservers.clear()
    }

    override fun onPause() {
        super.onPause()
        lifecycleObservers.forEach {
            it.onOwnerPause(this)
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    /**
     * Observers hear resume after the registry reaches RESUMED and hear pause before it leaves, so
     * in both onOwnerResume and onOwnerPause the registry reads RESUMED.
     */
    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        lifecycleObservers.forEach {
            it.onOwnerResume(this)
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleObservers.forEach {
            it.onOwnerStart(this)
        }
    }

    override fun onStop() {
        super.onStop()
        lifecycleObservers.forEach {
            it.onOwnerStop(this)
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

}
