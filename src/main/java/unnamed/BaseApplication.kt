/*
 * Owns the process's AudioEffectController. The controller is built lazily, together with its
 * EffectSettings, on the first read of controller. A MainReceiver is registered at startup.
 */
package unnamed

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter

import ru.selletor.bass_booster.MainReceiver

open class BaseApplication : Application() {

    private val effectsLazy = lazy { EffectSettings(this) }
    private val controllerLazy = lazy {
        AudioEffectController(this, effectsLazy.value)
    }
    val controller: AudioEffectController
        get() = controllerLazy.value

    final override fun onCreate() {
        super.onCreate()

        // Registered at runtime for Bluetooth adapter state, Bluetooth connection state and wired
        // headset plug broadcasts, so these output changes reach AudioPlugReceiver while the
        // process lives.
        val receiver = MainReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG)
        registerReceiver(receiver, intentFilter)
    }
}
