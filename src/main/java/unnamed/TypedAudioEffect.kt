/*
 * Picks the platform effect by type: 0 gives a BassBoost, 1 an Equalizer, and any other value a
 * Virtualizer. The stored level is treated as a percentage and scaled onto the chosen effect's own
 * range.
 */
package unnamed

import android.media.audiofx.AudioEffect
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer

class TypedAudioEffect(
    controller: AudioEffectController,
    storage: EffectStorage,
    val type: Int,
) : BaseEffect(controller, storage) {

    override fun createEffect(): AudioEffect {
        when (type) {
            // Priority Int.MAX_VALUE asks for control ahead of other users of the effect. Session
            // 0 attaches the effect to the global output mix rather than to one player.
            0 -> return BassBoost(Int.MAX_VALUE, 0)
            1 -> return Equalizer(Int.MAX_VALUE, 0)
            else -> return Virtualizer(Int.MAX_VALUE, 0)
        }
    }

    override fun applyLevel(effect: AudioEffect, level: Int) {
        when (type) {
            // Strength runs from 0 to 1000, so level 75 becomes 750; the Virtualizer branch below
            // scales the same way.
            0 -> {
                (effect as BassBoost).setStrength((level * 1_000 / 100).toShort())
            }
            1 -> {
                effect as Equalizer
                val bandLevelRange = effect.bandLevelRange
                val numberOfBands = effect.numberOfBands
                // Band 0 follows the level; all other bands are set to zero
                for (band in (0 until numberOfBands)) {
                    val bandShort = band.toShort()
                    if (band != 0) {
                        effect.setBandLevel(bandShort, 0.toShort())
                    } else {
                        // bandLevelRange[1] is the highest band level in millibels. With 1500 and
                        // level 40, band 0 is set to 600.
                        val maxBand = bandLevelRange[1].toInt()
                        val strength = maxBand * level / 100
                        effect.setBandLevel(bandShort, strength.toShort())
                    }
                }
            }
            else -> {
                (effect as Virtualizer).setStrength((level * 1_000 / 100).toShort())
            }
        }
    }
}
