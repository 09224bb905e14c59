// Stand-in for the camera scanner library's callback interface (a device, not served here):
// the scanner calls it with what the camera reads.
package xyz.belvi.mobilevisionbarcodescanner

import android.util.SparseArray

import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic
import com.google.android.gms.vision.barcode.Barcode

interface BarcodeRetriever {
    fun onRetrieved(barcode: Barcode?)

    fun onRetrievedMultiple(closestToClick: Barcode?, barcode: MutableList<BarcodeGraphic>?)

    fun onBitmapScanned(sparseArray: SparseArray<Barcode>?)

    fun onRetrievedFailed(reason: String?)

    fun onPermissionRequestDenied()
}
