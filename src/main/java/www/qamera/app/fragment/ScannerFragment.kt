/*
 * Handles barcode scans: it configures the embedded scanner fragment, logs every decoded value,
 * and routes the result by URI scheme. The child `BarcodeCapture` is looked up only after the
 * layout from `onCreateView` exists. It then gets autofocus and this fragment as its listener, so
 * decoded barcodes arrive in `onRetrieved`. A `upi` URI has its query parsed into a key map that
 * feeds `TransferActivity`. A scheme containing `http` opens `WebActivity`, and anything else goes
 * to a generic `ACTION_VIEW` intent.
 */
package www.qamera.app.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture
import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic
import com.google.android.gms.vision.barcode.Barcode

import www.qamera.app.R
import www.qamera.app.activity.TransferActivity
import www.qamera.app.activity.WebActivity
import www.qamera.app.utils.HTTP
import www.qamera.app.utils.PA
import www.qamera.app.utils.PN
import www.qamera.app.utils.ScreenType
import www.qamera.app.utils.UPI_SCHEME
import www.qamera.app.utils.onScanEvent

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever

class ScannerFragment : Fragment(), BarcodeRetriever {
    private lateinit var barcodeCapture: BarcodeCapture

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast throws if `fragment_scanner` holds no `BarcodeCapture` with id `barcode`, so
        // that layout and this lookup must change together.
        barcodeCapture = childFragmentManager.findFragmentById(R.id.barcode) as BarcodeCapture
        barcodeCapture.shouldAutoFocus(true)
        // Without this registration no scan result ever reaches `onRetrieved`.
        barcodeCapture.setRetrieval(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scanner, container, false)
    }

    /**
     * The bitmap, multi-barcode, failure and permission callbacks are required by
     * `BarcodeRetriever` but do nothing here.
     */
    override fun onBitmapScanned(sparseArray: SparseArray<Barcode>?) {
    }

    override fun onRetrievedMultiple(closestToClick: Barcode?, barcode: MutableList<BarcodeGraphic>?) {
    }

    override fun onRetrieved(barcode: Barcode?) {
        barcode?.rawValue?.let {
            val uri = Uri.parse(barcode.rawValue)
            val context = context

            // Logged before routing, so a scan is recorded even when no app can open it.
            onScanEvent(context, ScreenType.SCREEN_HOME, barcode.rawValue, uri.scheme.toString());

            if (uri.scheme == UPI_SCHEME) {
                val keyValuePairs = getParamsFromBarcode(barcode);
                // A missing `pn` or `pa` is passed as an empty string.
                startActivity(TransferActivity.newIntent(context!!, keyValuePairs[PN] ?: "", keyValuePairs[PA] ?: ""))
            } else if (uri.scheme.toString().contains(HTTP)) {
                val url =  uri.toString();
                startActivity(WebActivity.newIntent(context!!, url))
            } else {
                val intent = Intent(Intent.ACTION_VIEW, uri)

                // Starting an intent that no activity resolves throws `ActivityNotFoundException`.
                val packageManager = context!!.packageManager
                val list = packageManager.queryIntentActivities(intent, 0)

                // Only launch when some app can handle the scanned scheme
                if (list.size > 0) {
                    context.startActivity(intent)
                }
            }
        }

    }

    private fun getParamsFromBarcode(barcode: Barcode): HashMap<String, String> {
        val uri = Uri.parse(barcode.rawValue)
        val params = uri.query.orEmpty().split("&").dropLastWhile { it.isEmpty() }.toTypedArray()

        val keyValuePairs: HashMap<String, String> = hashMapOf()
        for (param in params) {
            val keyValuePair = param.split("=").dropLastWhile { it.isEmpty() }.toTypedArray()
            // Parameters without a value are skipped
            if (keyValuePair.size > 1) {
                keyValuePairs[keyValuePair[0]] = keyValuePair[1]
            }
        }
        return keyValuePairs
    }

    override fun onRetrievedFailed(reason: String?) {
    }

    override fun onPermissionRequestDenied() {
    }
}
