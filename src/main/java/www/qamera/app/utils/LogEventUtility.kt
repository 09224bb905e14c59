/*
 * Top-level analytics helpers, each filling a `Bundle` and logging it through
 * `FirebaseAnalytics.getInstance(context)` under an `EventType` raw value. Every helper first
 * checks the `Context`, so a null context, such as from a fragment that is not attached, makes the
 * call a silent no-op. The key constants here are shared, but some keys are inline literals:
 * `totalAmount`, `url` and `scheme`.
 */
package www.qamera.app.utils

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs only when both `context` and `screenType` are non-null; the event name is always
 * `show_screen`.
 */
fun showScreenEvent(context: Context?, screenType: ScreenType?) {
    context?.let {
        screenType?.let {
            val bundle = Bundle()
            bundle.putString(SCREEN_NAME, screenType.rawValue)
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            mFirebaseAnalytics.logEvent(EventType.SHOW_SCREEN.rawValue, bundle)
        }
    }
}

const val EVENT_NAME = "event_name"
const val SCREEN_NAME = "screen_name"
const val AMOUNT = "amount"
/**
 * The event name and the `event_name` parameter are both `eventType.rawValue`. For example,
 * (`SCREEN_HOME`, `PAY`) logs `pay` with `screen_name`=`home_screen` and `event_name`=`pay`.
 */
fun onEvent(context: Context?, screenType: ScreenType, eventType: EventType) {
    context?.let {
        val bundle = Bundle()
        bundle.putString(SCREEN_NAME, screenType.rawValue)
        bundle.putString(EVENT_NAME, eventType.rawValue)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics.logEvent(eventType.rawValue, bundle)
    }
}

/**
 * Both amounts are stored as ints, whereas `onPayEvent` stores its amount as a string.
 */
fun onPlusButtonEvent(context: Context?, screenType: ScreenType, amount: Int, totalAmount: Int) {
    context?.let {
        val bundle = Bundle()
        bundle.putString(SCREEN_NAME, screenType.rawValue)
        bundle.putInt(AMOUNT, amount)
        bundle.putInt("totalAmount", totalAmount)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics.logEvent(EventType.PLUS_BUTTON_CLICK.rawValue, bundle)
    }
}

//on each digit addition on amount
//event_name - num_pad
//screen_name - transfer_screen
//amount - 567

fun onNumPadEvent(context: Context?, amount: Int, totalAmount: Int) {
    // The screen is fixed to `transfer_screen`, so callers pass only the amounts.
    context?.let {
        val bundle = Bundle()
        bundle.putString(SCREEN_NAME, ScreenType.SCREEN_TRANSFER.rawValue)
        bundle.putString(EVENT_NAME, EventType.NUM_PAD.rawValue)
        bundle.putInt(AMOUNT, amount)
        bundle.putInt("totalAmount", totalAmount)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics.logEvent(EventType.NUM_PAD.rawValue, bundle)
    }
}

/**
 * `url` is the full raw barcode text, logged unchanged.
 */
fun onScanEvent(context: Context?, screenType: ScreenType, url: String, scheme: String) {
    context?.let {

        val bundle = Bundle()
        bundle.putString(SCREEN_NAME, screenType.rawValue)
        bundle.putString("url", url)
        bundle.putString("scheme", scheme)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics.logEvent(EventType.SCAN.rawValue, bundle)
    }
}

//when user clicks on pay amount
//event - pay
//screen_name - given screen
//scheme - upi
//amount - 42255
fun onPayEvent(context: Context?, screenType: ScreenType, amount: String) {
    // `scheme` is always `upi` here, whatever screen triggered the payment.
    context?.let {

        val bundle = Bundle()
        bundle.putString(SCREEN_NAME, screenType.rawValue)
        bundle.putString(AMOUNT, amount)
        bundle.putString("scheme", UPI_SCHEME)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        mFirebaseAnalytics.logEvent(EventType.PAY.rawValue, bundle)
    }
}
