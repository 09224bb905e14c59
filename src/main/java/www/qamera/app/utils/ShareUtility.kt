/*
 * Sends url as plain text through a system chooser titled Share, so the user picks the receiving
 * app.
 */
package www.qamera.app.utils

import android.content.Context
import android.content.Intent

fun shareUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
    }
    context.startActivity(Intent.createChooser(intent, "Share"))
}
