/*
 * Checks a card's whole button list at once: ids must be unique, then each button type is capped,
 * and control buttons count as round ones.
 */
@file:JvmName("IslandButtonKt")

package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/** 校验一张卡片的按钮配置；[roundAllowed] 为假时不允许圆形图标按钮，[extraRound] 为额外占用的圆形按钮（控制按钮）数。 */
internal fun checkButtons(card: String, buttons: List<IslandButton>, roundAllowed: Boolean, extraRound: Int = 0) {
    val ids = buttons.map { it.id }
    // Comparing the list size with its set size catches any repeated id; two buttons both named
    // "a" give 2 against 1.
    require(ids.size == ids.toSet().size) { "$card 的按钮编号不得重复。" }
    val text = buttons.count { it is TextButton }
    val round = buttons.count { it is IconButton }
    val bar = buttons.count { it is BarIconButton }
    val toggles = buttons.count { it is ToggleButton }
    require(roundAllowed || round == 0) { "$card 不支持圆形图标按钮（IconButton）。" }
    require(text <= IslandProtocol.MAX_TEXT_ACTIONS) { "$card 的文字按钮最多 4 个，当前 $text 个。" }
    require(round + extraRound <= IslandProtocol.MAX_ROUND_ACTIONS) {
        "$card 的圆形按钮（含控制按钮）最多 3 个，当前 ${round + extraRound} 个。"
    }
    require(bar <= IslandProtocol.MAX_BAR_ICON_ACTIONS) { "$card 的底部图标按钮最多 4 个，当前 $bar 个。" }
    // Under the shared cap, 2 text buttons, 1 round button and 1 control button already make 4, so
    // no bar button fits; toggles stay outside this sum.
    require(text + round + bar + extraRound <= IslandProtocol.MAX_NON_TOGGLE_ACTIONS) {
        "$card 的文字按钮、图标按钮与控制按钮合计最多 4 个，当前 ${text + round + bar + extraRound} 个。"
    }
    require(toggles <= IslandProtocol.MAX_TOGGLES) { "$card 的开关按钮最多 3 个，当前 $toggles 个。" }
}
