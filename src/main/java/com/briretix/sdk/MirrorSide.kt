/*
 * Holds one side of a mirror card and checks every field when it is constructed, so only a side
 * that passes those checks can exist.
 */
package com.briretix.sdk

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
        requireText("名称", name, 32)
        optionalText("比分", score, 32)
        optionalText("名称下方小字", note, 32)
        cardImage("标志", logo)
    }
}
