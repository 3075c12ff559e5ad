/*
 * Holds the arrangement rules for tool buttons: buttons per row, how wrapped rows share width, and
 * how a lone trailing button is sized and placed. The constructor rejects a per-row count outside
 * 1 to MAX_PER_ROW, so every instance that reaches encode is valid. encode writes the four
 * settings into a Bundle as one int and three lowercase string tokens.
 */
package com.briretix.sdk

import android.os.Bundle
import com.briretix.protocol.IslandProtocol

/**
 * 工具按钮的排列规则。[rowFill] 控制换行后各行的宽度，
 * [loneFill] / [loneAlign] 控制最后只剩 1 颗时怎么摆位。
 */
class ButtonLayout @JvmOverloads constructor(
    /** 每排按钮数，1-4。 */
    val perRow: Int = DEFAULT_PER_ROW,
    /** 多行时各行宽度的处理方式，默认等宽。 */
    val rowFill: RowFill = RowFill.EQUAL,
    /** 最后只有 1 颗时的宽度，默认半宽。 */
    val loneFill: LoneFill = LoneFill.HALF,
    /** 最后只剩 1 颗时的水平位置。 */
    val loneAlign: LoneAlign = LoneAlign.CENTER
) {
    init {
        // With perRow 5 the message reports the limit 4 and the value 5, and construction throws
        // IllegalArgumentException.
        require(perRow in 1..MAX_PER_ROW) { "每排按钮数须为 1 至 $MAX_PER_ROW，当前为 $perRow。" }
    }

    /** 换行后每排的宽度处理方式。 */
    enum class RowFill {
        /** 各行宽度相同。 */
        EQUAL,
        /** 按权重分配宽度。 */
        WEIGHT,
        /** 按按钮实际宽度。 */
        CONTENT
    }

    /** 仅剩 1 颗按钮独自成行时的宽度策略。 */
    enum class LoneFill {
        /** 占半行宽，位置由 [LoneAlign] 决定。 */
        HALF,
        /** 铺满整行。 */
        FULL,
        /** 按按钮实际宽度。 */
        CONTENT
    }

    /** 单颗按钮独自成行时的水平位置。 */
    enum class LoneAlign { START, CENTER, END }

    companion object {
        const val DEFAULT_PER_ROW = 3
        const val MAX_PER_ROW = 4
    }

    internal fun encode(b: Bundle) {
        b.putInt(IslandProtocol.LAYOUT_PER_ROW, perRow)
        // Each when is exhaustive, so adding an enum constant fails compilation until a token is
        // added here.
        b.putString(IslandProtocol.LAYOUT_ROW_FILL, when (rowFill) {
            RowFill.EQUAL -> IslandProtocol.FILL_EQUAL
            RowFill.WEIGHT -> IslandProtocol.FILL_WEIGHT
            RowFill.CONTENT -> IslandProtocol.FILL_CONTENT
        })
        b.putString(IslandProtocol.LAYOUT_LONE_FILL, when (loneFill) {
            LoneFill.HALF -> IslandProtocol.LONE_HALF
            LoneFill.FULL -> IslandProtocol.LONE_FULL
            LoneFill.CONTENT -> IslandProtocol.LONE_CONTENT
        })
        b.putString(IslandProtocol.LAYOUT_LONE_ALIGN, when (loneAlign) {
            LoneAlign.START -> IslandProtocol.ALIGN_START
            LoneAlign.CENTER -> IslandProtocol.ALIGN_CENTER
            LoneAlign.END -> IslandProtocol.ALIGN_END
        })
    }
}
