/*
 * Defines a labelled button that hands id and requiresUnlock to IslandButton and, at construction,
 * rejects a bad label or a fill color on any style other than NORMAL.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/** 文本按钮。 */
public class TextButton @JvmOverloads constructor(
    id: String,
    public val label: String,
    public val style: ButtonStyle = ButtonStyle.NORMAL,
    public val icon: IslandImage? = null,
    /** 仅允许普通样式设置的按钮底色。 */
    public val fillColor: Int? = null,
    requiresUnlock: Boolean = false,
) : IslandButton(id, requiresUnlock) {
    init {
        requireText("按钮文字", label, IslandProtocol.MAX_LABEL_CHARS)
        require(fillColor == null || style == ButtonStyle.NORMAL) { "只有普通样式的按钮可以设置底色。" }
    }
}
