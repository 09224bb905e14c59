/*
 * Screen names logged as the `screen_name` analytics parameter.
 */
package www.qamera.app.utils

enum class ScreenType(val rawValue: String) {
    SCREEN_HOME("home_screen"),
    SCREEN_TRANSFER("transfer_screen")
}
