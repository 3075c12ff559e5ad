/*
 * Keeps one app connected to a status-bar island host in SystemUI and forwards the host's island
 * events to an IslandCallback. connect() checks that a host is installed, listens for the host's
 * ready broadcast and sends a register broadcast that carries a fresh IIslandClient stub. The host
 * answers through that stub with a session, which bind() checks before the client becomes READY.
 * Each registration raises the generation counter, and every callback, death notice and queued
 * event is dropped unless its generation is still current. All state changes run on the main
 * looper, but start, end and listMine run on the caller's thread against the volatile session.
 */
package com.briretix.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import com.briretix.protocol.IIslandClient
import com.briretix.protocol.IIslandSession
import com.briretix.protocol.IslandProtocol
import com.briretix.protocol.IslandWire

/**
 * 超级岛客户端：通过广播向 SystemUI 注册，绑定宿主回传的 session，
 * 并把岛交互事件转发给 [IslandCallback]。
 */
class IslandClient(context: Context) {
    // 优先使用 Application Context；为 null 时回落入参自身。
    private val context: Context = context.applicationContext ?: context
    /**
     * Every change to generation, desired, listening and the session is posted to this main-looper
     * handler, so they need no lock.
     */
    private val handler = Handler(Looper.getMainLooper())
    // 当前 session 与注册代次；旧代次的回调一律忽略。
    @Volatile private var session: IIslandSession? = null
    /**
     * Holds the session that was replaced by a re-registration, so that disconnect() can still end
     * its activities. It is cleared once a new bind succeeds.
     */
    private var previousSession: IIslandSession? = null
    @Volatile private var callback: IslandCallback? = null
    /**
     * Changed only through setState(), which also tells the callback.
     */
    @Volatile var state: State = State.WAITING
        private set
    private var generation = 0L
    /**
     * desired records that the app has asked to connect. listening records that readyReceiver is
     * registered.
     */
    private var desired = false
    private var listening = false
    private var sessionDeath: IBinder.DeathRecipient? = null

    private val readyReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // Each ready broadcast starts a new registration. It works only between connect() and
            // disconnect(), so a host restart triggers a re-register.
            if (desired && listening && intent.action == IslandProtocol.ACTION_ISLAND_READY) register()
        }
    }

    enum class State { NOT_INSTALLED, WAITING, REJECTED, READY }

    val isReady: Boolean get() = session != null

    fun setCallback(cb: IslandCallback?) { callback = cb }

    /** 宿主是否已安装且在 meta-data 中声明当前协议版本（7）。*/
    fun isHostInstalled(): Boolean = IslandProtocol.HOST_PACKAGES.any {
        runCatching {
            val info = context.packageManager.getPackageInfo(it, PackageManager.GET_META_DATA)
            (info.applicationInfo?.metaData?.getInt(IslandProtocol.HOST_METADATA, 0) ?: 0) ==
                PROTOCOL_VERSION
        }.getOrDefault(false)
    }

    fun connect() {
        // A call from another thread posts itself, so connect() can return before any check has
        // run.
        if (Looper.myLooper() != handler.looper) handler.post { connect() } else {
        desired = true
        if (!isHostInstalled()) return setState(State.NOT_INSTALLED)
        if (!listening) {
            // If the receiver can't be registered, the client gives up: desired goes back to false
            // and the state becomes REJECTED.
            listening = runCatching { registerReadyReceiver() }.isSuccess
            if (!listening) { desired = false; return setState(State.REJECTED) }
        }
        register()
        }
    }

    fun disconnect() {
        if (Looper.myLooper() != handler.looper) handler.post { disconnect() } else {
        desired = false
        // Bumping the generation makes every pending callback, death notice and queued event from
        // earlier registrations stale.
        generation++
        listOfNotNull(session, previousSession).distinctBy { it.asBinder() }.forEach { candidate -> runCatching { candidate.endAll() } }
        previousSession = null
        clearSession()
        setState(State.WAITING)
        if (listening) { runCatching { context.unregisterReceiver(readyReceiver) }; listening = false }
        }
    }

    fun start(activity: IslandActivity): IslandResult =
        send { it.start(IslandWire.encode(activity, context.packageName)) }

    fun update(activity: IslandActivity): IslandResult = start(activity)

    // @JvmOverloads 为 Java 侧额外生成 end(String) 重载。
    @JvmOverloads
    fun end(id: String, outro: Outro? = null): IslandResult =
        send { it.end(id, outro?.let(IslandWire::encodeOutro)) }

    /**
     * The host's endAll returns nothing, so code 0 is passed through IslandResult.of.
     */
    fun endAll(): IslandResult = send { it.endAll(); IslandProtocol.RESULT_OK }

    /**
     * 宿主记录的本应用活动 id 列表；未就绪或调用失败时返回空。
     */
    fun listMine(): List<String> {
        val s = session ?: return emptyList()
        // A null list from the host and any remote failure both become an empty list.
        return runCatching { s.listMine() ?: emptyList() }.getOrDefault(emptyList())
    }

    private fun setState(s: State) {
        // Setting the same state again does nothing, so the callback sees each transition only
        // once.
        if (state == s) return
        state = s
        callback?.onStateChanged(s)
    }

    private fun callbacks(attempt: Long) = object : IIslandClient.Stub() {
        override fun onSessionReady(s: IIslandSession?, protocolVersion: Int) {
            // A reply with a null session, or one to an older registration, is ignored.
            handler.post { if (desired && attempt == generation && s != null) bind(s, protocolVersion, attempt) }
        }

        override fun onSessionLost() {
            handler.post {
                if (!desired || attempt != generation) return@post
                // A loss while still WAITING means the host dropped the client before it was
                // ready, so the state becomes REJECTED. A loss after READY goes back to WAITING
                // for the next ready broadcast.
                clearSession(); generation++; setState(if (state == State.WAITING) State.REJECTED else State.WAITING)
            }
        }

        override fun onAction(id: String?, actionId: String?) { if (id != null && actionId != null) deliver(attempt) { it.onAction(id, actionId) } }
        override fun onExpanded(id: String?, at: Long) { if (id != null) deliver(attempt) { it.onExpanded(id) } }
        override fun onCollapsed(id: String?, at: Long) { if (id != null) deliver(attempt) { it.onCollapsed(id) } }
        override fun onDismissedByUser(id: String?, at: Long) { if (id != null) deliver(attempt) { it.onDismissed(id) } }
        override fun onExpired(id: String?, at: Long) { if (id != null) deliver(attempt) { it.onEnded(id, EndReason.EXPIRED) } }
        override fun onEndedBySystem(id: String?, at: Long) { if (id != null) deliver(attempt) { it.onEnded(id, EndReason.REMOVED) } }
        override fun onReply(id: String?, text: String?) { if (id != null && text != null) deliver(attempt) { it.onReply(id, text) } }
        override fun onSeek(id: String?, position: Long) { if (id != null) deliver(attempt) { it.onSeek(id, position) } }
        override fun onPromoted(id: String?, at: Long) {}
        override fun onDemoted(id: String?, at: Long) {}
    }

    private fun deliver(attempt: Long, event: (IslandCallback) -> Unit) = handler.post {
        // The checks run when the post executes, not when the event arrives, so events queued
        // before a disconnect or a re-register are dropped.
        if (desired && attempt == generation) callback?.apply { if (session != null) event(this) }
    }

    private fun bind(s: IIslandSession, version: Int, attempt: Long) {
        // A second offer of the session already bound is ignored, which avoids binding it twice
        // and linking a second death recipient.
        if (s.asBinder() == session?.asBinder()) return
        if (version != PROTOCOL_VERSION) { clearSession(); generation++; setState(State.REJECTED); return }
        // RemoteException：宿主暂不可达，继续等待；其余运行时异常视为拒绝。
        when (try { s.bind() } catch (e: RemoteException) { null } catch (e: RuntimeException) { false }) { null -> { clearSession(); generation++; setState(State.WAITING); return }; false -> { clearSession(); generation++; setState(State.REJECTED); return }; else -> Unit }
        // The recipient also checks that the binder is still the current session, so the death of
        // a replaced session cannot clear the new one.
        val death = IBinder.DeathRecipient { handler.post { if (desired && attempt == generation && session?.asBinder() == s.asBinder()) { clearSession(); setState(State.WAITING) } } }
        runCatching { s.asBinder().linkToDeath(death, 0) }.onFailure { clearSession(); setState(State.WAITING); return }
        // clearSession() first unlinks the old recipient, and only then are the new session and
        // recipient stored.
        clearSession(); sessionDeath = death; session = s; previousSession = null; setState(State.READY)
    }

    private fun registerReadyReceiver() {
        val filter = IntentFilter(IslandProtocol.ACTION_ISLAND_READY)
        // 只接收持有 STATUS_BAR_SERVICE 权限的发送方投递的广播。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(readyReceiver, filter, IslandProtocol.ISLAND_READY_SENDER_PERMISSION, null, Context.RECEIVER_EXPORTED)
        else
            @Suppress("UnspecifiedRegisterReceiverFlag")
            context.registerReceiver(readyReceiver, filter, IslandProtocol.ISLAND_READY_SENDER_PERMISSION, null)
    }

    private fun register() {
        if (!desired) return
        session?.let { previousSession = it }
        // The stub below captures the generation just raised. For example, if generation goes from
        // 3 to 4, callbacks(4) is sent and any answer still arriving for 3 is discarded.
        clearSession(); generation++; setState(State.WAITING)
        val extras = Bundle().apply {
            putBinder(IslandProtocol.EXTRA_CLIENT, callbacks(generation))
            putString(IslandProtocol.EXTRA_SOURCE, context.packageName)
            putInt(IslandProtocol.EXTRA_PROTOCOL_VERSION, PROTOCOL_VERSION)
        }
        val intent = Intent(IslandProtocol.ACTION_REGISTER)
            .setPackage(IslandProtocol.SYSTEM_UI_PACKAGE)
            .putExtras(extras)
        // A failed broadcast is ignored. The client stays WAITING until the host answers or a
        // later ready broadcast retries.
        runCatching { context.sendBroadcast(intent) }
    }

    private fun clearSession() {
        val oldSession = session
        val death = sessionDeath
        // Unlinking happens only when a session and its recipient were both stored.
        if (oldSession != null && death != null) runCatching { oldSession.asBinder().unlinkToDeath(death, 0) }
        session = null
        sessionDeath = null
    }

    private fun onMain(action: () -> Unit) = if (Looper.myLooper() == handler.looper) action() else handler.post(action)
    private fun send(block: (IIslandSession) -> Int): IslandResult {
        // This runs on the caller's thread. Any exception from the call or from the re-bind ends
        // in lost().
        val s = session ?: return IslandResult.NOT_CONNECTED
        return runCatching {
            val result = block(s)
            // 结果 7 时重新 bind；失败则视为会话丢失。
            if (result == IslandProtocol.RESULT_INVALID && !s.bind()) {
                lost(s)
                IslandResult.NOT_CONNECTED
            } else {
                IslandResult.of(result)
            }
        }.getOrElse { lost(s); IslandResult.NOT_CONNECTED }
    }

    /**
     * This clears state only if the failing session is still current, so a late failure on a
     * replaced session leaves the new one in place.
     */
    private fun lost(s: IIslandSession) = onMain { if (session?.asBinder() == s.asBinder()) { clearSession(); generation++; setState(State.WAITING) } }

    companion object {
        const val SDK_VERSION = IslandProtocol.SDK_VERSION
        /**
         * This version is checked against the host's meta-data, sent in the register extras and
         * required from the session in bind().
         */
        const val PROTOCOL_VERSION = IslandProtocol.PROTOCOL_VERSION
    }
}
