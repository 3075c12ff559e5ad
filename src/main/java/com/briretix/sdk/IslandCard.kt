/*
 * Sealed card root: subclasses supply title and template, and by default have no buttons and no
 * layout.
 */
package com.briretix.sdk

/** 一张可发布的卡片。 */
public sealed class IslandCard {
    public abstract val title: String

    internal abstract val template: String

    internal open val buttons: List<IslandButton> get() = emptyList()

    internal open val buttonLayout: ButtonLayout? get() = null
}
