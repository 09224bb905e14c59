/*
 * Runs with native graphics so that drawing the decor view gives real pixels. It finds the
 * launcher through the package manager and runs it through its lifecycle. It then takes the first
 * activity the launcher started and builds that one the same way, so the screen captured is the
 * one that follows the launcher.
 */
package www.qamera.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part: starts the launcher activity that the manifest names, follows the activity that
 * it starts, prints that screen's name and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The !! fails the test if the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val launcher = start(launch)
        // If the launcher started nothing, nextStartedActivity is null and this call fails the
        // test.
        val activity = start(shadowOf(launcher).nextStartedActivity)
        println(activity.javaClass.simpleName)
        val view = activity.window.decorView
        // visible() attached the window, so the decor view has been laid out. A zero width or
        // height would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun start(intent: Intent): Activity {
        // The intent carries only the component name, so the class is loaded by that name.
        // asSubclass throws if the class is not an Activity.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().visible().get()
    }
}
