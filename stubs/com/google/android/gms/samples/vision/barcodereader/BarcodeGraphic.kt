// Stand-in for the camera scanner library's BarcodeGraphic, the overlay drawn over a barcode that
// the camera found (a device, not served here). The app only names the type.
package com.google.android.gms.samples.vision.barcodereader

/**
 * Empty here; the library's class draws the overlay.
 */
class BarcodeGraphic
