/*
 * Hosts one fragment container that switches between an image display fragment and a QR scanner
 * fragment, gated by camera permission. Which fragment is shown and whether permission was granted
 * are kept in activity-private preferences, so a relaunch restores the last choice. onCreate reads
 * both values, adds the first fragment and wires the card, camera menu icon and container taps to
 * the switching methods. Toggling without the stored grant asks for camera permission, and the
 * result callback stores the outcome and moves to the scanner when it is granted.
 */
package www.qamera.app.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import com.google.android.material.circularreveal.CircularRevealFrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import www.qamera.app.R
import www.qamera.app.fragment.ImageDisplayFragment
import www.qamera.app.fragment.ScannerFragment
import www.qamera.app.utils.EventType
import www.qamera.app.utils.ScreenType
import www.qamera.app.utils.onEvent
import www.qamera.app.utils.showScreenEvent

private const val SHARED_PREF_IS_CAMERA_PERMISSION_GIVEN = "isCameraPermissionGiven"
private const val SHARED_PREF_CAMERA_FRAGMENT = "camera_fragment"
private const val FRAGMENT_IMAGE = "image"
private const val FRAGMENT_CAMERA = "camera"
/**
 * Request code sent with the permission request and matched in onRequestPermissionsResult to
 * recognise its answer.
 */
private const val RC_HANDLE_CAMERA_PERM = 200

class HomeActivity : AppCompatActivity() {
    private lateinit var scannerFragment: ScannerFragment
    private lateinit var imageDisplayFragment: ImageDisplayFragment

    /**
     * Name of the fragment in the container, either FRAGMENT_IMAGE or FRAGMENT_CAMERA;
     * toggleFragments branches on it, so every switch must update it.
     */
    lateinit var currentFragment: String
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Read from preferences rather than asked of the system, so it only turns true after a grant
     * has reached onRequestPermissionsResult.
     */
    private var isCameraPermissionGiven: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        showScreenEvent(this, ScreenType.SCREEN_HOME)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        scannerFragment = ScannerFragment()
        imageDisplayFragment = ImageDisplayFragment()

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // getPreferences gives a file private to this activity, so these keys are not shared with
        // other activities.
        sharedPreferences = getPreferences(Context.MODE_PRIVATE)
        isCameraPermissionGiven = sharedPreferences.getBoolean(SHARED_PREF_IS_CAMERA_PERMISSION_GIVEN, false)

        // Any stored value other than FRAGMENT_CAMERA, including a missing key, falls back to
        // FRAGMENT_IMAGE, so the when in toggleFragments always matches one branch.
        currentFragment = if (sharedPreferences.getString(SHARED_PREF_CAMERA_FRAGMENT,
                FRAGMENT_IMAGE) == FRAGMENT_CAMERA) FRAGMENT_CAMERA else FRAGMENT_IMAGE

        // Adds the first fragment once, unless the system restored one; later switches use replace
        // so the container holds a single fragment.
        if (savedInstanceState == null) {
            beginFragmentTransaction(isCameraPermissionGiven)
        }

        val listener = object: View.OnClickListener {
            override fun onClick(view: View?) {
                if(view?.id == R.id.cardViewPayGuide) {
                    onEvent(this@HomeActivity, ScreenType.SCREEN_HOME, EventType.CARD_PAY_GUIDE_CLICK)
                }
                toggleFragments()
            }
        }

        findViewById<CardView>(R.id.cardViewPayGuide).setOnClickListener(listener)

        findViewById<FloatingActionButton>(R.id.fabHelp).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                onEvent(this@HomeActivity, ScreenType.SCREEN_HOME, EventType.HELP_BUTTON_CLICK)
                startActivity(Intent(this@HomeActivity, WebViewActivity::class.java))
            }
        })
        // Tapping the container only acts while the image fragment is shown, moving to the
        // scanner; a tap over the scanner does nothing.
        findViewById<CircularRevealFrameLayout>(R.id.fragment_container).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                if(currentFragment == FRAGMENT_IMAGE) {
                    addScannerFragment(scannerFragment)
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) : Boolean {
        return when(item.itemId) {
            R.id.open_camera -> {
                onEvent(this, ScreenType.SCREEN_HOME, EventType.CAMERA_ICON_CLICK)
                toggleFragments()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun toggleFragments() {
        // Without the stored grant the tap only asks for permission; the switch happens later in
        // onRequestPermissionsResult if the user allows it.
        if(!isCameraPermissionGiven) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), RC_HANDLE_CAMERA_PERM)
        } else {
            when (currentFragment) {
                FRAGMENT_CAMERA -> addImageFragment(imageDisplayFragment)
                FRAGMENT_IMAGE -> addScannerFragment(scannerFragment)
            }
        }
    }

    private fun beginFragmentTransaction(isCameraPermissionGiven: Boolean) {
        // With no grant the image fragment is forced and currentFragment is reset, even if the
        // preference said FRAGMENT_CAMERA; the preference itself is left unchanged.
        if(!isCameraPermissionGiven) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, imageDisplayFragment).commit()
            currentFragment = FRAGMENT_IMAGE
        } else {
            if(currentFragment != FRAGMENT_CAMERA) {
                supportFragmentManager.beginTransaction().add(R.id.fragment_container, imageDisplayFragment).commit()
            } else {
                supportFragmentManager.beginTransaction().add(R.id.fragment_container, scannerFragment).commit()
            }
        }
    }

    private fun addScannerFragment(scannerFragment: ScannerFragment) {
        // The field and preference are set before the transaction, so a quick second toggle
        // already sees the new state; the fragment commit itself runs asynchronously.
        currentFragment = FRAGMENT_CAMERA
        updateSharedPrefCurrentFragment(currentFragment)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, scannerFragment)
                .commit()
    }

    private fun addImageFragment(imageDisplayFragment: ImageDisplayFragment) {
        currentFragment = FRAGMENT_IMAGE
        updateSharedPrefCurrentFragment(currentFragment)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, imageDisplayFragment)
                .commit()
    }

    private fun updateSharedPrefCurrentFragment(currentFragment: String) {
        val editor = sharedPreferences.edit()
        editor.putString(SHARED_PREF_CAMERA_FRAGMENT, currentFragment)
        // Editor commit writes to disk before returning, unlike apply.
        editor.commit()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == RC_HANDLE_CAMERA_PERM) {
            // Only CAMERA was requested, so index 0 holds its result; an empty array, as when the
            // request is interrupted, is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val editor = sharedPreferences.edit()
                editor.putBoolean(SHARED_PREF_IS_CAMERA_PERMISSION_GIVEN, true)
                editor.putString(SHARED_PREF_CAMERA_FRAGMENT, FRAGMENT_CAMERA)
                editor.commit()
                isCameraPermissionGiven = true
                // A new ScannerFragment instance is used here rather than the scannerFragment
                // field, and addScannerFragment writes FRAGMENT_CAMERA a second time.
                addScannerFragment(ScannerFragment())
                return
            } else {
                // On denial the shown fragment and currentFragment stay as they were; only the
                // stored flags are reset to no grant and the image screen.
                Toast.makeText(this, "Camera permission required to scan QR", Toast.LENGTH_SHORT).show()
                val editor = sharedPreferences.edit()
                editor.putBoolean(SHARED_PREF_IS_CAMERA_PERMISSION_GIVEN, false)
                editor.putString(SHARED_PREF_CAMERA_FRAGMENT, FRAGMENT_IMAGE)
                editor.commit()
            }
        }
    }

}
