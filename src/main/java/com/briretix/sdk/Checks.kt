/*
 * Provides argument checks that throw IllegalArgumentException with a message naming the field.
 * Each returns its value so that factories can validate inline.
 */
package com.briretix.sdk

/** 检查文字非空且未超过上限，并返回该文字。 */
public fun requireText(name: String, value: String, max: Int): String {
    // Blank text such as three spaces fails here, before the length check runs.
    require(value.isNotBlank()) { "$name 不能为空。" }
    require(value.length <= max) { "$name 不得超过 $max 个字符，当前为 ${value.length} 个。" }
    return value
}

/** 可空文字的同名检查，空值放行。 */
public fun optionalText(name: String, value: String?, max: Int): String? =
    value?.let { requireText(name, it, max) }

/** 进度必须落在 0 至 1 之间。 */
public fun requireFraction(name: String, value: Float): Float {
    // Both ends are inclusive; NaN fails because every comparison with it is false.
    require(value in 0f..1f) { "$name 须在 0 至 1 之间，当前为 $value。" }
    return value
}

/** 时刻须为大于 0 的毫秒值。 */
public fun requireTime(name: String, value: Long): Long {
    // Zero fails, and any positive value passes with no comparison to the current time.
    require(value > 0) { "$name 须为大于 0 的时间（毫秒），当前为 $value。" }
    return value
}
