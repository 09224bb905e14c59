/*
 * Shows a URL passed as view-intent data in a WebView and offers a share menu item for it.
 * newIntent packs the URL the way getUrlFromIntent expects. Both onCreate and the share action
 * derive the URL through that method, so they agree on the rewritten form.
 */
package www.qamera.app.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

import www.qamera.app.R
import www.qamera.app.activity.base.BaseUpActivity
import www.qamera.app.utils.shareUrl

class WebActivity : BaseUpActivity() {

    companion object {
        /** Return a new Intent to start a WebActivity with the given [url] */
        fun newIntent(context: Context, url: String): Intent {
            return Intent(context, WebActivity::class.java).apply {
                // ACTION_VIEW is required, because getUrlFromIntent returns null for any other
                // action.
                action = Intent.ACTION_VIEW
                data = Uri.parse(url)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web)

        val url = getUrlFromIntent(intent)

        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(url);

        supportActionBar?.title = ""
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_share -> {
                getUrlFromIntent(intent)?.let { url -> shareUrl(this, url) }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun getUrlFromIntent(intent: Intent): String? {
        val intentUrl = intent.dataString
        if (intent.action == Intent.ACTION_VIEW && intentUrl != null && intentUrl.isNotEmpty()) {
            // Every "/a/" is rewritten to "/u/", so ".../a/42" becomes ".../u/42".
            return intentUrl.replace(Regex("/a/"), "/u/")
        }
        return null
    }
}
