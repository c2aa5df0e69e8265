/*
 * Relays a switch's checked state to the static SpeakersRow.onSwitchChanged for the row captured
 * at construction; the button that changed is not passed on.
 */
package unnamed;

import android.widget.CompoundButton;

public final class SpeakersSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SpeakersRow speakersView;


    public SpeakersSwitchListener(SpeakersRow speakersView) {
        this.speakersView = speakersView;
    }


    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SpeakersRow.onSwitchChanged(speakersView, isChecked);
    }
}
