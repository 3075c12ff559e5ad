/*
 * Guards card image fields so that no card accepts the app icon, while null passes through.
 */
@file:JvmName("IslandCardKt")

package com.briretix.sdk

/** 卡片图片字段的校验：拒收应用图标，其余图片（含 null）原样返回。 */
internal fun cardImage(name: String, image: IslandImage?): IslandImage? {
    require(image == null || !image.isAppIcon) {
        "$name 不接受应用图标：卡片顶部的来源栏已显示应用图标与名称。"
    }
    return image
}
