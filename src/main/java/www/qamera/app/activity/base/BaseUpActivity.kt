/*
 * Subclasses that override onCreate must call super, or the arrow is never switched on. With no
 * action bar in the theme, the ?. calls do nothing and no arrow shows.
 */
package www.qamera.app.activity.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * A screen with an Up arrow in the theme's action bar; Up closes it.
 */
abstract class BaseUpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up finishes this activity rather than starting a parent screen, so the user returns to
        // whichever screen opened it.
        finish()
        return true
    }
}
