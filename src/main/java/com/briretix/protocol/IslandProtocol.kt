/*
 * Defines the shared wire vocabulary as compile-time constants: intent actions and extras, nested
 * bundle keys, the string values those keys may take, integer result codes and numeric caps. The
 * keys form layers: top-level content keys (KEY_*) hold slot bundles (SLOT_*), icon bundles
 * (ICON_*) and one expanded bundle (EXP_*), which in turn holds progress specs (PROG_*), action
 * bundles (ACT_*), detail rows and a mirror payload. Several strings repeat across layers ("type",
 * "text", "icon", "id", "value", "label", "fraction", "content"), so a key means something only
 * inside the bundle it is read from. Every key and value is matched as an exact, case-sensitive
 * string, so changing any literal breaks peers built against the old one. PROTOCOL_VERSION and
 * MIN_PROTOCOL_VERSION are both 7, so the range of served versions is exactly one.
 */
package com.briretix.protocol

/**
 * Shared BrireTix wire contract: intent actions and extras, bundle keys and their values,
 * result codes and the limits the host enforces.
 */
object IslandProtocol {

    /** The wire version this build speaks. */
    const val PROTOCOL_VERSION = 7

    /** The oldest wire version still served. */
    const val MIN_PROTOCOL_VERSION = 7

    /** The SDK's own version string. */
    const val SDK_VERSION = "0.1.2"

    /** The host process (SystemUI). */
    const val SYSTEM_UI_PACKAGE = "com.android.systemui"

    /** Packages known to act as island hosts. */
    val HOST_PACKAGES = listOf("com.astraflow.tool")

    // --- Intent actions ------------------------------------------------------
    // the client → host registration action
    const val ACTION_REGISTER = "com.briretix.action.REGISTER"

    // the handshake ping announcing the island is ready; extras [EXTRA_PROTOCOL_VERSION] + [EXTRA_SOURCE]
    const val ACTION_ISLAND_READY = "com.briretix.action.ISLAND_READY"

    // --- Intent extras -------------------------------------------------------
    // the extra carrying the client
    const val EXTRA_CLIENT = "client"
    // the extra carrying the source label
    const val EXTRA_SOURCE = "source"
    // the extra carrying the wire version
    const val EXTRA_PROTOCOL_VERSION = "protocolVersion"

    // the manifest meta-data key under which the host advertises its protocol
    const val HOST_METADATA = "com.briretix.HOST_PROTOCOL"

    // the permission required of the sender of [ACTION_ISLAND_READY]
    const val ISLAND_READY_SENDER_PERMISSION = "android.permission.STATUS_BAR_SERVICE"

    // --- Content keys -------------------------------------------------------
    // the bundle key carrying the per-source unique island id
    const val KEY_ID = "id"
    // the bundle key carrying the priority
    const val KEY_PRIORITY = "priority"
    // the bundle key carrying the absolute wall-clock staleness deadline
    const val KEY_STALE_AT = "staleAtWallMs"
    // the bundle key carrying the auto-dismiss delay in ms
    const val KEY_DISMISS_AFTER = "dismissAfterMs"
    // the bundle key: alert on update
    const val KEY_ALERT_ON_UPDATE = "alertOnUpdate"
    // the bundle key: alert on start
    const val KEY_ALERT_ON_START = "alertOnStart"
    // the bundle key carrying the accent color
    const val KEY_ACCENT = "accentColor"
    // the bundle key carrying the intent launched when the island is tapped
    const val KEY_OPEN_INTENT = "openIntent"
    /**
     * The compact keys sit in the same top-level content bundle as KEY_ID and KEY_PRIORITY.
     * Leading and trailing are separate keys, so either one can be present without the other. The
     * "Compact / expanded SLOT model" section below supplies the keys used inside the values
     * stored here.
     */
    const val KEY_COMPACT_LEADING = "compactLeading"       // compact leading icon
    /**
     * Mirrors compactLeading on the opposite edge. The two literals differ only in their suffix,
     * so a typo in either one silently targets the wrong side or neither side.
     */
    const val KEY_COMPACT_TRAILING = "compactTrailing"     // compact trailing icon
    /**
     * Label and tail are two independent text keys, each a separate text field under the 8 KB
     * UTF-8 cap. For example, 3000 characters that each take three bytes in UTF-8 make 9000 bytes,
     * which is over 8192 even though the character count looks modest.
     */
    const val KEY_COMPACT_LABEL = "compactLabel"           // compact label text
    /**
     * The tail text is stored under its own key. Clearing the label therefore leaves whatever is
     * under "compactTail" in place, and the reverse is also true.
     */
    const val KEY_COMPACT_TAIL = "compactTail"             // compact tail text
    /**
     * "minimal" is a top-level key of its own, distinct from the four compact keys. Setting
     * compact content does not populate the minimal glyph, and setting the minimal glyph does not
     * populate compact content.
     */
    const val KEY_MINIMAL = "minimal"                      // minimal glyph
    /**
     * The value stored under this key is itself a bundle, and its keys are the EXP_* constants.
     * One of them, EXP_TEMPLATE, takes one of the TEMPLATE_* strings. Other keys nest further:
     * EXP_PROGRESS holds PROG_* keys, EXP_ACTIONS holds ACT_* bundles, and EXP_MIRROR holds
     * MIRROR_* keys.
     */
    const val KEY_EXPANDED = "expanded"                    // expanded payload bundle

    // the bundle key carrying the lock-screen visibility mode
    const val KEY_LOCK_SCREEN_VISIBILITY = "lockScreenVisibility" // PUBLIC | REDACTED | PRIVATE
    // the bundle key for the accessibility content description
    const val KEY_CONTENT_DESCRIPTION = "contentDescription"
    /**
     * This is a top-level content key separate from KEY_CONTENT_DESCRIPTION. The landscape text
     * and the accessibility description are therefore set independently, and neither one falls
     * back to the other under these keys.
     */
    const val KEY_LANDSCAPE_TEXT = "landscapeText"          // text shown in landscape
    // the bundle key carrying the wall-clock time the island was posted at
    const val KEY_POSTED_AT = "postedAtWallMs"
    // the bundle key carrying the id of the backing notification
    const val KEY_NOTIFICATION_ID = "notificationId"
    // the bundle key carrying the tag of the backing notification
    const val KEY_NOTIFICATION_TAG = "notificationTag"

    // the lock-screen visibility value: show everything
    const val VISIBILITY_PUBLIC = "PUBLIC"
    // the lock-screen visibility value: redacted
    const val VISIBILITY_REDACTED = "REDACTED"
    // the lock-screen visibility value: private
    const val VISIBILITY_PRIVATE = "PRIVATE"
    // the outro bundle key: success flag
    const val OUTRO_SUCCESS = "success"
    // the outro bundle key: outro message
    const val OUTRO_TEXT = "text"

    // --- Compact / expanded SLOT model ---------------------------------------------
    // the slot bundle key: the slot type discriminant
    const val SLOT_TYPE = "type"
    // the slot bundle key: the icon
    const val SLOT_ICON = "icon"
    // the slot bundle key: the text
    const val SLOT_TEXT = "text"
    // the slot bundle key: the tint color
    const val SLOT_COLOR = "color"
    // the slot bundle key: the fixed-pitch flag
    const val SLOT_MONO = "mono"
    // the slot bundle key: the ring fraction
    const val SLOT_FRACTION = "fraction"
    // the slot bundle key: the waveform active flag
    const val SLOT_ACTIVE = "active"
    // the slot bundle key: the wall-clock ms
    const val SLOT_WALL_MS = "wallMs"
    // the slot bundle key: the breathing flag
    const val SLOT_BREATHING = "breathing"
    // the slot type: icon
    const val TYPE_SLOT_ICON = "icon"
    // the slot type: text
    const val TYPE_SLOT_TEXT = "text"
    // the slot type: image
    const val TYPE_SLOT_IMAGE = "image"
    // the slot type: progress ring
    const val TYPE_SLOT_RING = "ring"
    // the slot type: waveform
    const val TYPE_SLOT_WAVEFORM = "waveform"
    // the slot type: countdown
    const val TYPE_SLOT_COUNTDOWN = "countdown"
    // the slot type: running chronometer
    const val TYPE_SLOT_CHRONOMETER = "chronometer"
    // the slot type: indeterminate busy bar
    const val TYPE_SLOT_BUSY = "busy"

    // the icon bundle key: the icon type discriminant
    const val ICON_TYPE = "type"
    // the icon bundle key: the built-in glyph name
    const val ICON_BUILTIN = "builtin"
    // the icon bundle key: the package whose icon is used
    const val ICON_PACKAGE = "package"
    // the icon bundle key: the Bitmap payload
    const val ICON_BITMAP = "bitmap"
    // the icon bundle key: the symbol payload
    const val ICON_SYMBOL = "symbol"

    // Icon type discriminants.
    // the built-in glyph icon type
    const val TYPE_ICON_BUILTIN = "builtin"
    // the app icon type
    const val TYPE_ICON_APP = "app"
    // the Bitmap icon type
    const val TYPE_ICON_BITMAP = "bitmap"

    // --- Expanded payload ---------------------------------------------------
    // the expanded-payload key carrying the template selector
    const val EXP_TEMPLATE = "template"
    // the expanded-payload key carrying the headline
    const val EXP_TITLE = "title"
    // the expanded-payload key carrying the subtitle line
    const val EXP_SUBTITLE = "subtitle"
    // the expanded-payload key carrying the body text
    const val EXP_BODY = "body"
    // the expanded-payload key carrying the hero row
    const val EXP_HERO = "hero"
    /**
     * The key literal is lowercase "progress", while the template value TEMPLATE_PROGRESS is
     * uppercase "PROGRESS". Because matching is exact, the two never collide. The nested bundle
     * uses PROG_* keys; its "fraction" key shares its spelling with SLOT_FRACTION but is read from
     * a different bundle. Its stage list is capped at MAX_STAGES (16), and its start and end
     * labels at MAX_PROGRESS_LABEL_CHARS (32).
     */
    const val EXP_PROGRESS = "progress"                // progress spec bundle
    /**
     * This holds an absolute wall-clock target, not a remaining duration, unlike
     * KEY_DISMISS_AFTER, which is a relative delay. For example, a countdown that ends 90 s after
     * wall time T carries T + 90000. EXP_CHRONO_WALL, by contrast, is the base a running
     * chronometer counts up from.
     */
    const val EXP_COUNTDOWN_WALL = "countdownWallMs"   // countdown target wall-clock ms
    // the expanded key for a running chronometer base wall-clock ms
    const val EXP_CHRONO_WALL = "chronometerWallMs"
    // the expanded key for the paused time
    const val EXP_PAUSED = "pausedMs"
    // the expanded-payload key carrying the lyrics line
    const val EXP_LYRICS = "lyricsLine"
    // the expanded-payload key carrying the action bundle list
    const val EXP_ACTIONS = "actions"
    // --- Value row -------------------------------------------------
    // the expanded-payload key carrying the primary value/readout string
    const val EXP_VALUE = "value"
    // the expanded-payload key carrying the value color
    const val EXP_VALUE_COLOR = "valueColor"
    // the expanded-payload key carrying the value icon
    const val EXP_VALUE_ICON = "valueIcon"
    // the expanded-payload key carrying the level flag
    const val EXP_LEVEL = "level"
    // the expanded-payload key carrying the emphasis flag
    const val EXP_EMPHASIS = "emphasis"
    // the expanded-payload key carrying the details rows
    const val EXP_DETAILS = "details"
    // the expanded-payload key carrying the mirror payload bundle
    const val EXP_MIRROR = "mirror"
    // the expanded-payload key carrying the tag
    const val EXP_TAG = "tag"
    // the expanded-payload key carrying the title mark
    const val EXP_TITLE_MARK = "titleMark"

    // the EXP_TEMPLATE values
    const val TEMPLATE_GENERIC = "GENERIC"
    /**
     * Template values are uppercase, while payload keys are lowercase. "PROGRESS" is the selector
     * stored under EXP_TEMPLATE; it is not the "progress" key that carries the spec bundle.
     */
    const val TEMPLATE_PROGRESS = "PROGRESS"
    /**
     * The selector "EMPHASIS" and the expanded key EXP_EMPHASIS ("emphasis") differ only in case.
     * Writing one where the other is expected produces an unmatched key or an unmatched template
     * value.
     */
    const val TEMPLATE_EMPHASIS = "EMPHASIS"
    /**
     * The matching payload key is EXP_DETAILS ("details"). Each of its rows uses DETAIL_LABEL and
     * DETAIL_VALUE, and the row count is capped by MAX_DETAILS at 6.
     */
    const val TEMPLATE_DETAILS = "DETAILS"
    /**
     * The selector value "STATUS" is compared exactly as written. "status" or "Status" would not
     * match it.
     */
    const val TEMPLATE_STATUS = "STATUS"
    /**
     * Like the other TEMPLATE_* strings, "PICTURE" is a value stored under EXP_TEMPLATE, never a
     * key of its own in the expanded bundle.
     */
    const val TEMPLATE_PICTURE = "PICTURE"
    /**
     * The selector "MEDIA" is one of nine fixed strings. Adding a new template means adding a new
     * literal here, and peers that lack it will not recognize the new value.
     */
    const val TEMPLATE_MEDIA = "MEDIA"
    /**
     * "MESSAGE" follows the same uppercase convention. Any code that compares template names must
     * use these constants rather than lowercased copies.
     */
    const val TEMPLATE_MESSAGE = "MESSAGE"
    /**
     * The payload for this template lives in the bundle under EXP_MIRROR ("mirror"). That bundle
     * is keyed by the MIRROR_* constants: a name, score, logo and note for each side, plus the
     * center and detail texts.
     */
    const val TEMPLATE_MIRROR = "MIRROR"

    // the progress-spec key carrying the progress fraction
    const val PROG_FRACTION = "fraction"
    // the progress-spec key carrying the indeterminate flag
    const val PROG_INDETERMINATE = "indeterminate"
    // the progress-spec key carrying the start label
    const val PROG_START = "startLabel"
    // the progress-spec key carrying the end label
    const val PROG_END = "endLabel"
    // the progress-spec key carrying the marker
    const val PROG_MARKER = "marker"
    // the progress-spec key carrying the stage list
    const val PROG_STAGES = "stages"

    // --- Hero row (player) -----
    // the expanded-payload key carrying the is-playing flag
    const val EXP_PLAYING = "playing"
    // the expanded-payload key carrying the media duration
    const val EXP_DURATION = "durationMs"
    // the expanded key for the playback position
    const val EXP_POSITION = "positionMs"
    // the expanded key for the wall-clock time the position was captured at
    const val EXP_POSITION_WALL = "positionAtWallMs"
    // the expanded key for the playback speed
    const val EXP_SPEED = "speed"
    // the expanded key for the reply bundle
    const val EXP_REPLY = "reply"
    // the expanded key for the seekable flag
    const val EXP_SEEKABLE = "seekable"

    // --- Actions ------------------------------------------------------
    /** Action bundle keys. The transport ids in [RESERVED_ACTION_IDS] are reserved. */
    // the action bundle key carrying the action id
    const val ACT_ID = "id"
    // the action bundle key carrying the button label
    const val ACT_LABEL = "label"
    // the action bundle key carrying the button icon
    const val ACT_ICON = "icon"
    // the action bundle key carrying the destructive styling flag
    const val ACT_DESTRUCTIVE = "destructive"
    // the action bundle key carrying the primary styling flag
    const val ACT_PRIMARY = "primary"
    // the action bundle key carrying the requires-unlock flag
    const val ACT_REQUIRES_UNLOCK = "requiresUnlock"
    // the action bundle key carrying the icon-only flag
    const val ACT_ICON_ONLY = "iconOnly"
    // the action bundle key carrying the fill mode (equal|weight|content)
    const val ACT_FILL = "fill"
    // the action bundle key carrying the toggle flag
    const val ACT_TOGGLE = "toggle"
    // the action bundle key carrying the selected flag
    const val ACT_SELECTED = "selected"
    // the action bundle key carrying the accessibility description
    const val ACT_DESCRIPTION = "description"
    // the expanded-payload key carrying the button layout
    const val EXP_BUTTON_LAYOUT = "buttonLayout"
    // the buttonLayout key: buttons per row
    const val LAYOUT_PER_ROW = "perRow"
    // the buttonLayout key: row fill mode
    const val LAYOUT_ROW_FILL = "rowFill"
    // the buttonLayout key: lone-button fill mode
    const val LAYOUT_LONE_FILL = "loneFill"
    // the buttonLayout key: lone-button alignment
    const val LAYOUT_LONE_ALIGN = "loneAlign"
    // the fill value: equal width
    const val FILL_EQUAL = "equal"
    // the fill value: weighted width
    const val FILL_WEIGHT = "weight"
    // the fill value: content width
    const val FILL_CONTENT = "content"
    // the lone-fill value: half width
    const val LONE_HALF = "half"
    // the lone-fill value: full width
    const val LONE_FULL = "full"
    // the lone-fill value: content width
    const val LONE_CONTENT = "content"
    // the alignment value: flush start
    const val ALIGN_START = "start"
    // the alignment value: center
    const val ALIGN_CENTER = "center"
    // the alignment value: flush end
    const val ALIGN_END = "end"
    // the reserved transport action id: pause playback
    const val ACTION_PAUSE = "pause"
    // the reserved transport action id: resume playback
    const val ACTION_RESUME = "resume"
    // the reserved transport action id: stop playback
    const val ACTION_STOP = "stop"
    // the reserved transport action id: toggle
    const val ACTION_TOGGLE = "toggle"
    // the reserved transport action id: previous track
    const val ACTION_PREV = "prev"
    // the reserved transport action id: play/pause
    const val ACTION_PLAY_PAUSE = "play_pause"
    // the reserved transport action id: next track
    const val ACTION_NEXT = "next"
    // action ids custom buttons may not use
    val RESERVED_ACTION_IDS = setOf(
        ACTION_PAUSE, ACTION_RESUME, ACTION_STOP, ACTION_TOGGLE,
        ACTION_PREV, ACTION_PLAY_PAUSE, ACTION_NEXT,
    )

    /** `details[]` row keys: { label, value }. */
    // the details-row key carrying the label text
    const val DETAIL_LABEL = "label"
    // the details-row key carrying the value text
    const val DETAIL_VALUE = "value"

    /** MIRROR template payload keys. */
    // the mirror-payload key carrying the left name
    const val MIRROR_LEFT_NAME = "leftName"
    // the mirror-payload key carrying the left score
    const val MIRROR_LEFT_SCORE = "leftScore"
    // the mirror-payload key carrying the left logo
    const val MIRROR_LEFT_LOGO = "leftLogo"
    // the mirror-payload key carrying the left note
    const val MIRROR_LEFT_NOTE = "leftNote"
    // the mirror-payload key carrying the right name
    const val MIRROR_RIGHT_NAME = "rightName"
    // the mirror-payload key carrying the right score
    const val MIRROR_RIGHT_SCORE = "rightScore"
    // the mirror-payload key carrying the right logo
    const val MIRROR_RIGHT_LOGO = "rightLogo"
    // the mirror-payload key carrying the right note
    const val MIRROR_RIGHT_NOTE = "rightNote"
    // the mirror-payload key carrying the center text
    const val MIRROR_CENTER = "center"
    // the mirror-payload key carrying the detail text
    const val MIRROR_DETAIL = "detail"
    // the tag key carrying the tag icon
    const val TAG_ICON = "icon"
    // the tag key carrying the tag text
    const val TAG_TEXT = "text"

    // --- Result codes -------------------------------------------------------
    const val RESULT_OK = 0                 // applied
    /**
     * Result codes are the consecutive integers 0 to 9. RESULT_OK (0) is the only success value,
     * and every nonzero code names one distinct failure reason, so callers should compare against
     * these constants rather than against ranges.
     */
    const val RESULT_NO_PERMISSION = 1      // sender not permitted
    /**
     * A disabled source is reported separately from a missing permission (1). A caller can
     * therefore tell a sender that was turned off apart from one that was never allowed.
     */
    const val RESULT_SOURCE_DISABLED = 2    // source turned off
    /**
     * Code 3 is narrower than code 2: it refers to one kind being turned off rather than the whole
     * source.
     */
    const val RESULT_KIND_DISABLED = 3      // kind turned off
    /**
     * The concurrent cap is MAX_CONCURRENT_PER_SOURCE, which is 3. With three islands from one
     * source already up, a fourth is the case this code names.
     */
    const val RESULT_QUOTA_EXCEEDED = 4     // concurrent cap reached
    /**
     * The update budget is MAX_UPDATES_PER_SECOND, which is 10. An eleventh update from one source
     * within the same second is the case this code names, as distinct from the concurrency limit
     * reported by code 4.
     */
    const val RESULT_RATE_LIMITED = 5       // too many updates
    /**
     * The icon caps are MAX_BITMAP_EDGE_PX (2048) and MAX_BITMAP_BYTES (8 * 1024 * 1024 =
     * 8,388,608). A 2048 x 2048 ARGB_8888 bitmap at 4 bytes per pixel is 16,777,216 bytes. It is
     * within the edge cap but twice the byte cap.
     */
    const val RESULT_ICON_REJECTED = 6      // icon failed its caps
    /**
     * Code 7 stands apart from the permission, quota, rate and icon codes. It names a payload that
     * is malformed, not one that was refused by policy.
     */
    const val RESULT_INVALID = 7            // malformed payload
    /**
     * Of all the result codes, only this one is documented as retryable. The others describe
     * refusals or errors whose comments give no such allowance.
     */
    const val RESULT_BUSY = 8               // busy, may retry
    /**
     * Code 9 is the highest defined value and the only one that names the connection to the host
     * itself rather than something about the content that was sent.
     */
    const val RESULT_NOT_CONNECTED = 9      // no host connection

    // --- Fixed budgets ---
    // the per-text-field UTF-8 byte cap
    const val MAX_TEXT_BYTES = 8 * 1024              // 8 KB per text field (UTF-8)
    // the per-source maximum concurrent islands
    const val MAX_CONCURRENT_PER_SOURCE = 3
    // the per-source maximum updates per second
    const val MAX_UPDATES_PER_SECOND = 10
    // the island id character cap
    const val MAX_ID_CHARS = 128
    // the action id character cap
    const val MAX_ACTION_ID_CHARS = 64
    // the title character cap
    const val MAX_TITLE_CHARS = 128
    // the subtitle character cap
    const val MAX_SUBTITLE_CHARS = 256
    // the body character cap
    const val MAX_BODY_CHARS = 4096
    // the lyrics line character cap
    const val MAX_LYRICS_CHARS = 512
    // the action button label character cap
    const val MAX_LABEL_CHARS = 32
    // the short text character cap
    const val MAX_SHORT_TEXT_CHARS = 32
    // the slot text character cap
    const val MAX_SLOT_TEXT_CHARS = 512
    // the accessibility description character cap
    const val MAX_DESCRIPTION_CHARS = 256
    // the outro text character cap
    const val MAX_OUTRO_CHARS = 128
    // the text action count cap
    const val MAX_TEXT_ACTIONS = 4
    // the round action count cap
    const val MAX_ROUND_ACTIONS = 3
    // the bar-icon action count cap
    const val MAX_BAR_ICON_ACTIONS = 4
    // the toggle action count cap
    const val MAX_TOGGLES = 3
    // the non-toggle action count cap
    const val MAX_NON_TOGGLE_ACTIONS = 4
    // the details-row count cap
    const val MAX_DETAILS = 6
    // the progress stages count cap
    const val MAX_STAGES = 16
    // the progress label character cap
    const val MAX_PROGRESS_LABEL_CHARS = 32
    // the playback speed cap
    const val MAX_PLAYBACK_SPEED = 16
    // the per-bitmap pixel-edge cap
    const val MAX_BITMAP_EDGE_PX = 2048
    // the per-bitmap byte cap
    const val MAX_BITMAP_BYTES = 8 * 1024 * 1024
    // the maximum island lifetime in hours
    const val MAX_LIFETIME_HOURS = 8

    // --- Priority ------------------------------------------------------------------------------
    // the lower priority bound
    const val PRIORITY_LOW = 30
    // the higher priority bound
    const val PRIORITY_HIGH = 60
}
