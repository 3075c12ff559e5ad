/*
 * Holds either a validated text, limited to 32, or a stopwatch start time; the private constructor
 * forces use of the factories, which leave the other field null.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/** 普通文本，或正计时数值。 */
public class StatusValue private constructor(
    internal val text: String?,
    internal val stopwatchStart: Long?,
) {
    public companion object {
        @JvmStatic
        public fun text(text: String): StatusValue = StatusValue(requireText("数值", text, IslandProtocol.MAX_SHORT_TEXT_CHARS), null)

        /** 以开始时刻（毫秒时间戳）显示正计时。 */
        @JvmStatic
        public fun stopwatch(startedAtMillis: Long): StatusValue =
            StatusValue(null, requireTime("正计时开始时刻", startedAtMillis))
    }
}
