/*
 * Shows a static confirmation layout and adds an up arrow to the action bar.
 */
package www.qamera.app.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import www.qamera.app.R

class ConfirmationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmation)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up just finishes this activity instead of going to a parent, and returning true marks
        // the event handled.
        finish()
        return true
    }

}
