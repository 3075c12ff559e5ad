/*
 * Models the value beside a card's metric tag in one of three exclusive forms, built only by the
 * companion factories. text() fills text, colour and icon, while countdown() fills only
 * countdownEnd and stopwatch() fills only stopwatchStart. Every other field stays null, so the one
 * non-null field shows which form the value takes.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 展开卡片指标标签右侧的数值。
 */
public class CardValue private constructor(
    internal val text: String?,
    internal val color: Int?,
    internal val icon: IslandImage?,
    internal val countdownEnd: Long?,
    internal val stopwatchStart: Long?,
) {
    /**
     * Text values are capped at 32 characters, and times must be positive millisecond values.
     */
    public companion object {
        /**
         * 文字数值，可附带颜色与图标。
         *
         * @param text 数值文字。
         * @param color 颜色。
         * @param icon 数值图标。
         */
        @JvmStatic
        @JvmOverloads
        public fun text(
            text: String,
            color: Int? = null,
            icon: IslandImage? = null,
        ): CardValue = CardValue(requireText("数值", text, IslandProtocol.MAX_SHORT_TEXT_CHARS), color, icon, null, null)

        /**
         * 倒计时。
         *
         * @param endAtMillis 倒计时结束时刻（毫秒）。
         */
        @JvmStatic
        public fun countdown(endAtMillis: Long): CardValue =
            CardValue(null, null, null, requireTime("倒计时结束时刻", endAtMillis), null)

        /**
         * 正计时。
         *
         * @param startedAtMillis 正计时开始时刻（毫秒）。
         */
        @JvmStatic
        public fun stopwatch(startedAtMillis: Long): CardValue =
            CardValue(null, null, null, null, requireTime("正计时开始时刻", startedAtMillis))
    }
}
