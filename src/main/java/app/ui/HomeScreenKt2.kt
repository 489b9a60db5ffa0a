package app.ui

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.home.ActionCallWrapper
import app.actions.BalanceRowRestart
import app.actions.SphereSemantics
import app.animation.Animatable
import app.animation.Animatables
import app.checks.Preconditions
import app.composing.ComposeHelpers
import app.dialogs.VibeIconResolver
import app.effects.LifecycleObserverEffect
import app.effects.RestartLambda
import app.fonts.FontFamily
import app.fonts.FontWeight
import app.graphics.ColorValues
import app.graphics.Colors
import app.graphics.SolidColor
import app.groups.ComposeGroups
import app.home.AccountRequest
import app.home.AlphaLayerBlock
import app.home.AnimateVisibilityEffect
import app.home.BalanceBarDrawer
import app.home.BalanceBarRestart
import app.home.BalanceLoader
import app.home.CardCallbacks
import app.home.DismissStateAction
import app.home.IndexCallback
import app.home.OpenSettingsCoroutine
import app.home.PrimaryBatch
import app.home.SecondaryBatch
import app.home.SheetContent
import app.home.SheetRestart
import app.home.StateResetAction
import app.home.WidgetStore
import app.lambdas.ComposableLambda
import app.lambdas.ComposableLambdas
import app.layouts.Arrangements
import app.layouts.Boxes
import app.layouts.Columns
import app.layouts.Rows
import app.lifecycle.LifecycleLocals
import app.material.Menus
import app.material.Sheets
import app.material.Texts
import app.menus.WidgetMenuContent
import app.modifiers.Alignments
import app.modifiers.Modifier
import app.modifiers.ModifierCompanion
import app.modifiers.Modifiers
import app.nodes.UiNodeSetters
import app.paths.Paths
import app.runtime.Composer
import app.runtime.Composers
import app.runtime.MutableState
import app.runtime.RuntimeHelpers
import app.semantics.SemanticsModifiers
import app.shapes.RoundedShapes
import app.spheres.Cycle
import app.spheres.LanguageSettings
import app.spheres.Sphere
import app.spheres.SphereBalance
import app.text.TextStyle
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui.ModifierExtensions
import app.theme.ThemeLocals
import app.vector.Icon
import app.vector.IconBuilder
import app.ui3.VibeManifest
import app.widgets.CardRestart
import app.widgets.WidgetContent
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

abstract class HomeScreenKt2 {
    init {
        // The map is created and not kept.
        ConcurrentHashMap<Any, Any>()
    }

    companion object {
        @JvmField
        var radioButtonUncheckedIcon: Icon? = null

        @JvmField
        var cachedIcon: Icon? = null

        @JvmStatic
        fun loadBalances(loaders: List<*>, context: Context, results: MutableState) {
            // Each loader becomes a key mapped to its own load result. A loader listed twice keeps
            // one entry, and a non-BalanceLoader element throws ClassCastException. Every load
            // runs in order on the calling thread before the state is set once.
            results.setValue(loaders.associateWith { (it as BalanceLoader).load(context) })
        }

        @JvmStatic
        fun BalanceWidget(vibe: VibeManifest, appState: AccountRequest, actions: CardCallbacks, composer: Composer, changed: Int) {
            composer.startRestartGroup(-1097517980)
            // Each parameter owns three bits of the flags: 4/2 for vibe, 32/16 for appState and
            // 256/128 for actions. Here 4 means changed and 2 means unchanged.
            val dirty0 = changed or (if (composer.changedInstance(vibe)) 4 else 2)
            val dirty = (if ((changed and 0x30) == 0) dirty0 or (if (composer.changed(appState)) 32 else 16) else dirty0) or
                (if (composer.changedInstance(actions)) 256 else 128)
            // 0x93 keeps bit 0 and the low "unchanged" bit of each slot, so skipping needs all
            // three slots to read unchanged (2+16+128 = 146) with bit 0 clear.
            if ((dirty and 0x93) == 146 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                WidgetStore.mutex.prepare()
                val spec = WidgetStore.resolveSpec(vibe)
                val widgetId = vibe.id
                // This is null when the local is not an Activity, and the null is passed on to the
                // effects and content as is.
                val activity = composer.consume(AndroidCompositionLocals_androidKt.b) as? Activity
                // The outer replace group is opened whether or not spec is null, so the groups
                // after it keep the same position either way.
                composer.startReplaceGroup(807668077)
                val empty = Composers.EMPTY
                if (spec != null) {
                    composer.startReplaceGroup(807670061)
                    val invalid = composer.changedInstance(activity) or composer.changedInstance(vibe)
                    var launchBlock = composer.rememberedValue()
                    // The block is rebuilt when the activity or vibe instance changes; otherwise
                    // the stored one is reused.
                    if (invalid || launchBlock === empty) {
                        launchBlock = OpenSettingsCoroutine(activity, vibe, null)
                        composer.updateRememberedValue(launchBlock)
                    }
                    composer.end(false)
                    RuntimeHelpers.launchedEffect(composer, launchBlock as Function2<*, *, *>, widgetId)
                }
                composer.end(false)
                val lifecycleOwner = composer.consume(LifecycleLocals.owner) as androidx.lifecycle.v_2
                composer.startReplaceGroup(807676296)
                if (spec != null) {
                    composer.startReplaceGroup(807678559)
                    // The lifecycle owner is part of the key here, so a new owner gets a new
                    // observer block.
                    val invalid = composer.changedInstance(activity) or composer.changedInstance(vibe) or
                        composer.changedInstance(lifecycleOwner)
                    var disposeBlock = composer.rememberedValue()
                    if (invalid || disposeBlock === empty) {
                        disposeBlock = LifecycleObserverEffect(lifecycleOwner, activity, vibe, 10)
                        composer.updateRememberedValue(disposeBlock)
                    }
                    composer.end(false)
                    RuntimeHelpers.disposableEffect(lifecycleOwner, widgetId, disposeBlock as Function1<*, *>, composer)
                }
                composer.end(false)
                balanceSection(
                    vibe, actions,
                    androidx.compose.ui.platform.a_2.a(
                        Shapes.clip(
                            androidx.compose.foundation.layout.d_2.c(ModifierCompanion.INSTANCE, 1.0F),
                            RoundedShapes.rounded(Dimens.widgetCornerRadius)
                        ),
                        "widget-$widgetId"
                    ),
                    ComposableLambdas.remember(-379435143, WidgetContent(actions, spec, vibe, appState, activity, 5), composer),
                    composer,
                    (dirty and 0xe) or 0xc00 or ((dirty shr 3) and 0x70)
                )
            }
            // The scope is null when nothing here read state, and then there is nothing to rerun.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // On recomposition this reruns with the original changed flags, not the computed
                // dirty ones.
                scope.block = RestartLambda(changed, 5, vibe, appState, actions)
            }
        }

        @JvmStatic
        fun balanceSection(vibe: VibeManifest, actions: CardCallbacks, modifier: Modifier, content: ComposableLambda, composer: Composer, changed: Int) {
            composer.startRestartGroup(-187190766)
            val dirty0 = changed or (if (composer.changedInstance(vibe)) 4 else 2)
            val dirty = (if ((changed and 0x30) == 0) dirty0 or (if (composer.changedInstance(actions)) 32 else 16) else dirty0) or
                (if (composer.changed(modifier)) 256 else 128)
            // 0x493 adds the content slot (0x400). Content is never compared here, so skipping
            // relies on the caller setting that bit, as BalanceWidget's 0xc00 does.
            if ((dirty and 0x493) == 1170 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val colors = composer.consume(ThemeLocals.colors) as ColorPalette
                composer.startReplaceGroup(1343532126)
                var menuSlot = composer.rememberedValue()
                val empty = Composers.EMPTY
                // The four flags below are created only when the slot is empty. They survive
                // recomposition and are not reset when vibe changes.
                if (menuSlot === empty) {
                    menuSlot = RuntimeHelpers.mutableStateOf(false)
                    composer.updateRememberedValue(menuSlot)
                }
                val menuExpanded = menuSlot as MutableState
                var toggleSlot = ComposeHelpers.endStartAndRemember(1343537086, composer, false)
                if (toggleSlot === empty) {
                    toggleSlot = RuntimeHelpers.mutableStateOf(false)
                    composer.updateRememberedValue(toggleSlot)
                }
                val toggleState = toggleSlot as MutableState
                var confirmSlot = ComposeHelpers.endStartAndRemember(1343542110, composer, false)
                if (confirmSlot === empty) {
                    confirmSlot = RuntimeHelpers.mutableStateOf(false)
                    composer.updateRememberedValue(confirmSlot)
                }
                val confirmState = confirmSlot as MutableState
                var renameSlot = ComposeHelpers.endStartAndRemember(1343543806, composer, false)
                if (renameSlot === empty) {
                    renameSlot = RuntimeHelpers.mutableStateOf(false)
                    composer.updateRememberedValue(renameSlot)
                }
                val renameDialogVisible = renameSlot as MutableState
                // The rename dialog is composed only while its flag is true; dismissing it clears
                // that flag.
                if (ComposeGroups.endStartAndRead(composer, false, 1343545052, renameDialogVisible) as Boolean) {
                    val widgetId = vibe.id
                    val widgetName = vibe.name
                    composer.startReplaceGroup(1343547376)
                    var dismissRename = composer.rememberedValue()
                    if (dismissRename === empty) {
                        dismissRename = DismissStateAction(renameDialogVisible, 1)
                        composer.updateRememberedValue(dismissRename)
                    }
                    composer.end(false)
                    VibeIconResolver.showNameDialog(384, 8, composer, dismissRename as Function0<*>, null, widgetId, widgetName)
                }
                var onClick = ComposeHelpers.endStartAndRemember(1343550379, composer, false)
                if (onClick === empty) {
                    // This is built once and holds the remembered state objects, so it never needs
                    // rebuilding.
                    onClick = StateResetAction(0, toggleState, confirmState, menuExpanded)
                    composer.updateRememberedValue(onClick)
                }
                composer.end(false)
                composer.startReplaceGroup(1343549448)
                // The long-click wrapper captures actions and vibe, so it is rebuilt when either
                // instance changes.
                val invalid = composer.changedInstance(actions) or composer.changedInstance(vibe)
                var onLongClick = composer.rememberedValue()
                if (invalid || onLongClick === empty) {
                    onLongClick = ActionCallWrapper(27, actions, vibe)
                    composer.updateRememberedValue(onLongClick)
                }
                composer.end(false)
                val clickable = androidx.compose.foundation.a_2.h(modifier, onClick as Function0<*>, onLongClick as Function0<*>)
                val measurePolicy = Boxes.boxMeasurePolicy(Alignments.boxAlignment, false)
                val keyHash = composer.compoundKeyHash.hashCode()
                val localMap = composer.currentCompositionLocalMap()
                val materialized = Modifiers.materialize(composer, clickable)
                val factory = UiNodeSetters.constructor
                // This node is created on first composition and reused afterwards. Its setters run
                // only when their values differ.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                RuntimeHelpers.updateNode(composer, UiNodeSetters.setMeasurePolicy, measurePolicy)
                RuntimeHelpers.updateNode(composer, UiNodeSetters.setLocals, localMap)
                val setKeyHash = UiNodeSetters.setKeyHash
                // The key hash is written on insert, or when the remembered hash differs from the
                // current one.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    ComposeHelpers.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                RuntimeHelpers.updateNode(composer, UiNodeSetters.setModifier, materialized)
                // The menu is composed after the content inside the same box node.
                content.invoke(composer, 6)
                // The menu reads the remembered flag on every recomposition; the dismiss action
                // writes it back.
                val expanded = menuExpanded.getValue() as Boolean
                composer.startReplaceGroup(575609099)
                var onDismiss = composer.rememberedValue()
                if (onDismiss === empty) {
                    onDismiss = DismissStateAction(menuExpanded, 2)
                    composer.updateRememberedValue(onDismiss)
                }
                composer.end(false)
                Menus.dropdown(
                    expanded, onDismiss as Function0<*>, null, 0L, null, null, null, colors.menuBackground, 0.0F, 0.0F,
                    ComposableLambdas.remember(
                        -1095837315,
                        WidgetMenuContent(vibe, colors, actions, confirmState, menuExpanded, toggleState, renameDialogVisible, 5),
                        composer
                    ),
                    composer, 48, 1916
                )
                // Closes the box node opened by startReusableNode.
                composer.end(true)
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.block = CardRestart(vibe, actions, modifier, content, changed, 4)
            }
        }

        @JvmStatic
        fun setBooleanState(state: MutableState, value: Boolean) {
            state.setValue(value)
        }

        @JvmStatic
        fun fadeWhen(modifier: Modifier, enabled: Boolean, composer: Composer): Modifier {
            var progressSlot = ComposeGroups.startAndRemember(-249335647, 1887848746, composer)
            val empty = Composers.EMPTY
            if (progressSlot === empty) {
                // Progress starts at 0.0 on first composition. Only the effect below moves it.
                progressSlot = Animatables.create(0.0F)
                composer.updateRememberedValue(progressSlot)
            }
            val progress = progressSlot as Animatable
            composer.end(false)
            composer.startReplaceGroup(1887850422)
            // The animation effect is rebuilt when enabled flips or the Animatable instance
            // changes. It is also keyed by enabled, so each flip starts it again.
            val invalid = composer.changedBoolean(enabled) or composer.changedInstance(progress)
            var effect = composer.rememberedValue()
            if (invalid || effect === empty) {
                effect = AnimateVisibilityEffect(enabled, progress, null)
                composer.updateRememberedValue(effect)
            }
            composer.end(false)
            RuntimeHelpers.launchedEffect(composer, effect as Function2<*, *, *>, enabled)
            composer.startReplaceGroup(1887855560)
            val progressChanged = composer.changedInstance(progress)
            var layerBlock = composer.rememberedValue()
            // The layer block depends only on the Animatable, so it is stable while progress
            // animates.
            if (progressChanged || layerBlock === empty) {
                layerBlock = AlphaLayerBlock(progress, 0)
                composer.updateRememberedValue(layerBlock)
            }
            composer.end(false)
            val result = androidx.compose.ui.graphics.a_2.a(modifier, layerBlock as Function1<*, *>)
            // The extra end closes the outer group opened with the first key by startAndRemember.
            composer.end(false)
            return result
        }

        // Moves each non-empty pending list into the output and starts a new one.
        @JvmStatic
        fun flushGroups(first: kotlin.jvm.internal.Ref.ObjectRef<Any?>, groups: ArrayList<Any?>, second: kotlin.jvm.internal.Ref.ObjectRef<Any?>) {
            if (!(first.element as Collection<*>).isEmpty()) {
                groups.add(PrimaryBatch(first.element as List<*>))
                // A fresh list replaces the old one instead of clearing it. The batch keeps the
                // items it was given, and later additions go to the new list.
                first.element = ArrayList<Any?>()
            }
            // The primary batch is always added before the secondary one when both are non-empty.
            if (!(second.element as Collection<*>).isEmpty()) {
                groups.add(SecondaryBatch(second.element as List<*>))
                second.element = ArrayList<Any?>()
            }
        }

        // Built once, then served from the cache.
        @JvmStatic
        fun radioButtonUnchecked(): Icon {
            val cached = radioButtonUncheckedIcon
            if (cached != null) {
                return cached
            }
            val builder = IconBuilder("Filled.RadioButtonUnchecked", false)
            val fill = SolidColor(ColorValues.black)
            // The outer circle has radius 10 around (12, 12). The second subpath is a circle of
            // radius 8 around the same centre, which leaves a ring 2 units wide.
            val path = Paths.startAt(12.0F, 2.0F)
            path.curveTo(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F)
            path.reflectiveCurveToRelative(4.48F, 10.0F, 10.0F, 10.0F)
            path.reflectiveCurveToRelative(10.0F, -4.48F, 10.0F, -10.0F)
            path.reflectiveCurveTo(17.52F, 2.0F, 12.0F, 2.0F)
            path.close()
            path.moveTo(12.0F, 20.0F)
            path.curveToRelative(-4.42F, 0.0F, -8.0F, -3.58F, -8.0F, -8.0F)
            path.reflectiveCurveToRelative(3.58F, -8.0F, 8.0F, -8.0F)
            path.reflectiveCurveToRelative(8.0F, 3.58F, 8.0F, 8.0F)
            path.reflectiveCurveToRelative(-3.58F, 8.0F, -8.0F, 8.0F)
            path.close()
            IconBuilder.addPath(builder, path.nodes, 0, fill)
            val icon = builder.build()
            // The cache is written only after the icon is fully built.
            radioButtonUncheckedIcon = icon
            return icon
        }

        // Formats the date 28 days after the cycle's start time.
        @JvmStatic
        fun formatEndDate(c: Cycle): String {
            // The locale is built from a language code alone, with no country. The date uses the
            // JVM default time zone.
            val locale = Locale(LanguageSettings.currentLanguage())
            // 28 days × 86,400,000 ms = 2,419,200,000 ms. For example, a start at midnight on the
            // 3rd formats as day 31 of the same month when that month has 31 days.
            return SimpleDateFormat("d MMMM", locale).format(c.startTime + 2419200000L)
        }

        @JvmStatic
        fun SphereBalanceRow(
            spheres: List<Sphere>,
            balances: Map<String, SphereBalance>,
            highlighted: List<String>,
            onSelect: Function1<Int, Unit>,
            composer: Composer,
            changed: Int
        ) {
            composer.startRestartGroup(1818566560)
            // Four slots: spheres 4/2, balances 32/16, highlighted 256/128, onSelect 2048/1024.
            // Here every slot is compared regardless of what the caller passed.
            val dirty = changed or (if (composer.changedInstance(spheres)) 4 else 2) or
                (if (composer.changedInstance(balances)) 32 else 16) or
                (if (composer.changedInstance(highlighted)) 256 else 128) or
                (if (composer.changedInstance(onSelect)) 2048 else 1024)
            if ((dirty and 0x493) == 1170 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val colors = composer.consume(ThemeLocals.colors) as ColorPalette
                val base = ModifierCompanion.INSTANCE
                val rowModifier = androidx.compose.foundation.layout.a_2.l(
                    ModifierExtensions.styled(androidx.compose.foundation.layout.d_2.c(base, 1.0F)), 12f
                )
                val spacing = 6f
                val rowPolicy = Rows.measurePolicy(Arrangements.spacedBy(spacing), Alignments.rowAlignment, composer, 54)
                val keyHash = composer.compoundKeyHash.hashCode()
                val localMap = composer.currentCompositionLocalMap()
                val materialized = Modifiers.materialize(composer, rowModifier)
                val factory = UiNodeSetters.constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                RuntimeHelpers.updateNode(composer, UiNodeSetters.setMeasurePolicy, rowPolicy)
                RuntimeHelpers.updateNode(composer, UiNodeSetters.setLocals, localMap)
                val setKeyHash = UiNodeSetters.setKeyHash
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    ComposeHelpers.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                val iterator = ComposeGroups.setModifierAndIterate(composer, materialized, UiNodeSetters.setModifier, -623216262, spheres)
                var index = 0
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    val nextIndex = index + 1
                    val sphere = item as Sphere
                    val sphereId = sphere.id
                    val color = sphere.color
                    // balance is null when the map has no entry for this id. The null is passed on
                    // to the bar and the semantics block.
                    val balance = balances[sphereId]
                    // Weights must be greater than zero. With the constant 1.0 used here, this
                    // check always passes.
                    if (!(1.0F > 0.0)) {
                        Preconditions.throwIllegalArgument("invalid weight; must be greater than zero")
                    }
                    // Every cell has weight 1.0, so the cells split the row width equally after
                    // the 6-unit gaps.
                    val cell = Shapes.clip(LayoutWeightElement(1.0F, true), RoundedShapes.rounded(spacing))
                    composer.startReplaceGroup(-287132948)
                    // The callback is rebuilt only when onSelect's slot reads changed (2048 under
                    // mask 0x1c00) or this position's index differs. It captures the position, not
                    // the sphere.
                    val invalid = ((dirty and 0x1c00) == 2048) or composer.changedInt(index)
                    var onClick = composer.rememberedValue()
                    val empty = Composers.EMPTY
                    if (invalid || onClick === empty) {
                        onClick = IndexCallback(index, 1, onSelect)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.end(false)
                    val tagged = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.a_2.f(cell, false, null, onClick as Function0<*>, 7),
                        "balance-$sphereId"
                    )
                    composer.startReplaceGroup(-287131032)
                    // Semantics are rebuilt when the sphere or balance instance changes.
                    val semanticsChanged = composer.changedInstance(sphere) or composer.changedInstance(balance)
                    var semanticsBlock = composer.rememberedValue()
                    if (semanticsChanged || semanticsBlock === empty) {
                        semanticsBlock = SphereSemantics(8, sphere, balance)
                        composer.updateRememberedValue(semanticsBlock)
                    }
                    composer.end(false)
                    val cellModifier = SemanticsModifiers.semantics(tagged, false, semanticsBlock as Function1<*, *>)
                    val columnAlignment = Alignments.columnAlignment
                    val gap = 5f
                    val columnPolicy = Columns.measurePolicy(Arrangements.spacedBy(gap), columnAlignment, composer, 54)
                    val columnKeyHash = composer.compoundKeyHash.hashCode()
                    val columnLocals = composer.currentCompositionLocalMap()
                    val columnModifier = Modifiers.materialize(composer, cellModifier)
                    val nodeFactory = UiNodeSetters.constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = UiNodeSetters.setMeasurePolicy
                    RuntimeHelpers.updateNode(composer, setMeasurePolicy, columnPolicy)
                    val setLocals = UiNodeSetters.setLocals
                    RuntimeHelpers.updateNode(composer, setLocals, columnLocals)
                    val setNodeKeyHash = UiNodeSetters.setKeyHash
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        ComposeHelpers.updateKeyHash(columnKeyHash, composer, columnKeyHash, setNodeKeyHash)
                    }
                    val setModifier = UiNodeSetters.setModifier
                    RuntimeHelpers.updateNode(composer, setModifier, columnModifier)
                    SphereBalanceBar(balance, UiText.parseColor(color), androidx.compose.foundation.layout.d_2.c(base, 1.0F), composer, 384)
                    val labelAlignment = Alignments.innerRowAlignment
                    val labelPolicy = Rows.measurePolicy(Arrangements.spacedBy(3f), labelAlignment, composer, 54)
                    val labelKeyHash = composer.compoundKeyHash.hashCode()
                    val labelLocals = composer.currentCompositionLocalMap()
                    val labelModifier = Modifiers.materialize(composer, base)
                    // The label row reuses the column's node factory and setters. It is nested
                    // inside the column opened above.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    RuntimeHelpers.updateNode(composer, setMeasurePolicy, labelPolicy)
                    RuntimeHelpers.updateNode(composer, setLocals, labelLocals)
                    if (composer.inserting || composer.rememberedValue() != labelKeyHash) {
                        ComposeHelpers.updateKeyHash(labelKeyHash, composer, labelKeyHash, setNodeKeyHash)
                    }
                    RuntimeHelpers.updateNode(composer, setModifier, labelModifier)
                    composer.startReplaceGroup(312081103)
                    // The dot is drawn only for ids in highlighted. contains scans the whole list
                    // for each sphere.
                    if (highlighted.contains(sphereId)) {
                        Boxes.box(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.d_2.k(base, gap),
                                UiText.parseColor(color),
                                RoundedShapes.circle
                            ),
                            composer, 0
                        )
                    }
                    composer.end(false)
                    val label = UiText.translate("sphere.short.$sphereId")
                    composer.startReplaceGroup(371009914)
                    val fontFamily = composer.consume(ThemeLocals.fontFamily) as FontFamily
                    val fontSize = TextUnits.pack(12.0F, 4294967296L)
                    val weight = FontWeight(500)
                    val letterSpacing = TextUnits.pack(0.0F, 8589934592L)
                    val style = TextStyle(0L, fontSize, weight, fontFamily, letterSpacing, 0, 0L, 16777049)
                    composer.end(false)
                    Texts.text(label, null, colors.labelColor, 0L, null, null, 0L, null, null, 0L, 1, false, 1, 0, style, composer, 0, 3120, 55290)
                    // The first end closes the label row and the second closes the cell column.
                    // They must match the two startReusableNode calls in this iteration.
                    composer.end(true)
                    composer.end(true)
                    index = nextIndex
                }
                // Closes the group opened by setModifierAndIterate, after the last sphere.
                composer.end(false)
                // Closes the row node. An empty spheres list still yields an empty row.
                composer.end(true)
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.block = BalanceRowRestart(spheres, balances, highlighted, onSelect, changed, 7)
            }
        }

        @JvmStatic
        fun SphereBalanceBar(balance: SphereBalance?, color: Long, modifier: Modifier, composer: Composer, changed: Int) {
            composer.startRestartGroup(-1032643600)
            // A slot the caller already filled is kept as is. The composer is asked only for slots
            // the caller left at 0.
            var dirty = if ((changed and 6) == 0) {
                (if (composer.changedInstance(balance)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changedLong(color)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.changed(modifier)) 256 else 128)
            }
            if ((dirty and 0x93) == 146 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val colors = composer.consume(ThemeLocals.colors) as ColorPalette
                val fallbackColor = Colors.fromArgb(4287272120L)
                val backgroundColor = colors.barBackground
                val sized = androidx.compose.foundation.layout.d_2.e(modifier, 40f)
                composer.startReplaceGroup(1317884461)
                // The draw block is rebuilt when color, background colour or balance changes. The
                // fallback colour is a constant, so it is not a key.
                val invalid = ((dirty and 0x70) == 32) or (composer.changedLong(backgroundColor) or composer.changedInstance(balance))
                var drawBlock = composer.rememberedValue()
                if (invalid || drawBlock === Composers.EMPTY) {
                    val drawer = BalanceBarDrawer(backgroundColor, balance, color, fallbackColor)
                    composer.updateRememberedValue(drawer)
                    drawBlock = drawer
                }
                composer.end(false)
                Boxes.box(androidx.compose.ui.draw.a_2.a(sized, drawBlock as Function1<*, *>), composer, 0)
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.block = BalanceBarRestart(balance, color, modifier, changed)
            }
        }

        @JvmStatic
        fun WidgetSheet(vibe: VibeManifest, onDismiss: Function0<*>, composer: Composer, changed: Int) {
            composer.startRestartGroup(-297751385)
            // Only vibe's slot and bit 0 are checked (mask 0x13, expecting 18). onDismiss is not
            // compared before skipping.
            if (((changed or (if (composer.changedInstance(vibe)) 4 else 2)) and 0x13) == 18 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val colors = composer.consume(ThemeLocals.colors) as ColorPalette
                val containerColor = colors.sheetBackground
                Sheets.sheet(
                    onDismiss, null, Sheets.rememberState(6, 2, composer), 0.0F, null, containerColor, 0L, 0.0F, 0L, null, null, null,
                    ComposableLambdas.remember(1503411012, SheetContent(colors, vibe, onDismiss, 1), composer),
                    composer, 6, 4058
                )
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.block = SheetRestart(vibe, onDismiss, changed, 0)
            }
        }
    }
}
