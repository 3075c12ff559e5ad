/*
 * Builds an immutable picture card. The Builder checks each value as it is set and rejects a
 * non-photo picture as soon as the Builder is created. build then checks the buttons before the
 * private constructor copies the builder's state, so a card only exists once every check has
 * passed.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 大图卡片：大图、标题、可选正文与按钮。
 *
 * 大图须为照片类图片（[IslandImage.picture]）。
 */
class PictureCard private constructor(b: Builder) : IslandCard() {
    override val template = "PICTURE"
    override val title: String = b.title
    val picture: IslandImage = b.picture
    val body: String? = b.body
    /**
     * A fresh copy, so later addButton or setButtons calls on the same builder leave an already
     * built card unchanged.
     */
    override val buttons = b.buttons.toList()
    override val buttonLayout = b.buttonLayout

    /** [picture] 须经 [IslandImage.picture] 构造（照片类）。 */
    class Builder(title: String, internal val picture: IslandImage) {
        internal val title = requireText("标题", title, IslandProtocol.MAX_TITLE_CHARS)
        internal var body: String? = null
        internal val buttons = ArrayList<IslandButton>()
        internal var buttonLayout: ButtonLayout? = null

        init {
            require(picture.isPicture) {
                "大图卡片的大图须为照片类图片（IslandImage.picture）。"
            }
        }

        /** 可选正文。 */
        fun setBody(body: String?) = apply { this.body = optionalText("正文", body, IslandProtocol.MAX_BODY_CHARS) }

        /** 追加一个按钮。 */
        fun addButton(button: IslandButton) = apply { buttons.add(button) }

        /** 整组设置按钮。 */
        fun setButtons(buttons: List<IslandButton>) = apply {
            // Clears first, so this call replaces the buttons rather than adding to them.
            this.buttons.clear(); this.buttons.addAll(buttons)
        }

        /** 按钮布局。 */
        fun setButtonLayout(layout: ButtonLayout?) = apply { buttonLayout = layout }

        fun build(): PictureCard {
            // Picture cards pass roundAllowed = false, while progress cards pass true.
            checkButtons("大图卡片", buttons, roundAllowed = false)
            return PictureCard(this)
        }
    }
}
