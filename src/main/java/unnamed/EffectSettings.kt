/*
 * Groups the app settings with one stored state per effect. Defaults are bass on at 75, bass boost
 * on at 25 and virtualizer off at 50.
 */
package unnamed

import android.content.Context

class EffectSettings(context: Context) {

    val settings = AppSettings(context)
    val bass = EffectStorage(context, "bass", defaultEnabled = true, defaultValue = 75)
    val bassBoost = EffectStorage(context, "bass_boost", defaultEnabled = true, defaultValue = 25)
    val virtualizer = EffectStorage(context, "virtualizer", defaultEnabled = false, defaultValue = 50)
}
