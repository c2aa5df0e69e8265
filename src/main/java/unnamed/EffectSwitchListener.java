package unnamed;

import android.widget.CompoundButton;

/**
 * Keeps the row and activity so the static handler gets both on every toggle.
 */
public final class EffectSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final EffectControlRow effectView;
    public final BaseActivity bassSettings;


    public EffectSwitchListener(EffectControlRow effectView, BaseActivity bassSettings) {
        this.effectView = effectView;
        this.bassSettings = bassSettings;
    }


    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EffectControlRow.onSwitchChanged(effectView, bassSettings, isChecked);
    }
}
