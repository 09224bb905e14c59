/*
 * Analytics event names; each entry's `rawValue` is the string sent to Firebase Analytics as the
 * event name.
 */
package www.qamera.app.utils

enum class EventType(val rawValue: String) {
    SHOW_SCREEN("show_screen"),
    CAMERA_ICON_CLICK("camera_icon_click"),
    CARD_PAY_GUIDE_CLICK("card_pay_guide_click"),
    PLUS_BUTTON_CLICK("plus_button_click"),
    TRANSFER_BUTTON_CLICK("transfer_button_click"),
    HELP_BUTTON_CLICK("help_button_click"),
    NUM_PAD("num_pad"),
    PAY("pay"),
    SCAN("scan")
}
