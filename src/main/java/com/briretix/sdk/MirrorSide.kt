/*
 * Holds one side of a mirror card and checks every field when it is constructed, so only a side
 * that passes those checks can exist.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * [MirrorCard] 的一侧。
 *
 * @property name 名称；**必填**。
 * @property score 比分。
 * @property logo 标志图片。
 * @property note 名称下方小字。
 */
class MirrorSide @JvmOverloads constructor(
    val name: String,
    val score: String? = null,
    val logo: IslandImage? = null,
    val note: String? = null,
) {
    /**
     * The check results are discarded; the properties keep the arguments exactly as passed.
     */
    init {
        requireText("名称", name, IslandProtocol.MAX_SHORT_TEXT_CHARS)
        optionalText("比分", score, IslandProtocol.MAX_SHORT_TEXT_CHARS)
        optionalText("名称下方小字", note, IslandProtocol.MAX_SHORT_TEXT_CHARS)
        cardImage("标志", logo)
    }
}
