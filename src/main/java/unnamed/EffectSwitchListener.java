/*
 * Forwards a switch's checked change to the static EffectControlRow.onSwitchChanged, along with
 * the row and activity captured at construction.
 */
package unnamed;

import android.widget.CompoundButton;

public final class EffectSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final EffectControlRow effectView;
    public final BaseActivity activity;


    public EffectSwitchListener(EffectControlRow effectView, BaseActivity activity) {
        this.effectView = effectView;
        this.activity = activity;
    }


    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The CompoundButton argument is dropped, so only the new checked state reaches the row.
        EffectControlRow.onSwitchChanged(effectView, activity, isChecked);
    }
}
