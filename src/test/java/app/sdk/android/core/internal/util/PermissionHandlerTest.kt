/*
 * Checks that PermissionHandler routes permission results to the request whose code they carry.
 * Requests 7 and 8 are made one after another, and the system request read here carries code 8.
 * Results then arrive through the LifecycleFragment in reverse order, followed by a repeat for 7
 * and one for the unknown code 9. Only the first result for each request reaches its callback, and
 * the registry ends empty.
 */
package app.sdk.android.core.internal.util

import android.Manifest.permission.*
import android.content.pm.PackageManager.*
import app.popup.ui.LifecycleFragment
import app.popup.ui.PopupActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionHandlerTest {
    @Test fun answersGoToTheirRequest() {
        val activity = Robolectric.buildActivity(PopupActivity::class.java).setup().get()
        val perms = arrayOf(CAMERA, RECORD_AUDIO)
        val answers = mutableListOf<Pair<Int, Boolean>>()
        for (code in 7..8) PermissionHandler.instance.request(activity, PermissionRequest(perms, code) { answers += code to it })
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ACTION_REQUEST_PERMISSIONS to 8, asked.intent.action to asked.requestCode)

        val fragment = LifecycleFragment.from(activity)
        // One permission denied gives false for request 8.
        fragment.onRequestPermissionsResult(8, perms, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        fragment.onRequestPermissionsResult(7, perms, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        // Neither the repeat for 7 nor the result for 9 adds an answer.
        for (code in listOf(7, 9)) fragment.onRequestPermissionsResult(code, perms, intArrayOf(PERMISSION_GRANTED))
        assertEquals(listOf(8 to false, 7 to true), answers)
        assertEquals(0, PermissionRequest.PermissionRequestRegistry.requests.size())
    }
}
