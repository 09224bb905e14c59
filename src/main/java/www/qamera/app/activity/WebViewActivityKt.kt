package www.qamera.app.activity

/**
 * Address of the help page that WebViewActivity loads.
 */
const val QR_HELP_URL = "https://qr-help.example/qrhelp"
