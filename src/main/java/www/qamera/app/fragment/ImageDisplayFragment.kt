/*
 * Fills the home screen's fragment container with a fixed placeholder QR image while the scanner
 * is not shown.
 */
package www.qamera.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import www.qamera.app.R

/** Shows the image in place of the scanner. */
class ImageDisplayFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is built in code with no layout file and holds no state, so recreation needs
        // nothing saved.
        return ImageView(inflater.context).apply { setImageResource(R.drawable.qr_placeholder) }
    }
}
