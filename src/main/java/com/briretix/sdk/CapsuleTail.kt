/*
 * Models a capsule's right-end indicator as either an image or a progress fraction with optional
 * colour. Instances are created only through the two factory methods.
 */
package com.briretix.sdk

/** 胶囊右端的可视化指示。 */
class CapsuleTail private constructor(
    internal val image: IslandImage?,
    internal val fraction: Float,
    internal val color: Int?
) {
    companion object {
        @JvmStatic
        fun image(image: IslandImage): CapsuleTail = CapsuleTail(image, 0f, null)

        /** 进度指示。 */
        @JvmStatic
        @JvmOverloads
        fun progress(fraction: Float, color: Int? = null): CapsuleTail =
            CapsuleTail(null, requireFraction("进度", fraction), color)
    }
}
