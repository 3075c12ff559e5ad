/*
 * Lists the two ways a card can end: it expires or is removed.
 */
package com.briretix.sdk

/** 卡片结束原因。 */
enum class EndReason {
    EXPIRED,

    REMOVED,
}
