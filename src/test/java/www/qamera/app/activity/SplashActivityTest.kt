/*
 * Checks that launching the splash activity starts the home activity and then finishes itself,
 * with Robolectric running the lifecycle and recording the started intent.
 */
package www.qamera.app.activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun opensHomeAndFinishes() {
        // setup() runs create, start and resume, so the launch code has run before the checks.
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
