/*
 * Reuses the generic row layout for the device speakers option. The seek bar is hidden, the title
 * and subtitle are fixed strings, and the switch reads and writes the controller's device-speakers
 * setting. Like the other rows' switches, it fades with the master state.
 */
package unnamed

import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import apcports.dolbyatmos98.R

internal class SpeakersRow(
    private val activity: BaseActivity,
    private val controller: AudioEffectController,
    view: View,
    itemEnabled: Boolean,
) {

    private val speakersSwitch: Switch

    init {
        val speakersSwitch = view.findViewById<Switch>(R.id.switch_view)
        this.speakersSwitch = speakersSwitch
        val seekBarView = view.findViewById<SeekBar>(R.id.seek_bar_view)
        val subtitleTextView = view.findViewById<TextView>(R.id.subtitle_text_view)
        val titleTextView = view.findViewById<TextView>(R.id.title_text_view)

        seekBarView.visibility = View.GONE

        subtitleTextView.setText(R.string.screen_speakers_subtitle)

        // The generic switch id is replaced so the focus links set by the virtualizer row can
        // reach it. The checked state is set before the listener is attached, so it does not write
        // back.
        speakersSwitch.id = R.id.speakers_switch_view
        speakersSwitch.isChecked = controller.isDeviceSpeakersOn()
        speakersSwitch.nextFocusUpId = R.id.virtualizer_seek_bar_view

        titleTextView.setText(R.string.screen_speakers_title)

        BaseActivity.setAlphaEnabled(activity, speakersSwitch, itemEnabled)
        speakersSwitch.setOnCheckedChangeListener(SpeakersSwitchListener(this))
    }

    companion object {
        @JvmStatic
        fun onSwitchChanged(row: SpeakersRow, enabled: Boolean) {
            // The switch only toggles the controller's device-speakers setting. This row keeps no
            // state of its own.
            row.controller.setDeviceSpeakersOn(enabled)
        }
    }

    /**
     * Only the switch follows the master state, since the seek bar is hidden.
     */
    fun applyEnabled(itemEnabled: Boolean) {
        BaseActivity.animateAlpha(activity, speakersSwitch, itemEnabled)
    }
}
