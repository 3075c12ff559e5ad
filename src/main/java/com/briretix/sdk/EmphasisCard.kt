/*
 * Builds an emphasis card around a single EmphasisValue, with optional texts, an image, timer
 * controls and buttons. build() checks that controls are used only with a timer value and checks
 * the buttons. Then the private constructor copies the collections, so later Builder calls do not
 * change the card.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/** 强调卡：用于码、倒计时、正计时或暂停状态。 */
class EmphasisCard private constructor(b: Builder) : IslandCard() {
    override val template: String = "EMPHASIS"
    override val title: String = b.title
    val value: EmphasisValue = b.value
    val subtitle: String? = b.subtitle
    val body: String? = b.body
    val image: IslandImage? = b.image
    val controls: List<TimerControl> = b.controls.toList()
    override val buttons: List<IslandButton> = b.buttons.toList()
    override val buttonLayout: ButtonLayout? = b.buttonLayout

    class Builder(title: String, internal val value: EmphasisValue) {
        internal val title: String = requireText("标题", title, IslandProtocol.MAX_TITLE_CHARS)
        internal var subtitle: String? = null
        internal var body: String? = null
        internal var image: IslandImage? = null
        /**
         * Because this is a LinkedHashSet, adding the same control twice keeps one entry, in the
         * order it was first added.
         */
        internal val controls = LinkedHashSet<TimerControl>()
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

        fun addControl(control: TimerControl): Builder = apply { controls.add(control) }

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

        fun build(): EmphasisCard {
            // Example: a value from code() with any control throws. Countdown, stopwatch and
            // paused values accept controls.
            require(controls.isEmpty() || value.isTimer) { "计时控制按钮只能用于计时。" }
            // The number of distinct controls is passed to checkButtons as extraRound, together
            // with the buttons.
            checkButtons("强调卡片", buttons, roundAllowed = true, extraRound = controls.size)
            return EmphasisCard(this)
        }
    }
}
