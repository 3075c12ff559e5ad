/*
 * Maps the numeric codes of a call's outcome to named results; the declaration order does not
 * follow code order.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/** 一次调用的结果。 */
public enum class IslandResult(internal val code: Int) {
    /** 已下达。 */
    OK(IslandProtocol.RESULT_OK),

    /** 已下达，但图片被拒收。 */
    IMAGE_REJECTED(IslandProtocol.RESULT_ICON_REJECTED),

    /** 没有权限。 */
    NO_PERMISSION(IslandProtocol.RESULT_NO_PERMISSION),

    /** 本应用的来源已被禁用。 */
    SOURCE_DISABLED(IslandProtocol.RESULT_SOURCE_DISABLED),

    /** 该种卡片已被禁用。 */
    KIND_DISABLED(IslandProtocol.RESULT_KIND_DISABLED),

    /** 超出配额。 */
    QUOTA_EXCEEDED(IslandProtocol.RESULT_QUOTA_EXCEEDED),

    /** 请求过于频繁。 */
    RATE_LIMITED(IslandProtocol.RESULT_RATE_LIMITED),

    /** 参数无效；未知的结果码也归为此项。 */
    INVALID(IslandProtocol.RESULT_INVALID),

    /** 繁忙。 */
    BUSY(IslandProtocol.RESULT_BUSY),

    /** 通道未连上。 */
    NOT_CONNECTED(IslandProtocol.RESULT_NOT_CONNECTED);

    /** 是否为已受理的成功态（含图片被拒收）。 */
    public val accepted: Boolean get() = this == OK || this == IMAGE_REJECTED

    internal companion object {
        /**
         * Finds the entry with a linear search; any code outside 0 to 9, such as 42, becomes
         * INVALID instead of throwing.
         */
        fun of(code: Int): IslandResult = entries.firstOrNull { it.code == code } ?: INVALID
    }
}
