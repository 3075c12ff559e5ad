/*
 * Builds a two-sided card: the title and both sides are fixed when the Builder is constructed, the
 * center text and detail are optional setters, and build() makes sure the middle shows either
 * center text or a score on both sides.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 镜像卡片：标题、左右两侧 [MirrorSide]、中间文字与比赛信息。
 */
class MirrorCard private constructor(b: Builder) : IslandCard() {

    override val title: String = b.title
    val left: MirrorSide = b.left
    val right: MirrorSide = b.right
    val centerText: String? = b.centerText
    val detail: String? = b.detail

    override val template = "MIRROR"

    /** 构建镜像卡片；需设置 [title]、[left]、[right]。 */
    class Builder(title: String, left: MirrorSide, right: MirrorSide) {
        /**
         * Stored as given; each side's own fields were already checked when that MirrorSide was
         * created.
         */
        internal val left: MirrorSide = left
        internal val right: MirrorSide = right
        internal val title: String = requireText("标题", title, IslandProtocol.MAX_TITLE_CHARS)
        internal var centerText: String? = null
        internal var detail: String? = null

        /**
         * 两侧之间的中间文字；传 null 清除。
         * 未设置时两侧都须已设置 [MirrorSide.score]。
         */
        fun setCenterText(text: String?): Builder = apply {
            this.centerText = optionalText("中间文字", text, IslandProtocol.MAX_SHORT_TEXT_CHARS)
        }

        /** 比赛信息。 */
        fun setDetail(detail: String?): Builder = apply {
            this.detail = optionalText("比赛信息", detail, 128)
        }

        fun build(): MirrorCard {
            // Example: no center text, left score "2" and right score null fails; with center text
            // "VS" it passes whatever the scores are.
            require(centerText != null || (left.score != null && right.score != null)) {
                "未设置中间文字时，两侧都须有比分。"
            }
            return MirrorCard(this)
        }
    }
}
