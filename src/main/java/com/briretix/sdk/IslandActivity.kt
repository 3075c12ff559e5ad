/*
 * Assembles one live activity from a capsule and a card, plus optional settings, through a Builder
 * whose setters pass text and times through helpers as they are set. build() first constructs the
 * activity. It then totals the UTF-8 bytes of every text that IslandWire.texts returns for it and
 * rejects the result if the total exceeds 8192. The activity reads each builder field once and
 * exposes it read-only, while the capsule and card are held by reference.
 */
package com.briretix.sdk

import android.app.PendingIntent
import com.briretix.protocol.IslandProtocol
import com.briretix.protocol.IslandWire
import kotlin.jvm.JvmOverloads

/**
 * 一则「实况」。
 *
 * 用链式设置定好内容之后调用 [build]。全部文字合计不能超过 8192 字节（UTF-8）。
 */
class IslandActivity private constructor(b: Builder) {
    /** 内容编号。 */
    val id: String = b.id
    /** 胶囊部分。 */
    val capsule: Capsule = b.capsule
    /** 展开后的卡片。 */
    val card: IslandCard = b.card
    /** 优先级，默认 [Priority.DEFAULT]。 */
    val priority: Priority = b.priority
    /** 出现时是否提醒。默认不提醒。 */
    val alertOnStart: Boolean = b.alertOnStart
    /** 更新时是否提醒。默认不提醒。 */
    val alertOnUpdate: Boolean = b.alertOnUpdate
    /** 锁屏可见性。 */
    val lockScreenVisibility: LockScreenVisibility = b.lockScreenVisibility
    /** 打开时使用的入口。可省略。 */
    val openIntent: PendingIntent? = b.openIntent
    /** 这则实况关联的自有通知编号，可省略。 */
    val notificationId: Int? = b.notificationId
    /** 这则实况关联的自有通知 tag；随 [notificationId] 一起设置。 */
    val notificationTag: String? = b.notificationTag
    /** 这则实况发生的时间（毫秒）。 */
    val postedAtMillis: Long? = b.postedAt
    /** 这则实况过时的时间（毫秒）。 */
    val staleAtMillis: Long? = b.staleAt
    /** 关闭策略，默认 [DismissPolicy.untilEnded]。 */
    val dismissPolicy: DismissPolicy = b.dismissPolicy
    /** 横屏时显示的短文字。 */
    val landscapeText: String? = b.landscapeText
    /** 强调色。 */
    val accentColor: Int? = b.accentColor
    /** 读屏说明。 */
    val contentDescription: String? = b.contentDescription

    class Builder(
        id: String,
        capsule: Capsule,
        card: IslandCard,
    ) {
        /**
         * The id goes through requireText with a limit of 128 at construction. The capsule and
         * card are required arguments and are stored as given.
         */
        internal val id: String = requireText("内容编号", id, IslandProtocol.MAX_ID_CHARS)
        internal val capsule: Capsule = capsule
        internal val card: IslandCard = card
        /**
         * The defaults are DEFAULT priority, no alerts, PUBLIC lock-screen visibility and no open
         * intent.
         */
        internal var priority: Priority = Priority.DEFAULT
        internal var alertOnStart: Boolean = false
        internal var alertOnUpdate: Boolean = false
        internal var lockScreenVisibility: LockScreenVisibility = LockScreenVisibility.PUBLIC
        internal var openIntent: PendingIntent? = null
        internal var notificationId: Int? = null
        internal var notificationTag: String? = null
        internal var postedAt: Long? = null
        internal var staleAt: Long? = null
        internal var dismissPolicy: DismissPolicy = DismissPolicy.untilEnded()
        internal var landscapeText: String? = null
        internal var accentColor: Int? = null
        internal var contentDescription: String? = null

        fun setPriority(priority: Priority) = apply { this.priority = priority }

        fun setAlertOnStart(alert: Boolean) = apply { this.alertOnStart = alert }

        fun setAlertOnUpdate(alert: Boolean) = apply { this.alertOnUpdate = alert }

        fun setLockScreenVisibility(visibility: LockScreenVisibility) =
            apply { this.lockScreenVisibility = visibility }

        /** 设置打开时使用的入口。传 `null` 表示没有。 */
        fun setOpenIntent(intent: PendingIntent?) =
            apply { this.openIntent = intent }

        /** 关联开发者自有的通知编号和可选的 tag。 */
        @JvmOverloads
        fun setOwnNotification(id: Int, tag: String? = null) = apply {
            // Both fields are assigned on every call, so a later call without a tag clears an
            // earlier one. For example, setOwnNotification(5, "a") then setOwnNotification(7)
            // leaves id 7 and tag null.
            notificationId = id
            notificationTag = tag
        }

        /** 这则实况发生的时间（毫秒）。 */
        fun setPostedAt(timeMillis: Long) =
            apply { this.postedAt = requireTime("发送时间", timeMillis) }

        /** 这则实况过时的时间（毫秒）。 */
        fun setStaleAt(timeMillis: Long) =
            apply { this.staleAt = requireTime("过时时间", timeMillis) }

        fun setDismissPolicy(policy: DismissPolicy) =
            apply { this.dismissPolicy = policy }

        /** 设置横屏时显示的短文字（最多 32 字符）。 */
        fun setLandscapeText(text: String?) =
            apply { this.landscapeText = optionalText("横屏短文字", text, IslandProtocol.MAX_SHORT_TEXT_CHARS) }

        /** 设置强调色（ARGB 整数），传 `null` 表示不设。 */
        fun setAccentColor(color: Int?) =
            apply { this.accentColor = color }

        /** 设置这则实况的读屏说明（无障碍）。 */
        fun setContentDescription(text: String?) =
            apply { this.contentDescription = optionalText("读屏说明", text, IslandProtocol.MAX_DESCRIPTION_CHARS) }

        fun build(): IslandActivity {
            // The limit covers all texts combined, so it can only be measured on a finished
            // activity, and passing every per-field limit does not guarantee passing this one.
            val built = IslandActivity(this)
            val total = built.textBytes()
            // The count is in bytes, not characters. A text of 3000 characters that each take
            // three UTF-8 bytes counts as 9000 and fails on its own.
            require(total <= IslandProtocol.MAX_TEXT_BYTES) {
                "全部文字合计不得超过 8192 字节（UTF-8），当前为 $total 字节。"
            }
            return built
        }
    }

    /** 参与总量计算的全部文字的 UTF-8 字节数。 */
    internal fun textBytes(): Int =
        IslandWire.texts(this).sumOf { it.toByteArray(Charsets.UTF_8).size }
}
