/*
 * Stops d-pad left and right presses on one chosen seek bar from reaching the bar's own key
 * handling, so those keys never move its progress.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.Objects;

public final class SeekBarKeyListener implements View.OnKeyListener{
    public final View view;


    public SeekBarKeyListener(View view) {
        this.view = view;
    }


    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key code is checked, so both key-down and key-up events match.
        boolean handleSeekBars = keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;

        // Consume left/right keys only on the given seek bar
        return Objects.equals(v, view) && v instanceof SeekBar && handleSeekBars;
    }
}
