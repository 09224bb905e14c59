/*
 * Drives HomeActivity through its two fragment states: the placeholder image and the scanner,
 * which needs the camera permission under request code 200. The card and the toolbar camera item
 * ask for the camera. A grant switches to the scanner, and a newly opened activity remembers that
 * choice. A denial or an empty result shows a toast and keeps the image. The help button opens
 * WebViewActivity on QR_HELP_URL. Analytics checks read the lines that FirebaseAnalytics writes to
 * the log.
 */
package www.qamera.app.activity

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import www.qamera.app.R
import www.qamera.app.fragment.ImageDisplayFragment
import www.qamera.app.fragment.ScannerFragment
import www.qamera.app.loggedEvents

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * setup() runs create through resume and makes the window visible, so views and the options
     * menu exist.
     */
    private fun open(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Gives the fragment now in the container, or null if none was added.
     */
    private fun HomeActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Replays the answer to the permission dialog. It checks that the last request was for CAMERA
     * alone with code 200, then delivers grantResults under that code. An empty array is what a
     * cancelled dialog delivers.
     */
    private fun HomeActivity.answer(vararg grantResults: Int) {
        val request = shadowOf(this).lastRequestedPermission
        assertEquals(200, request.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grantResults)
        // Lets any fragment transaction or toast posted by the callback run before the caller
        // checks the result.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun homeShowsImageToolbarCardAndHelp() {
        val activity = open()
        assertTrue(activity.shown() is ImageDisplayFragment)
        ShadowLooper.idleMainLooper()
        assertNotNull(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.open_camera))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cardViewPayGuide).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fabHelp).visibility)
        // Each log line is the event name followed by the bundle's text, so parameters appear as
        // key=value.
        assertTrue(loggedEvents().any { it.startsWith("show_screen") && "screen_name=home_screen" in it })

        // recreate() destroys and rebuilds the activity as on rotation. Exactly one fragment
        // afterwards shows that the restored fragment is not added a second time.
        val rotated = Robolectric.buildActivity(HomeActivity::class.java).setup().recreate().get()
        assertEquals(1, rotated.supportFragmentManager.fragments.size)
    }

    @Test
    fun switchingToScannerAsksForCameraAndTheChoiceSurvivesRestart() {
        val activity = open()
        activity.findViewById<View>(R.id.cardViewPayGuide).performClick()
        assertTrue(loggedEvents().any { it.startsWith("card_pay_guide_click") })
        activity.answer(PackageManager.PERMISSION_GRANTED)
        assertTrue(activity.shown() is ScannerFragment)

        // A freshly opened activity also shows the scanner, so the choice is stored outside this
        // activity instance and its saved state.
        val restarted = open()
        assertTrue(restarted.shown() is ScannerFragment)
        // On the scanner, the camera item switches back to the image, and a new activity remembers
        // that too.
        shadowOf(restarted).clickMenuItem(R.id.open_camera)
        ShadowLooper.idleMainLooper()
        assertTrue(loggedEvents().any { it.startsWith("camera_icon_click") })
        assertTrue(restarted.shown() is ImageDisplayFragment)
        assertTrue(open().shown() is ImageDisplayFragment)

        // Tapping the container on the image switches straight to the scanner, with no permission
        // answer replayed.
        restarted.findViewById<View>(R.id.fragment_container).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(restarted.shown() is ScannerFragment)
    }

    @Test
    fun deniedOrCancelledPermissionKeepsImage() {
        // An explicit denial and an empty result, as from a cancelled dialog, must behave the
        // same.
        for (answer in listOf(intArrayOf(PackageManager.PERMISSION_DENIED), intArrayOf())) {
            val activity = open()
            shadowOf(activity).clickMenuItem(R.id.open_camera)
            activity.answer(*answer)
            assertEquals("Camera permission required to scan QR", ShadowToast.getTextOfLatestToast())
            assertTrue(activity.shown() is ImageDisplayFragment)
            // A refused request leaves nothing stored, so a fresh activity still shows the image.
            assertTrue(open().shown() is ImageDisplayFragment)
        }
    }

    @Test
    fun helpOpensHelpPageAndUpClosesIt() {
        val activity = open()
        activity.findViewById<View>(R.id.fabHelp).performClick()
        assertTrue(loggedEvents().any { it.startsWith("help_button_click") && "home_screen" in it })
        // nextStartedActivity pops the oldest recorded start, which here is the help page.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)

        // Building the help page from the captured intent shows that the URL travels through the
        // intent to the web view.
        val help = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals(QR_HELP_URL, shadowOf(help.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // android.R.id.home is the item id of the Up arrow.
        shadowOf(help).clickMenuItem(android.R.id.home)
        assertTrue(help.isFinishing)
    }
}
