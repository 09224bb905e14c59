// Stand-in for the camera scanner library's BarcodeCapture fragment (a device, not served here):
// its view is a plain stand-in for the camera preview. It keeps the retriever that it is given,
// which the library calls with what the camera reads.
package com.google.android.gms.samples.vision.barcodereader

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever

class BarcodeCapture : Fragment() {
    var autoFocus = false
        private set
    var retriever: BarcodeRetriever? = null
        private set

    fun shouldAutoFocus(autoFocus: Boolean): BarcodeCapture {
        this.autoFocus = autoFocus
        return this
    }

    fun setRetrieval(retriever: BarcodeRetriever): BarcodeCapture {
        this.retriever = retriever
        return this
    }

    /**
     * Here the view is a black label and nothing ever calls the retriever; the library's
     * BarcodeCapture shows the camera preview and reports reads.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = "Camera preview"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.BLACK)
        }
}
