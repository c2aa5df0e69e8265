package unnamed

import android.content.Context

object NullSafety {
    @JvmField
    val maxWidthAttrs = intArrayOf(android.R.attr.maxWidth)

    @JvmStatic
    fun getEffectController(context: Context): AudioEffectController {
        // The cast throws ClassCastException unless the application context is a BaseApplication.
        return (context.applicationContext as BaseApplication).controller
    }
}
