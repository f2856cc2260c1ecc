package com.example.lbbill

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ActivityScenario
import com.example.lbbill.stub.BillingBackendStub
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The start, an example and not a test (`mvn -q test -Dtest=LaunchApp`): starts the backend
 * stand-in, points the app at it, launches MainActivity under Robolectric and saves what shows to
 * target/screen.png. The seeded vendor logs in as demo / demo123.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        System.setProperty("lbbill.api.url", BillingBackendStub.start())
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                ShadowLooper.idleMainLooper()
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Saved target/screen.png")
            }
        }
    }
}
