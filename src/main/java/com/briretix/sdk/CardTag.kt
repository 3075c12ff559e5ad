/*
 * Defines a metric tag that is checked at construction.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 展开卡片里的一枚指标标签，可配一段文字和一个图标；图标与文字都可以为空，
 * 但至少要有其中之一。
 *
 * @property text 标签文字，可为空。
 * @property icon 标签图标，可为空。
 */
public class CardTag @JvmOverloads constructor(
    public val text: String?,
    public val icon: IslandImage? = null,
) {
    init {
        require(text != null || icon != null) { "标签至少要有文字或图标。" }
        // A null text skips this check; text that is present must be non-blank and at most 32
        // characters.
        optionalText("标签文字", text, IslandProtocol.MAX_SHORT_TEXT_CHARS)
    }
}
