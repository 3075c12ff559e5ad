/*
 * Holds an optional delay: null from untilEnded, or a count of milliseconds from afterMillis. Zero
 * or a negative count throws IllegalArgumentException.
 */
package com.briretix.sdk

/** 卡片消失策略。 */
class DismissPolicy private constructor(
    internal val afterMillis: Long?,
) {
    companion object {
        @JvmStatic
        fun untilEnded(): DismissPolicy = DismissPolicy(null)

        @JvmStatic
        fun afterMillis(millis: Long): DismissPolicy {
            require(millis > 0) { "时长须大于 0，当前为 $millis。" }
            return DismissPolicy(millis)
        }
    }
}
