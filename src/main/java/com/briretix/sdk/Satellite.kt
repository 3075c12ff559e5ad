/*
 * Represents a satellite bar that is either a static image or a progress value with an optional
 * image and color. The private constructor forces callers through the factories; only the progress
 * form sets fraction, and it checks that the value is in range.
 */
package com.briretix.sdk

/**
 * 卫星条：静态图或带进度的条，通过工厂构造。
 */
class Satellite private constructor(
    internal val image: IslandImage?,
    internal val fraction: Float?,
    internal val color: Int?,
) {
    companion object {
        /** 静态图卫星。 */
        @JvmStatic
        fun image(image: IslandImage): Satellite = Satellite(image, null, null)

        /**
         * 进度卫星：[fraction] 须在 [0f, 1f]；[image] 与 [color] 可选。
         */
        @JvmStatic
        @JvmOverloads
        fun progress(
            fraction: Float,
            image: IslandImage? = null,
            color: Int? = null,
        ): Satellite = Satellite(image, requireFraction("进度", fraction), color)
    }
}
