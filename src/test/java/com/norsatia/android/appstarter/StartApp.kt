/*
 * Builds MainActivity with touch mode off under Robolectric's native graphics mode, lets the
 * start-up check settle, then prints the visible view tree and draws the decor view into a PNG.
 * printViews walks depth first, printing only visible text views that have text and visible image
 * views that have an id.
 */
package com.norsatia.android.appstarter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs the real App and MainActivity under Robolectric, the Android host
 * here, prints what the main screen shows and saves a screenshot to target/main-screen.png.
 * Not a test: surefire runs it only when asked for by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // a TV box: driven by a remote, not in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the start-up check runs in the background: give it time to settle
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        val root = activity.window.decorView.rootView
        println("== ${activity.title} (${activity.application.javaClass.name})")
        printViews(root, "")
        // Measured and laid out at exactly 720 by 1280 pixels, the bitmap's size, before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot system property overrides the path, which is relative to the working
        // directory.
        val file = File(System.getProperty("screenshot", "target/main-screen.png"))
        // PNG is lossless, so the quality value is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun printViews(view: View, indent: String) {
        // Returning here also skips every child of a hidden view.
        if (view.visibility != View.VISIBLE) return
        // Views without an id have a negative id and get an empty name.
        val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
        when (view) {
            is TextView -> if (view.text.isNotEmpty()) println("$indent$name: \"${view.text}\"" +
                    if (view.isFocused) " (focused)" else "")
            is ImageView -> if (name.isNotEmpty()) println("$indent$name: image " +
                    (view.drawable?.let { "${it.intrinsicWidth}x${it.intrinsicHeight}" } ?: "none"))
        }
        // Children get the same indent, so the listing is flat.
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), indent)
    }
}
