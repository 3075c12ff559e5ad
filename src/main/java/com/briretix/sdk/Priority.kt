/*
 * Three delivery priority levels, declared from LOW to HIGH, so ordinal order follows priority.
 */
package com.briretix.sdk

/** 卡片投递的优先级。 */
enum class Priority {
    LOW,

    DEFAULT,

    HIGH,
}
