package www.qamera.app

import org.robolectric.shadows.ShadowLog

/** The analytics events logged so far, each as its name followed by its bundle. */
fun loggedEvents(): List<String> = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
