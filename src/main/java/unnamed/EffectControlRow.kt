/*
 * Binds one effect row of the screen to a BaseEffect: a title showing the percentage, a seek bar
 * for the level and a switch for the effect's own on/off flag. The seek bar is usable only when
 * both the master state and the effect are on. The switch follows the master state alone.
 */
package unnamed

import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import apcports.dolbyatmos98.R

internal class EffectControlRow(
    private val activity: BaseActivity,
    val effect: BaseEffect,
    view: View,
    itemEnabled: Boolean,
    titleResId: Int,
    seekBarId: Int,
    switchId: Int,
    seekBarNextFocusDownId: Int,
    switchNextFocusUpId: Int,
) {

    private val seekBar: SeekBar
    private val enableSwitch: Switch

    init {
        val titleTextView = view.findViewById<TextView>(R.id.title_text_view)

        val subtitleTextView = view.findViewById<TextView>(R.id.subtitle_text_view)
        subtitleTextView.visibility = View.GONE

        val seekBar = view.findViewById<SeekBar>(R.id.seek_bar_view)
        this.seekBar = seekBar
        val enableSwitch = view.findViewById<Switch>(R.id.switch_view)
        this.enableSwitch = enableSwitch

        // Views are first looked up by the shared row ids and then given unique ids, so the focus
        // links between rows resolve. After renaming, the shared ids no longer find these views.
        seekBar.id = seekBarId
        seekBar.nextFocusDownId = seekBarNextFocusDownId
        seekBar.nextFocusUpId = switchId
        // Initial values are set before the listeners are attached, so they neither call setLevel
        // nor flip the effect.
        seekBar.progress = effect.value

        enableSwitch.id = switchId
        enableSwitch.isChecked = effect.isEnabled
        enableSwitch.nextFocusDownId = seekBarId
        enableSwitch.nextFocusUpId = switchNextFocusUpId

        BaseActivity.setAlphaEnabled(activity, enableSwitch, itemEnabled)
        BaseActivity.setAlphaEnabled(activity, seekBar, itemEnabled && effect.isEnabled)

        setTitleText(titleTextView, titleResId, effect.value)
        seekBar.setOnSeekBarChangeListener(EffectSeekListener(this, titleTextView, titleResId))
        enableSwitch.setOnCheckedChangeListener(EffectSwitchListener(this, activity))
    }

    fun applyEnabled(itemEnabled: Boolean) {
        BaseActivity.animateAlpha(activity, seekBar, itemEnabled && effect.isEnabled)
        BaseActivity.animateAlpha(activity, enableSwitch, itemEnabled)
    }

    fun setTitleText(view: TextView, titleResId: Int, progress: Int) {
        val resources = view.resources
        // The string resource takes the percentage as its format argument; for example, progress
        // 75 passes "75%".
        view.text = resources.getString(titleResId, "$progress%")
    }

    companion object {
        /**
         * Called from the switch listener. It persists and applies the effect flag, then fades the
         * seek bar to match the switch.
         */
        @JvmStatic
        fun onSwitchChanged(
            row: EffectControlRow,
            activity: BaseActivity,
            enabled: Boolean,
        ) {
            row.effect.isEnabled = enabled
            BaseActivity.animateAlpha(activity, row.seekBar, enabled)
        }
    }
}
