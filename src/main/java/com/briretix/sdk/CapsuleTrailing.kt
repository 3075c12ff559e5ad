/*
 * Describes what sits on the right of a capsule as an immutable value that can only be built
 * through the companion factories. Each factory sets kind and fills only the fields that kind
 * reads: text for TEXT and NUMBER, timeMillis for COUNTDOWN (end) and STOPWATCH (start), fraction
 * for PROGRESS, and active for WAVEFORM. BUSY carries only a colour, and every unused field keeps
 * its default. Inputs pass through the Checks.kt helpers first, so a bad argument throws
 * IllegalArgumentException and no instance is made.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 胶囊右侧内容。
 */
public class CapsuleTrailing private constructor(
    internal val kind: Kind,
    internal val text: String? = null,
    internal val timeMillis: Long = 0L,
    internal val fraction: Float = 0f,
    internal val active: Boolean = true,
    internal val color: Int? = null,
) {
    /** SDK 内部使用的类型判别值。 */
    public enum class Kind { TEXT, NUMBER, COUNTDOWN, STOPWATCH, PROGRESS, BUSY, WAVEFORM }

    public companion object {
        /** 文字。 */
        @JvmStatic
        @JvmOverloads
        public fun text(text: String, color: Int? = null): CapsuleTrailing =
            CapsuleTrailing(Kind.TEXT, text = requireText("胶囊文字", text, IslandProtocol.MAX_SLOT_TEXT_CHARS), color = color)

        /** 数字。 */
        @JvmStatic
        @JvmOverloads
        public fun number(text: String, color: Int? = null): CapsuleTrailing =
            CapsuleTrailing(Kind.NUMBER, text = requireText("胶囊数字", text, IslandProtocol.MAX_SLOT_TEXT_CHARS), color = color)

        /** 倒计时。 */
        @JvmStatic
        @JvmOverloads
        public fun countdown(endAtMillis: Long, color: Int? = null): CapsuleTrailing =
            CapsuleTrailing(
                Kind.COUNTDOWN,
                timeMillis = requireTime("倒计时结束时刻", endAtMillis),
                color = color,
            )

        /** 正计时。 */
        @JvmStatic
        @JvmOverloads
        public fun stopwatch(startedAtMillis: Long, color: Int? = null): CapsuleTrailing =
            CapsuleTrailing(
                Kind.STOPWATCH,
                timeMillis = requireTime("正计时开始时刻", startedAtMillis),
                color = color,
            )

        /**
         * 进度，[fraction] 在 0 至 1 之间。
         */
        @JvmStatic
        @JvmOverloads
        public fun progress(fraction: Float, color: Int? = null): CapsuleTrailing =
            CapsuleTrailing(
                Kind.PROGRESS,
                fraction = requireFraction("进度", fraction),
                color = color,
            )

        /** 无限进度。 */
        @JvmStatic
        @JvmOverloads
        public fun busy(color: Int? = null): CapsuleTrailing =
            CapsuleTrailing(Kind.BUSY, color = color)

        /** 波形。 */
        @JvmStatic
        @JvmOverloads
        public fun waveform(active: Boolean = true, color: Int? = null): CapsuleTrailing =
            CapsuleTrailing(Kind.WAVEFORM, active = active, color = color)
    }
}
