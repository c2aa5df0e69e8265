/*
 * Wraps one platform AudioEffect whose level and on/off flag are kept in an EffectStorage;
 * subclasses supply createEffect and applyLevel. The effect is created lazily on first use. Its
 * enabled state is always the stored flag combined with controller.shouldBeActive().
 */
package unnamed

import android.media.audiofx.AudioEffect

abstract class BaseEffect(
    private val controller: AudioEffectController,
    private val storage: EffectStorage,
) {

    private var effect: AudioEffect? = null

    var isEnabled: Boolean
        get() = storage.isEnabled
        set(value) {
            storage.isEnabled = value
            updateEnabled(value)
        }

    fun applyStoredEnabled() {
        updateEnabled(isEnabled)
    }

    val value: Int
        get() = storage.value

    /**
     * Stores the level before touching the effect, so the level persists even if creating or
     * configuring the effect fails.
     */
    fun setLevel(level: Int) {
        storage.value = level
        try {
            val effect = this.effect ?: createEffect().also {
                this.effect = it
                it.setEnabled(controller.shouldBeActive() && isEnabled)
            }
            applyLevel(effect, level)
        } catch (e: Throwable) {
            effect?.release()
            effect = null
        }
    }

    private fun updateEnabled(enabled: Boolean) {
        try {
            // A newly created effect gets the stored level before it is enabled.
            val effect = this.effect ?: createEffect().also {
                this.effect = it
                applyLevel(it, value)
            }
            effect.setEnabled(controller.shouldBeActive() && enabled)
            if (enabled) {
                controller.scheduleUpdate()
            }
        } catch (e: Throwable) {
            effect?.release()
            effect = null
        }
    }

    abstract fun createEffect(): AudioEffect
    abstract fun applyLevel(effect: AudioEffect, level: Int)
}
