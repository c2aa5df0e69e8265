/*
 * Keeps three audio effects and MainService in step with the user's on/off switch, the speaker
 * setting and whether a headset is connected. Construction checks the output device and then
 * starts or stops the service. The setters write to the shared preferences and then refresh the
 * effects. Each refresh reapplies every effect's stored enabled flag and, when the controller
 * should be active, posts updateTask to the main thread 100 ms later.
 */
package unnamed

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import ru.selletor.bass_booster.MainService

class AudioEffectController(
    private val context: Context,
    storageManager: EffectSettings
) {
    private val preferences = storageManager.settings
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val bassEffect = TypedAudioEffect(this, storageManager.bass, 1)
    private val bassBoostEffect = TypedAudioEffect(this, storageManager.bassBoost, 0)
    private val virtualizerEffect = TypedAudioEffect(this, storageManager.virtualizer, 2)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val updateTask = DelayedRunnable(this)
    /**
     * Null until the first check, so the first updateHeadsetState call from init always refreshes;
     * true when a wired or Bluetooth output is connected.
     */
    private var lastOutputState: Boolean? = null

    init {
        updateHeadsetState()
        updateService()
    }

    fun updateHeadsetState() {
        var bluetoothOn = false
        BluetoothAdapter.getDefaultAdapter()?.apply {
            val a2dpConnected = isProfileConnected(this, BluetoothProfile.A2DP)
            val headsetConnected = isProfileConnected(this, BluetoothProfile.HEADSET)
            bluetoothOn = isEnabled && (a2dpConnected || headsetConnected)
        }
        // Despite the name, this is also true for a connected Bluetooth A2DP or headset profile
        // while the adapter is enabled.
        val isWired = (bluetoothOn || audioManager.isWiredHeadsetOn)

        // Refreshes only when the state changes, so repeated calls with the same connection do
        // nothing.
        if (isWired != lastOutputState) {
            lastOutputState = isWired
            refreshEffects()
        }
    }

    fun setEnabled(enabled: Boolean) {
        preferences.isEnabled = enabled
        refreshEffects()
        updateService()
    }

    fun setDeviceSpeakersOn(enabled: Boolean) {
        preferences.useDeviceSpeakers = enabled
        refreshEffects()
    }

    fun getBassBoostEffect(): BaseEffect = bassBoostEffect
    fun getBassEffect(): BaseEffect = bassEffect
    fun getVirtualizerEffect(): BaseEffect = virtualizerEffect
    fun isDeviceSpeakersOn(): Boolean = preferences.useDeviceSpeakers
    fun isSwitchedOn(): Boolean = preferences.isEnabled

    // --- Internal Implementation Details ---

    private fun isProfileConnected(adapter: BluetoothAdapter, profile: Int): Boolean {
        // Any exception from the state query counts as not connected.
        return runCatching {
            adapter.getProfileConnectionState(profile) == BluetoothProfile.STATE_CONNECTED
        }.getOrElse { false }
    }

    private fun refreshEffects() {
        bassEffect.applyStoredEnabled()
        bassBoostEffect.applyStoredEnabled()
        virtualizerEffect.applyStoredEnabled()
        // Example: switched on, speakers off and no headset gives false, so no update is queued.
        if (shouldBeActive()) scheduleUpdate()
    }

    internal fun shouldBeActive(): Boolean = isSwitchedOn() && (preferences.useDeviceSpeakers || lastOutputState == true)

    internal fun scheduleUpdate() {
        // Removing the pending post first collapses a burst of calls into a single run 100 ms
        // after the last one.
        mainHandler.removeCallbacks(updateTask)
        mainHandler.postDelayed(updateTask, 100L)
    }

    // Requests transient focus on the music stream and releases it right away
    fun pulseAudioFocus() {
        val listener = AudioFocusIgnorer.INSTANCE
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        audioManager.abandonAudioFocus(listener)
    }

    private fun updateService() {
        val intent = Intent(context, MainService::class.java)
        if (isSwitchedOn()) {
            // Any exception from starting the service is caught and ignored.
            runCatching { context.startForegroundService(intent) }
        } else {
            context.stopService(intent)
        }
    }

}
