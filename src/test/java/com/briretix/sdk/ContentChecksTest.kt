/*
 * Checks the validation that rejects content before it can be posted, each case expecting an
 * IllegalArgumentException from refused and, where it matters, a piece of its message. Most
 * refused values sit next to the nearest accepted one, so each limit is pinned from both sides:
 * progress 1.01 against 1, paused -1 against 0, a 2049-pixel-wide picture against a 2048 × 1 one.
 * The button cases count each kind against the caps in checkButtons, where card controls and the
 * status card's stop button take round or shared places.
 */
package com.briretix.sdk

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that refuse content before it can be posted. */
@RunWith(RobolectricTestRunner::class)
class ContentChecksTest {
    private val symbol = IslandImage.symbol(BuiltinSymbol.CHECK)
    private fun bitmap(w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    /**
     * The message is returned so a case can match text in it; !! fails the test if the exception
     * carries no message.
     */
    private fun refused(block: () -> Unit): String = assertThrows(IllegalArgumentException::class.java, block).message!!
    /**
     * Ids t1, t2, … and i1, i2, … never repeat, so only the counts can trip a cap.
     */
    private fun texts(n: Int) = (1..n).map { TextButton("t$it", "文$it") }
    private fun icons(n: Int) = (1..n).map { IconButton("i$it", symbol, "图$it") }

    @Test fun fieldChecksRefuseBlankLongAndOutOfRangeValues() {
        assertTrue(refused { CardDetail("   ", "v") }.contains("不能为空"))
        // 33 characters are refused, and the message reports the count found.
        assertTrue(refused { CardDetail("a".repeat(33), "v") }.contains("当前为 33 个"))
        // A null subtitle is accepted and needs no build to check.
        GenericCard.Builder("t").setSubtitle(null)
        refused { CapsuleTrailing.progress(1.01f) }
        refused { CapsuleTrailing.progress(Float.NaN) }
        CapsuleTrailing.progress(1f)
        refused { CardValue.countdown(0) }
        refused { DismissPolicy.afterMillis(0) }
        refused { EmphasisValue.paused(-1) }
        EmphasisValue.paused(0)
        refused { CardTag(null) }
        refused { Outro(false, "") }
        refused { ButtonLayout(perRow = 5) }
        refused { TextButton("x", "x", ButtonStyle.PRIMARY, fillColor = 1) }
        refused { IslandImage.picture(bitmap(2049, 10)) }
        // 2048 × 2048 is refused while 2048 × 1 passes, so the picture check looks at more than
        // the length of each side.
        refused { IslandImage.picture(bitmap(2048, 2048)) }
        IslandImage.picture(bitmap(2048, 1))
    }

    @Test fun reservedAndRepeatedButtonIdsAreRefused() {
        // These ids are refused as reserved on their own, before any card is built.
        listOf("pause", "resume", "stop", "toggle", "prev", "play_pause", "next").forEach {
            assertTrue(refused { TextButton(it, "x") }.contains("保留"))
        }
        // A text button and a toggle sharing the id "a" are refused even though they are of
        // different kinds.
        refused { GenericCard.Builder("t").addButton(TextButton("a", "x")).addButton(ToggleButton("a", "y", false)).build() }
    }

    @Test fun buttonCapsCountEachKindAndTheControls() {
        GenericCard.Builder("t").setButtons(texts(4)).build()
        // Four text buttons pass and five do not.
        refused { GenericCard.Builder("t").setButtons(texts(5)).build() }
        // Four round icon buttons are over the round cap of three.
        refused { GenericCard.Builder("t").setButtons(icons(4)).build() }
        refused { GenericCard.Builder("t").setButtons((1..5).map { BarIconButton("b$it", symbol, "b") }).build() }
        // 2 text + 1 icon + 1 bar + 1 more text = 5, one over the shared cap of 4, although no
        // single kind is over its own cap.
        refused { GenericCard.Builder("t").setButtons(texts(2) + icons(1) + BarIconButton("b", symbol, "b") + TextButton("z", "z")).build() }
        // 4 text buttons plus 3 toggles pass, because toggles are left out of the shared sum.
        GenericCard.Builder("t").setButtons(texts(4) + (1..3).map { ToggleButton("s$it", "开$it", true) }).build()
        refused { GenericCard.Builder("t").setButtons((1..4).map { ToggleButton("s$it", "开$it", true) }).build() }
        // Timer controls and the status card's stop button take round and shared places.
        val timer = EmphasisCard.Builder("t", EmphasisValue.countdown(1)).addControl(TimerControl.PAUSE).addControl(TimerControl.STOP)
        // PAUSE and STOP count as 2 round places, so 1 icon makes 3 and passes, 2 icons make 4 and
        // fail, and 3 text buttons make 3 + 2 = 5 shared, one too many.
        timer.setButtons(icons(1)).build()
        refused { timer.setButtons(icons(2)).build() }
        refused { timer.setButtons(texts(3)).build() }
        // The stop button takes one shared place, so 3 text buttons make 4 and pass while 4 make 5
        // and fail.
        StatusCard.Builder("s").setStopButton(true).setButtons(texts(3)).build()
        refused { StatusCard.Builder("s").setStopButton(true).setButtons(texts(4)).build() }
        // Message and picture cards take no round icon buttons.
        refused { MessageCard.Builder("a", "b").setButtons(icons(1)).build() }
        refused { PictureCard.Builder("p", IslandImage.picture(bitmap(2, 2))).setButtons(icons(1)).build() }
        // A progress card takes the full three round icons.
        ProgressCard.Builder("p").setProgress(0f).setButtons(icons(3)).build()
    }

    @Test fun cardBuildersRefuseInconsistentContent() {
        refused { DetailsCard.Builder("d").build() }
        // A details card needs at least one row, and seven rows are refused.
        refused { DetailsCard.Builder("d").apply { repeat(7) { addDetail("l", "v") } }.build() }
        // Timer controls need a timing value; a code value is refused, with a message naming
        // timing.
        assertTrue(refused { EmphasisCard.Builder("e", EmphasisValue.code("1")).addControl(TimerControl.PAUSE).build() }.contains("计时"))
        refused { MediaCard.Builder("m").setSeekable(true).build() }
        // A position past the length is refused, and so is a speed of 17.
        refused { MediaCard.Builder("m").setProgress(1000, 1001) }
        refused { MediaCard.Builder("m").setProgress(1000, 0, speed = 17f) }
        refused { MediaCard.Builder("m").setCover(symbol) }
        // With only one side scored, the mirror card needs a center text to be built.
        refused { MirrorCard.Builder("m", MirrorSide("A", "2"), MirrorSide("B")).build() }
        MirrorCard.Builder("m", MirrorSide("A", "2"), MirrorSide("B")).setCenterText("VS").build()
        refused { PictureCard.Builder("p", symbol) }
        refused { ProgressCard.Builder("p").build() }
        // Stages cannot be combined with start and end labels.
        refused { ProgressCard.Builder("p").setProgress(0.5f).setStages(listOf("a", "b")).setLabels("s", null).build() }
        // Stages need a progress value even when the bar is indeterminate; a single stage is
        // refused outright.
        refused { ProgressCard.Builder("p").setIndeterminate().setStages(listOf("a", "b")).build() }
        refused { ProgressCard.Builder("p").setStages(listOf("a")) }
        ProgressCard.Builder("p").setIndeterminate().setProgress(0.4f).setStages(listOf("a", "b")).build()
        // The app icon is refused as a card image and as a mirror logo.
        refused { GenericCard.Builder("g").setImage(IslandImage.appIcon()) }
        refused { MirrorSide("A", logo = IslandImage.appIcon()) }
    }

    @Test fun capsuleRefusesBreathingPicturesAndTintOnNonSymbols() {
        val picture = IslandImage.picture(bitmap(2, 2))
        // A picture cannot breathe, and only symbols take a leading tint; a glyph can breathe but
        // not be tinted.
        refused { Capsule.Builder(picture).setBreathing(true).build() }
        refused { Capsule.Builder(IslandImage.appIcon()).setLeadingTint(1).build() }
        refused { Capsule.Builder(IslandImage.glyph(bitmap(2, 2))).setLeadingTint(1).build() }
        Capsule.Builder(IslandImage.glyph(bitmap(2, 2))).setBreathing(true).build()
        Capsule.Builder(symbol).setLeadingTint(1).setBreathing(true).build()
    }

    @Test fun activityRefusesMoreThan8192BytesOfTextInAll() {
        val capsule = Capsule.Builder(symbol).build()
        // 3 bytes a character: "a" + "t" + 8190 bytes make 8192; one more character is over.
        val card = GenericCard.Builder("t").setBody("字".repeat(2730)).build()
        IslandActivity.Builder("a", capsule, card).build()
        val over = GenericCard.Builder("t").setBody("字".repeat(2731)).build()
        // 2731 characters make 8193 bytes; with "a" and "t" the total is 8195, the count the
        // message reports.
        assertTrue(refused { IslandActivity.Builder("a", capsule, over).build() }.contains("8195"))
        // A blank activity id is refused when the builder is created.
        refused { IslandActivity.Builder(" ", capsule, card) }
    }
}
