/*
 * Maps the numeric codes of a call's outcome to named results; the declaration order does not
 * follow code order.
 */
package com.briretix.sdk

/** 一次调用的结果。 */
public enum class IslandResult(internal val code: Int) {
    /** 已下达。 */
    OK(0),

    /** 已下达，但图片被拒收。 */
    IMAGE_REJECTED(6),

    /** 没有权限。 */
    NO_PERMISSION(1),

    /** 本应用的来源已被禁用。 */
    SOURCE_DISABLED(2),

    /** 该种卡片已被禁用。 */
    KIND_DISABLED(3),

    /** 超出配额。 */
    QUOTA_EXCEEDED(4),

    /** 请求过于频繁。 */
    RATE_LIMITED(5),

    /** 参数无效；未知的结果码也归为此项。 */
    INVALID(7),

    /** 繁忙。 */
    BUSY(8),

    /** 通道未连上。 */
    NOT_CONNECTED(9);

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
