/*
 * Defines a labelled on/off button whose checked state is fixed at construction and whose label is
 * validated with a limit of 32.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/** 开关按钮。 */
public class ToggleButton @JvmOverloads constructor(
    id: String,
    public val label: String,
    public val checked: Boolean,
    public val icon: IslandImage? = null,
    requiresUnlock: Boolean = false,
) : IslandButton(id, requiresUnlock) {
    init { requireText("开关文字", label, IslandProtocol.MAX_LABEL_CHARS) }
}
