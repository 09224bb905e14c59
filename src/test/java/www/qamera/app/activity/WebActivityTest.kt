/*
 * Covers WebActivity and ConfirmationActivity. A URL handed to WebActivity.newIntent is loaded in
 * rewritten form, here /a/42 as /u/42, with JavaScript and DOM storage on. The share item sends
 * that loaded URL as plain text through a chooser, and Up finishes the page. ConfirmationActivity
 * shows a single content view and also finishes on Up.
 */
package www.qamera.app.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.ActionBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import www.qamera.app.R

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @Test
    fun webPageLoadsSharesAndClosesOnUp() {
        val intent = WebActivity.newIntent(RuntimeEnvironment.getApplication(), "https://example.com/a/42")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        // The loaded address differs from the one passed in, and the share below uses the
        // rewritten form.
        assertEquals("https://example.com/u/42", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)

        shadowOf(activity).clickMenuItem(R.id.menu_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals("https://example.com/u/42", share.getStringExtra(Intent.EXTRA_TEXT))

        // The infix and binds tighter than !=, so this tests just the DISPLAY_HOME_AS_UP bit of
        // displayOptions.
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun confirmationShowsItsLayoutAndClosesOnUp() {
        val activity = Robolectric.buildActivity(ConfirmationActivity::class.java).setup().get()
        // A single child of the content frame shows that setContentView added the layout.
        assertEquals(1, activity.findViewById<ViewGroup>(android.R.id.content).childCount)
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
