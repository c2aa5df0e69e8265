/*
 * Keeps one effect's on/off flag and level in its own preferences file, named by name. Both are
 * read once at construction; each change updates the field at once and is written back
 * asynchronously.
 */
package unnamed

import android.content.Context

class EffectStorage(
    context: Context,
    name: String,
    defaultEnabled: Boolean,
    defaultValue: Int,
) {

    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    var isEnabled: Boolean = prefs.getBoolean("is_enabled", defaultEnabled)
        set(value) {
            field = value
            prefs.edit().putBoolean("is_enabled", value).apply()
        }
    var value: Int = prefs.getInt("value", defaultValue)
        set(value) {
            field = value
            prefs.edit().putInt("value", value).apply()
        }
}
