/*
 * Feeds barcode values to the scanner fragment inside HomeActivity and checks what it starts. scan
 * opens home, grants the camera as a user would and clears earlier starts. It then calls the
 * retriever that ScannerFragment gave BarcodeCapture, as the camera library does on a read. UPI
 * codes open TransferActivity with the name and UPI id as extras, and http and https links open
 * WebActivity. Other schemes start an ACTION_VIEW intent only when some app handles them.
 */
package www.qamera.app.fragment

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.view.View
import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture
import com.google.android.gms.vision.barcode.Barcode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import www.qamera.app.R
import www.qamera.app.activity.HomeActivity
import www.qamera.app.activity.TransferActivity
import www.qamera.app.activity.WebActivity
import www.qamera.app.loggedEvents

@RunWith(RobolectricTestRunner::class)
class ScannerFragmentTest {
    /**
     * Kept in a field so a test can reach the package manager of the last home opened.
     */
    private lateinit var home: HomeActivity

    /** Opens home, grants the camera and hands [rawValue] to the scanner as the camera would. */
    private fun scan(rawValue: String): Intent? {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.cardViewPayGuide).performClick()
        // Request code 200 and CAMERA must match the activity's request, the same pair
        // HomeActivityTest checks.
        home.onRequestPermissionsResult(200, arrayOf(android.Manifest.permission.CAMERA),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        ShadowLooper.idleMainLooper()
        // Drops the starts from opening home, so the returned intent is the one the scan caused,
        // or null if it caused none.
        shadowOf(home).clearNextStartedActivities()
        val scanner = home.supportFragmentManager.findFragmentById(R.id.fragment_container) as ScannerFragment
        val capture = scanner.childFragmentManager.findFragmentById(R.id.barcode) as BarcodeCapture
        // ScannerFragment must switch on autofocus on the capture.
        assertTrue(capture.autoFocus)
        // ScannerFragment sets retriever through setRetrieval; the !! fails the test if it never
        // did.
        capture.retriever!!.onRetrieved(Barcode().apply { this.rawValue = rawValue })
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun upiCodeOpensTransfer() {
        val intent = scan("upi://pay?pa=bob@upi&pn=Bob")!!
        assertEquals(TransferActivity::class.java.name, intent.component!!.className)
        // The extras name and upiId come from the pn and pa parameters.
        assertEquals("Bob", intent.getStringExtra("name"))
        assertEquals("bob@upi", intent.getStringExtra("upiId"))
        // The scan event logs the raw text and its scheme.
        assertTrue(loggedEvents().any { it.startsWith("scan") && "url=upi://pay?pa=bob@upi&pn=Bob" in it && "scheme=upi" in it })
    }

    @Test
    fun upiParametersWithoutValueOrMissingAreSkipped() {
        // A bare am with no = is skipped, and pa and pn around it still come through.
        val intent = scan("upi://pay?pa=bob@upi&am&pn=Bob")!!
        assertEquals("Bob", intent.getStringExtra("name"))
        assertEquals("bob@upi", intent.getStringExtra("upiId"))

        // An empty pn gives an empty name, and a URI with no query gives an empty upiId rather
        // than null.
        assertEquals("", scan("upi://pay?pa=bob@upi&pn=")!!.getStringExtra("name"))
        assertEquals("", scan("upi://pay")!!.getStringExtra("upiId"))
    }

    @Test
    fun webLinksOpenInAppAndOtherSchemesGoToTheirApp() {
        for (link in listOf("https://example.com/a/1", "http://example.com/")) {
            val intent = scan(link)!!
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            // The link reaches WebActivity unchanged; any rewriting happens inside WebActivity.
            assertEquals(link, intent.dataString)
        }

        // With no app for mailto:, the scan starts nothing.
        assertNull(scan("mailto:bob@example.com"))

        val mailApp = ComponentName("com.example.mail", "com.example.mail.Compose")
        // This is the application's package manager, so the new home opened by the next scan also
        // sees this app.
        shadowOf(home.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(home.packageManager).addIntentFilterForActivity(mailApp,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        val intent = scan("mailto:bob@example.com")!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("mailto:bob@example.com", intent.dataString)
    }
}
