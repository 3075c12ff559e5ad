/*
 * Wraps one card image and can only be built through the companion factories, because the
 * constructor is private. Picture and glyph carry a bitmap that is checked at creation, symbol
 * carries a builtin symbol, and app icon carries neither. The kind tag tells readers which field
 * is set and drives isAppIcon and isPicture.
 */
package com.briretix.sdk

import android.graphics.Bitmap
import com.briretix.protocol.IslandProtocol

/**
 * 卡片上的一幅图片，经工厂方法构造：
 *
 * - [picture] 内容图片。
 * - [glyph] 字形图。
 * - [symbol] 内置符号图标。
 * - [appIcon] 应用图标。
 */
public class IslandImage private constructor(
    internal val kind: Kind,
    internal val bitmap: Bitmap?,
    internal val symbol: BuiltinSymbol?,
) {
    internal enum class Kind { PICTURE, GLYPH, SYMBOL, APP_ICON }

    /** 是否为应用图标。 */
    public val isAppIcon: Boolean get() = kind == Kind.APP_ICON

    /** 是否为内容图片。 */
    public val isPicture: Boolean get() = kind == Kind.PICTURE

    public companion object {
        /** 内容图片；位图的边长与占用内存须在限制内。 */
        @JvmStatic
        public fun picture(bitmap: Bitmap): IslandImage =
            IslandImage(Kind.PICTURE, checkBitmap(bitmap), null)

        /** 字形图；位图的限制同 [picture]。 */
        @JvmStatic
        public fun glyph(bitmap: Bitmap): IslandImage =
            IslandImage(Kind.GLYPH, checkBitmap(bitmap), null)

        /** 内置符号图标。 */
        @JvmStatic
        public fun symbol(symbol: BuiltinSymbol): IslandImage =
            IslandImage(Kind.SYMBOL, null, symbol)

        /** 应用图标。 */
        @JvmStatic
        public fun appIcon(): IslandImage =
            IslandImage(Kind.APP_ICON, null, null)

        /** 位图校验：已回收、边长越界、占用超限一律抛出。 */
        private fun checkBitmap(bitmap: Bitmap): Bitmap {
            // The recycled check runs first, so width, height and allocation size are read only
            // from a live bitmap.
            require(!bitmap.isRecycled) { "位图已被回收。" }
            // Both sides must be from 1 to 2048 inclusive, so a 2048×1 bitmap passes while a
            // 2049×10 or zero-width one fails.
            require(
                bitmap.width in 1..IslandProtocol.MAX_BITMAP_EDGE_PX &&
                    bitmap.height in 1..IslandProtocol.MAX_BITMAP_EDGE_PX,
            ) {
                "位图的宽和高须在 1 至 2048 像素之间，当前为 ${bitmap.width}×${bitmap.height}。"
            }
            // A 2048×2048 ARGB_8888 bitmap needs 2048×2048×4 = 16777216 bytes, so it fails here
            // even though its sides pass.
            require(bitmap.allocationByteCount <= IslandProtocol.MAX_BITMAP_BYTES) {
                "位图占用内存不得超过 8388608 字节，当前为 ${bitmap.allocationByteCount} 字节。"
            }
            return bitmap
        }
    }
}
