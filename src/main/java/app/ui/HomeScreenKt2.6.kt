package app.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.home.AccountRequest
import app.home.PermissionsRestartLambda
import app.home.VibePermission
import app.onboarding.Contour
import app.onboarding.OnboardingData
import app.onboarding.SphereResult
import app.permissions.PermissionResultLambda
import app.sheets.PermissionSheetContent
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.ThemeKt
import app.ui2.UiKit
import app.ui3.VibeManifest
import app.widgets.DisposableEffectLambda
import app.widgets.RestartGroupLambda
import composables.ComposableLambdas
import font.FontWeight
import fontres.FontFamilyFilesResourceEntry
import fonts.FontInfo
import graphics.GraphicsShapes
import layout.Arrangements
import layout.BoxPolicies
import layout.ColumnPolicies
import layout.RowPolicies
import layout.Spacers
import lifecycle.LifecycleLocals
import material.Dividers
import material.MaterialText
import material.Sheets
import modifiers.Alignments
import modifiers.ComposedModifiers
import modifiers.EmptyModifier
import node.NodeOps
import outline.ComposerOutlines
import runtime.ComposeRuntime
import runtime.Composer
import runtime.Composers
import runtime.MutableState
import shape.Shapes
import text.TextStyle
import util.Preconditions
import vector.ImageVector
import java.io.File

// This file is an excerpt of a larger class. It holds the home widget card and
// the widget permission sheet, plus the font-file fallbacks that sit beside them.
// Members declared elsewhere in the class that this part uses:
//   fun formatDate(contour: Contour?): String
//   fun BalanceBar(sphereResult: SphereResult?, budget: Long, modifier: Modifier, composer: Composer, changed: Int)
abstract class HomeScreenKt {

    abstract fun createFromFontInfo(context: Context?, fonts: Array<FontInfo?>?, style: Int): Typeface?

    open fun createFromFontInfoWithFallback(
        context: Context, fonts: MutableList<*>?,
        style: Int,
    ): Typeface? {
        // This base version always throws, so only an override may serve this call.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    abstract fun createFromFontFamilyFilesResourceEntry(
        context: Context, entry: FontFamilyFilesResourceEntry,
        resources: Resources, id: Int,
    ): Typeface?

    fun createFromResourcesFontFile(
        context: Context, resources: Resources?, id: Int,
        path: String?, style: Int,
    ): Typeface? {
        // With no temp file available, there is no font to load, and null is returned.
        val tmpFile: File? = TypefaceCompatUtil.getTempFile(context)
        if (tmpFile == null) return null

        try {
            // A failed copy returns null. The file is still removed by the finally block.
            if (!TypefaceCompatUtil.copyToFile(tmpFile, resources, id)) {
                return null
            }

            return Typeface.createFromFile(tmpFile.getPath())
        } catch (e: RuntimeException) {
            // A RuntimeException from loading the file is turned into null rather than propagated.
            return null
        } finally {
            // Runs on every exit, including success, so no temp file is left behind.
            tmpFile.delete()
        }
    }

    // Picks the font closest to the requested weight; an italic mismatch only breaks ties.
    fun findBestFont(fonts: Array<FontInfo>, style: Int): FontInfo? {
        // Weight 700 is targeted when the BOLD bit is set, 400 otherwise.
        val targetWeight: Int = if ((style and Typeface.BOLD) == 0) 400 else 700
        val isItalic: Boolean = (style and Typeface.ITALIC) != 0
        var best: FontInfo? = null
        var bestScore: Int = Integer.MAX_VALUE
        for (font in fonts) {
            // Weight distance is doubled so an italic mismatch (cost 1) never outweighs even one
            // unit of weight. For example, with BOLD|ITALIC requested, an upright 700 scores 1 and
            // an italic 600 scores 200, so the upright 700 wins.
            val score: Int = Math.abs(font.weight - targetWeight) * 2 + (if (font.italic == isItalic) 0 else 1)
            // The comparison is strict, so among equal scores the earliest font is kept. An empty
            // array returns null.
            if (best == null || bestScore > score) {
                best = font
                bestScore = score
            }
        }
        return best
    }


    companion object {
        @JvmField
        var cachedIcon: ImageVector? = null

        @JvmStatic
        fun HomeWidgetCard(
            vibe: VibeManifest, request: AccountRequest?,
            sphereResult: SphereResult?, contour: Contour?,
            composer: Composer, changed: Int,
        ) {
            val name = vibe.name
            val sphere = vibe.sphereId
            composer.startRestartGroup(869969523)
            var `$dirty` = changed
            // Each parameter has its own 3-bit slot in `$dirty`. The composer is asked only when
            // the caller left that slot unknown (0). Otherwise the caller's bits are trusted.
            if ((changed and 0x6) == 0) {
                `$dirty` = `$dirty` or (if (composer.changedInstance(vibe)) 4 else 2)
            }
            if ((changed and 0x30) == 0) {
                `$dirty` = `$dirty` or (if (composer.changed(request)) 0x20 else 0x10)
            }
            if ((changed and 0x180) == 0) {
                `$dirty` = `$dirty` or (if (composer.changedInstance(sphereResult)) 0x100 else 0x80)
            }
            if ((changed and 0xc00) == 0) {
                `$dirty` = `$dirty` or (if (composer.changedInstance(contour)) 0x800 else 0x400)
            }
            // Mask 0x493 covers the force bit 0x1 plus the "same" bit of each of the four
            // parameters. The group is skipped only when all four are marked same, the force bit
            // is clear and the composer allows skipping.
            if ((`$dirty` and 0x493) == 0x492 && composer.skipping()) {
                composer.skipToGroupEnd()
            } else {
                val colors = composer.consume(ThemeKt.LocalColors) as ColorPalette
                val shape = Shapes.roundedCorners(Dimens.cornerRadius)
                // The catalog may be null or lack the sphere. In that case sphereInfo is null, and
                // the label falls back to labelFor(sphere) and then to an empty string.
                val sphereInfo = OnboardingData.catalog()?.find(sphere)
                var sphereIndex: Int? = null
                val companion = EmptyModifier.INSTANCE
                val modifier = androidx.compose.foundation.layout.d_2.c(companion, 1.0f)
                val small = AccountRequest.S
                val clipped = ClipModifiers.clip(
                    modifier.then(
                        if (request == small) androidx.compose.foundation.layout.d_2.g(companion, 150f, 0.0f, 2) else companion
                    ),
                    shape
                )
                val background = colors.card
                val rectangle = GraphicsShapes.rectangle
                val withBackground = androidx.compose.foundation.a_2.b(clipped, background, rectangle)
                val stroke = BorderStrokes.borderStroke(1f, colors.border)
                val bordered = Borders.border(withBackground, stroke.width, stroke.brush, shape)
                val padding = 14f
                val padded = androidx.compose.foundation.layout.a_2.l(bordered, padding)
                val spacing = Arrangements.spacedBy(8f)
                val start = Alignments.start
                val columnMeasurePolicy = ColumnPolicies.columnMeasurePolicy(spacing, start, composer, 6)
                val hash = composer.compoundKeyHash.hashCode()
                val locals = composer.currentLocals()
                val materialized = ComposedModifiers.materialize(composer, padded)
                val factory = NodeOps.constructor
                // Every layout node here follows the same order: start the node, create it on
                // insert or reuse it otherwise, then set measure policy, locals, key hash and
                // modifier, and finally close it with end(true).
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = NodeOps.setMeasurePolicy
                ComposeRuntime.set(composer, setMeasurePolicy, columnMeasurePolicy)
                val setLocals = NodeOps.setLocals
                ComposeRuntime.set(composer, setLocals, locals)
                val setCompositeKeyHash = NodeOps.setCompositeKeyHash
                // The compound key hash is applied only on insert or when the remembered hash
                // differs. This avoids rewriting it on every recomposition.
                if (composer.inserting || composer.rememberedValue() != hash) {
                    ComposerOutlines.applyCompositeKeyHash(hash, composer, hash, setCompositeKeyHash)
                }
                val setModifier = NodeOps.setModifier
                ComposeRuntime.set(composer, setModifier, materialized)

                // Header row: icon, title and sphere, "open" chip
                val centerVertically = Alignments.centerVertically
                val rowArrangement = Arrangements.start
                val rowMeasurePolicy = RowPolicies.rowMeasurePolicy(rowArrangement, centerVertically, composer, 48)
                val rowHash = composer.compoundKeyHash.hashCode()
                val rowLocals = composer.currentLocals()
                val rowModifier = ComposedModifiers.materialize(composer, companion)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                ComposeRuntime.set(composer, setMeasurePolicy, rowMeasurePolicy)
                ComposeRuntime.set(composer, setLocals, rowLocals)
                if (composer.inserting || composer.rememberedValue() != rowHash) {
                    ComposerOutlines.applyCompositeKeyHash(rowHash, composer, rowHash, setCompositeKeyHash)
                }
                ComposeRuntime.set(composer, setModifier, rowModifier)
                // The icon is 36 on small requests and 44 otherwise.
                UiKit.VibeIcon(if (request == small) 36 else 44, 0, 8, composer, vibe.icon(), sphere, false)
                // This replace group isolates the header branch, so switching between small and
                // other requests does not misalign the slots that follow.
                composer.startReplaceGroup(854192687)
                val smallType = UiKit.small
                val titleType = UiKit.title
                // Only non-small cards show the title and sphere label beside the icon. Small
                // cards show the title under the header row instead (see the small branch below).
                if (request != small) {
                    Spacers.spacer(composer, androidx.compose.foundation.layout.d_2.o(companion, 10f))
                    if (!(1.0f > 0.0)) {
                        Preconditions.illegalArgument("invalid weight; must be greater than zero")
                    }
                    // A layout weight must be positive. The fill flag makes this column take the
                    // room left after the icon, spacer and chip.
                    val element = LayoutWeightElement(1.0f, true)
                    val textPolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.top, start, composer, 0)
                    val textHash = composer.compoundKeyHash.hashCode()
                    val textLocals = composer.currentLocals()
                    val textModifier = ComposedModifiers.materialize(composer, element)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.set(composer, setMeasurePolicy, textPolicy)
                    ComposeRuntime.set(composer, setLocals, textLocals)
                    if (composer.inserting || composer.rememberedValue() != textHash) {
                        ComposerOutlines.applyCompositeKeyHash(textHash, composer, textHash, setCompositeKeyHash)
                    }
                    ComposeRuntime.set(composer, setModifier, textModifier)
                    val titleStyle = ThemeKt.textStyle(titleType, composer)
                    MaterialText.text(name, null, colors.text, 0L, null, null, 0L, null, null, 0L, 2, false, 1, 0, titleStyle, composer, 0, 3120, 55290)
                    val sphereLabel: String
                    if (sphereInfo != null) {
                        sphereLabel = Texts.localized(sphereInfo.names)
                    } else {
                        sphereLabel = Labels.labelFor(sphere) ?: ""
                    }
                    val labelStyle = ThemeKt.textStyle(smallType, composer)
                    MaterialText.text(sphereLabel, null, colors.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 1, 0, labelStyle, composer, 0, 3072, 57338)
                    composer.end(true)
                    val chipModifier = androidx.compose.foundation.layout.a_2.n(
                        androidx.compose.foundation.a_2.b(
                            ClipModifiers.clip(androidx.compose.foundation.layout.d_2.e(companion, 28f), Shapes.circle),
                            colors.chip,
                            rectangle
                        ),
                        12f, 0.0f, 2
                    )
                    val boxPolicy = BoxPolicies.boxMeasurePolicy(Alignments.center, false)
                    val chipHash = composer.compoundKeyHash.hashCode()
                    val chipLocals = composer.currentLocals()
                    val chipMaterialized = ComposedModifiers.materialize(composer, chipModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.set(composer, setMeasurePolicy, boxPolicy)
                    ComposeRuntime.set(composer, setLocals, chipLocals)
                    if (composer.inserting || composer.rememberedValue() != chipHash) {
                        ComposerOutlines.applyCompositeKeyHash(chipHash, composer, chipHash, setCompositeKeyHash)
                    }
                    ComposeRuntime.set(composer, setModifier, chipMaterialized)
                    val openLabel = Texts.translate("home.open")
                    val openStyle = TextStyle.copyWith(
                        ThemeKt.textStyle(smallType, composer), 0L, 0L, FontWeight.strong,
                        null, null, 0L, 0L, null, 16777211
                    )
                    MaterialText.text(openLabel, null, colors.onChip, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, openStyle, composer, 0, 0, 65530)
                    composer.end(true)
                }
                // end(false) closes the replace group and end(true) closes the header row node.
                // The order must mirror the starts.
                composer.end(false)
                composer.end(true)
                composer.startReplaceGroup(-1419834488)
                if (request == small) {
                    val titleStyle = ThemeKt.textStyle(titleType, composer)
                    MaterialText.text(name, null, colors.text, 0L, null, null, 0L, null, null, 0L, 2, false, 1, 0, titleStyle, composer, 0, 3120, 55290)
                }
                composer.end(false)
                // A missing description shows a translated placeholder.
                val description = vibe.description ?: Texts.translate("home.widget.noDesc")
                val descriptionStyle = ThemeKt.textStyle(smallType, composer)
                val secondary = colors.textSecondary
                val large = AccountRequest.L
                MaterialText.text(
                    description, null, secondary, 0L, null, null, 0L, null, null, 0L, 2, false,
                    if (request == large) 4 else 2, 0, descriptionStyle, composer, 0, 48, 55290
                )
                composer.startReplaceGroup(-1419822324)
                // The score row appears only on large cards whose sphere is found in the catalog.
                // Both branches still open and close this replace group.
                if (request == large && sphereInfo != null) {
                    Dividers.divider(null, 0.0f, colors.border, composer, 0, 3)
                    val scoreRowPolicy = RowPolicies.rowMeasurePolicy(rowArrangement, centerVertically, composer, 48)
                    val scoreRowHash = composer.compoundKeyHash.hashCode()
                    val scoreRowLocals = composer.currentLocals()
                    val scoreRowModifier = ComposedModifiers.materialize(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.set(composer, setMeasurePolicy, scoreRowPolicy)
                    ComposeRuntime.set(composer, setLocals, scoreRowLocals)
                    if (composer.inserting || composer.rememberedValue() != scoreRowHash) {
                        ComposerOutlines.applyCompositeKeyHash(scoreRowHash, composer, scoreRowHash, setCompositeKeyHash)
                    }
                    ComposeRuntime.set(composer, setModifier, scoreRowModifier)
                    BalanceBar(
                        sphereResult, Texts.toBudget(sphereInfo.budget),
                        androidx.compose.foundation.layout.d_2.o(companion, padding), composer,
                        ((`$dirty` shr 6) and 0xe) or 0x180
                    )
                    Spacers.spacer(composer, androidx.compose.foundation.layout.d_2.o(companion, 10f))
                    val scorePolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.spacedBy(2f), start, composer, 6)
                    val scoreHash = composer.compoundKeyHash.hashCode()
                    val scoreLocals = composer.currentLocals()
                    val scoreModifier = ComposedModifiers.materialize(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeRuntime.set(composer, setMeasurePolicy, scorePolicy)
                    ComposeRuntime.set(composer, setLocals, scoreLocals)
                    if (composer.inserting || composer.rememberedValue() != scoreHash) {
                        ComposerOutlines.applyCompositeKeyHash(scoreHash, composer, scoreHash, setCompositeKeyHash)
                    }
                    ComposeRuntime.set(composer, setModifier, scoreModifier)
                    val sphereName = Texts.localized(sphereInfo.names)
                    val sphereNameStyle = ThemeKt.textStyle(smallType, composer)
                    MaterialText.text(sphereName, null, colors.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, sphereNameStyle, composer, 0, 0, 65530)
                    // With no sphere result the text falls back to the "no score" string.
                    val score: Int? = if (sphereResult != null) sphereResult.score() else null
                    if (contour != null) {
                        // indexOf returns -1 when the contour lacks this sphere, which leaves
                        // sphereIndex null and selects the "score / 10" form.
                        val indexOf = contour.sphereIds.indexOf(sphereInfo.id)
                        if (indexOf >= 0) {
                            sphereIndex = indexOf
                        }
                    }
                    // With a contour entry the text reads, for example, "6 → 8 · " followed by
                    // formatDate(contour). Without one it reads "6 / 10".
                    val scoreText = if (score == null) {
                        Texts.translate("home.noScore")
                    } else if (contour != null && sphereIndex != null) {
                        "$score \u2192 ${(contour.scores[sphereIndex] as Number).toInt()} \u00b7 " + formatDate(contour)
                    } else {
                        "$score / 10"
                    }
                    val scoreStyle = ThemeKt.textStyle(titleType, composer)
                    MaterialText.text(scoreText, null, colors.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, scoreStyle, composer, 0, 0, 65530)
                    // Closes the score column first, then the score row, in reverse order of
                    // opening.
                    composer.end(true)
                    composer.end(true)
                }
                composer.end(false)
                composer.end(true)
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The lambda captures the caller's original `changed`, not `$dirty`, so a restart
                // recomputes the bits from scratch.
                scope.block = RestartGroupLambda(vibe, request, sphereResult, contour, changed, 5)
            }
        }

        @JvmStatic
        fun WidgetPermissions(vibe: VibeManifest, action: () -> Unit, composer: Composer, changed: Int) {
            composer.startRestartGroup(-171646279)
            // Only vibe is compared here. Its slot gets 4 when changed, 2 when the same.
            val `$dirty` = changed or (if (composer.changedInstance(vibe)) 4 else 2)
            // Mask 0x13 is the force bit plus vibe's "same" bit, so the body is skipped only when
            // vibe is unchanged and nothing forces recomposition.
            if (((`$dirty` and 0x13) == 0x12) && composer.skipping()) {
                composer.skipToGroupEnd()
            } else {
                val colors = composer.consume(ThemeKt.LocalColors) as ColorPalette
                val context = composer.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
                val permissionKey = vibe.id
                composer.startReplaceGroup(-1658467929)
                val keyChanged = composer.changed(permissionKey)
                var gatePermissions = composer.rememberedValue()
                val empty = Composers.empty
                // The list is rebuilt only when vibe.id changes, not when other fields of vibe
                // change.
                if (keyChanged || gatePermissions === empty) {
                    val list = ArrayList<VibePermission>()
                    gatePermissions = list
                    // A null optional list counts as empty.
                    val capabilities = vibe.permissions + (vibe.optionalPermissions ?: emptyList())
                    for (capability in capabilities) {
                        // Several capabilities share one runtime permission
                        val permission: VibePermission? = when (capability) {
                            "comm.call" -> VibePermission.Microphone
                            "camera" -> VibePermission.Camera
                            "notify" -> VibePermission.Notifications
                            "comm.video" -> VibePermission.Camera
                            "comm.voice" -> VibePermission.Microphone
                            "calendar.add" -> VibePermission.Calendar
                            "qr" -> VibePermission.Camera
                            "location" -> VibePermission.Location
                            "calendar.busy" -> VibePermission.Calendar
                            else -> null
                        }
                        // Several capabilities map to the same permission, so duplicates are
                        // dropped and first-appearance order is kept. For example, ["camera",
                        // "qr", "comm.call"] becomes [Camera, Microphone]. Unrecognised
                        // capabilities are skipped.
                        if (permission != null && !list.contains(permission)) {
                            list.add(permission)
                        }
                    }
                    composer.updateRememberedValue(gatePermissions)
                }
                val permissions = gatePermissions as List<VibePermission>
                var grantedValue = ComposerOutlines.endAndStartReplaceGroup(-1658465924, composer, false)
                // The grant map is created only when its slot is empty. It is updated afterwards
                // only through `granted`, which the result callback and the lifecycle observer
                // both receive.
                if (grantedValue === empty) {
                    grantedValue = ComposeRuntime.mutableStateOf(permissions.associateWith { it.isGranted(context) })
                    composer.updateRememberedValue(grantedValue)
                }
                val granted = grantedValue as MutableState<Map<VibePermission, Boolean>>
                composer.end(false)
                val contract = androidx.fragment.app.D_2(5)
                composer.startReplaceGroup(-1658458489)
                // The result callback is rebuilt when the permission list or the context instance
                // changes, so it never updates grants for a stale list.
                val resultChanged = composer.changedInstance(permissions) or composer.changedInstance(context)
                var onResult = composer.rememberedValue()
                if (resultChanged || onResult === empty) {
                    onResult = PermissionResultLambda(permissions, context, granted, 9)
                    composer.updateRememberedValue(onResult)
                }
                val onResultCallback = onResult as Function1<*, *>
                composer.end(false)
                val launcher = ActivityResults.rememberLauncher(contract, onResultCallback, composer, 0)
                val lifecycleOwner = composer.consume(LifecycleLocals.LocalLifecycleOwner) as androidx.lifecycle.v_2
                composer.startReplaceGroup(-1658453991)
                val effectChanged = composer.changedInstance(permissions) or composer.changedInstance(context) or
                    composer.changedInstance(lifecycleOwner)
                var effect = composer.rememberedValue()
                // The observer is rebuilt when the list, context or lifecycle owner changes.
                if (effectChanged || effect === empty) {
                    val observer = DisposableEffectLambda(lifecycleOwner, permissions, context, granted, 6, false)
                    composer.updateRememberedValue(observer)
                    effect = observer
                }
                val effectCallback = effect as Function1<*, *>
                composer.end(false)
                // The effect is keyed on the lifecycle owner, so a new owner disposes the old
                // observer before registering the new one.
                ComposeRuntime.disposableEffect(lifecycleOwner, effectCallback, composer)
                val containerColor = colors.sheet
                // `action` serves as the sheet's dismiss callback and is also handed to the sheet
                // content.
                Sheets.modalSheet(
                    action, null, Sheets.rememberSheetState(6, 2, composer), 0.0f, null, containerColor,
                    0L, 0.0f, 0L, null, null, null,
                    ComposableLambdas.remember(
                        1291678870,
                        PermissionSheetContent(vibe, colors, permissions, granted, context, launcher, action, 4),
                        composer
                    ),
                    composer, 6, 4058
                )
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The original `changed` is captured so a restart re-reads the parameters.
                scope.block = PermissionsRestartLambda(vibe, action, changed, 1)
            }
        }
    }
}
