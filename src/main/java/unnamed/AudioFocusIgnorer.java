/*
 * Supplies one shared audio focus listener that accepts every focus change and does nothing with
 * it.
 */
package unnamed;

import android.media.AudioManager;

public final class AudioFocusIgnorer implements AudioManager.OnAudioFocusChangeListener{
    public static final AudioFocusIgnorer INSTANCE = new AudioFocusIgnorer();


    private AudioFocusIgnorer(){
        super();
    }


    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Ignore
    }
}
