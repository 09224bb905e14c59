/*
 * Shows a fixed help page in a WebView under a toolbar with a back arrow; it reads nothing from
 * its launching intent.
 */
package www.qamera.app.activity

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import www.qamera.app.R

/**
 * Declared at top level and public, so other code in the module can use the same help address.
 */
const val QR_HELP_URL = "https://qr-help.example/qrhelp"

class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        //Set up toolbar with back button
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val webView = findViewById<WebView>(R.id.webview)
        // JavaScript is enabled for the help page, while DOM storage is left at its default.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Always open URLs inside the WebView instead of opening it in a browser
                return false
            }
        }

        webView.loadUrl(QR_HELP_URL)
    }

    /**
     * Handles go back navigation using toolbar
     */
    override fun onSupportNavigateUp(): Boolean {
        // Closes the activity instead of stepping back through the WebView's own history, so pages
        // opened inside it are discarded.
        finish()
        return true
    }
}
