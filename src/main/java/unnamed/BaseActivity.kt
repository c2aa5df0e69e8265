/*
 * Builds the effects screen. It lays the window out behind the system bars, creates an
 * InsetsLayoutHelper and a ScreenController, and then wires one EffectControlRow per effect, a
 * SpeakersRow and a master switch whose EffectToggleListener receives all four rows. Rows take
 * their starting values from their effects and the effect controller. The companion helpers give
 * every control the same enabled look: full opacity with normal input, or 0.25 opacity with touch
 * and key input intercepted.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Switch

import apcports.dolbyatmos98.R

open class BaseActivity : Activity() {

    private lateinit var controller: ScreenController

    companion object {

        /**
         * Applies the enabled look immediately, with no animation, for use while the screen is
         * being built.
         */
        fun setAlphaEnabled(
            activity: BaseActivity,
            view: View,
            enabled: Boolean,
        ) {
            if (enabled) {
                view.alpha = 1f
            } else {
                view.alpha = 0.25f
            }
            activity.setTouchBlocked(view, enabled)
        }

        /**
         * Same as setAlphaEnabled, but fades over 250 ms. The input blocking takes effect at once,
         * not when the fade ends.
         */
        fun animateAlpha(
            activity: BaseActivity,
            view: View,
            enabled: Boolean,
        ) {
            if (enabled) {
                view.animate()
                    .setDuration(250)
                    .alpha(1f)
            } else {
                view.animate()
                    .setDuration(250)
                    .alpha(0.25f)
            }
            activity.setTouchBlocked(view, enabled)
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        // Lets content draw behind the status and navigation bars. InsetsLayoutHelper then pads
        // the root view by the system insets, so the controls stay clear of the bars.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        // Passing null instead of the bundle means no saved view state reaches the views on
        // recreation.
        super.onCreate(null)

        setContentView(R.layout.screen)

        // Defers reading the lateinit controller, which is assigned only after the helper exists.
        // Reading it any sooner would throw.
        val owner = lazy { controller }
        val rootView = findViewById<View>(android.R.id.content)
        val helper = InsetsLayoutHelper(
            owner,
            rootView,
        )

        val effectController = ScreenController.getEffectController(this)
        this.controller = ScreenController(effectController, helper)
        // The master on/off state is read once here and handed to every row as its initial
        // itemEnabled.
        val enabled = effectController.isSwitchedOn()

        // Focus runs down from the app switch to the bass switch, the bass seek bar, the bass
        // boost switch and so on, ending at the speakers switch. Each row's seekBarNextFocusDownId
        // and switchNextFocusUpId link it to its neighbours.
        val bassView = rootView.findViewById<View>(R.id.bass_view)
        val bassRow = EffectControlRow(
                this,
                effectController.getBassEffect(),
                bassView,
                enabled,
                titleResId = R.string.screen_bass,
                seekBarId = R.id.bass_seek_bar_view,
                switchId = R.id.bass_switch_view,
                seekBarNextFocusDownId = R.id.bass_boost_switch_view,
                switchNextFocusUpId = R.id.app_switch_view,
        )
        val bassBoostView = rootView.findViewById<View>(R.id.bass_boost_view)
        val bassBoostRow = EffectControlRow(
                this,
                effectController.getBassBoostEffect(),
                bassBoostView,
                enabled,
                titleResId = R.string.screen_bass_boost,
                seekBarId = R.id.bass_boost_seek_bar_view,
                switchId = R.id.bass_boost_switch_view,
                seekBarNextFocusDownId = R.id.virtualizer_switch_view,
                switchNextFocusUpId = R.id.bass_seek_bar_view,
        )
        val virtualizerView = rootView.findViewById<View>(R.id.virtualizer_view)
        val virtualizerRow = EffectControlRow(
                this,
                effectController.getVirtualizerEffect(),
                virtualizerView,
                enabled,
                titleResId = R.string.screen_virtualizer,
                seekBarId = R.id.virtualizer_seek_bar_view,
                switchId = R.id.virtualizer_switch_view,
                seekBarNextFocusDownId = R.id.speakers_switch_view,
                switchNextFocusUpId = R.id.bass_boost_seek_bar_view,
        )
        val speakersView = rootView.findViewById<View>(R.id.speakers_view)
        val speakersRow = SpeakersRow(
                this,
                effectController,
                speakersView,
                enabled,
        )

        // isChecked is set before the listener is attached, so the initial value does not fire a
        // toggle.
        val switchView = rootView.findViewById<Switch>(R.id.app_switch_view)
        switchView.isChecked = enabled
        switchView.nextFocusDownId = R.id.bass_switch_view
        switchView.setOnCheckedChangeListener(EffectToggleListener(
            effectController,
            bassRow,
            bassBoostRow,
            virtualizerRow,
            speakersRow,
        ))
    }

    /**
     * These empty overrides skip Activity's default saving and restoring of view state. Widget
     * state therefore always comes from the stored settings.
     */
    final override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    final override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * When enabled, the view is made clickable and both listeners are cleared. When disabled, it
     * is made non-clickable and gets ConsumeTouchListener.INSTANCE and a SeekBarKeyListener built
     * for this view.
     */
    private fun setTouchBlocked(view: View, enabled: Boolean) {
        val onTouchListener: View.OnTouchListener?
        val onKeyListener: View.OnKeyListener?
        if (enabled) {
            view.isClickable = true
            onTouchListener = null
            onKeyListener = null
        } else {
            view.isClickable = false
            onTouchListener = ConsumeTouchListener.INSTANCE
            onKeyListener = SeekBarKeyListener(view)
        }
        view.setOnTouchListener(onTouchListener)
        view.setOnKeyListener(onKeyListener)
    }
}
