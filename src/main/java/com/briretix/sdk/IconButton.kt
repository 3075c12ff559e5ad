/*
 * Declares a button that shows only an icon. Its description goes through requireText with a limit
 * of 32 when the button is constructed.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol
import kotlin.jvm.JvmOverloads

/**
 * 纯图标按钮：显示一张图标，[description] 是必填的文字说明。
 */
class IconButton @JvmOverloads constructor(
    id: String,
    val icon: IslandImage,
    /** 按钮的文字说明（最多 32 字符）。 */
    val description: String,
    /** 是否先解锁。 */
    requiresUnlock: Boolean = false,
) : IslandButton(id, requiresUnlock) {
    init {
        requireText("图标按钮说明", description, IslandProtocol.MAX_SHORT_TEXT_CHARS)
    }
}
