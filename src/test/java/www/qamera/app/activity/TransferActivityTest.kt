package www.qamera.app.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import www.qamera.app.R
import www.qamera.app.loggedEvents

@RunWith(RobolectricTestRunner::class)
class TransferActivityTest {
    private fun open(): TransferActivity {
        val intent = TransferActivity.newIntent(RuntimeEnvironment.getApplication(), "Bob", "bob@upi")
        return Robolectric.buildActivity(TransferActivity::class.java, intent).setup().get()
    }

    private fun TransferActivity.amount() = findViewById<EditText>(R.id.edit_text_transfer_amount)
    private fun TransferActivity.pay() = findViewById<Button>(R.id.button_qr_transfer)

    @Test
    fun enteringAmountWithKeysAndPlusButtons() {
        val activity = open()
        assertEquals("Bob", activity.findViewById<TextView>(R.id.text_view_transfer_to_name).text.toString())
        // With the amount field empty, the pay button is disabled.
        assertFalse(activity.pay().isEnabled)

        // Plus ten on an empty field gives "10", and the cursor lands at its end, index 2, so a
        // typed digit appends and makes "105".
        activity.findViewById<Button>(R.id.button_plus_ten).performClick()
        assertEquals(2, activity.amount().selectionStart)
        // Inserting into the Editable acts like a key press, and it is logged as num_pad with
        // amount 5 and total 105.
        activity.amount().text.insert(activity.amount().selectionStart, "5")
        assertEquals("105", activity.amount().text.toString())
        // 105 + 1 + 25 + 100 = 231, the total checked below.
        for (id in listOf(R.id.button_plus_one, R.id.button_plus_twentyfive, R.id.button_plus_hundred)) {
            activity.findViewById<Button>(id).performClick()
        }
        assertEquals("231", activity.amount().text.toString())
        assertTrue(activity.pay().isEnabled)
        // Each event's bundle carries the amount added and the resulting total.
        assertTrue(loggedEvents().any { it.startsWith("num_pad") && "amount=5" in it && "totalAmount=105" in it })
        assertTrue(loggedEvents().any { it.startsWith("plus_button_click") && "amount=100" in it && "totalAmount=231" in it })
    }

    @Test
    fun payingHandsTheAmountToTheUpiAppAndClosesOnItsResult() {
        val activity = open()
        // Registers an app for ACTION_VIEW on upi: links, so the activity finds a handler and
        // starts the chooser instead of showing the toast.
        val upiApp = ComponentName("com.example.upi", "com.example.upi.Pay")
        shadowOf(activity.packageManager).addActivityIfNotPresent(upiApp)
        shadowOf(activity.packageManager).addIntentFilterForActivity(upiApp,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi") })
        activity.amount().setText("150")
        activity.pay().performClick()

        // This records startActivityForResult calls; the result below is delivered back under this
        // request.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(100, started.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        assertEquals("Pay with", started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val upi = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The whole string must match: the payee id is percent-encoded (@ as %40), the name and
        // amount stay plain, and the currency is INR.
        assertEquals(Uri.parse("upi://pay?pa=bob%40upi&pn=Bob&am=150&cu=INR"), upi.data)
        assertTrue(loggedEvents().any { it.startsWith("pay") && "amount=150" in it })

        // receiveResult calls onActivityResult for the recorded request, and RESULT_OK must finish
        // the screen.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun zeroAmountAndMissingUpiApp() {
        val activity = open()
        // Zero counts as no amount.
        activity.amount().setText("0")
        assertFalse(activity.pay().isEnabled)

        activity.amount().setText("5")
        // No app handles upi: in this test, so pay starts nothing and shows a toast.
        activity.pay().performClick()
        assertEquals("No UPI app found, please install one to continue", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun helpOpensHelpPageAndUpClosesScreen() {
        val activity = open()
        activity.findViewById<View>(R.id.floatingActionButton).performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(loggedEvents().any { it.startsWith("help_button_click") && "transfer_screen" in it })

        // Up finishes the transfer screen itself.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
