/*
 * Gives each timer operation a fixed action id; STOP's matches StatusCard.ACTION_STOP.
 */
package com.briretix.sdk

/** 定时器操作对应的 action 标识。 */
public enum class TimerControl(public val actionId: String) {
    PAUSE("pause"),
    RESUME("resume"),
    STOP("stop"),
}
