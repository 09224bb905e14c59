/*
 * Shared constant keys, request codes and URI parts; `PN` and `PA` name UPI query parameters.
 */
package www.qamera.app.utils

const val IS_CAMERA_PERMISSION_GIVEN = "isCameraPermissionGiven"
const val CAMERA_PERMISSION_REQUEST_CODE = 200
const val CURRENT_FRAGMENT = "camera_fragment"
const val CAMERA = "camera"
const val IMAGE = "image"
const val UPI_ACTIVITY = 100
const val UPI_ID = "upiId"
const val NAME = "name"
const val INR = "INR"

const val PN = "pn"
const val PA = "pa"
const val CU = "cu"
const val AM = "am"

/**
 * Compared against `Uri.scheme` to pick the transfer route.
 */
const val UPI_SCHEME = "upi"
const val UPI_PAY_BASE_URL = "upi://pay"

const val HTTP = "http"
