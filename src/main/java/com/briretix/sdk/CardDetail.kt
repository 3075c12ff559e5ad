/*
 * Defines a label and value row that is validated when it is constructed.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 展开卡片里的一行说明，左侧为名称（如「地址」），右侧为内容（如「xx大厦y座1201」）。
 *
 * @property label 名称。
 * @property value 内容。
 */
public class CardDetail(public val label: String, public val value: String) {
    /**
     * A blank or 33-character label throws here, so an invalid row never exists.
     */
    init {
        requireText("明细名称", label, IslandProtocol.MAX_SHORT_TEXT_CHARS)
        requireText("明细数值", value, IslandProtocol.MAX_SHORT_TEXT_CHARS)
    }
}
