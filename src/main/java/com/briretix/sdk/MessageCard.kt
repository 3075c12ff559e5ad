/*
 * Builds a message card: the Builder checks sender and text when it is constructed, collects
 * avatar, reply flag, buttons and layout through chained setters, and build() checks the buttons
 * before the private constructor copies them.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 消息卡片：发送者、消息内容、头像，可开启「回复」并附加按钮。
 */
class MessageCard private constructor(b: Builder) : IslandCard() {

    override val title: String = b.title
    val text: String = b.text
    val avatar: IslandImage? = b.avatar
    val replyEnabled: Boolean = b.reply
    /**
     * toList makes a copy, so builder changes after build() don't alter this card.
     */
    override val buttons: List<IslandButton> = b.buttons.toList()
    override val buttonLayout: ButtonLayout? = b.buttonLayout

    override val template = "MESSAGE"

    /** 构建消息卡片。 */
    class Builder(sender: String, text: String) {
        internal val title: String = requireText("发送者", sender, IslandProtocol.MAX_TITLE_CHARS)
        internal val text: String = requireText("消息内容", text, IslandProtocol.MAX_BODY_CHARS)
        internal var avatar: IslandImage? = null
        internal var reply = false
        internal val buttons = ArrayList<IslandButton>()
        internal var buttonLayout: ButtonLayout? = null

        fun setAvatar(avatar: IslandImage?): Builder = apply { this.avatar = cardImage("头像", avatar) }

        /** 开启「回复」。 */
        fun setReplyEnabled(enabled: Boolean): Builder = apply { this.reply = enabled }

        fun addButton(button: IslandButton): Builder = apply { buttons.add(button) }

        /**
         * Replaces any buttons added earlier instead of appending; addAll copies the elements, so
         * later changes to the caller's list are not seen.
         */
        fun setButtons(buttons: List<IslandButton>): Builder = apply {
            this.buttons.clear(); this.buttons.addAll(buttons)
        }

        fun setButtonLayout(layout: ButtonLayout?): Builder = apply { this.buttonLayout = layout }

        fun build(): MessageCard {
            // Buttons are checked only here, so addButton and setButtons accept anything until
            // build().
            checkButtons("消息卡片", buttons, roundAllowed = false)
            return MessageCard(this)
        }
    }
}
