/*
 * Wraps a single call to the controller's pulseAudioFocus so the call can be passed anywhere a
 * Runnable is accepted.
 */
package unnamed;

public final class DelayedRunnable implements Runnable{
    public final AudioEffectController effectManager;


    public DelayedRunnable(AudioEffectController effectManager) {
        this.effectManager = effectManager;
    }


    @Override
    public final void run() {
        effectManager.pulseAudioFocus();
    }
}
