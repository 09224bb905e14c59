// Stand-in for the Firebase Analytics service, which is not served here: each event and its
// bundle go to the log (android.util.Log, tag FirebaseAnalytics) instead of the service.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "$name $params")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        /**
         * Ignores context and returns a fixed instance.
         */
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
