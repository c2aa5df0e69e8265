/*
 * Persists app-wide flags in the private preferences file "app". Each value is read once into a
 * field at construction, so later reads never touch storage.
 */
package unnamed

import android.content.Context

import java.util.UUID

class AppSettings(
    context: Context,
) {

    private val prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    /**
     * Gives the install a random UUID device_id only when none is stored yet, and rewrites version
     * whenever the stored value differs from 14.
     */
    init {
        if (prefs.getString("device_id", null) == null) {
            val deviceId = UUID.randomUUID().toString()
            prefs.edit().putString("device_id", deviceId).apply()
        }

        val version = 14
        if (prefs.getInt("version", 0) != version) {
            prefs.edit().putInt("version", version).apply()
        }
    }

    /**
     * Setters update the field first, then queue an asynchronous write with apply(). Defaults are
     * on for isEnabled and off for useDeviceSpeakers.
     */
    var isEnabled: Boolean = prefs.getBoolean("is_enabled", true)
        set(value) {
            field = value
            prefs.edit().putBoolean("is_enabled", value).apply()
        }
    var useDeviceSpeakers: Boolean = prefs.getBoolean("use_device_speakers", false)
        set(value) {
            field = value
            prefs.edit().putBoolean("use_device_speakers", value).apply()
        }
}
