/*
 * Holds exactly one of four kinds of content. Each factory fills one field and leaves the other
 * three null, so the field that is not null shows which kind was built.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/** 强调卡中显示的内容。 */
class EmphasisValue private constructor(
    internal val code: String?,
    internal val countdownEnd: Long?,
    internal val stopwatchStart: Long?,
    internal val pausedMillis: Long?,
) {
    /**
     * This is true for countdown, stopwatch and paused values, because only the code factory sets
     * code.
     */
    val isTimer: Boolean get() = code == null

    companion object {
        @JvmStatic
        fun code(text: String): EmphasisValue =
            EmphasisValue(code = requireText("码", text, IslandProtocol.MAX_SHORT_TEXT_CHARS), null, null, null)

        @JvmStatic
        fun countdown(endAtMillis: Long): EmphasisValue =
            EmphasisValue(null, requireTime("倒计时结束时刻", endAtMillis), null, null)

        @JvmStatic
        fun stopwatch(startedAtMillis: Long): EmphasisValue =
            EmphasisValue(null, null, requireTime("正计时开始时刻", startedAtMillis), null)

        @JvmStatic
        fun paused(durationMillis: Long): EmphasisValue {
            // Zero is allowed; -1 throws IllegalArgumentException.
            require(durationMillis >= 0) { "暂停时长不能为负数，当前为 $durationMillis。" }
            return EmphasisValue(null, null, null, durationMillis)
        }
    }
}
