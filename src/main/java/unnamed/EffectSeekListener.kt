/*
 * Forwards every seek bar change, whether user-made or not, to the row's effect as its new level
 * and rewrites the title. For example, progress 40 becomes setLevel(40) and a title showing 40%.
 */
package unnamed

import android.widget.SeekBar
import android.widget.TextView

class EffectSeekListener internal constructor(
    internal val row: EffectControlRow,
    internal val titleView: TextView,
    internal val titleResId: Int,
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        row.effect.setLevel(progress)
        row.setTitleText(titleView, titleResId, progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
