/*
 * Defines the sealed base of card buttons, whose constructor rejects an invalid or SDK-reserved id
 * before any subclass is built.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/** 动作按钮。一张卡片上的按钮配置由 [checkButtons] 整体校验。 */
public sealed class IslandButton(
    /** 按钮编号；SDK 保留的编号不可使用。 */
    public val id: String,
    /** UI 锁定时按钮是否需要先解锁。 */
    public val requiresUnlock: Boolean,
) {
    init {
        requireText("按钮编号", id, IslandProtocol.MAX_ACTION_ID_CHARS)
        require(id !in IslandProtocol.RESERVED_ACTION_IDS) {
            "按钮编号「$id」由 SDK 保留，请换用其他编号。"
        }
    }
}
