/*
 * Reacts to any broadcast with a non-null action by asking the effect controller from
 * ScreenController to refresh its headset state. The action itself is never inspected.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class AudioPlugReceiver : BroadcastReceiver() {

    final override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == null) {
            return
        }
        val controller = ScreenController.getEffectController(context)
        controller.updateHeadsetState()
    }
}
