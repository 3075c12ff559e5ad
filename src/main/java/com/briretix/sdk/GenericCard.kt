/*
 * Builds an immutable general-purpose card. The Builder takes the required title up front and
 * collects optional fields through chained setters that each return the builder. build() checks
 * the buttons and then hands the builder to the private constructor, which reads each field once.
 * Buttons are copied with toList, so later changes to the builder never reach a card that is
 * already built.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 通用卡片：只有标题必填，其余字段按需设置。
 */
class GenericCard private constructor(b: Builder) : IslandCard() {
    override val template = "GENERIC"
    override val title: String = b.title
    /** 副标题，可省略。 */
    val subtitle: String? = b.subtitle
    /** 正文，最多 4096 字符。 */
    val body: String? = b.body
    /** 插图。 */
    val image: IslandImage? = b.image
    /** 重点数值。 */
    val value: CardValue? = b.value
    /** 小标签。 */
    val tag: CardTag? = b.tag
    /** 标题小图标。 */
    val titleMark: IslandImage? = b.titleMark
    override val buttons: List<IslandButton> = b.buttons.toList()
    override val buttonLayout: ButtonLayout? = b.buttonLayout

    class Builder(title: String) {
        /**
         * The title goes through requireText with a limit of 128 when the builder is created,
         * before any setter can run.
         */
        internal val title: String = requireText("标题", title, IslandProtocol.MAX_TITLE_CHARS)
        internal var subtitle: String? = null
        internal var body: String? = null
        internal var image: IslandImage? = null
        internal var value: CardValue? = null
        internal var tag: CardTag? = null
        internal var titleMark: IslandImage? = null
        /**
         * This one mutable list is shared by addButton and setButtons, and setButtons replaces its
         * contents in place.
         */
        internal val buttons = ArrayList<IslandButton>()
        internal var buttonLayout: ButtonLayout? = null

        fun setSubtitle(subtitle: String?) =
            apply { this.subtitle = optionalText("说明", subtitle, IslandProtocol.MAX_SUBTITLE_CHARS) }

        fun setBody(body: String?) =
            apply { this.body = optionalText("正文", body, IslandProtocol.MAX_BODY_CHARS) }

        fun setImage(image: IslandImage?) =
            apply { this.image = cardImage("卡片图片", image) }

        /**
         * Value and tag are stored as given, unlike the text and image setters, which pass through
         * helpers.
         */
        fun setValue(value: CardValue?) = apply { this.value = value }

        fun setTag(tag: CardTag?) = apply { this.tag = tag }

        fun setTitleMark(mark: IslandImage?) =
            apply { titleMark = cardImage("标题小图", mark) }

        fun addButton(button: IslandButton) = apply { buttons.add(button) }

        /**
         * Clearing first makes this a replace, not an append. For example, addButton(a) followed
         * by setButtons(listOf(b, c)) leaves [b, c].
         */
        fun setButtons(buttons: List<IslandButton>) =
            apply { this.buttons.clear(); this.buttons.addAll(buttons) }

        fun setButtonLayout(layout: ButtonLayout?) =
            apply { buttonLayout = layout }

        fun build(): GenericCard {
            // Buttons are checked only here, so addButton and setButtons accept any button until
            // build() runs.
            checkButtons("通用卡片", buttons, roundAllowed = true)
            return GenericCard(this)
        }
    }
}
