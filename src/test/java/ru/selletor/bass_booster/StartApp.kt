/*
 * Launches MainActivity without asserting anything and prints one line for the master switch, one
 * line per row and whether MainService was asked for. Each row reports its title, its seek bar
 * progress and visibility, its switch state, and marks any control that is not clickable as
 * blocked.
 */
package ru.selletor.bass_booster

import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import apcports.dolbyatmos98.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start: Robolectric creates MainApplication from the manifest and launches
 * MainActivity, and this prints what the screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // Runs create, start and resume only, without the postCreate and visible steps that
        // setup() adds.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
        val master = activity.findViewById<Switch>(R.id.app_switch_view)
        println("Master switch: ${if (master.isChecked) "on" else "off"}")
        // The speakers row has no seek bar id of its own, so it uses the shared seek_bar_view,
        // looked up inside that row.
        val rows = listOf(
            Triple(R.id.bass_view, R.id.bass_seek_bar_view, R.id.bass_switch_view),
            Triple(R.id.bass_boost_view, R.id.bass_boost_seek_bar_view, R.id.bass_boost_switch_view),
            Triple(R.id.virtualizer_view, R.id.virtualizer_seek_bar_view, R.id.virtualizer_switch_view),
            Triple(R.id.speakers_view, R.id.seek_bar_view, R.id.speakers_switch_view),
        )
        for ((rowId, seekBarId, switchId) in rows) {
            val row = activity.findViewById<View>(rowId)
            val title = row.findViewById<TextView>(R.id.title_text_view).text
            val seekBar = row.findViewById<SeekBar>(seekBarId)
            val switch = row.findViewById<Switch>(switchId)
            // A shown seek bar prints as "shown" plus any blocked suffix, and a hidden one prints
            // as "hidden".
            val seekBarShown = if (seekBar.visibility == View.VISIBLE) "shown${blocked(seekBar)}" else "hidden"
            val switchState = if (switch.isChecked) "on" else "off"
            println("$title | seek bar ${seekBar.progress} ($seekBarShown) | switch $switchState${blocked(switch)}")
        }
        // Returns null when no service was started, which prints as false.
        val service = shadowOf(activity.application).nextStartedService
        println("MainService asked for: ${service?.component?.className == MainService::class.java.name}")
    }

    /**
     * Gives an empty suffix for a clickable view, so only blocked controls get a note.
     */
    private fun blocked(view: View) = if (view.isClickable) "" else ", blocked"
}
