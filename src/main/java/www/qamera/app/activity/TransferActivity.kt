/*
 * Lets the user build a whole-number amount for one payee and hands it to an external UPI app
 * through a view intent. The payee name and ID arrive as extras from newIntent and are kept in
 * fields for the payment URI. Typing and the four plus buttons both change the amount field.
 * Because setText also runs the text watcher, the watcher alone decides whether the pay button is
 * enabled. Pay opens a chooser under request code UPI_ACTIVITY, and any result for that code
 * closes the screen.
 */
package www.qamera.app.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import kotlinx.android.synthetic.main.activity_transfer.*

import www.qamera.app.R
import www.qamera.app.utils.AM
import www.qamera.app.utils.CU
import www.qamera.app.utils.EventType
import www.qamera.app.utils.INR
import www.qamera.app.utils.NAME
import www.qamera.app.utils.PA
import www.qamera.app.utils.PN
import www.qamera.app.utils.ScreenType
import www.qamera.app.utils.UPI_ACTIVITY
import www.qamera.app.utils.UPI_ID
import www.qamera.app.utils.UPI_PAY_BASE_URL
import www.qamera.app.utils.onEvent
import www.qamera.app.utils.onNumPadEvent
import www.qamera.app.utils.onPayEvent
import www.qamera.app.utils.onPlusButtonEvent

class TransferActivity : AppCompatActivity() {
    /**
     * Read once in onCreate and reused when the pay button builds the URI; onCreate sets them
     * before any listener can run.
     */
    private lateinit var name: String
    private lateinit var upiId: String
    /**
     * Written only in the non-empty branch of the watcher, so it keeps its last value when the
     * field is cleared.
     */
    private var currentEnteredAmount = 0
    companion object {
        /**
         * The two extras use the same NAME and UPI_ID keys that onCreate reads back.
         */
        fun newIntent(context: Context, name: String, upiId: String): Intent {
            return Intent(context, TransferActivity::class.java).apply {
                putExtra(NAME, name)
                putExtra(UPI_ID, upiId)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Missing extras fall back to empty strings, so both fields are always initialised and the
        // URI still gets both parameters.
        name = intent.extras?.getString(NAME) ?: ""
        upiId = intent.extras?.getString(UPI_ID) ?: ""
        text_view_transfer_to_name.text = name

        // Pay stays disabled until the watcher parses an amount above zero.
        button_qr_transfer.isEnabled = false

        edit_text_transfer_amount.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textLength = s.toString().length
                if (textLength > 0) {
                    // Reports the character just after the edited range as the entered digit.
                    // Typing 5 after "12" gives s "125", start 2, before 0, so index 2 yields 5.
                    // Deleting the last digit of "125" gives s "12", start 2, before 1, so index 3
                    // is out of range and the digit falls back to 0.
                    val enteredNum = (s?.getOrNull(start + before)?.toString() ?: "0").toInt()
                    // The whole field is parsed as the running amount, so "007" becomes 7.
                    currentEnteredAmount = s.toString().toInt()
                    onNumPadEvent(
                        this@TransferActivity,
                        enteredNum, currentEnteredAmount
                    )
                    button_qr_transfer.isEnabled = currentEnteredAmount > 0
                } else {
                    // An empty field disables pay; currentEnteredAmount is left unchanged.
                    button_qr_transfer.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        val onClickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                val text = edit_text_transfer_amount.text.toString()
                // An empty or blank field counts as 0, so +25 on a fresh screen gives "25", while
                // "40" with +25 gives "65".
                val result = if (text.isEmpty() || text.isBlank()) {
                    0
                } else {
                    edit_text_transfer_amount.text.toString().toInt()
                }
                // Each branch adds its step and writes the total back with setText. That runs the
                // watcher, which refreshes currentEnteredAmount and the pay button. The branch
                // then logs the step and the new total.
                when (view.id) {
                    R.id.button_plus_ten -> {
                        val newAmount = result + 10
                        edit_text_transfer_amount.setText(newAmount.toString())
                        onPlusButtonEvent(
                            this@TransferActivity,
                            ScreenType.SCREEN_TRANSFER,
                            10,
                            newAmount
                        )
                    }
                    R.id.button_plus_hundred -> {
                        val newAmount = result + 100
                        edit_text_transfer_amount.setText(newAmount.toString())
                        onPlusButtonEvent(
                            this@TransferActivity,
                            ScreenType.SCREEN_TRANSFER,
                            100,
                            newAmount
                        )
                    }
                    R.id.button_plus_one -> {
                        val newAmount = result + 1
                        edit_text_transfer_amount.setText(newAmount.toString())
                        onPlusButtonEvent(
                            this@TransferActivity,
                            ScreenType.SCREEN_TRANSFER,
                            1,
                            newAmount
                        )
                    }
                    R.id.button_plus_twentyfive -> {
                        val newAmount = result + 25
                        edit_text_transfer_amount.setText(newAmount.toString())
                        onPlusButtonEvent(
                            this@TransferActivity,
                            ScreenType.SCREEN_TRANSFER,
                            25,
                            newAmount
                        )
                    }
                }
                // Moving the cursor to the end lets further typing append.
                edit_text_transfer_amount.setSelection(edit_text_transfer_amount.text.toString().length)
            }
        }
        button_plus_one.setOnClickListener(onClickListener)
        button_plus_ten.setOnClickListener(onClickListener)
        button_plus_twentyfive.setOnClickListener(onClickListener)
        button_plus_hundred.setOnClickListener(onClickListener)
        button_qr_transfer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The raw field text, not currentEnteredAmount, is both logged and sent as the
                // amount.
                val amount = edit_text_transfer_amount.text.toString()
                onPayEvent(this@TransferActivity, ScreenType.SCREEN_TRANSFER, amount)
                // Appends upiId, name, the amount text and INR under the PA, PN, AM and CU keys;
                // Uri.Builder encodes each value.
                val uri = Uri.parse(UPI_PAY_BASE_URL)
                    .buildUpon()
                    .appendQueryParameter(PA, upiId)
                    .appendQueryParameter(PN, name)
                    .appendQueryParameter(AM, amount)
                    .appendQueryParameter(CU, INR)
                    .build()
                val upiPaymentIntent = Intent(Intent.ACTION_VIEW)
                upiPaymentIntent.data = uri
                val chooser = Intent.createChooser(upiPaymentIntent, "Pay with")
                // The check runs on the inner view intent, because a chooser intent resolves to
                // the system picker even when no app handles the URI.
                if (upiPaymentIntent.resolveActivity(packageManager) != null) {
                    startActivityForResult(chooser, UPI_ACTIVITY)
                } else {
                    Toast.makeText(
                        this@TransferActivity,
                        "No UPI app found, please install one to continue",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        })
        //Open WebViewActivity on click of fab button
        floatingActionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onEvent(this@TransferActivity, ScreenType.SCREEN_TRANSFER, EventType.HELP_BUTTON_CLICK)
                startActivity(Intent(this@TransferActivity, WebViewActivity::class.java))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Success, cancel and failure all close the screen alike; resultCode and data are not
        // examined.
        if (requestCode == UPI_ACTIVITY) {
            finish()
        }
    }
}
