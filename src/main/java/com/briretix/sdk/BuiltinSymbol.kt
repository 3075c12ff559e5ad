/*
 * Lists built-in symbol constants whose entries carry only their names and ordinals.
 */
package com.briretix.sdk

/** 内置的常用符号。 */
enum class BuiltinSymbol {
    MUSIC, TIMER, ALARM, BATTERY, BOLT, HEADPHONES, BLUETOOTH, MESSAGE,
    CHECK, CLOSE, PLAY, PAUSE, SKIP_NEXT, SKIP_PREV, NAVIGATION, HOURGLASS, INFO, DOWNLOAD
}
