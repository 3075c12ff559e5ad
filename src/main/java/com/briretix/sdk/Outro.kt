/*
 * Closing transition carrying a success flag and required text, checked at construction.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 收尾过渡：结果与收尾文字。
 *
 * @property success 是否成功。
 * @property text 收尾文字，必填。
 */
class Outro(val success: Boolean, val text: String) {
    init {
        requireText("收尾文字", text, IslandProtocol.MAX_OUTRO_CHARS)
    }
}
