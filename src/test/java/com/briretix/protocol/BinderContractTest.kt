/*
 * Drives both Binder interfaces through their Proxy classes against in-process stubs, so each
 * argument and result is written to and read back from a Parcel. The remote wrapper hides the stub
 * from queryLocalInterface, which forces asInterface to build a Proxy, and forwards each
 * transaction unchanged to the stub. Session records what it receives in call order and answers
 * with fixed values, so one test checks both directions of every call, null arguments and null
 * results included.
 */
package com.briretix.protocol

import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Both Binder contracts through their Proxy, so every call crosses a Parcel. */
@RunWith(RobolectricTestRunner::class)
class BinderContractTest {
    /** A binder that hides the local stub, so asInterface gives a Proxy. */
    private fun remote(stub: Binder) = object : Binder() {
        // A null here is what makes asInterface fall through to new Proxy instead of returning the
        // stub.
        override fun queryLocalInterface(descriptor: String): IInterface? = null
        // The stub's transact runs its onTransact, which checks the interface token and dispatches
        // on the code.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
            stub.transact(code, data, reply, flags)
    }

    private class Session : IIslandSession.Stub() {
        /**
         * accept flips both bind's answer and whether listMine returns a list or null, so the
         * false and null-list paths cross the Parcel too.
         */
        var accept = true
        val calls = ArrayList<Any?>()
        override fun bind() = accept
        override fun start(activity: Bundle?): Int { calls.add(activity?.getString("id")); return 4 }
        override fun end(activityId: String?, outro: Bundle?): Int {
            // end returns 7 only when the outro is null, so the result shows whether a null outro
            // arrived as null.
            calls.add(activityId); calls.add(outro?.getString("text")); return if (outro == null) 7 else 0
        }
        override fun endAll() { calls.add("endAll") }
        override fun listMine(): List<String>? = if (accept) listOf("a", "b") else null
    }

    @Test fun sessionCallsCarryArgumentsAndResultsThroughTheParcel() {
        val stub = Session()
        val proxy = IIslandSession.Stub.asInterface(remote(stub))
        assertNotSame(stub, proxy)
        assertTrue(proxy.bind())
        assertEquals(4, proxy.start(Bundle().apply { putString("id", "timer") }))
        assertEquals(0, proxy.end("timer", Bundle().apply { putString("text", "done") }))
        assertEquals(7, proxy.end("music", null))
        proxy.endAll()
        // Trace: start adds "timer"; the first end adds "timer" and "done"; end with no outro adds
        // "music" and null; endAll adds "endAll".
        assertEquals(listOf("timer", "timer", "done", "music", null, "endAll"), stub.calls)
        assertEquals(listOf("a", "b"), proxy.listMine())
        stub.accept = false
        assertFalse(proxy.bind())
        assertNull(proxy.listMine())
        // The plain stub answers queryLocalInterface with itself, so asInterface returns the same
        // object and no Proxy.
        assertSame(stub, IIslandSession.Stub.asInterface(stub))
    }

    @Test fun clientEventsArriveInOrderWithTheirArguments() {
        val got = ArrayList<String>()
        var ready: IIslandSession? = null
        val stub = object : IIslandClient.Stub() {
            override fun onSessionReady(session: IIslandSession?, v: Int) { ready = session; got.add("ready $v") }
            override fun onSessionLost() { got.add("lost") }
            override fun onAction(id: String?, action: String?) { got.add("action $id $action") }
            override fun onExpanded(id: String?, t: Long) { got.add("expanded $id $t") }
            override fun onCollapsed(id: String?, t: Long) { got.add("collapsed $id $t") }
            override fun onDismissedByUser(id: String?, t: Long) { got.add("dismissed $id $t") }
            override fun onPromoted(id: String?, t: Long) { got.add("promoted $id $t") }
            override fun onDemoted(id: String?, t: Long) { got.add("demoted $id $t") }
            override fun onExpired(id: String?, t: Long) { got.add("expired $id $t") }
            override fun onEndedBySystem(id: String?, t: Long) { got.add("ended $id $t") }
            override fun onReply(id: String?, text: String?) { got.add("reply $id $text") }
            override fun onSeek(id: String?, p: Long) { got.add("seek $id $p") }
        }
        val proxy = IIslandClient.Stub.asInterface(remote(stub))
        val session = Session()
        // The test expects the very Session object that was sent to reach the other side, since
        // both ends share one process.
        proxy.onSessionReady(session, 7)
        assertSame(session, ready)
        // A null session crosses as null and clears what the previous call stored.
        proxy.onSessionReady(null, 6)
        assertNull(ready)
        proxy.onSessionLost()
        proxy.onAction("a", "go")
        proxy.onExpanded("a", 1)
        proxy.onCollapsed("a", 2)
        proxy.onDismissedByUser("a", 3)
        proxy.onPromoted("a", 4)
        proxy.onDemoted("a", 5)
        proxy.onExpired("a", 6)
        proxy.onEndedBySystem("a", 7)
        proxy.onReply("a", null)
        proxy.onSeek("a", 9000)
        // One entry per call, in call order, shows that every method reached its own handler with
        // its own arguments; the null reply text prints as "null".
        assertEquals(
            listOf(
                "ready 7", "ready 6", "lost", "action a go", "expanded a 1", "collapsed a 2", "dismissed a 3",
                "promoted a 4", "demoted a 5", "expired a 6", "ended a 7", "reply a null", "seek a 9000",
            ),
            got,
        )
    }
}
