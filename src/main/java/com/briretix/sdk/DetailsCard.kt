/*
 * Builds a detail card. The Builder collects a title, optional texts, images, a tag, the detail
 * cells and the buttons. build() checks the number of detail cells and the buttons, then the
 * private constructor copies each field. The two lists are copied with toList(), so later Builder
 * calls do not change a card that is already built.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/** 明细卡：列出 1 至 6 格明细。 */
class DetailsCard private constructor(b: Builder) : IslandCard() {
    override val template: String = "DETAILS"
    override val title: String = b.title
    val subtitle: String? = b.subtitle
    val body: String? = b.body
    val image: IslandImage? = b.image
    val details: List<CardDetail> = b.details.toList()
    val tag: CardTag? = b.tag
    val titleMark: IslandImage? = b.titleMark
    override val buttons: List<IslandButton> = b.buttons.toList()
    override val buttonLayout: ButtonLayout? = b.buttonLayout

    class Builder(title: String) {
        /**
         * This runs in the Builder constructor, so a bad title fails before any setter is called.
         */
        internal val title: String = requireText("标题", title, IslandProtocol.MAX_TITLE_CHARS)
        internal var subtitle: String? = null
        internal var body: String? = null
        internal var image: IslandImage? = null
        /**
         * Cells keep the order in which they were added, and duplicates are allowed. The count is
         * checked only in build().
         */
        internal val details = ArrayList<CardDetail>()
        internal var tag: CardTag? = null
        internal var titleMark: IslandImage? = null
        internal val buttons = ArrayList<IslandButton>()
        internal var buttonLayout: ButtonLayout? = null

        fun setSubtitle(subtitle: String?): Builder = apply {
            this.subtitle = optionalText("说明", subtitle, IslandProtocol.MAX_SUBTITLE_CHARS)
        }

        fun setBody(body: String?): Builder = apply {
            this.body = optionalText("正文", body, IslandProtocol.MAX_BODY_CHARS)
        }

        fun setImage(image: IslandImage?): Builder = apply {
            this.image = cardImage("卡片图片", image)
        }

        fun addDetail(detail: CardDetail): Builder = apply { details.add(detail) }
        fun addDetail(label: String, value: String): Builder = addDetail(CardDetail(label, value))
        fun setTag(tag: CardTag?): Builder = apply { this.tag = tag }

        fun setTitleMark(mark: IslandImage?): Builder = apply {
            this.titleMark = cardImage("标题小图", mark)
        }

        fun addButton(button: IslandButton): Builder = apply { buttons.add(button) }
        /**
         * This replaces the buttons instead of adding to them, so earlier addButton calls are
         * lost.
         */
        fun setButtons(buttons: List<IslandButton>): Builder = apply {
            this.buttons.clear()
            this.buttons.addAll(buttons)
        }

        fun setButtonLayout(layout: ButtonLayout?): Builder = apply { buttonLayout = layout }

        fun build(): DetailsCard {
            // Example: zero or seven cells throw IllegalArgumentException, and any count from 1 to
            // 6 passes. The count is checked before the buttons, so a bad count is reported first.
            require(details.size in 1..IslandProtocol.MAX_DETAILS) { "明细须为 1 至 6 格，当前 ${details.size} 格。" }
            checkButtons("明细卡片", buttons, roundAllowed = true)
            return DetailsCard(this)
        }
    }
}
