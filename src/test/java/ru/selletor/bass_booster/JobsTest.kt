/*
 * Drives the app through Robolectric the way Android would: it launches MainActivity, sends
 * broadcasts and creates MainService, then reads the screen, the stored settings, the shadow
 * services and the AudioEffect objects behind each BaseEffect. The helper getters fetch the
 * application, its AudioEffectController and the AudioManager afresh on every use. The reflective
 * audioEffect helper reaches past BaseEffect to check what was really applied. Many tests depend
 * on order: headset or Bluetooth state is set before a broadcast, and the main looper is idled
 * afterwards so receivers and delayed work run. Stored settings are written through EffectSettings
 * before launch when a test needs a non-default start.
 */
package ru.selletor.bass_booster

import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.graphics.Insets
import android.media.AudioManager
import android.media.audiofx.AudioEffect
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import apcports.dolbyatmos98.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppSettings
import unnamed.AudioEffectController
import unnamed.AudioFocusIgnorer
import unnamed.BaseEffect
import unnamed.EffectSettings
import unnamed.ScreenController
import java.time.Duration

/** Each job of the app, run as Android would start it. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {

    /**
     * Getters rather than stored values, so each read goes back to the application Robolectric
     * built for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val controller get() = ScreenController.getEffectController(app)
    private val audioManager get() = app.getSystemService(AudioManager::class.java)

    /**
     * setup() runs create, start, postCreate, resume and visible, so the returned activity is
     * fully on screen.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; idle(0)
     * runs only what is already queued, such as broadcast delivery.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Looks up title_text_view inside the given row, so each row's own title is read even though
     * all rows share the id.
     */
    private fun title(view: View) = view.findViewById<TextView>(R.id.title_text_view).text.toString()

    /**
     * The tests treat a view that is not clickable as blocked.
     */
    private fun blocked(view: View) = !view.isClickable

    /**
     * getDeclaredField throws NoSuchFieldException if BaseEffect has no field named "effect", and
     * the non-null cast throws if the field holds null.
     */
    private fun audioEffect(effect: BaseEffect): AudioEffect {
        val field = BaseEffect::class.java.getDeclaredField("effect")
        // Needed because the field is not public; without it field.get throws
        // IllegalAccessException.
        field.isAccessible = true
        return field.get(effect) as AudioEffect
    }

    /**
     * Each call removes the next queued started service and returns null once none is left, so a
     * call can also be used just to drain the queue.
     */
    private fun startedService() = shadowOf(app).nextStartedService?.component?.className

    @Test
    fun startShowsDefaultsOnAFreshInstall() {
        // A fresh install has empty preferences, so every value checked below is a default.
        val activity = launch()
        assertTrue(activity.findViewById<Switch>(R.id.app_switch_view).isChecked)
        assertEquals("Bass: 75%", title(activity.findViewById(R.id.bass_view)))
        assertEquals("Bass boost: 25%", title(activity.findViewById(R.id.bass_boost_view)))
        assertEquals("Virtualizer: 50%", title(activity.findViewById(R.id.virtualizer_view)))
        assertEquals(75, activity.findViewById<SeekBar>(R.id.bass_seek_bar_view).progress)
        assertTrue(activity.findViewById<Switch>(R.id.bass_boost_switch_view).isChecked)
        assertFalse(activity.findViewById<Switch>(R.id.virtualizer_switch_view).isChecked)
        // The virtualizer starts switched off, so its seek bar is blocked.
        assertTrue(blocked(activity.findViewById(R.id.virtualizer_seek_bar_view)))
        val speakers = activity.findViewById<View>(R.id.speakers_view)
        // The speakers row hides its seek bar and shows only a title and a switch.
        assertEquals(View.GONE, speakers.findViewById<View>(R.id.seek_bar_view).visibility)
        assertEquals("Device speakers", title(speakers))
        assertFalse(speakers.findViewById<Switch>(R.id.speakers_switch_view).isChecked)
        // The master switch is on by default, so launching asks for MainService.
        assertEquals(MainService::class.java.name, startedService())
    }

    @Test
    fun startShowsStoredSettings() {
        // Written before launch so the activity reads these values instead of the defaults.
        val stored = EffectSettings(app)
        stored.settings.isEnabled = false
        stored.settings.useDeviceSpeakers = true
        stored.bass.value = 10
        stored.virtualizer.isEnabled = true
        val activity = launch()
        assertFalse(activity.findViewById<Switch>(R.id.app_switch_view).isChecked)
        assertEquals("Bass: 10%", title(activity.findViewById(R.id.bass_view)))
        assertTrue(activity.findViewById<Switch>(R.id.virtualizer_switch_view).isChecked)
        assertTrue(activity.findViewById<Switch>(R.id.speakers_switch_view).isChecked)
        // With the master flag off, every row control is blocked, even the bass switch that is
        // itself still on.
        assertTrue(blocked(activity.findViewById(R.id.bass_switch_view)))
        // Nothing is started while the master flag is off.
        assertNull(startedService())
    }

    @Test
    fun masterSwitchStoresTheFlagDrivesTheServiceAndBlocksEveryRow() {
        // A wired headset makes the effects active, so the bass effect's enabled state follows the
        // master switch.
        audioManager.isWiredHeadsetOn = true
        val activity = launch()
        // Drains the start made at launch, so the check after the second click sees only the new
        // start.
        startedService()
        val master = activity.findViewById<Switch>(R.id.app_switch_view)
        val controls = listOf(
            R.id.bass_switch_view, R.id.bass_seek_bar_view, R.id.bass_boost_switch_view,
            R.id.bass_boost_seek_bar_view, R.id.virtualizer_switch_view, R.id.speakers_switch_view,
        ).map { activity.findViewById<View>(it) }

        // The first click turns the master off: the flag is stored, the effect is disabled, the
        // service is stopped and all six controls are blocked.
        master.performClick()
        assertFalse(AppSettings(app).isEnabled)
        assertFalse(audioEffect(controller.getBassEffect()).enabled)
        assertEquals(MainService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        assertTrue(controls.all { blocked(it) })

        // The second click turns it back on and reverses every one of those steps.
        master.performClick()
        assertTrue(AppSettings(app).isEnabled)
        assertTrue(audioEffect(controller.getBassEffect()).enabled)
        assertEquals(MainService::class.java.name, startedService())
        assertTrue(controls.none { blocked(it) })
    }

    @Test
    fun effectSwitchStoresItsFlagTogglesItsEffectAndBlocksItsSeekBar() {
        // Without a headset the effects would stay disabled whatever the switches say.
        audioManager.isWiredHeadsetOn = true
        val activity = launch()
        val rows = listOf(
            Triple(R.id.bass_switch_view, R.id.bass_seek_bar_view, controller.getBassEffect()),
            Triple(R.id.bass_boost_switch_view, R.id.bass_boost_seek_bar_view, controller.getBassBoostEffect()),
            Triple(R.id.virtualizer_switch_view, R.id.virtualizer_seek_bar_view, controller.getVirtualizerEffect()),
        )
        // Each row runs off and then on, and ends switched on.
        for ((switchId, seekBarId, effect) in rows) {
            val switch = activity.findViewById<Switch>(switchId)
            val seekBar = activity.findViewById<View>(seekBarId)
            // Setting isChecked notifies the listener only when the state changes, so for the
            // virtualizer, which starts off, this line triggers nothing and the checks lean on the
            // initial state.
            switch.isChecked = false
            assertFalse(effect.isEnabled)
            assertFalse(audioEffect(effect).enabled)
            assertTrue(blocked(seekBar))
            switch.isChecked = true
            assertTrue(audioEffect(effect).enabled)
            assertFalse(blocked(seekBar))
        }
        // All three flags read back as stored because the loop leaves every switch on.
        assertTrue(EffectSettings(app).let { it.bass.isEnabled && it.bassBoost.isEnabled && it.virtualizer.isEnabled })
    }

    @Test
    fun levelIsStoredShownAndAppliedToItsEffect() {
        // No headset is set, so this test checks levels and strengths only, not whether the
        // effects are enabled.
        val activity = launch()
        val equalizer = audioEffect(controller.getBassEffect()) as Equalizer
        // Gives the shadow equalizer a level range of -1500..1500, so a percentage can be turned
        // into a band level.
        equalizer.setParameter(intArrayOf(Equalizer.PARAM_LEVEL_RANGE), shortArrayOf(-1500, 1500))
        // Band 4 starts nonzero so the later check proves the app resets every band but band 0.
        equalizer.setBandLevel(4, 300)

        // Setting progress from code still reaches the app's listener, which stores, shows and
        // applies the value.
        activity.findViewById<SeekBar>(R.id.bass_seek_bar_view).progress = 40
        activity.findViewById<SeekBar>(R.id.bass_boost_seek_bar_view).progress = 60
        activity.findViewById<SeekBar>(R.id.virtualizer_seek_bar_view).progress = 30

        // The expected numbers follow 1500 × 40 / 100 = 600 for band 0, and percent × 10 for both
        // strengths: 60 gives 600 and 30 gives 300.
        assertEquals(600.toShort(), equalizer.getBandLevel(0))
        assertEquals(listOf<Short>(0, 0, 0, 0), (1..4).map { equalizer.getBandLevel(it.toShort()) })
        assertEquals(600.toShort(), (audioEffect(controller.getBassBoostEffect()) as BassBoost).roundedStrength)
        assertEquals(300.toShort(), (audioEffect(controller.getVirtualizerEffect()) as Virtualizer).roundedStrength)
        assertEquals("Bass boost: 60%", title(activity.findViewById(R.id.bass_boost_view)))
        val stored = EffectSettings(app)
        assertEquals(listOf(40, 60, 30), listOf(stored.bass.value, stored.bassBoost.value, stored.virtualizer.value))
    }

    @Test
    fun speakersSwitchMakesTheEffectsActWithNoHeadset() {
        // With no headset, no Bluetooth and speakers off, the effects start disabled.
        val activity = launch()
        assertFalse(audioEffect(controller.getBassEffect()).enabled)
        // Clicking the speakers switch stores the flag and makes the outputs count even without a
        // headset.
        activity.findViewById<Switch>(R.id.speakers_switch_view).performClick()
        assertTrue(AppSettings(app).useDeviceSpeakers)
        assertTrue(audioEffect(controller.getBassEffect()).enabled)
        assertTrue(audioEffect(controller.getBassBoostEffect()).enabled)
        // The virtualizer stays disabled because its own switch is off by default.
        assertFalse(audioEffect(controller.getVirtualizerEffect()).enabled)
    }

    @Test
    fun headsetBroadcastRefreshesTheEffectsAndAnIntentWithNoActionIsIgnored() {
        launch()
        audioManager.isWiredHeadsetOn = true
        // An Intent with no action is ignored even though a headset is now plugged in.
        MainReceiver().onReceive(app, Intent())
        assertFalse(audioEffect(controller.getBassEffect()).enabled)
        // A real broadcast is delivered only when the looper runs, hence the idle(0) before the
        // check.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG))
        idle(0)
        assertTrue(audioEffect(controller.getBassEffect()).enabled)
    }

    @Test
    fun focusPulseComes100msAfterTheLastRefresh() {
        val shadowAudio = shadowOf(audioManager)
        // Reading the controller fetches the application's controller before the clock moves; the
        // value itself is not used.
        controller
        idle(50)
        audioManager.isWiredHeadsetOn = true
        // The refresh happens at t=50, so the pulse is due at t=150; the check at t=110 must see
        // no request, and the one at t=150 must see one.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG))
        idle(60)
        assertNull(shadowAudio.lastAudioFocusRequest)
        idle(40)
        val request = shadowAudio.lastAudioFocusRequest
        // The same AudioFocusIgnorer is used to request transient music focus and then to abandon
        // it, so the pulse leaves no focus held.
        assertSame(AudioFocusIgnorer.INSTANCE, request.listener)
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType)
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.durationHint)
        assertSame(AudioFocusIgnorer.INSTANCE, shadowAudio.lastAbandonedAudioFocusListener)
    }

    @Test
    fun serviceShowsAnOngoingNotificationUntilDestroyed() {
        // Only onCreate runs here; the foreground notification must already be posted by then.
        // This local controller is a ServiceController and hides the property of the same name.
        val controller = Robolectric.buildService(MainService::class.java).create()
        val notificationManager = app.getSystemService(NotificationManager::class.java)
        val channel = notificationManager.getNotificationChannel("com.example.bass_booster.channel_id")
        assertEquals("Effects status", channel.name)
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals("Effects are running", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Tap to open the settings", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(app.getColor(R.color.lime), notification.color)
        assertEquals(R.drawable.ic_notification, notification.smallIcon.resId)
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // Tapping the notification must open MainActivity.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals(1, shadowOf(notificationManager).size())

        // Destroying the service must remove its only notification.
        controller.destroy()
        assertEquals(0, shadowOf(notificationManager).size())
    }

    @Test
    fun insetsPadTheRootAndShowDividersOnlyOnInsetEdges() {
        val activity = launch()
        val root = activity.findViewById<View>(android.R.id.content)
        // Insets are given as left 0, top 24, right 30, bottom 48.
        val insets = WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 30, 48)).build()
        root.dispatchApplyWindowInsets(insets)
        // The root takes exactly the inset values as its padding.
        assertEquals(listOf(0, 24, 30, 48), listOf(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_divider_view).visibility)
        // The left edge has a zero inset, so its divider stays hidden, while the right edge (30)
        // and bottom edge (48) show theirs.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.left_divider_view).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.right_divider_view).visibility)
    }

    @Test
    fun topBarHeightFollowsScreenSizeAndOrientation() {
        // Expected heights: 56dp normal portrait, 48dp normal landscape, 56dp large landscape,
        // 64dp large portrait and xlarge landscape.
        for ((qualifiers, dp) in listOf("normal-port" to 56, "normal-land" to 48, "large-land" to 56, "large-port" to 64, "xlarge-land" to 64)) {
            // The qualifiers apply to activities launched afterwards, so every pass launches its
            // own activity.
            RuntimeEnvironment.setQualifiers(qualifiers)
            val activity = launch()
            val density = activity.resources.displayMetrics.density
            // The qualifiers serve as the failure message; the expected pixels are dp × density
            // truncated, for example 56 at density 1.0 gives 56.
            assertEquals(qualifiers, (dp * density).toInt(), activity.findViewById<View>(R.id.top_bar_view).minimumHeight)
        }
    }

    @Test
    fun rowsMeasureNoWiderThanTheirMaxWidth() {
        val activity = launch()
        val rows = activity.findViewById<View>(R.id.bass_view).parent as MainLinearLayout
        // The rows are expected to be capped at 600dp, turned into pixels for this screen.
        val maxWidth = (600 * activity.resources.displayMetrics.density).toInt()
        // The height is unspecified, so only the width spec bears on the result.
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // An exact width 500px over the cap is still measured down to the cap.
        rows.measure(View.MeasureSpec.makeMeasureSpec(maxWidth + 500, View.MeasureSpec.EXACTLY), height)
        assertEquals(maxWidth, rows.measuredWidth)
        // A width below the cap is kept as given.
        rows.measure(View.MeasureSpec.makeMeasureSpec(maxWidth - 100, View.MeasureSpec.EXACTLY), height)
        assertEquals(maxWidth - 100, rows.measuredWidth)
    }

    @Test
    fun blockedSeekBarConsumesTouchesAndArrowKeysUntilUnblocked() {
        val activity = launch()
        // The virtualizer is off by default, so this seek bar starts blocked.
        val seekBar = activity.findViewById<SeekBar>(R.id.virtualizer_seek_bar_view)
        val right = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)
        val now = SystemClock.uptimeMillis()
        val touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0)
        // While blocked, a touch and a right arrow are consumed without moving the bar, and the up
        // arrow is not consumed.
        assertTrue(seekBar.dispatchTouchEvent(touch))
        assertTrue(seekBar.dispatchKeyEvent(right))
        assertFalse(seekBar.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)))
        assertEquals(50, seekBar.progress)

        // Switching the virtualizer on unblocks its seek bar, so the same right arrow now raises
        // progress above 50.
        activity.findViewById<Switch>(R.id.virtualizer_switch_view).performClick()
        assertTrue(seekBar.isClickable)
        seekBar.dispatchKeyEvent(right)
        assertTrue(seekBar.progress > 50)
    }

    @Test
    fun settingsSurviveARestart() {
        // Building EffectSettings must store a device_id in the "app" preferences (mode 0 is
        // private).
        val first = EffectSettings(app)
        val prefs = app.getSharedPreferences("app", 0)
        val deviceId = prefs.getString("device_id", null)
        assertNotNull(deviceId)
        first.settings.isEnabled = false
        first.settings.useDeviceSpeakers = true
        first.virtualizer.isEnabled = true
        first.virtualizer.value = 80

        // A fresh EffectSettings and controller stand in for a restart that reads only from
        // storage.
        val next = AudioEffectController(app, EffectSettings(app))
        // A restart must keep the stored device_id rather than write a new one.
        assertEquals(deviceId, prefs.getString("device_id", null))
        assertEquals(14, prefs.getInt("version", 0))
        assertFalse(next.isSwitchedOn())
        assertTrue(next.isDeviceSpeakersOn())
        assertTrue(next.getVirtualizerEffect().isEnabled)
        assertEquals(80, next.getVirtualizerEffect().value)
        // The bass boost was never touched, so it still reads its default of 25.
        assertEquals(25, next.getBassBoostEffect().value)
    }

    // The rules that the jobs rest on.

    @Test
    fun bluetoothCountsOnlyWithAConnectedProfileOnAnEnabledAdapter() {
        // This test sets the Bluetooth state through the default adapter's shadow.
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter())
        val changed = Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        // With no headset, no Bluetooth and speakers off, the controller starts inactive.
        assertFalse(controller.shouldBeActive())
        adapter.setEnabled(true)
        adapter.setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED)
        // A connection change is seen only after the broadcast is delivered by idle(0).
        app.sendBroadcast(changed)
        idle(0)
        assertTrue(controller.shouldBeActive())
        // A disabled adapter makes the output inactive even with A2DP still connected.
        adapter.setEnabled(false)
        app.sendBroadcast(changed)
        idle(0)
        assertFalse(controller.shouldBeActive())
        adapter.setEnabled(true)
        // A2DP is now disconnected and HEADSET connected, and the output is active again, so
        // either profile counts.
        adapter.setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_DISCONNECTED)
        adapter.setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED)
        app.sendBroadcast(changed)
        idle(0)
        assertTrue(controller.shouldBeActive())
    }

    @Test
    fun effectsRefreshOnlyWhenTheOutputChanges() {
        val shadowAudio = shadowOf(audioManager)
        val plug = Intent(Intent.ACTION_HEADSET_PLUG)
        audioManager.isWiredHeadsetOn = true
        // The first plug changes the output, so a focus pulse follows within the 100ms idle.
        app.sendBroadcast(plug)
        idle(100)
        val pulse = shadowAudio.lastAudioFocusRequest
        // The same broadcast with the same headset state changes nothing, so the last request
        // stays the same object.
        app.sendBroadcast(plug)
        idle(100)
        assertSame(pulse, shadowAudio.lastAudioFocusRequest)
        // Unplugging does change the output, so a new request follows.
        audioManager.isWiredHeadsetOn = false
        app.sendBroadcast(plug)
        idle(100)
        assertNotSame(pulse, shadowAudio.lastAudioFocusRequest)
    }

    @Test
    fun aFailedEffectIsDroppedAndCreatedAgainOnTheNextCall() {
        val activity = launch()
        val seekBar = activity.findViewById<SeekBar>(R.id.bass_boost_seek_bar_view)
        // Releasing the underlying effect makes the next use of it fail.
        val broken = audioEffect(controller.getBassBoostEffect())
        broken.release()
        // Setting 60 hits the released effect; the test expects the failure to drop it, so setting
        // 70 builds a new BassBoost and applies 70 × 10 = 700.
        seekBar.progress = 60
        seekBar.progress = 70
        val created = audioEffect(controller.getBassBoostEffect()) as BassBoost
        assertNotSame(broken, created)
        assertEquals(700.toShort(), created.roundedStrength)
    }
}
