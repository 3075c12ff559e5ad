/*
 * Builds activities through the public builders and checks, key by key, the Bundle that
 * IslandWire.encode produces: top-level settings, capsule slots, the expanded part of each card
 * template, button encoding, and the outro. encode() builds every activity with the id "timer" and
 * a fixed package name, which reappears wherever the app icon is encoded. Many cases assert that a
 * key is absent as firmly as others assert a value, so a default or unused option must leave its
 * key out rather than write a zero or false.
 */
package com.briretix.sdk

import android.graphics.Bitmap
import android.os.Bundle
import com.briretix.protocol.IslandWire
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Activities composed through the builders and flattened by IslandWire.encode. */
@RunWith(RobolectricTestRunner::class)
class IslandWireTest {
    private val symbol = IslandImage.symbol(BuiltinSymbol.TIMER)
    private fun picture() = IslandImage.picture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
    private fun capsule(b: Capsule.Builder.() -> Unit = {}) = Capsule.Builder(symbol).apply(b).build()
    /**
     * The lambda lets each case set only the activity options it cares about; "com.example.app" is
     * what an app-icon image later encodes as its package.
     */
    private fun encode(card: IslandCard, capsule: Capsule = capsule(), b: IslandActivity.Builder.() -> Unit = {}) =
        IslandWire.encode(IslandActivity.Builder("timer", capsule, card).apply(b).build(), "com.example.app")
    /**
     * Buttons and controls appear under "actions" as a list of Bundles, one per action.
     */
    private fun Bundle.actions() = getParcelableArrayList<Bundle>("actions")!!

    @Test fun activityEncodesTopLevelCapsuleAndCard() {
        val card = EmphasisCard.Builder("专注", EmphasisValue.countdown(9000))
            .addControl(TimerControl.PAUSE)
            .addButton(TextButton("more", "更多", ButtonStyle.PRIMARY))
            .build()
        val capsule = capsule {
            setLeadingTint(0xFF00FF00.toInt()); setBreathing(true); setLabel("计时")
            setTrailing(CapsuleTrailing.countdown(5000))
        }
        val b = encode(card, capsule) {
            setPriority(Priority.HIGH); setOwnNotification(5, "t"); setLockScreenVisibility(LockScreenVisibility.TITLE_ONLY)
        }
        assertEquals("timer", b.getString("id"))
        // Priority.HIGH encodes as 60 and LOW as 30, and TITLE_ONLY goes out as "REDACTED".
        assertEquals(60, b.getInt("priority"))
        assertTrue(b.containsKey("alertOnStart"))
        assertEquals("REDACTED", b.getString("lockScreenVisibility"))
        assertEquals(5, b.getInt("notificationId"))
        assertEquals("t", b.getString("notificationTag"))
        // A symbol leading slot encodes as type "icon", carrying the tint as color, the breathing
        // flag, and the symbol's name under "builtin".
        val leading = b.getBundle("compactLeading")!!
        assertEquals("icon", leading.getString("type"))
        assertEquals(0xFF00FF00.toInt(), leading.getInt("color"))
        assertTrue(leading.getBoolean("breathing"))
        assertEquals("TIMER", leading.getBundle("icon")!!.getString("builtin"))
        assertEquals("计时", b.getString("compactLabel"))
        assertEquals("countdown", b.getBundle("compactTrailing")!!.getString("type"))
        // The countdown trailing keeps the 5000 given as its wall-clock end in wallMs.
        assertEquals(5000L, b.getBundle("compactTrailing")!!.getLong("wallMs"))
        // The minimal slot carries no breathing flag even though the capsule set one.
        assertFalse(b.getBundle("minimal")!!.containsKey("breathing"))
        val expanded = b.getBundle("expanded")!!
        assertEquals("EMPHASIS", expanded.getString("template"))
        assertEquals("专注", expanded.getString("title"))
        assertEquals(9000L, expanded.getLong("countdownWallMs"))
        val actions = expanded.actions()
        // Card controls come before buttons: pause, then more. The pause label comes from the SDK,
        // not from the app.
        assertEquals(listOf("pause", "more"), actions.map { it.getString("id") })
        assertEquals("暂停", actions[0].getString("label"))
        assertTrue(actions[1].getBoolean("primary"))
    }

    @Test fun defaultsLeaveOptionalKeysOut() {
        val b = encode(GenericCard.Builder("t").build())
        // None of these keys is written when its option is left at the default.
        listOf("priority", "staleAtWallMs", "dismissAfterMs", "accentColor", "compactTrailing", "notificationId")
            .forEach { assertFalse(it, b.containsKey(it)) }
        assertEquals("PUBLIC", b.getString("lockScreenVisibility"))
        // A card with no buttons writes no actions key at all.
        assertFalse(b.getBundle("expanded")!!.containsKey("actions"))
        val low = encode(GenericCard.Builder("t").build()) {
            setPriority(Priority.LOW); setDismissPolicy(DismissPolicy.afterMillis(3000)); setLockScreenVisibility(LockScreenVisibility.HIDDEN)
        }
        // A 3000 ms dismiss policy goes out as dismissAfterMs, and HIDDEN becomes "PRIVATE".
        assertEquals(30, low.getInt("priority"))
        assertEquals(3000L, low.getLong("dismissAfterMs"))
        assertEquals("PRIVATE", low.getString("lockScreenVisibility"))
    }

    @Test fun capsuleSlotsFollowTheirKinds() {
        val pic = picture()
        val photo = IslandWire.encode(
            IslandActivity.Builder("p", Capsule.Builder(pic).setTail(CapsuleTail.image(symbol)).build(), GenericCard.Builder("t").build()).build(),
            "com.example.app",
        )
        // A picture leading slot is type "image", and its icon Bundle has no symbol flag; a symbol
        // tail encodes as "icon".
        assertEquals("image", photo.getBundle("compactLeading")!!.getString("type"))
        assertFalse(photo.getBundle("compactLeading")!!.getBundle("icon")!!.containsKey("symbol"))
        assertEquals("icon", photo.getBundle("compactTail")!!.getString("type"))

        val ring = encode(GenericCard.Builder("t").build(), capsule {
            setTrailing(CapsuleTrailing.number("42")); setTail(CapsuleTail.progress(0.5f, 7))
            setSatellite(Satellite.progress(0.25f, IslandImage.appIcon()))
        })
        // A number trailing encodes as "text" with the mono flag set.
        assertEquals("text", ring.getBundle("compactTrailing")!!.getString("type"))
        assertTrue(ring.getBundle("compactTrailing")!!.getBoolean("mono"))
        assertEquals(0.5f, ring.getBundle("compactTail")!!.getFloat("fraction"), 0f)
        // The progress tail carries its 0.5 fraction and color 7 as given.
        assertEquals(7, ring.getBundle("compactTail")!!.getInt("color"))
        val minimal = ring.getBundle("minimal")!!
        // A progress satellite makes the minimal slot a "ring", and the app icon inside it names
        // the package passed to encode.
        assertEquals("ring", minimal.getString("type"))
        assertEquals("com.example.app", minimal.getBundle("icon")!!.getString("package"))

        val glyph = encode(GenericCard.Builder("t").build(), capsule {
            setSatellite(Satellite.image(IslandImage.glyph(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))))
            setTrailing(CapsuleTrailing.waveform(false))
        })
        // A glyph satellite makes the minimal slot an "icon" flagged as a symbol, and
        // waveform(false) writes active as false.
        assertEquals("icon", glyph.getBundle("minimal")!!.getString("type"))
        assertTrue(glyph.getBundle("minimal")!!.getBundle("icon")!!.getBoolean("symbol"))
        assertFalse(glyph.getBundle("compactTrailing")!!.getBoolean("active"))
    }

    @Test fun eachOfTheNineCardsWritesItsTemplateAndFields() {
        // Each card is paired with the checks for its own keys; the title and template are checked
        // for all of them after the list.
        val cards = listOf(
            GenericCard.Builder("g").setValue(CardValue.text("3", 5, symbol)).setTag(CardTag("tag")).build() to { e: Bundle ->
                assertEquals("3", e.getString("value")); assertEquals(5, e.getInt("valueColor"))
                assertEquals("tag", e.getBundle("tag")!!.getString("text"))
            },
            ProgressCard.Builder("p").setIndeterminate().setLabels("a", "b").build() to { e: Bundle ->
                val p = e.getBundle("progress")!!
                // An indeterminate bar leaves fraction out, and no stages key is written when none
                // were set.
                assertTrue(p.getBoolean("indeterminate")); assertFalse(p.containsKey("fraction"))
                assertEquals("b", p.getString("endLabel")); assertFalse(p.containsKey("stages"))
            },
            ProgressCard.Builder("p").setProgress(0.4f).setStages(listOf("x", "y")).build() to { e: Bundle ->
                val p = e.getBundle("progress")!!
                assertEquals(0.4f, p.getFloat("fraction"), 0f); assertEquals(listOf("x", "y"), p.getStringArrayList("stages"))
            },
            EmphasisCard.Builder("e", EmphasisValue.code("1234")).build() to { e: Bundle ->
                assertEquals("1234", e.getString("emphasis"))
            },
            DetailsCard.Builder("d").addDetail("地址", "1201").build() to { e: Bundle ->
                val row = e.getParcelableArrayList<Bundle>("details")!!.single()
                assertEquals("地址", row.getString("label")); assertEquals("1201", row.getString("value"))
            },
            StatusCard.Builder("s").setValue(StatusValue.stopwatch(100)).setLevel(0.5f).setStopButton(true).build() to { e: Bundle ->
                assertEquals(100L, e.getLong("chronometerWallMs")); assertEquals(0.5f, e.getFloat("level"), 0f)
                assertEquals("stop", e.actions().single().getString("id"))
            },
            PictureCard.Builder("pic", picture()).setBody("b").build() to { e: Bundle ->
                assertEquals("bitmap", e.getBundle("hero")!!.getString("type"))
            },
            MediaCard.Builder("m").setArtist("a").setProgress(1000, 10, 50, 2f).setSeekable(true)
                .addControl(MediaControl.NEXT).addControl(MediaControl.PREVIOUS).addControl(MediaControl.NEXT).build() to { e: Bundle ->
                assertEquals("a", e.getString("subtitle")); assertEquals(10L, e.getLong("positionMs"))
                // setProgress(1000, 10, 50, 2f) gives length 1000, position 10 at wall time 50,
                // and speed 2. Playing was never set, so it reads false.
                assertEquals(50L, e.getLong("positionAtWallMs")); assertEquals(2f, e.getFloat("speed"), 0f)
                assertTrue(e.getBoolean("seekable")); assertFalse(e.getBoolean("playing"))
                // NEXT, PREVIOUS, NEXT encode as next and prev; the repeated NEXT appears once, at
                // its first place.
                assertEquals(listOf("next", "prev"), e.actions().map { it.getString("id") })
            },
            MessageCard.Builder("Ann", "hi").setReplyEnabled(true).build() to { e: Bundle ->
                assertEquals("hi", e.getString("body")); assertTrue(e.getBoolean("reply"))
            },
            MirrorCard.Builder("m", MirrorSide("A", "2"), MirrorSide("B", "1", note = "home")).build() to { e: Bundle ->
                val m = e.getBundle("mirror")!!
                assertEquals("2", m.getString("leftScore")); assertEquals("home", m.getString("rightNote"))
                // With no center text set, the mirror Bundle has no center value.
                assertNull(m.getString("center"))
            },
        )
        val templates = cards.map { (card, check) ->
            val e = encode(card).getBundle("expanded")!!
            assertEquals(card.title, e.getString("title"))
            check(e)
            e.getString("template")
        }.toSet()
        // The set must hold all nine template names, so each builder has to write a distinct one.
        assertEquals(setOf("GENERIC", "PROGRESS", "EMPHASIS", "DETAILS", "STATUS", "PICTURE", "MEDIA", "MESSAGE", "MIRROR"), templates)
    }

    @Test fun buttonsEncodeByKindAfterTheLayout() {
        val card = GenericCard.Builder("t")
            .addButton(TextButton("ok", "好", fillColor = 9, requiresUnlock = true))
            .addButton(TextButton("del", "删除", ButtonStyle.DESTRUCTIVE))
            .addButton(IconButton("call", symbol, "通话"))
            .addButton(BarIconButton("bar", symbol, "工具"))
            .addButton(ToggleButton("mute", "静音", true))
            .setButtonLayout(ButtonLayout(2, ButtonLayout.RowFill.CONTENT, ButtonLayout.LoneFill.FULL, ButtonLayout.LoneAlign.END))
            .build()
        val e = encode(card).getBundle("expanded")!!
        val layout = e.getBundle("buttonLayout")!!
        // ButtonLayout(2, CONTENT, FULL, END) encodes as perRow 2 and the lowercase names of each
        // choice.
        assertEquals(listOf<Any?>(2, "content", "full", "end"), listOf("perRow", "rowFill", "loneFill", "loneAlign").map { layout.get(it) })
        // Destructuring five actions relies on them staying in the order they were added; the
        // layout does not reorder them.
        val (ok, del, call, bar, mute) = e.actions()
        // fillColor goes out as fill, and requiresUnlock and primary are written only when set.
        assertTrue(ok.getBoolean("requiresUnlock")); assertEquals(9, ok.getInt("fill")); assertFalse(ok.containsKey("primary"))
        assertTrue(del.getBoolean("destructive")); assertFalse(del.containsKey("requiresUnlock"))
        // An icon button sends an empty label with iconOnly and puts its text under description; a
        // bar icon button has description but no iconOnly.
        assertEquals("", call.getString("label")); assertTrue(call.getBoolean("iconOnly")); assertEquals("通话", call.getString("description"))
        assertFalse(bar.containsKey("iconOnly")); assertEquals("工具", bar.getString("description"))
        assertTrue(mute.getBoolean("toggle")); assertTrue(mute.getBoolean("selected"))
    }

    @Test fun outroAndTextsCarryOnlyTheirOwnFields() {
        val outro = IslandWire.encodeOutro(Outro(true, "已完成"))
        // The outro Bundle holds exactly its two fields and nothing else.
        assertEquals(setOf("success", "text"), outro.keySet())
        assertTrue(outro.getBoolean("success"))
        val card = PictureCard.Builder("A", picture()).addButton(TextButton("go", "Go")).build()
        // texts lists the activity id, the card title and then the button label; the capsule,
        // which has no label, adds nothing.
        assertEquals(listOf("x", "A", "Go"), IslandWire.texts(IslandActivity.Builder("x", capsule(), card).build()))
    }
}
