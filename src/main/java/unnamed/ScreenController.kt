/*
 * Pairs an AudioEffectController with an InsetsLayoutHelper, and statically hands out the
 * controller kept by the BaseApplication.
 */
package unnamed

import android.content.Context

/**
 * Keeps the screen's controller and insets helper together for BaseActivity.
 */
class ScreenController(
    val effectController: AudioEffectController,
    val helper: InsetsLayoutHelper,
) {
    companion object {
        /**
         * A one-entry attribute array, so index 0 of a styled lookup reads android:maxWidth.
         */
        @JvmField
        val maxWidthAttrs = intArrayOf(android.R.attr.maxWidth)

        @JvmStatic
        fun getEffectController(context: Context): AudioEffectController {
            // The cast throws ClassCastException unless the application context is a BaseApplication.
            return (context.applicationContext as BaseApplication).controller
        }
    }
}
