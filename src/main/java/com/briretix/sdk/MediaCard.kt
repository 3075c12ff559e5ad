/*
 * Builds an immutable music card: the Builder gathers title, artist, cover, play state, progress,
 * lyric and controls through chained setters that check each input, and build() checks the rule
 * linking seeking to progress before the private constructor copies every field. Progress is kept
 * as a duration, a position, the wall-clock time of that position and a speed, so the live
 * position can be derived as position plus elapsed time times speed.
 */
package com.briretix.sdk

import com.briretix.protocol.IslandProtocol

/**
 * 音乐播放卡片：歌名、歌手、封面、播放状态、播放进度、歌词与控制键。
 *
 * 调 [Builder.setProgress] 设置播放进度；设了 [Builder.setSeekable] 则进度可拖动，
 * 此时须先设置进度。
 */
class MediaCard private constructor(b: Builder) : IslandCard() {

    override val title: String = b.title
    val artist: String? = b.artist
    val cover: IslandImage? = b.cover
    val playing: Boolean = b.playing
    /** 曲目总时长（毫秒），由 [Builder.setProgress] 设置。 */
    val durationMillis: Long? = b.duration
    /** [positionAtMillis] 时刻的播放位置（毫秒）。 */
    val positionMillis: Long? = b.position
    /** [positionMillis] 对应的系统时刻（[System.currentTimeMillis] 时基）。 */
    val positionAtMillis: Long? = b.positionAt
    /** 播放速率（1 = 正常）。 */
    val playbackSpeed: Float = b.speed
    val lyric: String? = b.lyric
    /**
     * toSet copies the builder's LinkedHashSet in the same order, so controls keep the order they
     * were first added and later builder edits don't reach this card.
     */
    val controls: Set<MediaControl> = b.controls.toSet()
    /** 是否可拖动进度（须已 [Builder.setProgress]）。 */
    val seekable: Boolean = b.seekable

    override val template = "MEDIA"

    /** 构建音乐卡片。 */
    class Builder(title: String) {
        /**
         * The title is checked in the Builder constructor, so a bad title fails before any setter
         * runs.
         */
        internal val title: String = requireText("歌名", title, IslandProtocol.MAX_TITLE_CHARS)
        internal var artist: String? = null
        internal var cover: IslandImage? = null
        internal var playing = false
        internal var duration: Long? = null
        internal var position: Long? = null
        internal var positionAt: Long? = null
        /**
         * Stays 1 and the progress fields stay null unless setProgress is called.
         */
        internal var speed: Float = 1f
        internal var lyric: String? = null
        // LinkedHashSet：去重保序。
        internal val controls = LinkedHashSet<MediaControl>()
        internal var seekable: Boolean = false

        fun setArtist(artist: String?): Builder = apply {
            this.artist = optionalText("歌手", artist, IslandProtocol.MAX_SUBTITLE_CHARS)
        }

        fun setCover(cover: IslandImage?): Builder = apply {
            // Null is accepted and clears the cover; any non-null image must be a picture.
            require(cover == null || cover.isPicture) {
                "封面须为照片类图片（IslandImage.picture）。"
            }
            this.cover = cover
        }

        /** 设置播放/暂停状态。 */
        fun setPlaying(playing: Boolean): Builder = apply { this.playing = playing }

        /**
         * 设置播放进度。
         *
         * @param durationMillis 总时长（毫秒），须 > 0。
         * @param positionMillis 当前播放位置（毫秒），须在 `0..durationMillis`。
         * @param atMillis [positionMillis] 对应的系统时刻，默认当前。
         * @param speed 播放速率（1 = 正常），须在 -16..16。
         */
        @JvmOverloads
        fun setProgress(
            durationMillis: Long,
            positionMillis: Long,
            atMillis: Long = System.currentTimeMillis(),
            speed: Float = 1f,
        ): Builder = apply {
            require(durationMillis > 0) { "总时长须大于 0，当前为 $durationMillis。" }
            // The range is inclusive: with duration 180000, a position of 180000 passes and 180001
            // is rejected.
            require(positionMillis in 0..durationMillis) {
                "播放位置须在 0 至总时长之间，当前为 $positionMillis。"
            }
            // Rejects NaN and infinities; both ends are inclusive, and zero or negative speeds are
            // accepted.
            require(speed.isFinite() && speed in -16f..16f) {
                "播放速度须在 -16 至 16 之间，当前为 $speed。"
            }
            this.duration = durationMillis
            this.position = positionMillis
            this.positionAt = requireTime("播放位置时刻", atMillis)
            this.speed = speed
        }

        /** 歌词；传 null 清除。 */
        fun setLyric(lyric: String?): Builder = apply {
            this.lyric = optionalText("歌词", lyric, IslandProtocol.MAX_LYRICS_CHARS)
        }

        /** 添加控制键（自动去重保序）。 */
        fun addControl(control: MediaControl): Builder = apply { controls.add(control) }

        /**
         * 是否可拖动进度。须先 [setProgress] 设置播放进度，否则 [build] 抛异常。
         */
        fun setSeekable(seekable: Boolean): Builder = apply { this.seekable = seekable }

        fun build(): MediaCard {
            // Only duration is checked because setProgress assigns it together with the other
            // progress fields; for example, seekable true without setProgress throws, while
            // seekable false always passes.
            require(!seekable || duration != null) {
                "进度条可拖动时须先调用 setProgress 设置播放进度。"
            }
            return MediaCard(this)
        }
    }
}
