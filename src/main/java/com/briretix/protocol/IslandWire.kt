/*
 * Flattens an IslandActivity into a Bundle with string keys, and an Outro into a two-key Bundle.
 * encode writes the top-level fields itself. It hands the capsule to encodeCapsule and nests the
 * card under expanded through encodeCard, and those call the slot, icon, tag and action helpers.
 * Every helper fills or returns a new Bundle, so no state is shared between calls and no call
 * order matters. Optional model fields are written only when non-null, so a missing key means
 * absent rather than a default. texts walks the same model separately to collect every displayable
 * string.
 */
package com.briretix.protocol

import android.os.Bundle

import com.briretix.sdk.BarIconButton
import com.briretix.sdk.ButtonStyle
import com.briretix.sdk.Capsule
import com.briretix.sdk.CapsuleTail
import com.briretix.sdk.CapsuleTrailing
import com.briretix.sdk.CardTag
import com.briretix.sdk.CardValue
import com.briretix.sdk.DetailsCard
import com.briretix.sdk.EmphasisCard
import com.briretix.sdk.GenericCard
import com.briretix.sdk.IconButton
import com.briretix.sdk.IslandActivity
import com.briretix.sdk.IslandButton
import com.briretix.sdk.IslandCard
import com.briretix.sdk.IslandImage
import com.briretix.sdk.LockScreenVisibility
import com.briretix.sdk.MediaCard
import com.briretix.sdk.MediaControl
import com.briretix.sdk.MessageCard
import com.briretix.sdk.MirrorCard
import com.briretix.sdk.MirrorSide
import com.briretix.sdk.Outro
import com.briretix.sdk.PictureCard
import com.briretix.sdk.Priority
import com.briretix.sdk.ProgressCard
import com.briretix.sdk.Satellite
import com.briretix.sdk.StatusCard
import com.briretix.sdk.TextButton
import com.briretix.sdk.TimerControl
import com.briretix.sdk.ToggleButton

/**
 * The pure encode of an [IslandActivity] / [Outro] to a [Bundle].
 */
object IslandWire {

    /**
     * Builds a new Bundle on each call. packageName is used only inside app-icon entries made by
     * icon, so encoding one activity for two packages differs only there.
     */
    fun encode(a: IslandActivity, packageName: String): Bundle {
        val out = Bundle()
        out.putString(IslandProtocol.KEY_ID, a.id)
        // Only LOW and HIGH produce a "priority" entry (30 and 60). DEFAULT writes no key, so a
        // reader sees DEFAULT as the absence of "priority".
        when (a.priority) {
            Priority.LOW -> out.putInt(IslandProtocol.KEY_PRIORITY, IslandProtocol.PRIORITY_LOW)
            Priority.HIGH -> out.putInt(IslandProtocol.KEY_PRIORITY, IslandProtocol.PRIORITY_HIGH)
            Priority.DEFAULT -> Unit
        }
        a.staleAtMillis?.let { out.putLong(IslandProtocol.KEY_STALE_AT, it) }

        a.dismissPolicy.afterMillis?.let { out.putLong(IslandProtocol.KEY_DISMISS_AFTER, it) }

        // Both alert flags are always written, even when false, unlike the optional fields around
        // them.
        out.putBoolean(IslandProtocol.KEY_ALERT_ON_START, a.alertOnStart)
        out.putBoolean(IslandProtocol.KEY_ALERT_ON_UPDATE, a.alertOnUpdate)
        a.accentColor?.let { out.putInt(IslandProtocol.KEY_ACCENT, it) }

        a.openIntent?.let { out.putParcelable(IslandProtocol.KEY_OPEN_INTENT, it) }

        // Capsule keys go straight into the top-level bundle, while the card is nested under
        // expanded.
        encodeCapsule(out, a.capsule, packageName)
        out.putBundle(IslandProtocol.KEY_EXPANDED, encodeCard(a.card, packageName))

        // The visibility names sent differ from the enum: TITLE_ONLY becomes REDACTED and HIDDEN
        // becomes PRIVATE. The when is exhaustive, so a new enum constant stops compilation here
        // until it is mapped.
        out.putString(
            IslandProtocol.KEY_LOCK_SCREEN_VISIBILITY,
            when (a.lockScreenVisibility) {
                LockScreenVisibility.PUBLIC -> IslandProtocol.VISIBILITY_PUBLIC
                LockScreenVisibility.TITLE_ONLY -> IslandProtocol.VISIBILITY_REDACTED
                LockScreenVisibility.HIDDEN -> IslandProtocol.VISIBILITY_PRIVATE
            },
        )
        a.contentDescription?.let { out.putString(IslandProtocol.KEY_CONTENT_DESCRIPTION, it) }
        a.landscapeText?.let { out.putString(IslandProtocol.KEY_LANDSCAPE_TEXT, it) }
        a.postedAtMillis?.let { out.putLong(IslandProtocol.KEY_POSTED_AT, it) }
        // notificationTag is written only inside this block, so a tag without a notificationId is
        // dropped.
        a.notificationId?.let {
            out.putInt(IslandProtocol.KEY_NOTIFICATION_ID, it)
            a.notificationTag?.let { tag -> out.putString(IslandProtocol.KEY_NOTIFICATION_TAG, tag) }
        }
        return out
    }

    /**
     * The outro bundle holds exactly these two keys and nothing from the activity itself.
     */
    fun encodeOutro(o: Outro): Bundle = Bundle().apply {
        putBoolean(IslandProtocol.OUTRO_SUCCESS, o.success)
        putString(IslandProtocol.OUTRO_TEXT, o.text)
    }

    /** Every non-null text field of [a]. */
    fun texts(a: IslandActivity): List<String> {
        // The result lists the top-level strings first, then button texts in button order, then
        // the card-specific strings. Nulls are skipped and duplicates kept. For example, id "x",
        // card title "A", no other top-level text and one TextButton "Go" on a PictureCard with no
        // body gives [x, A, Go].
        val c = a.card
        val out = ArrayList<String>()
        addTexts(
            out, a.id, a.capsule.label, a.capsule.trailing?.text,
            a.landscapeText, a.contentDescription, a.notificationTag, c.title,
        )
        c.buttons.forEach {
            when (it) {
                is TextButton -> addTexts(out, it.label)
                is IconButton -> addTexts(out, it.description)
                is BarIconButton -> addTexts(out, it.description)
                is ToggleButton -> addTexts(out, it.label)
            }
        }
        when (c) {
            is GenericCard -> {
                addTexts(out, c.subtitle, c.body, c.value?.text, c.tag?.text)
            }
            is ProgressCard -> {
                addTexts(out, c.subtitle, c.body, c.startLabel, c.endLabel)
                // Stage names are added unfiltered and in stage order.
                out.addAll(c.stages)
            }
            is EmphasisCard -> {
                // Only value.code contributes here; the countdown and stopwatch times of an
                // emphasis value are not text.
                addTexts(out, c.subtitle, c.body, c.value.code)
            }
            is DetailsCard -> {
                addTexts(out, c.subtitle, c.body, c.tag?.text)
                c.details.forEach { d -> addTexts(out, d.label, d.value) }
            }
            is StatusCard -> {
                addTexts(out, c.subtitle, c.body, c.value?.text)
            }
            is PictureCard -> {
                addTexts(out, c.body)
            }
            is MediaCard -> {
                addTexts(out, c.artist, c.lyric)
            }
            is MessageCard -> {
                addTexts(out, c.text)
            }
            is MirrorCard -> {
                addTexts(out, c.centerText, c.detail)
                // The left side is added before the right, each as name, score, note.
                listOf(c.left, c.right).forEach { s -> addTexts(out, s.name, s.score, s.note) }
            }
        }
        return out
    }

    private fun encodeCapsule(out: Bundle, capsule: Capsule, pkg: String) {
        // The leading slot is always written. The breathing flag takes effect only for non-picture
        // images; see leadingSlot.
        out.putBundle(IslandProtocol.KEY_COMPACT_LEADING, leadingSlot(capsule.leading, capsule.leadingTint, capsule.breathing, pkg))
        capsule.label?.let { out.putString(IslandProtocol.KEY_COMPACT_LABEL, it) }
        capsule.trailing?.let { out.putBundle(IslandProtocol.KEY_COMPACT_TRAILING, trailingSlot(it)) }
        capsule.tail?.let { out.putBundle(IslandProtocol.KEY_COMPACT_TAIL, tailSlot(it, pkg)) }
        // With no satellite, minimal falls back to the leading image without breathing, so the key
        // is always present.
        out.putBundle(
            IslandProtocol.KEY_MINIMAL,
            capsule.satellite?.let { satelliteSlot(it, pkg) }
                ?: leadingSlot(capsule.leading, capsule.leadingTint, false, pkg),
        )
    }

    private fun leadingSlot(image: IslandImage, tint: Int?, breathing: Boolean, pkg: String): Bundle =
        Bundle().apply {
            // Pictures and icons share the same icon bundle, but only non-pictures carry tint and
            // breathing, and breathing is written only when true.
            if (image.isPicture) {
                putString(IslandProtocol.SLOT_TYPE, IslandProtocol.TYPE_SLOT_IMAGE)
                putBundle(IslandProtocol.SLOT_ICON, icon(image, pkg))
            } else {
                putString(IslandProtocol.SLOT_TYPE, IslandProtocol.TYPE_SLOT_ICON)
                putBundle(IslandProtocol.SLOT_ICON, icon(image, pkg))
                tint?.let { putInt(IslandProtocol.SLOT_COLOR, it) }
                if (breathing) putBoolean(IslandProtocol.SLOT_BREATHING, true)
            }
        }

    private fun trailingSlot(t: CapsuleTrailing): Bundle = Bundle().apply {
        t.color?.let { putInt(IslandProtocol.SLOT_COLOR, it) }
        when (t.kind) {
            // TEXT and NUMBER share the text type, and NUMBER adds mono=true. Every other kind
            // writes only the field it needs; for example, PROGRESS with fraction 0.4 gives
            // type=ring, fraction=0.4 and no text.
            CapsuleTrailing.Kind.TEXT, CapsuleTrailing.Kind.NUMBER -> {
                putString(IslandProtocol.SLOT_TYPE, IslandProtocol.TYPE_SLOT_TEXT)
                putString(IslandProtocol.SLOT_TEXT, t.text)
                if (t.kind == CapsuleTrailing.Kind.NUMBER) putBoolean(IslandProtocol.SLOT_MONO, true)
            }
            // COUNTDOWN and STOPWATCH both send timeMillis as wallMs. Only the type string,
            // countdown or chronometer, tells the reader how to read it.
            CapsuleTrailing.Kind.COUNTDOWN -> {
                putString(IslandProtocol.SLOT_TYPE, IslandProtocol.TYPE_SLOT_COUNTDOWN)
                putLong(IslandProtocol.SLOT_WALL_MS, t.timeMillis)
            }
            CapsuleTrailing.Kind.STOPWATCH -> {
                putString(IslandProtocol.SLOT_TYPE, IslandProtocol.TYPE_SLOT_CHRONOMETER)
                putLong(IslandProtocol.SLOT_WALL_MS, t.timeMillis)
            }
            CapsuleTrailing.Kind.PROGRESS -> {
                putString(IslandProtocol.SLOT_TYPE, IslandProtocol.TYPE_SLOT_RING)
                putFloat(IslandProtocol.SLOT_FRACTION, t.fraction)
            }
            CapsuleTrailing.Kind.BUSY -> putString(IslandProtocol.SLOT_TYPE, IslandProtocol.TYPE_SLOT_BUSY)
            CapsuleTrailing.Kind.WAVEFORM -> {
                putString(IslandProtocol.SLOT_TYPE, IslandProtocol.TYPE_SLOT_WAVEFORM)
                putBoolean(IslandProtocol.SLOT_ACTIVE, t.active)
            }
        }
    }

    private fun tailSlot(t: CapsuleTail, pkg: String): Bundle = Bundle().apply {
        // An image wins. When it is set, fraction and color are ignored and only an icon is
        // written; otherwise a ring is built from fraction with an optional color.
        t.image?.let {
            putString(IslandProtocol.SLOT_TYPE, IslandProtocol.TYPE_SLOT_ICON)
            putBundle(IslandProtocol.SLOT_ICON, icon(it, pkg))
        } ?: run {
            putString(IslandProtocol.SLOT_TYPE, IslandProtocol.TYPE_SLOT_RING)
            putFloat(IslandProtocol.SLOT_FRACTION, t.fraction)
            t.color?.let { putInt(IslandProtocol.SLOT_COLOR, it) }
        }
    }

    /**
     * With a fraction, the satellite is a ring that may also carry an icon and color. Without one
     * it becomes a plain leading-style slot from its image, which must then be non-null, or the !!
     * throws NullPointerException.
     */
    private fun satelliteSlot(s: Satellite, pkg: String): Bundle = s.fraction?.let { fraction ->
        Bundle().apply {
            putString(IslandProtocol.SLOT_TYPE, IslandProtocol.TYPE_SLOT_RING)
            putFloat(IslandProtocol.SLOT_FRACTION, fraction)
            s.image?.let { putBundle(IslandProtocol.SLOT_ICON, icon(it, pkg)) }
            s.color?.let { putInt(IslandProtocol.SLOT_COLOR, it) }
        }
    } ?: leadingSlot(s.image!!, null, false, pkg)

    private fun icon(image: IslandImage, pkg: String): Bundle = Bundle().apply {
        val bitmap = image.bitmap
        val symbol = image.symbol
        // The branches are checked in order, so an app-icon image ignores symbol and bitmap, and a
        // symbol beats a bitmap. If none applies, the bundle stays empty with no type key.
        when {
            image.isAppIcon -> {
                putString(IslandProtocol.ICON_TYPE, IslandProtocol.TYPE_ICON_APP)
                putString(IslandProtocol.ICON_PACKAGE, pkg)
            }
            symbol != null -> {
                putString(IslandProtocol.ICON_TYPE, IslandProtocol.TYPE_ICON_BUILTIN)
                putString(IslandProtocol.ICON_BUILTIN, symbol.name)
            }
            bitmap != null -> {
                putString(IslandProtocol.ICON_TYPE, IslandProtocol.TYPE_ICON_BITMAP)
                putParcelable(IslandProtocol.ICON_BITMAP, bitmap)
                // symbol=true marks a bitmap that is not a picture, matching the picture/icon
                // split in leadingSlot.
                if (!image.isPicture) putBoolean(IslandProtocol.ICON_SYMBOL, true)
            }
        }
    }

    /**
     * template and title are written for every card, then the card-specific keys, then
     * buttonLayout and actions, which are shared by all cards.
     */
    private fun encodeCard(c: IslandCard, pkg: String): Bundle = Bundle().apply {
        putString(IslandProtocol.EXP_TEMPLATE, c.template)
        putString(IslandProtocol.EXP_TITLE, c.title)
        when (c) {
            is GenericCard -> {
                c.subtitle?.let { putString(IslandProtocol.EXP_SUBTITLE, it) }
                c.body?.let { putString(IslandProtocol.EXP_BODY, it) }
                putImage(this, pkg, IslandProtocol.EXP_HERO, c.image)
                c.value?.let { putValue(this, it, pkg) }
                c.tag?.let { putBundle(IslandProtocol.EXP_TAG, tag(it, pkg)) }
                putImage(this, pkg, IslandProtocol.EXP_TITLE_MARK, c.titleMark)
            }
            is ProgressCard -> {
                c.subtitle?.let { putString(IslandProtocol.EXP_SUBTITLE, it) }
                c.body?.let { putString(IslandProtocol.EXP_BODY, it) }
                putImage(this, pkg, IslandProtocol.EXP_HERO, c.image)
                val progress = Bundle().apply {
                    // A null fraction means indeterminate: either fraction or indeterminate=true
                    // is written, never both.
                    c.fraction?.let { putFloat(IslandProtocol.PROG_FRACTION, it) } ?: putBoolean(IslandProtocol.PROG_INDETERMINATE, true)
                    c.startLabel?.let { putString(IslandProtocol.PROG_START, it) }
                    c.endLabel?.let { putString(IslandProtocol.PROG_END, it) }
                    // stages is left out when empty rather than written as an empty list, and it
                    // is copied into a new ArrayList.
                    if (c.stages.isNotEmpty()) putStringArrayList(IslandProtocol.PROG_STAGES, ArrayList(c.stages))
                    c.marker?.let { putBundle(IslandProtocol.PROG_MARKER, icon(it, pkg)) }
                }
                putBundle(IslandProtocol.EXP_PROGRESS, progress)
            }
            is EmphasisCard -> {
                c.subtitle?.let { putString(IslandProtocol.EXP_SUBTITLE, it) }
                c.body?.let { putString(IslandProtocol.EXP_BODY, it) }
                putImage(this, pkg, IslandProtocol.EXP_HERO, c.image)
                val v = c.value
                // An EmphasisCard writes its value fields directly at card level, each optional
                // and independent, so code, countdown, stopwatch and paused time can all appear
                // together.
                v.code?.let { putString(IslandProtocol.EXP_EMPHASIS, it) }
                v.countdownEnd?.let { putLong(IslandProtocol.EXP_COUNTDOWN_WALL, it) }
                v.stopwatchStart?.let { putLong(IslandProtocol.EXP_CHRONO_WALL, it) }
                v.pausedMillis?.let { putLong(IslandProtocol.EXP_PAUSED, it) }
            }
            is DetailsCard -> {
                c.subtitle?.let { putString(IslandProtocol.EXP_SUBTITLE, it) }
                c.body?.let { putString(IslandProtocol.EXP_BODY, it) }
                putImage(this, pkg, IslandProtocol.EXP_HERO, c.image)
                // details is always written, as an empty list when there are no rows. Each row is
                // a label/value bundle, kept in order.
                val details = ArrayList<Bundle>()
                c.details.forEach { d ->
                    details.add(Bundle().apply {
                        putString(IslandProtocol.DETAIL_LABEL, d.label)
                        putString(IslandProtocol.DETAIL_VALUE, d.value)
                    })
                }
                putParcelableArrayList(IslandProtocol.EXP_DETAILS, details)
                c.tag?.let { putBundle(IslandProtocol.EXP_TAG, tag(it, pkg)) }
                putImage(this, pkg, IslandProtocol.EXP_TITLE_MARK, c.titleMark)
            }
            is StatusCard -> {
                c.subtitle?.let { putString(IslandProtocol.EXP_SUBTITLE, it) }
                c.body?.let { putString(IslandProtocol.EXP_BODY, it) }
                putImage(this, pkg, IslandProtocol.EXP_HERO, c.image)
                // Only the text and stopwatch start of a StatusCard value are sent, under the same
                // keys GenericCard values use.
                c.value?.let { sv ->
                    sv.text?.let { putString(IslandProtocol.EXP_VALUE, it) }
                    sv.stopwatchStart?.let { putLong(IslandProtocol.EXP_CHRONO_WALL, it) }
                }
                c.level?.let { putFloat(IslandProtocol.EXP_LEVEL, it) }
            }
            is PictureCard -> {
                c.body?.let { putString(IslandProtocol.EXP_BODY, it) }
                putImage(this, pkg, IslandProtocol.EXP_HERO, c.picture)
            }
            is MediaCard -> {
                // The artist reuses the subtitle key and the lyric goes under lyricsLine. playing
                // and speed are always written.
                c.artist?.let { putString(IslandProtocol.EXP_SUBTITLE, it) }
                putImage(this, pkg, IslandProtocol.EXP_HERO, c.cover)
                putBoolean(IslandProtocol.EXP_PLAYING, c.playing)
                c.durationMillis?.let { putLong(IslandProtocol.EXP_DURATION, it) }
                c.positionMillis?.let { putLong(IslandProtocol.EXP_POSITION, it) }
                c.positionAtMillis?.let { putLong(IslandProtocol.EXP_POSITION_WALL, it) }
                putFloat(IslandProtocol.EXP_SPEED, c.playbackSpeed)
                c.lyric?.let { putString(IslandProtocol.EXP_LYRICS, it) }
                // seekable is written only when true, so a missing key means false; reply below
                // follows the same rule.
                if (c.seekable) putBoolean(IslandProtocol.EXP_SEEKABLE, true)
            }
            is MessageCard -> {
                putString(IslandProtocol.EXP_BODY, c.text)
                putImage(this, pkg, IslandProtocol.EXP_HERO, c.avatar)
                if (c.replyEnabled) putBoolean(IslandProtocol.EXP_REPLY, true)
            }
            is MirrorCard -> {
                // Both sides write into one mirror bundle under side-prefixed keys, so they share
                // it without clashing.
                val mirror = Bundle().apply {
                    side(this, c.left, IslandProtocol.MIRROR_LEFT_NAME, IslandProtocol.MIRROR_LEFT_SCORE,
                        IslandProtocol.MIRROR_LEFT_LOGO, IslandProtocol.MIRROR_LEFT_NOTE, pkg)
                    side(this, c.right, IslandProtocol.MIRROR_RIGHT_NAME, IslandProtocol.MIRROR_RIGHT_SCORE,
                        IslandProtocol.MIRROR_RIGHT_LOGO, IslandProtocol.MIRROR_RIGHT_NOTE, pkg)
                    c.centerText?.let { putString(IslandProtocol.MIRROR_CENTER, it) }
                    c.detail?.let { putString(IslandProtocol.MIRROR_DETAIL, it) }
                }
                putBundle(IslandProtocol.EXP_MIRROR, mirror)
            }
        }
        // The layout object writes itself into a fresh bundle through its own encode.
        c.buttonLayout?.let { putBundle(IslandProtocol.EXP_BUTTON_LAYOUT, Bundle().also(it::encode)) }
        // Fixed control actions come first, then the card's own buttons in order. The actions key
        // is left out when both are empty.
        val actions = controlActions(c) + c.buttons.map { action(it, pkg) }
        if (actions.isNotEmpty()) putParcelableArrayList(IslandProtocol.EXP_ACTIONS, ArrayList(actions))
    }

    private fun putValue(b: Bundle, v: CardValue, pkg: String) {
        // valueColor and valueIcon are written only together with value text. The countdown and
        // stopwatch times are written regardless of the text.
        v.text?.let {
            b.putString(IslandProtocol.EXP_VALUE, it)
            v.color?.let { color -> b.putInt(IslandProtocol.EXP_VALUE_COLOR, color) }
            v.icon?.let { ic -> b.putBundle(IslandProtocol.EXP_VALUE_ICON, icon(ic, pkg)) }
        }
        v.countdownEnd?.let { b.putLong(IslandProtocol.EXP_COUNTDOWN_WALL, it) }
        v.stopwatchStart?.let { b.putLong(IslandProtocol.EXP_CHRONO_WALL, it) }
    }

    private fun tag(t: CardTag, pkg: String): Bundle = Bundle().apply {
        t.text?.let { putString(IslandProtocol.TAG_TEXT, it) }
        t.icon?.let { putBundle(IslandProtocol.TAG_ICON, icon(it, pkg)) }
    }

    private fun side(b: Bundle, s: MirrorSide, name: String, score: String, logo: String, note: String, pkg: String) {
        b.putString(name, s.name)
        s.score?.let { b.putString(score, it) }
        s.logo?.let { b.putBundle(logo, icon(it, pkg)) }
        s.note?.let { b.putString(note, it) }
    }

    /**
     * Labels here are fixed strings chosen per control, not supplied by the caller. Each action id
     * comes from the control's actionId, except StatusCard's stop action, which uses
     * StatusCard.ACTION_STOP.
     */
    private fun controlActions(c: IslandCard): List<Bundle> = when (c) {
        is EmphasisCard -> c.controls.map { control ->
            fixedAction(
                control.actionId,
                when (control) {
                    TimerControl.PAUSE -> "暂停"
                    TimerControl.RESUME -> "继续"
                    TimerControl.STOP -> "结束"
                },
            )
        }
        is StatusCard -> if (c.stopButton) listOf(fixedAction(StatusCard.ACTION_STOP, "停止")) else emptyList()
        is MediaCard -> c.controls.map { control ->
            fixedAction(
                control.actionId,
                when (control) {
                    MediaControl.PREVIOUS -> "上一首"
                    MediaControl.PLAY_PAUSE -> "播放或暂停"
                    MediaControl.NEXT -> "下一首"
                },
            )
        }
        else -> emptyList()
    }

    private fun fixedAction(id: String, label: String): Bundle = Bundle().apply {
        putString(IslandProtocol.ACT_ID, id)
        putString(IslandProtocol.ACT_LABEL, label)
    }

    private fun action(b: IslandButton, pkg: String): Bundle = Bundle().apply {
        putString(IslandProtocol.ACT_ID, b.id)
        // requiresUnlock is written only when true, for every button kind.
        if (b.requiresUnlock) putBoolean(IslandProtocol.ACT_REQUIRES_UNLOCK, true)
        when (b) {
            is TextButton -> {
                putString(IslandProtocol.ACT_LABEL, b.label)
                b.icon?.let { putBundle(IslandProtocol.ACT_ICON, icon(it, pkg)) }
                // PRIMARY and DESTRUCTIVE each set their own flag; any other style writes neither.
                if (b.style == ButtonStyle.PRIMARY) putBoolean(IslandProtocol.ACT_PRIMARY, true)
                if (b.style == ButtonStyle.DESTRUCTIVE) putBoolean(IslandProtocol.ACT_DESTRUCTIVE, true)
                b.fillColor?.let { putInt(IslandProtocol.ACT_FILL, it) }
            }
            is IconButton -> {
                // Icon-only buttons send an empty label and put their text in description.
                // IconButton also sets iconOnly, which BarIconButton does not.
                putString(IslandProtocol.ACT_LABEL, "")
                putBundle(IslandProtocol.ACT_ICON, icon(b.icon, pkg))
                putBoolean(IslandProtocol.ACT_ICON_ONLY, true)
                putString(IslandProtocol.ACT_DESCRIPTION, b.description)
            }
            is BarIconButton -> {
                putString(IslandProtocol.ACT_LABEL, "")
                putBundle(IslandProtocol.ACT_ICON, icon(b.icon, pkg))
                putString(IslandProtocol.ACT_DESCRIPTION, b.description)
            }
            is ToggleButton -> {
                putString(IslandProtocol.ACT_LABEL, b.label)
                b.icon?.let { putBundle(IslandProtocol.ACT_ICON, icon(it, pkg)) }
                // Toggle state is sent as selected, alongside toggle=true.
                putBoolean(IslandProtocol.ACT_TOGGLE, true)
                putBoolean(IslandProtocol.ACT_SELECTED, b.checked)
            }
        }
    }

    /**
     * Nulls are skipped and order is kept, so callers can pass optional fields directly.
     */
    private fun addTexts(out: ArrayList<String>, vararg s: String?) = s.forEach { value -> if (value != null) out.add(value) }

    /**
     * A null image writes no key at all, so readers see absence rather than an empty icon bundle.
     */
    private fun putImage(bundle: Bundle, pkg: String, key: String, image: IslandImage?) {
        if (image != null) {
            bundle.putBundle(key, icon(image, pkg))
        }
    }
}
