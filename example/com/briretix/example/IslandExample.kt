/*
 * The README example: what an app does with the SDK, run under Robolectric against the island host
 * stand-in in stubs/. Run it with `mvn -q -Pexample test`; it prints each step and each result.
 */
package com.briretix.example

import android.os.Looper
import com.briretix.sdk.BuiltinSymbol
import com.briretix.sdk.Capsule
import com.briretix.sdk.CapsuleTrailing
import com.briretix.sdk.EmphasisCard
import com.briretix.sdk.EmphasisValue
import com.briretix.sdk.EndReason
import com.briretix.sdk.GenericCard
import com.briretix.sdk.IslandActivity
import com.briretix.sdk.IslandCallback
import com.briretix.sdk.IslandClient
import com.briretix.sdk.IslandImage
import com.briretix.sdk.MediaCard
import com.briretix.sdk.MediaControl
import com.briretix.sdk.Outro
import com.briretix.sdk.TextButton
import com.briretix.sdk.TimerControl
import com.briretix.stubs.IslandHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IslandExample {
    /**
     * Runs everything posted to the Robolectric main looper. The client only reaches READY and
     * only delivers host events once this runs, so each step that waits on the host calls it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every call builds an activity with the id "timer", so start posts it and a later update with
     * the same id replaces it. The card holds two timer controls and one text button. Controls
     * count as round buttons, so this uses 2 of the 3 round places and 3 of the 4 shared places.
     */
    private fun timer(value: EmphasisValue, control: TimerControl) = IslandActivity.Builder(
        "timer",
        Capsule.Builder(IslandImage.symbol(BuiltinSymbol.TIMER)).setLabel("专注").build(),
        EmphasisCard.Builder("专注 25 分钟", value)
            .addControl(control).addControl(TimerControl.STOP)
            .addButton(TextButton("extend", "加 5 分钟"))
            .build(),
    ).build()

    @Test fun walkThrough() {
        val context = RuntimeEnvironment.getApplication()
        // The host is installed before connect; connecting with no host installed ends in
        // NOT_INSTALLED instead of READY.
        val host = IslandHost(context).install()
        val client = IslandClient(context)
        // The callback is set before connect so that the change to READY is printed as well.
        client.setCallback(object : IslandCallback() {
            override fun onStateChanged(state: IslandClient.State) = println("  state: $state")
            override fun onAction(activityId: String, actionId: String) = println("  tapped: $activityId / $actionId")
            override fun onEnded(activityId: String, reason: EndReason) = println("  ended: $activityId ($reason)")
        })

        println("1. connect")
        client.connect()
        idle()
        // The host records the caller's package name as its source and the protocol version the
        // client sent when it registered.
        println("  host saw source ${host.source}, protocol ${host.clientVersion}")

        println("2. post a timer and a music card")
        // countdown takes the wall-clock time the timer ends at, not a duration: now plus 25 ×
        // 60,000 = 1,500,000 ms.
        val now = System.currentTimeMillis()
        println("  timer: ${client.start(timer(EmphasisValue.countdown(now + 25 * 60_000), TimerControl.PAUSE))}")
        // setProgress gives a length of 240,000 ms, a position of 30,000 ms, and the wall time at
        // which that position held, from which the host can advance playback.
        val music = IslandActivity.Builder(
            "music",
            Capsule.Builder(IslandImage.symbol(BuiltinSymbol.MUSIC)).setTrailing(CapsuleTrailing.waveform()).build(),
            MediaCard.Builder("夜曲").setArtist("乐队").setPlaying(true).setProgress(240_000, 30_000, now)
                .addControl(MediaControl.PREVIOUS).addControl(MediaControl.PLAY_PAUSE).addControl(MediaControl.NEXT)
                .build(),
        ).build()
        println("  music: ${client.start(music)}")

        println("3. update the timer to paused")
        // paused takes the time left, 12 × 60,000 = 720,000 ms, and RESUME takes the place of
        // PAUSE. The host then shows pausedMs 720000 under the EMPHASIS template.
        println("  timer: ${client.update(timer(EmphasisValue.paused(12 * 60_000), TimerControl.RESUME))}")
        val shown = host.live.getValue("timer").getBundle("expanded")!!
        println("  host now shows: ${shown.getString("template")}, paused at ${shown.getLong("pausedMs")} ms")

        println("4. the user taps a button")
        // Calling the host's IIslandClient directly acts as a tap on the extend button; the
        // callback prints it only after idle runs.
        host.client!!.onAction("timer", "extend")
        idle()

        println("5. list my activities")
        println("  ${client.listMine()}")

        println("6. end the music with an outro")
        // The outro's first argument is its success flag. The host keeps the whole outro under the
        // activity id after the activity ends.
        println("  music: ${client.end("music", Outro(true, "播放结束"))}")
        println("  host kept outro: ${host.outros.getValue("music")!!.getString("text")}")
        println("  still live: ${client.listMine()}")

        println("7. end all")
        println("  endAll: ${client.endAll()}, still live: ${client.listMine()}")

        println("8. a mistake the SDK checks for: a blank title")
        try {
            GenericCard.Builder("  ")
        } catch (e: IllegalArgumentException) {
            println("  refused: ${e.message}")
        }
        // disconnect also ends any activity still live and leaves the client WAITING; here none is
        // left.
        client.disconnect()
    }
}
