/*
 * Describes a status card whose Builder validates text, image and level in each setter, checks the
 * collected buttons once in build, and then copies every field into the immutable card through the
 * private constructor.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/** 状态信息展示卡片。 */
public class StatusCard private constructor(builder: Builder) : IslandCard() {
    override val template: String get() = "STATUS"
    public override val title: String = builder.title
    public val subtitle: String? = builder.subtitle
    public val body: String? = builder.body
    public val image: IslandImage? = builder.image
    public val value: StatusValue? = builder.value
    public val level: Float? = builder.level
    public val stopButton: Boolean = builder.stopButton
    /**
     * toList copies the builder's list, so builder calls made after build cannot change this
     * card's buttons.
     */
    override val buttons: List<IslandButton> = builder.buttons.toList()
    override val buttonLayout: ButtonLayout? = builder.buttonLayout

    public class Builder(title: String) {
        /**
         * The title is validated once, with a limit of 128, and the builder has no setter to
         * replace it.
         */
        internal val title: String = requireText("标题", title, IslandProtocol.MAX_TITLE_CHARS)
        internal var subtitle: String? = null
        internal var body: String? = null
        internal var image: IslandImage? = null
        internal var value: StatusValue? = null
        internal var level: Float? = null
        internal var stopButton: Boolean = false
        internal val buttons: ArrayList<IslandButton> = ArrayList()
        internal var buttonLayout: ButtonLayout? = null

        public fun setSubtitle(subtitle: String?): Builder = apply { this.subtitle = optionalText("说明", subtitle, IslandProtocol.MAX_SUBTITLE_CHARS) }
        public fun setBody(body: String?): Builder = apply { this.body = optionalText("正文", body, IslandProtocol.MAX_BODY_CHARS) }
        public fun setImage(image: IslandImage?): Builder = apply { this.image = cardImage("卡片图片", image) }
        public fun setValue(value: StatusValue?): Builder = apply { this.value = value }
        /**
         * A null level clears it without validation, and only a non-null value goes through
         * requireFraction.
         */
        public fun setLevel(level: Float?): Builder = apply { this.level = level?.let { requireFraction("水平条比例", it) } }
        /** 是否显示“停止”按钮。 */
        public fun setStopButton(show: Boolean): Builder = apply { this.stopButton = show }
        public fun addButton(button: IslandButton): Builder = apply { buttons.add(button) }
        /**
         * Replaces rather than appends: addButton(a) followed by setButtons([b, c]) leaves [b, c].
         */
        public fun setButtons(buttons: List<IslandButton>): Builder = apply {
            this.buttons.clear(); this.buttons.addAll(buttons)
        }
        public fun setButtonLayout(layout: ButtonLayout?): Builder = apply { buttonLayout = layout }
        public fun build(): StatusCard {
            // Buttons are checked only here, so setters can run in any order; the last argument is
            // 1 when the stop button is shown and 0 otherwise.
            checkButtons("状态卡片", buttons, true, if (stopButton) 1 else 0)
            return StatusCard(this)
        }
    }

    /**
     * ACTION_STOP has the same string as TimerControl.STOP.actionId.
     */
    public companion object {
        /** “停止”按钮的 action 标识。 */
        public const val ACTION_STOP: String = "stop"
    }
}
