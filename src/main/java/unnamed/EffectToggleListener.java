/*
 * Acts as a master on/off switch for the audio effects: one checked change enables or disables the
 * controller, then sets the same enabled state on the three effect rows and the speakers row.
 */
package unnamed;

import android.widget.CompoundButton;

public final class EffectToggleListener implements CompoundButton.OnCheckedChangeListener{
    public final AudioEffectController effectManager;
    public final EffectControlRow bassEffectView;
    public final EffectControlRow bassBoostEffectView;
    public final EffectControlRow virtualizerEffectView;
    public final SpeakersRow speakersView;


    public EffectToggleListener(AudioEffectController effectManager, EffectControlRow bassEffectView, EffectControlRow bassBoostEffectView,
                         EffectControlRow virtualizerEffectView, SpeakersRow speakersView) {
        this.effectManager = effectManager;
        this.bassEffectView = bassEffectView;
        this.bassBoostEffectView = bassBoostEffectView;
        this.virtualizerEffectView = virtualizerEffectView;
        this.speakersView = speakersView;
    }


    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The controller is switched before the rows are updated. All four rows receive the same
        // isChecked value as the controller, so they cannot disagree with it after this callback.
        effectManager.setEnabled(isChecked);
        bassEffectView.applyEnabled(isChecked);
        bassBoostEffectView.applyEnabled(isChecked);
        virtualizerEffectView.applyEnabled(isChecked);
        speakersView.applyEnabled(isChecked);
    }
}
