/*
 * Defines an icon button carrying an image and a description, which requireText checks during
 * construction.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 工具栏图标按钮，用 [description] 作文字说明。
 */
class BarIconButton @JvmOverloads constructor(
    id: String,
    val icon: IslandImage,
    val description: String,
    requiresUnlock: Boolean = false
) : IslandButton(id, requiresUnlock) {
    init { requireText("图标按钮说明", description, IslandProtocol.MAX_SHORT_TEXT_CHARS) }
}
