package com.briretix.sdk

/**
 * [MediaCard] 可展示的控制键。
 *
 * @property actionId 按钮的动作 id。
 */
enum class MediaControl(val actionId: String) {
    PREVIOUS("prev"),
    PLAY_PAUSE("play_pause"),
    NEXT("next")
}
