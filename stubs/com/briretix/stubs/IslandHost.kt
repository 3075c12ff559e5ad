/*
 * Stand-in for the status-bar island host, which lives in SystemUI and can't be had here. It runs
 * under Robolectric and does the host's part through the project's own contract and no more: it
 * installs the host package with its protocol meta-data, answers a client's registration with a
 * session, keeps the live activities of that session, and holds the client it was given so that a
 * caller can play the user's side (taps, replies, seeks, expiry) through it. It draws nothing.
 */
package com.briretix.stubs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import com.briretix.protocol.IIslandClient
import com.briretix.protocol.IIslandSession
import com.briretix.protocol.IslandProtocol
import org.robolectric.Shadows.shadowOf

class IslandHost(private val context: Context) {
    /** The live activities of the session, by id, in the order they were first started. */
    val live = LinkedHashMap<String, Bundle>()
    /** The outro each ended activity was given, by id; null where it ended without one. */
    val outros = HashMap<String, Bundle?>()
    /** Whether bind() accepts the client, and the protocol version the session answers with. */
    var acceptsBind = true
    var sessionVersion = IslandProtocol.PROTOCOL_VERSION
    /** What the last registration carried. */
    var client: IIslandClient? = null
        private set
    var source: String? = null
        private set
    var clientVersion = 0
        private set

    val session = object : IIslandSession.Stub() {
        override fun bind() = acceptsBind

        override fun start(activity: Bundle?): Int {
            val id = activity?.getString(IslandProtocol.KEY_ID) ?: return IslandProtocol.RESULT_INVALID
            if (id !in live && live.size >= IslandProtocol.MAX_CONCURRENT_PER_SOURCE) return IslandProtocol.RESULT_QUOTA_EXCEEDED
            live[id] = activity
            return IslandProtocol.RESULT_OK
        }

        override fun end(activityId: String?, outro: Bundle?): Int {
            if (activityId == null || live.remove(activityId) == null) return IslandProtocol.RESULT_INVALID
            outros[activityId] = outro
            return IslandProtocol.RESULT_OK
        }

        override fun endAll() = live.clear()

        override fun listMine(): List<String> = live.keys.toList()
    }

    private val registrations = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            val extras = intent.extras ?: return
            client = IIslandClient.Stub.asInterface(extras.getBinder(IslandProtocol.EXTRA_CLIENT))
            source = extras.getString(IslandProtocol.EXTRA_SOURCE)
            clientVersion = extras.getInt(IslandProtocol.EXTRA_PROTOCOL_VERSION)
            client?.onSessionReady(session, sessionVersion)
        }
    }

    /** Installs the host package with its protocol meta-data and starts taking registrations. */
    fun install() = apply {
        val name = IslandProtocol.HOST_PACKAGES.first()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply {
                packageName = name
                metaData = Bundle().apply { putInt(IslandProtocol.HOST_METADATA, IslandProtocol.PROTOCOL_VERSION) }
            }
        })
        context.registerReceiver(registrations, IntentFilter(IslandProtocol.ACTION_REGISTER), Context.RECEIVER_EXPORTED)
    }

    /** Announces that the island is (again) ready, as the host does after a restart. */
    fun sendReady() = context.sendBroadcast(
        Intent(IslandProtocol.ACTION_ISLAND_READY)
            .putExtra(IslandProtocol.EXTRA_PROTOCOL_VERSION, IslandProtocol.PROTOCOL_VERSION)
            .putExtra(IslandProtocol.EXTRA_SOURCE, IslandProtocol.SYSTEM_UI_PACKAGE),
        IslandProtocol.ISLAND_READY_SENDER_PERMISSION,
    )
}
