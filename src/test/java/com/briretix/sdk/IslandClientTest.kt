/*
 * Runs IslandClient against IslandHost in one Robolectric process and records every callback as a
 * string in events, so each test compares the exact sequence. connected() installs the host,
 * connects, then idles the main looper; until that idle the client is not ready and its calls
 * answer NOT_CONNECTED. Tests steer the host through its fields, for example its session version
 * or its answer to bind, and read back what reached it, such as the live activities and kept
 * outros.
 */
package com.briretix.sdk

import android.os.Looper
import com.briretix.stubs.IslandHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** IslandClient's jobs against the host stand-in in stubs/. */
@RunWith(RobolectricTestRunner::class)
class IslandClientTest {
    private val context = RuntimeEnvironment.getApplication()
    private val host = IslandHost(context)
    private val client = IslandClient(context)
    private val events = ArrayList<String>()

    /**
     * The callback is set at construction, before any connect, so READY is the first event
     * recorded.
     */
    init {
        client.setCallback(object : IslandCallback() {
            override fun onStateChanged(state: IslandClient.State) { events.add("$state") }
            override fun onAction(activityId: String, actionId: String) { events.add("action $activityId $actionId") }
            override fun onReply(activityId: String, text: String) { events.add("reply $activityId $text") }
            override fun onSeek(activityId: String, positionMs: Long) { events.add("seek $activityId $positionMs") }
            override fun onDismissed(activityId: String) { events.add("dismissed $activityId") }
            override fun onExpanded(activityId: String) { events.add("expanded $activityId") }
            override fun onCollapsed(activityId: String) { events.add("collapsed $activityId") }
            override fun onEnded(activityId: String, reason: EndReason) { events.add("ended $activityId $reason") }
        })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The order matters: without install the client ends NOT_INSTALLED, and without idle it is not
     * yet READY.
     */
    private fun connected() = apply { host.install(); client.connect(); idle() }
    private fun activity(id: String) = IslandActivity.Builder(
        id, Capsule.Builder(IslandImage.symbol(BuiltinSymbol.TIMER)).build(), GenericCard.Builder(id).build(),
    ).build()

    @Test fun connectRegistersWithTheHostAndBecomesReady() {
        connected()
        assertEquals(IslandClient.State.READY, client.state)
        assertTrue(client.isReady)
        assertEquals(listOf("READY"), events)
        // The host sees the app's package name and the client's protocol version from
        // registration.
        assertEquals(context.packageName, host.source)
        assertEquals(IslandClient.PROTOCOL_VERSION, host.clientVersion)
    }

    @Test fun connectWithoutHostIsNotInstalled() {
        client.connect(); idle()
        assertEquals(IslandClient.State.NOT_INSTALLED, client.state)
        // Without a host, start answers NOT_CONNECTED instead of throwing.
        assertEquals(IslandResult.NOT_CONNECTED, client.start(activity("a")))
    }

    @Test fun sessionOfAnotherVersionOrARefusedBindIsRejected() {
        // A session version of 6 does not match what the client speaks, so connecting ends in
        // REJECTED.
        host.sessionVersion = 6
        connected()
        assertEquals(IslandClient.State.REJECTED, client.state)
        host.sessionVersion = 7
        host.acceptsBind = false
        // Even with the version set to 7, a refused bind on a fresh ready broadcast keeps the
        // client REJECTED.
        host.sendReady(); idle()
        assertEquals(IslandClient.State.REJECTED, client.state)
        assertFalse(client.isReady)
    }

    @Test fun callsBeforeReadyAreNotConnected() {
        host.install(); client.connect()
        assertEquals(IslandResult.NOT_CONNECTED, client.start(activity("a")))
        assertEquals(IslandResult.NOT_CONNECTED, client.end("a"))
        assertEquals(IslandResult.NOT_CONNECTED, client.endAll())
        // Before READY, listMine gives an empty list, while the other calls answer NOT_CONNECTED.
        assertEquals(emptyList<String>(), client.listMine())
        idle()
        assertEquals(IslandResult.OK, client.start(activity("a")))
    }

    @Test fun startUpdateAndListKeepOneEntryAnActivity() {
        connected()
        assertEquals(IslandResult.OK, client.start(activity("timer")))
        assertEquals(IslandResult.OK, client.start(activity("music")))
        assertEquals(IslandResult.OK, client.update(activity("timer")))
        // Updating timer keeps a single entry for it, still in first place, and the host shows the
        // updated card.
        assertEquals(listOf("timer", "music"), client.listMine())
        assertEquals("timer", host.live.getValue("timer").getBundle("expanded")!!.getString("title"))
    }

    @Test fun hostCodesReachTheCallerAsResults() {
        connected()
        listOf("a", "b", "c").forEach { assertEquals(IslandResult.OK, client.start(activity(it))) }
        // The host takes three activities; a fourth new id comes back QUOTA_EXCEEDED, while
        // updating an existing one still passes.
        assertEquals(IslandResult.QUOTA_EXCEEDED, client.start(activity("d")))
        assertEquals(IslandResult.OK, client.update(activity("c")))
        // Ending an id that was never started gives INVALID, and neither error result moves the
        // client out of READY.
        assertEquals(IslandResult.INVALID, client.end("d"))
        assertEquals(IslandClient.State.READY, client.state)
    }

    @Test fun endCarriesTheOutroAndEndAllDropsTheRest() {
        connected()
        client.start(activity("timer")); client.start(activity("music")); client.start(activity("mail"))
        assertEquals(IslandResult.OK, client.end("music", Outro(true, "播完了")))
        val outro = host.outros.getValue("music")!!
        assertTrue(outro.getBoolean("success"))
        assertEquals("播完了", outro.getString("text"))
        assertEquals(IslandResult.OK, client.end("mail"))
        // An end without an outro stores null under the id; getValue only succeeds because the key
        // exists.
        assertEquals(null, host.outros.getValue("mail"))
        assertEquals(IslandResult.OK, client.endAll())
        assertTrue(host.live.isEmpty())
    }

    @Test fun disconnectEndsAllAndStopsTheSession() {
        connected()
        client.start(activity("a")); client.start(activity("b"))
        client.disconnect()
        assertTrue(host.live.isEmpty())
        // disconnect ends both activities and returns to WAITING; a later ready broadcast no
        // longer connects it.
        assertEquals(IslandClient.State.WAITING, client.state)
        assertEquals(IslandResult.NOT_CONNECTED, client.start(activity("a")))
        host.sendReady(); idle()
        assertEquals(IslandClient.State.WAITING, client.state)
    }

    @Test fun hostEventsReachTheirCallbackMethods() {
        connected()
        events.clear()
        host.client!!.apply {
            onAction("a", "go"); onReply("a", "好的"); onSeek("a", 9000); onExpanded("a", 1); onCollapsed("a", 2)
            onDismissedByUser("a", 3); onExpired("a", 4); onEndedBySystem("a", 5); onPromoted("a", 6)
        }
        idle()
        // onPromoted yields no entry. Dismissal reaches onDismissed, while expiry and removal by
        // the system both reach onEnded with EXPIRED and REMOVED, and the timestamps are dropped.
        assertEquals(
            listOf("action a go", "reply a 好的", "seek a 9000", "expanded a", "collapsed a", "dismissed a", "ended a EXPIRED", "ended a REMOVED"),
            events,
        )
    }

    @Test fun readyBroadcastRegistersAgainAndDropsTheOldRegistration() {
        connected()
        val old = host.client!!
        host.sendReady()
        idle()
        // A ready broadcast makes the client register again, so the host now holds a new
        // IIslandClient.
        assertNotSame(old, host.client)
        assertEquals(IslandClient.State.READY, client.state)
        events.clear()
        old.onAction("a", "late")
        host.client!!.onAction("a", "now")
        idle()
        // Only the event from the current registration arrives; "late" from the old one is not
        // delivered.
        assertEquals(listOf("action a now"), events)
    }
}
