/*
 * Builds an immutable progress card from a Builder that gathers text, images, progress state,
 * labels or stages, and buttons. Setters check single values as they arrive. build checks the
 * rules that span fields: a progress mode must be chosen, stages exclude end labels, and stages
 * exclude indeterminate progress. Because those rules wait for build, setters can be called in any
 * order, and a later call overwrites an earlier one.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 进度卡片：标题、可选说明与正文、图片、进度（准确或不确定）、两端文字或阶段名、进度小图与按钮。
 *
 * 阶段名与两端文字互斥；进度不确定时不能设置阶段名。
 */
class ProgressCard private constructor(b: Builder) : IslandCard() {
    override val template = "PROGRESS"
    override val title: String = b.title
    val subtitle: String? = b.subtitle
    val body: String? = b.body
    val image: IslandImage? = b.image
    /** 进度 0.0–1.0；进度不确定时为 null。 */
    val fraction: Float? = b.fraction
    val startLabel: String? = b.startLabel
    val endLabel: String? = b.endLabel
    /**
     * A copy of the builder's stages; an empty list means the card has no stages.
     */
    val stages: List<String> = b.stages.toList()
    val marker: IslandImage? = b.marker
    override val buttons = b.buttons.toList()
    override val buttonLayout = b.buttonLayout

    class Builder(title: String) {
        internal val title = requireText("标题", title, IslandProtocol.MAX_TITLE_CHARS)
        internal var subtitle: String? = null
        internal var body: String? = null
        internal var image: IslandImage? = null
        internal var fraction: Float? = null
        /**
         * Kept apart from fraction so that build can tell an explicit indeterminate choice from a
         * builder that never set any progress.
         */
        internal var indeterminate = false
        internal var startLabel: String? = null
        internal var endLabel: String? = null
        internal val stages = ArrayList<String>()
        internal var marker: IslandImage? = null
        internal val buttons = ArrayList<IslandButton>()
        internal var buttonLayout: ButtonLayout? = null

        /** 说明。 */
        fun setSubtitle(subtitle: String?) = apply {
            this.subtitle = optionalText("说明", subtitle, IslandProtocol.MAX_SUBTITLE_CHARS)
        }

        /** 正文。 */
        fun setBody(body: String?) = apply { this.body = optionalText("正文", body, IslandProtocol.MAX_BODY_CHARS) }

        /** 卡片图片。 */
        fun setImage(image: IslandImage?) = apply { this.image = cardImage("卡片图片", image) }

        /** 设准确进度 [0f, 1f]，并取消不确定状态。 */
        fun setProgress(fraction: Float) = apply {
            this.fraction = requireFraction("进度", fraction)
            // Clearing the flag lets setProgress undo setIndeterminate. For example,
            // setIndeterminate followed by setProgress(0.4f) leaves fraction 0.4 and indeterminate
            // false.
            this.indeterminate = false
        }

        /** 设为不确定进度，清除已设的进度值。 */
        fun setIndeterminate() = apply {
            this.fraction = null
            this.indeterminate = true
        }

        /** 进度两端文字（起点、终点）。 */
        fun setLabels(start: String?, end: String?) = apply {
            startLabel = optionalText("进度起点文字", start, IslandProtocol.MAX_PROGRESS_LABEL_CHARS)
            endLabel = optionalText("进度终点文字", end, IslandProtocol.MAX_PROGRESS_LABEL_CHARS)
        }

        /** 阶段名：空列表清除阶段，否则须为 2~16 个。 */
        fun setStages(stages: List<String>) = apply {
            // A single stage is rejected: a size of 0 clears the stages, 1 fails, and 2 through 16
            // pass.
            require(stages.isEmpty() || stages.size in 2..IslandProtocol.MAX_STAGES) {
                "阶段须为 2 至 16 个，当前 ${stages.size} 个。"
            }
            // Every name is checked before the stored list is touched, so a bad name keeps the
            // earlier stages.
            for (s in stages) requireText("阶段名称", s, IslandProtocol.MAX_SHORT_TEXT_CHARS)
            this.stages.clear(); this.stages.addAll(stages)
        }

        /** 进度小图（不设则无）。 */
        fun setMarker(marker: IslandImage?) = apply { this.marker = cardImage("进度小图", marker) }

        /** 追加一个按钮。 */
        fun addButton(button: IslandButton) = apply { buttons.add(button) }

        /** 整组设置按钮。 */
        fun setButtons(buttons: List<IslandButton>) = apply {
            this.buttons.clear(); this.buttons.addAll(buttons)
        }

        /** 按钮布局。 */
        fun setButtonLayout(layout: ButtonLayout?) = apply { buttonLayout = layout }

        fun build(): ProgressCard {
            // Fails for a fresh builder, because fraction starts null and indeterminate starts
            // false.
            require(fraction != null || indeterminate) { "进度卡片须调用 setProgress 或 setIndeterminate。" }
            require(stages.isEmpty() || (startLabel == null && endLabel == null)) {
                "阶段名与进度条两端文字不能同时设置。"
            }
            // For example, setIndeterminate plus three stages fails here, even though each setter
            // accepted its own value.
            require(stages.isEmpty() || !indeterminate) { "进度不确定时不能设置阶段名。" }
            checkButtons("进度卡片", buttons, roundAllowed = true)
            return ProgressCard(this)
        }
    }
}
