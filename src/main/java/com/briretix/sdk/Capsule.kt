/*
 * Describes a capsule made of a leading image plus an optional label, trailing info, tail visual
 * and satellite, created only through Builder. The Builder gathers values through chained setters.
 * build() then checks the combinations that depend on the image kind before the private
 * constructor copies each field. Breathing is checked before tint.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/** 胶囊：图标 + 小标题 + 右侧信息或可视化。 */
class Capsule private constructor(builder: Builder) {
    /** 左端图标。 */
    val leading: IslandImage = builder.leading
    /** 左端图标的着色色值，仅 [IslandImage.Kind.SYMBOL] 可设置。 */
    val leadingTint: Int? = builder.leadingTint
    /** 是否让图标呼吸变化。 */
    val breathing: Boolean = builder.breathing
    /** 小标题。 */
    val label: String? = builder.label
    /** 右侧信息。 */
    val trailing: CapsuleTrailing? = builder.trailing
    /** 右端可视化。 */
    val tail: CapsuleTail? = builder.tail
    /** 所属的卫星。 */
    val satellite: Satellite? = builder.satellite

    /** [Capsule] 的构建器，以左端图标为入口，其余用 setter 设置。 */
    class Builder(internal val leading: IslandImage) {
        internal var leadingTint: Int? = null
        internal var breathing: Boolean = false
        internal var label: String? = null
        internal var trailing: CapsuleTrailing? = null
        internal var tail: CapsuleTail? = null
        internal var satellite: Satellite? = null

        /**
         * The stored label is the value returned by optionalText, not the raw argument.
         */
        fun setLabel(label: String?) = apply { this.label = optionalText("胶囊小标题", label, IslandProtocol.MAX_SHORT_TEXT_CHARS) }
        fun setTrailing(trailing: CapsuleTrailing?) = apply { this.trailing = trailing }
        fun setTail(tail: CapsuleTail?) = apply { this.tail = tail }
        fun setBreathing(breathing: Boolean) = apply { this.breathing = breathing }
        fun setLeadingTint(color: Int?) = apply { this.leadingTint = color }
        fun setSatellite(satellite: Satellite?) = apply { this.satellite = satellite }

        fun build(): Capsule {
            // A picture image with breathing on always throws here, even when no tint is set.
            if (breathing && leading.isPicture) {
                throw IllegalArgumentException("照片类图片不支持呼吸变化，请改用单色图标、内置符号或应用图标。")
            }
            // A non-null tint passes only for SYMBOL images. Passing null clears the tint and is
            // always accepted.
            if (leadingTint != null && leading.kind != IslandImage.Kind.SYMBOL) {
                throw IllegalArgumentException("只有内置符号可以设置颜色。")
            }
            return Capsule(this)
        }
    }
}
