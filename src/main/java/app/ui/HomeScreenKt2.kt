/*
 * Builds the Home tab in Jetpack Compose and also carries a few font-file helpers for subclasses.
 * HomeScreen runs a pager whose page 0 is TodayPage and whose later pages come from homePages, one
 * per contour sphere. Each sphere page stacks renderSummaryCard, a step card, and then either
 * EmptyHomeContent or renderGroupedItems. renderGroupedItems sorts tiles by saved size into icon
 * grids, two-up rows and full-width widgets, and draws each one through BalanceWidget or
 * HomeSectionTitle. A single remembered CardCallbacks from HomeScreen reaches every tile, and
 * balanceSection turns its long press into menus, dialogs and sheets driven by per-vibe
 * MutableState flags. Shared data lives in singletons such as InstalledApps, HomePrefs,
 * WidgetStore and OnboardingStore, which are read directly during composition.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import kotlinx.coroutines.launch
import app.ui3.BridgeRequest
import app.onboarding.OnbState
import app.home.HomePage
import app.home.HomeBlocks
import app.home.ChipMode
import app.home.AppStateHolders
import androidx.compose.material.icons.filled.Tune
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.pager.HorizontalPager
import app.ui2.GradientColors
import app.onboarding.SphereClosed
import app.home.GoalSheetContent
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.provider.FontsContractCompat.FontInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.connect.Team
import app.connect.TeamRepository
import app.family.ui.DispatchAction
import app.family.ui.CardRenderer
import app.home.ClampAndSelectSuspend
import app.tour.TourManager
import app.family2.SharingContentLambda
import app.home.AccountRequest
import app.home.SearchComponents
import app.home.AlphaLayerBlock
import app.home.BalanceLoader
import app.home.CardCallbacks
import app.home.HomePrefs
import app.home.HomeSection
import app.home.HomeSectionTitle
import app.home.HomeSheetContent
import app.home.ItemRow
import app.home.LoadUnseenItem
import app.home.MapCardIcon
import app.home.MapListEmpty
import app.home.MapListLoaded
import app.home.OpenSettingsCoroutine
import app.home.PermissionType
import app.home.QuizCardIcon
import app.home.RouteState
import app.home.ScreenContentLambda
import app.home.StateResetAction
import app.home.StoreCardIcon
import app.home.VibeCardIcon
import app.home.WidgetCardIcon
import app.home.WidgetStore
import app.home.drawPlaceBorder
import app.home.openSphereMap
import app.home.openStore
import app.home.openVibe
import app.home.openWidget
import app.home.startQuiz
import app.invite.DalnetorSession
import app.onboarding.AppLanguage
import app.onboarding.Contour
import app.onboarding.ChatBubble
import app.onboarding.PersonaLabel
import app.onboarding.Onboarding
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.onboarding.Score
import app.onboarding.Sphere
import app.onboarding.Sphere2
import app.onboarding.SphereResult
import app.studio.VibeCard
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.Dimens
import it.dalnetor.app.DalnetorAccount
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.cardStyle
import app.ui2.createTextStyle
import app.ui3.InstalledApps
import app.ui3.VibeManifest
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import androidx.compose.runtime.currentComposer
import app.collections.showNameDialog
import app.family.ui.Deleted
import app.home.FetchCoroutine

/**
 * Abstract base whose instance methods build a Typeface from font sources. Subclasses must supply
 * the abstract creators, and every Compose function of the home screen sits in the companion as a
 * JVM static.
 */
abstract class HomeScreenKt2 {
    init {
        // The map is created and not kept.
        ConcurrentHashMap<Any, Any>()
    }

// Font-file fallbacks that sit beside the home composables (the widget card, the permission
// sheet and the rest are in the companion below).

    abstract fun createFromFontInfo(context: Context?, fonts: Array<FontInfo?>?, style: Int): Typeface?

    open fun createFromFontInfoWithFallback(
        context: Context, fonts: MutableList<*>?,
        style: Int,
    ): Typeface? {
        // The base body throws on every call, so a caller only gets a Typeface when a subclass
        // overrides this method.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Subclasses decide how a font-family resource entry becomes a Typeface; this class gives no
     * default.
     */
    abstract fun createFromFontFamilyFilesResourceEntry(
        context: Context, entry: FontFamilyFilesResourceEntry,
        resources: Resources, id: Int,
    ): Typeface?

    fun createFromResourcesFontFile(
        context: Context, resources: Resources?, id: Int,
        path: String?, style: Int,
    ): Typeface? {
        // getTempFile can return null, for example when no temp file can be made; the method then
        // returns null before touching resources.
        val tmpFile: File? = TypefaceCompatUtil.getTempFile(context)
        if (tmpFile == null) return null

        // The try/finally deletes the temp file on every path: a failed copy, a thrown exception
        // and a successful load all reach tmpFile.delete().
        try {
            // A null resources fails the !! with a NullPointerException, which is a
            // RuntimeException, so the catch below turns it into a null result instead of a crash.
            if (!TypefaceCompatUtil.copyToFile(tmpFile, resources!!, id)) {
                return null
            }

            // The Typeface is created from the file path before the finally block deletes the
            // file.
            return Typeface.createFromFile(tmpFile.getPath())
        } catch (e: RuntimeException) {
            // Any RuntimeException from copying or from createFromFile gives null; checked
            // exceptions are not caught here.
            return null
        } finally {
            tmpFile.delete()
        }
    }

    // Picks the font closest to the requested weight; an italic mismatch only breaks ties.
    fun findBestFont(fonts: Array<FontInfo>, style: Int): FontInfo? {
        // Worked example: style BOLD|ITALIC gives target 700 and italic true. A 600 italic font
        // scores 100*2+0=200, and a 700 upright font scores 0*2+1=1, so the upright 700 wins.
        // Because each weight point costs 2 and a style mismatch costs only 1, style decides only
        // between equal weights.
        val targetWeight: Int = if ((style and Typeface.BOLD) == 0) 400 else 700
        val isItalic: Boolean = (style and Typeface.ITALIC) != 0
        var best: FontInfo? = null
        var bestScore: Int = Integer.MAX_VALUE
        for (font in fonts) {
            val score: Int = Math.abs(font.weight - targetWeight) * 2 + (if (font.isItalic == isItalic) 0 else 1)
            // The strict comparison keeps the earlier font when two scores tie. An empty array
            // never enters the loop and returns null.
            if (best == null || bestScore > score) {
                best = font
                bestScore = score
            }
        }
        return best
    }

    /**
     * Holds all the composables and helpers as JVM statics, plus two icon fields kept for the
     * lifetime of the process.
     */
    companion object {
        /**
         * Cache filled lazily by radioButtonUnchecked(). It is null until the first call.
         */
        @JvmField
        var radioButtonUncheckedIcon: ImageVector? = null

        @JvmField
        var cachedIcon: ImageVector? = null

        /**
         * Replaces results.value in one assignment with a map from each loader to its
         * load(context) result, so observers see a single update. Every element must be a
         * BalanceLoader or the cast throws, and a duplicate loader collapses into one key.
         */
        @JvmStatic
        fun loadBalances(loaders: List<*>, context: Context, results: MutableState<Any?>) {
            results.value = loaders.associateWith { (it as BalanceLoader).load(context) }
        }

        /**
         * One vibe tile drawn as its widget: the published or server spec, refreshed in the
         * background while the home screen is open.
         */
        @Composable
        @JvmStatic
        fun BalanceWidget(vibe: VibeManifest, appState: AccountRequest, actions: CardCallbacks) {
            // Read so that a widget update (the counter grows) recomposes the tile.
            WidgetStore.mutex.intValue
            // A null spec means the vibe has no widget layout: the background load and the resume
            // observer are skipped, and HomeWidgetCard is drawn instead.
            val spec = WidgetStore.resolveSpec(vibe)
            val widgetId = vibe.id
            // Null when the context is not an Activity; it is still passed on to
            // OpenSettingsCoroutine and refreshIfStale.
            val activity = LocalContext.current as? Activity
            if (spec != null) {
                // The block is rebuilt when activity or vibe changes, but the effect below is
                // keyed only on widgetId. A new vibe instance with the same id therefore does not
                // relaunch the load; only a different id does.
                val launchBlock = remember(activity, vibe) { OpenSettingsCoroutine(activity, vibe, null) }
                // The cast only reshapes the remembered object into the suspend block type that
                // LaunchedEffect expects.
                @Suppress("UNCHECKED_CAST")
                LaunchedEffect(widgetId, block = launchBlock as suspend CoroutineScope.() -> Unit)
            }
            val lifecycleOwner = LocalLifecycleOwner.current
            if (spec != null) {
                // The lifecycle owner is part of the key here, so a new owner gets a new
                // observer block: each resume asks for a fresh widget.
                DisposableEffect(lifecycleOwner, widgetId) {
                    // Only ON_RESUME triggers a refresh. Whether a fetch actually happens is
                    // decided inside WidgetStore.refreshIfStale.
                    val observer = LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_RESUME) WidgetStore.refreshIfStale(activity, vibe)
                    }
                    // A LifecycleRegistry replays events up to its current state for a new
                    // observer, so adding this while the screen is already resumed also fires one
                    // ON_RESUME refresh at once.
                    lifecycleOwner.lifecycle.addObserver(observer)
                    // Removing the observer on dispose, or when a key changes, keeps one observer
                    // per tile and stops refreshes after the tile leaves composition.
                    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
                }
            }
            // The clip and the widget-<id> test tag go on the same modifier that balanceSection
            // makes clickable, so taps and the menu cover the whole rounded tile.
            balanceSection(
                vibe, actions,
                Modifier.fillMaxWidth().clip(RoundedCornerShape(Dimens.widgetCornerRadius)).testTag("widget-$widgetId"),
            ) {
                if (spec != null) {
                    // The renderer gets the cached bitmap and the enabled flag. When its tap
                    // reports a null action, the vibe itself is passed to actions.tap.
                    WidgetRenderer.renderVisual(vibe, spec, appState, WidgetStore.getCachedBitmap(widgetId), actions.isEnabled, Modifier, { action -> actions.tap(action ?: vibe) })
                } else {
                    // The fallback card gets a null sphere result and the current contour. With
                    // these arguments its score row can never show, whatever the size.
                    HomeWidgetCard(vibe, appState, null, OnboardingStore.current().contour)
                }
            }
        }

        /**
         * The card around a widget: a tap opens the vibe, a long press opens its menu (what is it,
         * size, rename, hide, remove).
         */
        @OptIn(ExperimentalFoundationApi::class)
        @Composable
        @JvmStatic
        fun balanceSection(vibe: VibeManifest, actions: CardCallbacks, modifier: Modifier, content: @Composable () -> Unit) {
            // Theme colours are read once and used for the menu container and the delete button.
            val colors = LocalAppTheme.current
            // The four flags below are kept per vibe: when a tile before it leaves Home and this
            // slot comes to show another vibe, that vibe gets its own, so an open sheet stays on its vibe.
            val menuExpanded = remember(vibe.id) { mutableStateOf(false) }
            val toggleState = remember(vibe.id) { mutableStateOf(false) }
            val confirmState = remember(vibe.id) { mutableStateOf(false) }
            val renameDialogVisible = remember(vibe.id) { mutableStateOf(false) }
            // The rename dialog stays in composition while the flag is true. Its first callback
            // clears the flag, and its second stores the new name.
            if (renameDialogVisible.value) {
                // Id and name are read before the dialog call so that the apply lambda writes
                // under this vibe's id.
                val widgetId = vibe.id
                val widgetName = vibe.name
                // The sheet's apply puts the name into labelOverrides; it shows wherever the vibe is listed.
                showNameDialog(384, 0, currentComposer, { renameDialogVisible.value = false }, { name -> InstalledApps.labelOverrides.value = InstalledApps.labelOverrides.value + (widgetId to name) }, widgetId, widgetName)
            }
            // The size sheet is WidgetSheet; dismissing it is the only shown way the flag returns
            // to false.
            if (toggleState.value) {
                WidgetSheet(vibe) { toggleState.value = false }
            }
            // Delete always goes through this confirmation. Confirm clears the flag before calling
            // actions.remove, while cancel and an outside tap only clear the flag.
            if (confirmState.value) {
                AlertDialog(
                    onDismissRequest = { confirmState.value = false },
                    confirmButton = {
                        TextButton({ confirmState.value = false; actions.remove(vibe) }, Modifier.testTag("widget-delete-confirm")) {
                            // The confirm label uses the theme's bad colour to mark the action as
                            // destructive.
                            Text(LocalizedStrings.getLocalizedString("home.delete"), color = colors.bad)
                        }
                    },
                    dismissButton = {
                        TextButton({ confirmState.value = false }) { Text(LocalizedStrings.getLocalizedString("home.cancel")) }
                    },
                    title = { Text(vibe.name) },
                )
            }
            // This holds the remembered state objects, so it is rebuilt with them, per vibe.
            val onLongClick = remember(vibe.id) { StateResetAction(0, toggleState, confirmState, menuExpanded) }
            // The click wrapper captures actions and vibe, so it is rebuilt when either
            // instance changes.
            val onClick = remember(actions, vibe) { { actions.tap(vibe) } }
            // The DropdownMenu sits inside the same clickable Box as the content, so it is
            // anchored to the tile that was long-pressed.
            Box(modifier.combinedClickable(onLongClick = { onLongClick.invoke() }, onClick = onClick)) {
                content()
                val expanded = menuExpanded.value
                // Dismissing the menu by tapping outside only closes it; none of the other flags
                // change.
                DropdownMenu(expanded, { menuExpanded.value = false }, containerColor = colors.surface) {
                    WidgetMenuContent(vibe, actions, confirmState, menuExpanded, toggleState, renameDialogVisible)
                }
            }
        }

        /** Items of a tile's long-press menu. */
        @Composable
        @JvmStatic
        fun WidgetMenuContent(
            vibe: VibeManifest,
            actions: CardCallbacks,
            confirmState: MutableState<Boolean>,
            menuExpanded: MutableState<Boolean>,
            toggleState: MutableState<Boolean>,
            renameDialogVisible: MutableState<Boolean>,
        ) {
            // Local helper for one menu row: it closes the menu first and then runs the action. An
            // action that opens a dialog or sheet therefore never leaves the menu open under it.
            val item: @Composable (String, String, () -> Unit) -> Unit = { key, tag, run ->
                DropdownMenuItem(
                    text = { Text(LocalizedStrings.getLocalizedString(key)) },
                    onClick = {
                        menuExpanded.value = false
                        run()
                    },
                    modifier = Modifier.testTag(tag),
                )
            }
            item("home.what", "widget-menu-what") { actions.what(vibe) }
            // Size opens WidgetSheet through toggleState; it does not change the size directly.
            item("home.size", "widget-menu-size") { toggleState.value = true }
            // Rename raises the flag that balanceSection watches in order to show showNameDialog.
            item("home.edit", "widget-menu-rename") { renameDialogVisible.value = true }
            // Hide only writes the preference through HomePrefs.setTileEnabled; the tile
            // disappears wherever the lists read that setting.
            item("home.hide", "widget-menu-hide") { HomePrefs.setTileEnabled(vibe.id, false) }
            // Delete only opens the confirmation dialog; actions.remove runs from its confirm
            // button.
            item("home.delete", "widget-menu-delete") { confirmState.value = true }
            // The layout sheet, also when the greeting row (and its Tune button) is switched off.
            item("home.custom.title", "widget-menu-layout") { actions.edit() }
        }

        /**
         * Exposed to the JVM under the name updateFlag; it simply writes the value into the state.
         */
        @JvmStatic
        @JvmName("updateFlag")
        fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }

        @Composable
        @JvmStatic
        fun fadeWhen(modifier: Modifier, enabled: Boolean): Modifier {
            // The animation starts at 0, so a tile that is composed with enabled already true
            // still fades in from 0 to 1.
            val progress = remember { Animatable(0.0F) }
            // A change of enabled relaunches the effect, which cancels the running animation and
            // animates from the current value toward 1 or 0.
            LaunchedEffect(enabled, progress) { progress.animateTo(if (enabled) 1f else 0f) }
            // Built once per Animatable. The block reads progress through a State, so the value
            // can change on every frame without recomposing the caller.
            val layerBlock = remember(progress) { AlphaLayerBlock(0f, progress.asState()) }
            val result = modifier.graphicsLayer(layerBlock)
            return result
        }

        // Moves each non-empty pending list into the output and starts a new one.
        @JvmStatic
        fun flushGroups(first: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<VibeManifest>>, groups: ArrayList<ItemRow>, second: kotlin.jvm.internal.Ref.ObjectRef<ArrayList<VibeManifest>>) {
            // The first list is flushed as a MapListLoaded row before the second as a MapListEmpty
            // row, so the grid precedes the pair when both hold items. A fresh list is assigned
            // instead of clearing the old one, because the old list now belongs to the row object.
            if (!(first.element as Collection<*>).isEmpty()) {
                groups.add(MapListLoaded(first.element))
                first.element = ArrayList()
            }
            if (!(second.element as Collection<*>).isEmpty()) {
                groups.add(MapListEmpty(second.element))
                second.element = ArrayList()
            }
        }

        // The material Filled.RadioButtonUnchecked icon (built once and cached there).
        @JvmStatic
        fun radioButtonUnchecked(): ImageVector {
            // The first call stores the material icon in the companion field, and later calls
            // return that same instance.
            val cached = radioButtonUncheckedIcon
            if (cached != null) {
                return cached
            }
            val icon = Icons.Filled.RadioButtonUnchecked
            radioButtonUncheckedIcon = icon
            return icon
        }

        // Formats the date 28 days after the cycle's start time.
        @JvmStatic
        fun formatEndDate(c: Contour): String {
            // The locale comes from the app's language setting, not the device default, so month
            // names follow the chosen app language.
            val locale = Locale(AppLanguage.resolveLanguage())
            // 28 days is 28 × 86 400 000 ms = 2 419 200 000 ms. A cycle that starts on the 3rd of
            // a month with 31 days prints as 31 plus that month's full name.
            return SimpleDateFormat("d MMMM", locale).format(c.start + 2419200000L)
        }

        /** One small bar per sphere, in a row; a tap selects that sphere's position. */
        @Composable
        @JvmStatic
        fun SphereBalanceRow(
            spheres: List<Sphere2>,
            balances: Map<String, SphereResult>,
            highlighted: List<String>,
            onSelect: Function1<Int, Unit>,
        ) {
            val colors = LocalAppTheme.current
            val base = Modifier
            // The 6.dp spacing serves as both the gap between bars and the corner radius of each
            // bar's clip.
            val spacing = 6.dp
            Row(
                Modifier.fillMaxWidth().cardStyle().padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.Bottom,
            ) {
                // The index given to onSelect is the sphere's position in the spheres list, not in
                // balances or highlighted.
                spheres.forEachIndexed { index, sphere ->
                    val sphereId = sphere.id
                    val color = sphereColor(sphere)
                    val balance = balances[sphereId]
                    Column(
                        Modifier
                            .weight(1.0F, true)
                            .clip(RoundedCornerShape(spacing))
                            .clickable { onSelect(index) }
                            .testTag("balance-$sphereId")
                            .semantics {
                                // The spoken label is the localized sphere name, plus " 7/10" when
                                // the balance has index 7. A sphere without a balance gets the
                                // name alone.
                                contentDescription = LocalizedStrings.pickLocalizedValue(sphere.name) +
                                    (balance?.index?.let { " $it/10" } ?: "")
                            },
                        verticalArrangement = Arrangement.spacedBy(5.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The bar fills the column width; its column gets weight 1, so all bars
                        // share the row evenly.
                        SphereBalanceBar(balance, color, base.fillMaxWidth())
                        Row(horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The small dot in the sphere colour appears only when the sphere id
                            // is in highlighted.
                            if (highlighted.contains(sphereId)) {
                                Box(base.size(5.dp).background(color, CircleShape))
                            }
                            // The short label is looked up as sphere.short.<id>, so each sphere id
                            // needs its own string key.
                            val label = LocalizedStrings.getLocalizedString("sphere.short.$sphereId")
                            val style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
                            Text(label, color = colors.labelColor, maxLines = 1, overflow = TextOverflow.Ellipsis, style = style)
                        }
                    }
                }
            }
        }

        /** The sphere's colour from its catalogue entry (`sc`, a hex string), grey when unreadable. */
        @JvmStatic
        fun sphereColor(sphere: Sphere2): Color = parseColor(sphere.sc)

        /** A `#RRGGBB` colour of the sphere catalogue, grey when missing or unreadable. */
        @JvmStatic
        fun parseColor(hex: String?): Color =
            runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(Color(4287272120L))

        /**
         * Exposed to the JVM as renderSphereResult. It draws nothing itself: drawPlaceBorder
         * paints the 40.dp-high area from the balance, which may be null, the surface2 background,
         * the sphere colour and the fixed fallback colour that parseColor also uses.
         */
        @Composable
        @JvmStatic
        @JvmName("renderSphereResult")
        fun SphereBalanceBar(balance: SphereResult?, color: Color, modifier: Modifier) {
            val colors = LocalAppTheme.current
            val fallbackColor = Color(4287272120L)
            val backgroundColor = colors.surface2
            val sized = modifier.height(40.dp)
            Box(sized.drawBehind { drawPlaceBorder(this, balance, backgroundColor, color, fallbackColor) })
        }

        /**
         * Exposed to the JVM as BalanceSurface. Passing skipPartiallyExpanded opens the sheet
         * straight to full height.
         */
        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        @JvmStatic
        @JvmName("BalanceSurface")
        fun WidgetSheet(vibe: VibeManifest, onDismiss: () -> Unit) {
            val colors = LocalAppTheme.current
            val containerColor = colors.background
            ModalBottomSheet(
                onDismiss,
                sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                containerColor = containerColor,
            ) {
                // HomeSheetContent returns a content lambda, which is invoked here with the
                // sheet's ColumnScope. onDismiss goes both to the sheet and to that content.
                HomeSheetContent(colors, vibe, onDismiss, 1)(this)
            }
        }

        /**
         * A vibe tile without a widget spec: icon, name and sphere with an "open" chip, the
         * description, and on large tiles the sphere's bar with its score and target.
         */
        @Composable
        @JvmStatic
        fun HomeWidgetCard(
            vibe: VibeManifest, request: AccountRequest?,
            sphereResult: SphereResult?, contour: Contour?,
        ) {
            val name = vibe.name
            val sphere = vibe.sphere
            val colors = LocalAppTheme.current
            val shape = RoundedCornerShape(Dimens.cornerRadius)
            // The catalog may be null or lack the sphere. In that case sphereInfo is null, and
            // the label falls back to the sphere id and then to an empty string.
            val sphereInfo = OnboardingData.helper?.findSphere(sphere)
            // Stays null unless the large score row below finds the sphere in the contour.
            var sphereIndex: Int? = null
            val companion = Modifier
            // Size S is the one compared against everywhere in this card; a null request counts as
            // neither S nor L.
            val small = AccountRequest.S
            val padding = 14.dp
            Column(
                companion
                    .fillMaxWidth()
                    .then(if (request == small) companion.heightIn(min = 150.dp) else companion)
                    .clip(shape)
                    .background(colors.card)
                    .border(1.dp, colors.border, shape)
                    .padding(padding),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Header row: icon, title and sphere, "open" chip
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The badge is 36.dp on small cards and 44.dp otherwise.
                    AppComponents.VibeBadge(vibe.iconName, colors.accent, if (request == small) 36.dp else 44.dp)
                    val smallType = AppComponents.bodySmall
                    val titleType = AppComponents.title
                    // Non-small cards show title, sphere and the open chip beside the badge. Small
                    // cards show only the badge here and put the title on its own line below.
                    if (request != small) {
                        Spacer(companion.width(10.dp))
                        Column(companion.weight(1.0f, true)) {
                            Text(name, color = colors.text, maxLines = 1, overflow = TextOverflow.Ellipsis, style = createTextStyle(titleType))
                            val sphereLabel: String = if (sphereInfo != null) {
                                LocalizedStrings.pickLocalizedValue(sphereInfo.name)
                            } else {
                                sphere
                            }
                            Text(sphereLabel, color = colors.textSecondary, maxLines = 1, style = createTextStyle(smallType))
                        }
                        Box(
                            companion.height(28.dp).clip(CircleShape).background(colors.surface2).padding(horizontal = 12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            val openLabel = LocalizedStrings.getLocalizedString("home.open")
                            Text(openLabel, color = colors.accent, style = createTextStyle(smallType).copy(fontWeight = FontWeight.SemiBold))
                        }
                    }
                }
                if (request == small) {
                    Text(name, color = colors.text, maxLines = 1, overflow = TextOverflow.Ellipsis, style = createTextStyle(AppComponents.title))
                }
                // A vibe without a description shows the localized no-description text, so the
                // text line is never empty because of a null.
                val description = vibe.description ?: LocalizedStrings.getLocalizedString("home.widget.noDesc")
                val large = AccountRequest.L
                // Large cards allow 4 lines of description and all others 2, with an ellipsis past
                // that.
                Text(
                    description, color = colors.textSecondary, overflow = TextOverflow.Ellipsis,
                    maxLines = if (request == large) 4 else 2, style = createTextStyle(AppComponents.bodySmall)
                )
                // The score row appears only on large cards whose sphere is found in the catalog.
                if (request == large && sphereInfo != null) {
                    HorizontalDivider(color = colors.border)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The bar reuses the 14.dp padding value as its width, which gives a
                        // narrow vertical bar.
                        SphereBalanceBar(sphereResult, sphereColor(sphereInfo), companion.width(padding))
                        Spacer(companion.width(10.dp))
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            val sphereName = LocalizedStrings.pickLocalizedValue(sphereInfo.name)
                            Text(sphereName, color = colors.textSecondary, style = createTextStyle(AppComponents.bodySmall))
                            val score: Int? = sphereResult?.index
                            if (contour != null) {
                                // indexOf returns -1 when the contour does not list the sphere,
                                // and sphereIndex then stays null.
                                val indexOf = contour.spheres.indexOf(sphereInfo.id)
                                if (indexOf >= 0) {
                                    sphereIndex = indexOf
                                }
                            }
                            // Worked example: score 6 with contour.to[i] = 8 prints "6 → 8 · " and
                            // the end date. With no contour match it prints "6 / 10". to is read
                            // at the sphere's position in contour.spheres, so the two lists are
                            // used as parallel lists.
                            val scoreText = if (score == null) {
                                LocalizedStrings.getLocalizedString("home.noScore")
                            } else if (contour != null && sphereIndex != null) {
                                "$score \u2192 ${contour.to[sphereIndex!!]} \u00b7 " + formatEndDate(contour)
                            } else {
                                "$score / 10"
                            }
                            Text(scoreText, color = colors.text, style = createTextStyle(AppComponents.title))
                        }
                    }
                }
            }
        }

        /**
         * Sheet asking for the Android permissions a vibe's capabilities need; each row asks for
         * one, and the grants are read again whenever the screen resumes.
         */
        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        @JvmStatic
        fun WidgetPermissions(vibe: VibeManifest, action: () -> Unit) {
            val colors = LocalAppTheme.current
            val context = LocalContext.current
            val permissionKey = vibe.id
            // Recomputed only when the vibe id changes; the same id with edited capabilities keeps
            // the old list.
            val permissions = remember(permissionKey) {
                val list = ArrayList<PermissionType>()
                // Required permissions come first, then optional wants, so rows follow that order.
                val capabilities = vibe.permissions + (vibe.wants ?: emptyList())
                for (capability in capabilities) {
                    // Several capabilities share one runtime permission
                    val permission: PermissionType? = when (capability) {
                        "comm.call" -> PermissionType.Microphone
                        "camera" -> PermissionType.Camera
                        "notify" -> PermissionType.Notifications
                        "comm.video" -> PermissionType.Camera
                        "comm.voice" -> PermissionType.Microphone
                        "calendar.add" -> PermissionType.Calendar
                        "qr" -> PermissionType.Camera
                        "location" -> PermissionType.Location
                        "calendar.busy" -> PermissionType.Calendar
                        else -> null
                    }
                    // Several capabilities collapse into one row: for example ["camera", "qr",
                    // "comm.video"] yields a single Camera. Unknown capability strings are
                    // dropped, and rows keep first-appearance order.
                    if (permission != null && !list.contains(permission)) {
                        list.add(permission)
                    }
                }
                list
            }
            // Initial grant map taken from each PermissionType.state(context), remembered without
            // a key.
            val granted = remember { mutableStateOf(permissions.associateWith { it.state(context) }) }
            // The result map from the system dialog is ignored. Every permission is read again
            // from state(context), so that call is the only source of grant status.
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                granted.value = permissions.associateWith { it.state(context) }
            }
            val lifecycleOwner = LocalLifecycleOwner.current
            // Re-reading on resume picks up grants the user changed in system settings while the
            // app was in the background.
            DisposableEffect(lifecycleOwner, permissions, context) {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) granted.value = permissions.associateWith { it.state(context) }
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
            }
            val containerColor = colors.background
            // action closes the sheet both on dismiss and from the Done button below.
            ModalBottomSheet(action, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), containerColor = containerColor) {
                Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 20.dp).testTag("widget-permissions"), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(vibe.name, color = colors.ink, style = createTextStyle(AppComponents.title))
                    // CardRenderer's kind 9: a switch row a permission, then who sees the data.
                    (CardRenderer(permissions, context, colors, launcher, granted, 9) as (Any?, Any?, Any?) -> Any?)(this, currentComposer, 0)
                    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("done"), onClick = action)
                }
            }
        }

        @Composable
        @JvmStatic
        fun EmptyHomeContent(sphere: Sphere2) {
            // Onboarding state supplies the persona and quiz answers used below.
            val state = OnboardingStore.current()

            val sphereId = sphere.id
            val nameMap = sphere.name

            // Store vibe loaded for this Sphere.
            var unseen = remember(sphereId) { mutableStateOf<VibeCard?>(null) }

            // Keyed on the sphere id so that swiping to another sphere starts a new load into that
            // sphere's own holder.
            LaunchedEffect(sphereId) { LoadUnseenItem(sphere, unseen)() }

            Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
                PersonaLabel(state.persona)

                ChatBubble(
                    LocalizedStrings.getLocalizedString("home.empty.bubble", "sphere" to LocalizedStrings.pickLocalizedValue(nameMap))
                )

                // 1. A widget this Sphere has already taken wins outright.
                val prefix = InstalledApps.apps
                // The loop keeps the first manifest that is installed, belongs to this sphere and
                // whose id is in hiddenSet.
                var snapshot: VibeManifest? = null
                for (manifest in prefix) {
                    if (InstalledApps.isInstalled(manifest.id) && manifest.sphere == sphereId) {
                        val hideIds = InstalledApps.hiddenSet
                        if (hideIds.contains(manifest.id)) {
                            snapshot = manifest
                            break
                        }
                    }
                }
                // Without the quiz bank the quiz step is skipped entirely.
                val quiz = OnboardingData.helper
                // At most one of the first two cards shows: the matched manifest card, or else a
                // quiz card. The store card and the map card below always follow.
                if (snapshot != null) {
                    EmptyStateCard(
                        content = { WidgetCardIcon(snapshot, sphere) },
                        title = snapshot.name,
                        subtitle = LocalizedStrings.getLocalizedString("home.empty.builtin"),
                        buttonLabel = LocalizedStrings.getLocalizedString("home.empty.take"),
                        onClick = { openWidget(snapshot) })
                } else if (quiz != null) {
                    // 2. The first quiz for this Sphere that has a title.
                    val answered = state.map?.answers ?: emptyMap()
                    // The first question of this sphere that has no entry in the answers map is
                    // chosen; null answers count as none answered.
                    val pending = quiz.questions.firstOrNull { it.sphere == sphereId && !answered.containsKey(it.id) }
                    val quizTitle = pending?.text?.let { LocalizedStrings.pickLocalizedValue(it) }
                    // A question whose localized text is empty is treated as no quiz, and no card
                    // is drawn.
                    if (pending != null && !quizTitle.isNullOrEmpty()) {
                        EmptyStateCard(
                            content = { QuizCardIcon(sphere) },
                            title = quizTitle,
                            subtitle = LocalizedStrings.pickLocalizedValue(nameMap) + " \u00b7 " +
                                LocalizedStrings.getLocalizedString("home.empty.lira"),
                            buttonLabel = LocalizedStrings.getLocalizedString("home.empty.build"),
                            onClick = { startQuiz(quizTitle, pending) })
                    }
                }
                // 3. A vibe from the store, or a pointer to the store.
                val currentVibe = unseen.value
                // While the load is still running, unseen is null and the store pointer shows; it
                // is replaced once a VibeCard arrives.
                if (currentVibe != null) {
                    EmptyStateCard(
                        content = { VibeCardIcon(currentVibe, sphere) },
                        title = currentVibe.name,
                        subtitle = currentVibe.tagline + " \u00b7 Store",
                        buttonLabel = LocalizedStrings.getLocalizedString("home.empty.take"),
                        onClick = { openVibe(currentVibe) })
                } else {
                    // A null button label makes EmptyStateCard show a trailing arrow instead of a
                    // button chip.
                    EmptyStateCard(
                        content = { StoreCardIcon(sphere) },
                        title = LocalizedStrings.getLocalizedString("home.empty.store"),
                        subtitle = LocalizedStrings.getLocalizedString("home.empty.storeSub"),
                        buttonLabel = null as String?,
                        onClick = { openStore() })
                }

                // The wrapper only adds a per-sphere test tag around the map card.
                Box(modifier = Modifier.testTag("home-empty-map-" + sphereId)) {
                    EmptyStateCard(
                        content = { MapCardIcon(sphere) },
                        title = LocalizedStrings.getLocalizedString("home.empty.map", "sphere" to LocalizedStrings.pickLocalizedValue(nameMap)),
                        subtitle = LocalizedStrings.getLocalizedString("home.empty.mapSub"),
                        buttonLabel = null as String?,
                        onClick = { openSphereMap(sphere) })
                }
            }
        }

        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        @JvmStatic
        fun EmptyStoreSheet(
            showHidden: Boolean = true,
            isOwner: Boolean = true,
            dismiss: () -> Unit,
        ) {
            val colors = LocalAppTheme.current
            // The hidden set is read once per composition and used for the filter below.
            val hideIds = InstalledApps.hiddenSet

            // 1. apps in the hidden set, only when showHidden is on
            val none: List<VibeManifest> = emptyList()
            // When showHidden is off, the hidden apps list is an empty list instead of the
            // filtered apps.
            val filtered = if (showHidden) InstalledApps.apps.filter { hideIds.contains(it.id) } else none
            // 2. the account's recently deleted apps (FetchCoroutine), for the owner; a row restores one.
            val deleted = remember { mutableStateOf<List<Deleted>?>(null) }
            val error = remember { mutableStateOf<String?>(null) }
            val pendingId = remember { mutableStateOf<String?>(null) }
            // Runs again when isOwner changes. A non-owner, or a session that is not logged in,
            // never fetches, so deleted stays null and its list shows empty.
            LaunchedEffect(isOwner) {
                @Suppress("UNCHECKED_CAST")
                if (isOwner && DalnetorSession.isLoggedIn()) (withContext(Dispatchers.IO, FetchCoroutine(2, null) as suspend CoroutineScope.() -> Any?) as Result<List<Deleted>>)
                    .onSuccess { deleted.value = it }.onFailure { error.value = it.message }
            }

            ModalBottomSheet(onDismissRequest = dismiss, containerColor = colors.background) {
                Box(Modifier.testTag("home-hidden")) {
                    // The sheet content gets a fresh ArrayList copy of deleted (empty while null)
                    // together with the state holders, so its rows can update deleted, error and
                    // pendingId themselves.
                    SharingContentLambda(dismiss, showHidden, colors, filtered, isOwner, ArrayList(deleted.value.orEmpty()), error, deleted, pendingId).invoke(null, currentComposer, 0)
                }
            }
        }

        @Composable
        @JvmStatic
        fun EmptyBackground(modifier: Modifier) {
            // The gradient goes from fully transparent at the top to 86% of the theme background
            // at the bottom. Its height is SearchComponents.TotalGap plus 36 dp.
            val surface = LocalAppTheme.current.background
            Box(
                modifier
                    .fillMaxWidth()
                    .height((SearchComponents.TotalGap + 36).dp)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                surface.copy(alpha = 0f),
                                surface.copy(alpha = 0.86f)
                            )
                        )
                    )
            )
        }

        @Composable
        @JvmStatic
        fun EmptyStateCard(
            content: @Composable () -> Unit,
            title: String,
            subtitle: String,
            buttonLabel: String?,
            onClick: () -> Unit
        ) {
            // Colours and font family are read once and shared by both text lines and the button
            // label.
            val colors = LocalAppTheme.current
            val fonts = LocalFontFamily.current
            val shape = RoundedCornerShape(Dimens.cornerRadius)

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .cardStyle()
                    .clip(shape)
                    .clickable(onClick = onClick)
                    .padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The caller's icon slot comes first; the text column takes all remaining width
                // through weight 1.
                content()
                Spacer(Modifier.width(12.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        title,
                        color = colors.ink,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = fonts, letterSpacing = 0.em)
                    )
                    Text(
                        subtitle,
                        color = colors.muted,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = fonts, letterSpacing = 0.em)
                    )
                }
                Spacer(Modifier.width(4.dp))

                // A non-null label draws an accent chip, and null draws a faint trailing arrow.
                // The whole row stays clickable either way.
                if (buttonLabel != null) {
                    Box(
                        modifier = Modifier
                            .height(32.dp)
                            .clip(CircleShape)
                            .background(colors.accent)
                            .padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        val labelStyle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500), fontFamily = fonts, letterSpacing = 0.em)
                        Text(buttonLabel, color = colors.accentInk, style = labelStyle.copy(fontWeight = FontWeight.SemiBold))
                    }
                } else {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, modifier = Modifier.size(20.dp), tint = colors.textFaint)
                }
            }
        }

        // Read and reset helpers for the state holders used by the home composables.
        @JvmStatic
        fun isFlagSet(state: MutableState<Boolean>): Boolean = state.value

        /**
         * Clears any nullable holder, for example a selected vibe, to null.
         */
        @JvmStatic
        fun <T> clearState(state: MutableState<T?>) {
            state.value = null
        }

        @JvmStatic
        fun isToggleOn(state: MutableState<Boolean>): Boolean = state.value

        @JvmStatic
        fun isOptionEnabled(state: MutableState<Boolean>): Boolean = state.value

        @Composable
        @JvmStatic
        fun MoreSpacesButton(sphere: Sphere2) {
            val c = LocalAppTheme.current
            Column(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { }
                    .padding(vertical = 4.dp)
                    .testTag("home-more-" + sphere.id),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A 14% alpha version of the accent colour fills the circle behind the arrow.
                val accentSoft = c.accent.copy(alpha = 0.14f)
                Box(
                    Modifier.size(Dimens.iconButtonSize).drawBehind { drawCircle(accentSoft) },
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = c.muted) }

                Text(
                    LocalizedStrings.getLocalizedString("home.more"),
                    color = c.ink,
                    maxLines = 1,
                    style = TextStyle(
                        fontFamily = LocalFontFamily.current,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500,
                        letterSpacing = 0.em,
                    ),
                )
            }
        }

        // Scrollable full-size column with the screen's side padding and extra room at the bottom.
        @Composable
        @JvmStatic
        @JvmName("PaddedContainer")
        fun PaddedContainer(
            modifier: Modifier = Modifier,
            bottomInset: Dp = 0.dp,
            content: @Composable ColumnScope.() -> Unit,
        ) {
            // Scrolling is applied before padding, so the padding scrolls with the content. Bottom
            // padding is 24.dp plus bottomInset; HomeScreen passes 56.dp, which gives 80.dp.
            Column(
                modifier.fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = Dimens.screenPadding)
                    .padding(top = 4.dp, bottom = 24.dp + bottomInset),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                content()
            }
        }

        @Composable
        @JvmStatic
        fun SpaceListItem(
            icon: @Composable () -> Unit,
            title: String,
            subtitle: String?,
            badgeCount: Int = 0,
            selected: Boolean,
            onClick: () -> Unit,
        ) {
            // Shared row for the spaces sheet; the whole row is clickable.
            val c = LocalAppTheme.current
            Row(
                Modifier.fillMaxWidth()
                    .clickable(onClick = onClick)
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                icon()

                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        title,
                        color = c.ink,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            fontFamily = LocalFontFamily.current,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W600,
                            letterSpacing = 0.em,
                        ),
                    )
                    if (subtitle != null) {
                        Text(
                            subtitle,
                            color = c.muted,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = createTextStyle(AppComponents.captionType),
                        )
                    }
                }

                // The badge is drawn only for a positive count; 0 or a negative count shows
                // nothing.
                if (badgeCount > 0) {
                    Box(
                        Modifier.size(22.dp, 22.dp)
                            .clip(CircleShape)
                            .background(c.bad)
                            .padding(horizontal = 7.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            badgeCount.toString(),
                            color = Color.White,
                            style = createTextStyle(AppComponents.captionType).copy(fontWeight = FontWeight.Bold),
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                }

                // The check mark marks the row whose id matches the current selection.
                if (selected) {
                    Icon(Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(18.dp), tint = c.accent)
                }
            }
        }

        @Composable
        @JvmStatic
        fun SpacesSheet(
            selectedTeamId: String?,
            userName: String?,
            onSelect: (String?) -> Unit,
            onDismiss: () -> Unit,
        ) {
            val c = LocalAppTheme.current
            // Runs once each time the sheet enters composition, since the key is Unit; the list
            // below reads TeamRepository.getTeams() directly.
            LaunchedEffect(Unit) { TeamRepository.fetchTeams(null) }

            // The backdrop is drawn first and the sheet column after it, so the column sits on top
            // of the dim layer.
            Box(Modifier.fillMaxSize()) {
                // Dimmed backdrop; a tap outside the sheet closes it
                Box(
                    Modifier.fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.25f))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onDismiss,
                        ),
                )

                // The same 22.dp shape serves for clipping and for the border, so both follow one
                // outline.
                val sheetShape = RoundedCornerShape(22.dp)
                Column(
                    Modifier.statusBarsPadding()
                        .padding(top = 50.dp)
                        .padding(horizontal = Dimens.screenPadding)
                        .fillMaxWidth()
                        .clip(sheetShape)
                        .background(c.surface)
                        .border(BorderStroke(1.dp, c.border), sheetShape)
                        .padding(bottom = 6.dp),
                ) {
                    Box(Modifier.padding(start = 14.dp, top = 12.dp, end = 14.dp, bottom = 4.dp)) {
                        AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("home.spaces"))
                    }

                    // Personal space is represented by a null id: it is selected when
                    // selectedTeamId is null, and choosing it passes null.
                    SpaceListItem(
                        icon = { AppComponents.AvatarOrb(userName ?: "", null) },
                        title = LocalizedStrings.getLocalizedString("home.personal"),
                        subtitle = LocalizedStrings.getLocalizedString("home.personal.sub"),
                        selected = selectedTeamId == null,
                        onClick = { onSelect(null) },
                    )

                    // Each team row is preceded by a divider inset by 58.dp; its subtitle is the
                    // lowercased role label and a plural member-count string.
                    for (team in TeamRepository.getTeams()) {
                        HorizontalDivider(Modifier.padding(start = 58.dp), color = c.border)
                        SpaceListItem(
                            icon = { AppComponents.AvatarOrb(team.name, team.id) },
                            title = team.name,
                            subtitle = TeamRepository.roleLabel(team.role).lowercase() + " \u00b7 " + LocalizedStrings.getPluralString(
                                team.members,
                                "{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a|{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a\u0430|{n} \u0447\u0435\u043b\u043e\u0432\u0435\u043a",
                            ),
                            badgeCount = team.awaitingMe,
                            selected = selectedTeamId == team.id,
                            onClick = { onSelect(team.id) },
                        )
                    }

                    HorizontalDivider(Modifier.padding(start = 58.dp), color = c.border)
                    // The new-space row and its icon button both only call onDismiss.
                    SpaceListItem(
                        icon = { AppComponents.IconButton(Icons.Filled.Add, null) { onDismiss() } },
                        title = LocalizedStrings.getLocalizedString("home.space.new"),
                        subtitle = null,
                        selected = false,
                        onClick = { onDismiss() },
                    )
                }
            }
        }

        // --- Sphere summary card ---

        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        @JvmStatic
        fun renderSummaryCard(sphere: Sphere2, sc: SphereResult?, week: Contour?, isQuiet: Boolean) {
            // Position of this sphere in the contour, or null when it is not part of it
            val contourIndex = week?.spheres?.indexOf(sphere.id)?.takeIf { it >= 0 }

            // A light sphere colour (luminance above 0.55) gets the fixed dark foreground, and any
            // other colour gets white text and icons.
            val isDark = parseColor(sphere.sc).luminance() > 0.55f
            val fg = if (isDark) Color(0xFF04122A) else Color.White
            // The card is tappable only when the sphere is in the contour: a tap opens the sphere's goal sheet.
            val pinned = week != null && contourIndex != null

            // Which overlay is shown below the card (0 = none)
            val overlay = remember { mutableIntStateOf(0) }

            // The gradient runs from sc2 to sc. Only a card listed in the contour gets the click
            // that sets overlay to 1, together with its test tag.
            Column(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(22.dp))
                    .then(if (pinned) Modifier.clickable { overlay.intValue = 1 }.testTag("home-progress-${sphere.id}")
                          else Modifier)
                    .background(Brush.linearGradient(listOf(parseColor(sphere.sc2), parseColor(sphere.sc))))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Circle, null, Modifier.size(18.dp), tint = fg)
                    Spacer(Modifier.width(8.dp))
                    Text(LocalizedStrings.pickLocalizedValue(sphere.name), color = fg,
                        style = TextStyle(fontSize = 19.sp, fontWeight = FontWeight(700),
                            fontFamily = LocalFontFamily.current, letterSpacing = (-0.01).em))
                    // The in-contour chip shows only when the sphere has a position in the
                    // contour.
                    if (contourIndex != null) {
                        Spacer(Modifier.width(8.dp))
                        Text(LocalizedStrings.getLocalizedString("home.inContour"),
                            Modifier.clip(CircleShape)
                                .background(fg.copy(alpha = 0.22f), RectangleShape)
                                .padding(horizontal = 8.dp, vertical = 3.dp),
                            color = fg,
                            style = createTextStyle(AppComponents.bodySmall).copy(fontWeight = FontWeight.Bold))
                    }
                }
                Text(LocalizedStrings.pickLocalizedValue(sphere.description), color = fg.copy(alpha = 0.85f), style = createTextStyle(AppComponents.bodySmall))

                Row(verticalAlignment = Alignment.Bottom) {
                    val goalStyle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current, letterSpacing = 0.em).copy(fontWeight = FontWeight.SemiBold)
                    // A Score kind shows the large number and then either the goal or the quiet
                    // note. SphereClosed shows the closed text, and anything else, including a
                    // null sc, shows the no-score text.
                    val outcome = sc?.kind
                    if (outcome is Score) {
                        Text(outcome.value.toString(), Modifier.alignBy(FirstBaseline), color = fg, fontSize = 44.sp,
                            fontWeight = FontWeight.ExtraBold, fontFamily = LocalFontFamily.current)
                        Spacer(Modifier.width(8.dp))
                        if (week != null && contourIndex != null) {
                            // The goal text uses the target at this sphere's contour position and
                            // the date 28 days after the contour start.
                            Text(LocalizedStrings.getLocalizedString("home.goal", "to" to week.to[contourIndex].toString(), "date" to formatEndDate(week)),
                                Modifier.alignBy(FirstBaseline), color = fg, style = goalStyle)
                        } else if (isQuiet) {
                            Text(LocalizedStrings.getLocalizedString("home.quietest"), Modifier.alignBy(FirstBaseline), color = fg, style = goalStyle)
                        }
                    }
                    else if (outcome is SphereClosed) Text(LocalizedStrings.getLocalizedString("home.closed"), Modifier.padding(top = 8.dp), color = fg, style = goalStyle)
                    else Text(LocalizedStrings.getLocalizedString("home.noScore"), Modifier.padding(top = 8.dp), color = fg, style = goalStyle)
                }

            }

            // The goal sheet resets the overlay to 0 when dismissed.
            if (overlay.intValue == 1 && week != null) {
                val colors = LocalAppTheme.current
                val close = { overlay.intValue = 0 }
                ModalBottomSheet(close, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), containerColor = colors.background) {
                    // The sheet gets the current time as it is composed and an empty list; its
                    // last lambda opens the sphere map.
                    GoalSheetContent(week, contourIndex, sc?.index, Modifier, sphere, close, colors, System.currentTimeMillis(), emptyList(), { openSphereMap(sphere) })(this)
                }
            }
        }

        @Composable
        @JvmStatic
        @JvmName("renderIconBadge")
        fun renderIconBadge(icon: ImageVector, sphereId: String, size: Dp) {
            // An unknown sphere id falls back to the first tone pair in the map. The gradient
            // starts from the pair's second colour.
            val pair = GradientColors.byTone[sphereId] ?: GradientColors.byTone.values.first()
            // Corner radius and icon size scale with size: at 40.dp that is a 10.8.dp radius and a
            // 20.dp icon.
            Box(modifier = Modifier.size(size).clip(RoundedCornerShape(size * 0.27f)).background(
                Brush.linearGradient(listOf(pair.second, pair.first))
            ), contentAlignment = Alignment.Center) {
                Icon(icon, null, Modifier.size(size * 0.5f), tint = Color.White)
            }
        }

        @Composable
        @JvmStatic
        fun renderUnpinRow(vibe: VibeManifest, modifier: Modifier) {
            val current = LocalAppTheme.current
            // A tap removes this vibe's id from HomePrefs.pinnedIds by assigning a new value, so
            // readers of that state recompose.
            Box(modifier = modifier.size(24.dp)
                .clip(CircleShape)
                .background(current.surface, RectangleShape)
                .border(1.5.dp, current.accent, CircleShape)
                .clickable { HomePrefs.pinnedIds.value = HomePrefs.pinnedIds.value - vibe.id }
                .testTag("home-unpin-${vibe.id}")
                .semantics { role = Role.Button },
                contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.Close, null, Modifier.size(16.dp), tint = current.accent)
            }
        }

        @Composable
        @JvmStatic
        fun renderHomeActionRow(
            title: String,
            subtitle: String,
            text: String,
            selected: Boolean?,
            contentDescription: String,
            onClick: () -> Unit
        ) {
            val palette = LocalAppTheme.current
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(Dimens.cornerRadius))
                    .background(palette.surface)
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppComponents.AvatarOrb(title, subtitle, false, size = 40.dp)
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = text,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em
                    ),
                    modifier = Modifier.weight(1f),
                    color = palette.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // A selected value of true greys the button and disables it; false and null both
                // give the enabled accent button.
                val buttonBackground = if (selected == true) palette.surface2 else palette.accent
                // The button only reacts while the row is not already selected.
                val buttonModifier = Modifier
                    .height(32.dp)
                    .clip(CircleShape)
                    .background(buttonBackground)
                    .clickable(enabled = selected != true, onClick = { onClick() })
                    .padding(horizontal = 12.dp)
                    .testTag(contentDescription)
                Box(contentAlignment = Alignment.Center, modifier = buttonModifier) {
                    Text(
                        text = LocalizedStrings.getLocalizedString("home.hidden.back"),
                        style = TextStyle(
                            fontSize = 15.sp,
                            fontWeight = FontWeight(500),
                            fontFamily = LocalFontFamily.current,
                            letterSpacing = 0.em
                        ).copy(fontWeight = FontWeight.SemiBold),
                        color = palette.accentInk
                    )
                }
            }
        }

        @Composable
        @JvmStatic
        fun renderGroupedItems(list: ArrayList<VibeManifest>, sphere: Sphere2?, callbacks: CardCallbacks) {
            val groups = ArrayList<ItemRow>()
            // smallGroup collects Icon tiles for four-column grids, and mediumGroup collects S
            // tiles for two-up rows.
            val smallGroup = Ref.ObjectRef<ArrayList<VibeManifest>>().apply { element = arrayListOf() }
            val mediumGroup = Ref.ObjectRef<ArrayList<VibeManifest>>().apply { element = arrayListOf() }
            // Small tiles collect into grids, medium tiles pair up per row, any other size takes a row of its own.
            list.forEach { item ->
                val size = HomePrefs.parseTileSize(item.id)
                // Worked example: [Icon a, Icon b, S c, S d, S e, L f, Icon g] produces grid[a,b],
                // pair[c,d], pair[e], full f, grid[g]. An S or an Icon tile closes the other
                // kind's pending list, while M or L closes both.
                when (size) {
                    AccountRequest.M, AccountRequest.L -> {
                        flushGroups(smallGroup, groups, mediumGroup)
                        groups.add(RouteState(item, size))
                    }
                    AccountRequest.S -> {
                        if (smallGroup.element.isNotEmpty()) {
                            groups.add(MapListLoaded(smallGroup.element))
                            smallGroup.element = arrayListOf()
                        }
                        mediumGroup.element.add(item)
                        // A pair row is emitted as soon as it holds two tiles; a third S tile
                        // starts the next pair.
                        if (mediumGroup.element.size == 2) {
                            groups.add(MapListEmpty(mediumGroup.element))
                            mediumGroup.element = arrayListOf()
                        }
                    }
                    AccountRequest.Icon -> {
                        if (mediumGroup.element.isNotEmpty()) {
                            groups.add(MapListEmpty(mediumGroup.element))
                            mediumGroup.element = arrayListOf()
                        }
                        smallGroup.element.add(item)
                    }
                }
            }
            // The final flush emits whatever is still pending after the last tile.
            flushGroups(smallGroup, groups, mediumGroup)

            groups.forEachIndexed { index, row ->
                when (row) {
                    is MapListLoaded -> {
                        // The more-spaces button is appended to the grid only when the grid is the
                        // last row and a sphere is given.
                        renderItemGrid(
                            row.items.map { homeItem ->
                                @Composable {
                                    HomeSectionTitle(homeItem, callbacks)
                                }
                            } + if (sphere != null && index == groups.lastIndex) {
                                listOf(@Composable {
                                    MoreSpacesButton(sphere)
                                })
                            } else emptyList()
                        )
                    }
                    is MapListEmpty -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            row.items.forEach { smallItem ->
                                Box(modifier = Modifier.weight(1f)) {
                                    BalanceWidget(smallItem, AccountRequest.S, callbacks)
                                }
                            }
                            // A lone S tile gets an equal-weight spacer, so it keeps half width
                            // instead of stretching across the row.
                            if (row.items.size == 1) {
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                    is RouteState -> {
                        // M and L tiles are drawn full width with their own size.
                        BalanceWidget(row.route, row.navigator, callbacks)
                    }
                }
            }
            // When the last row is not a grid, or there are no rows, the button gets its own grid
            // row. Together with the branch above, a non-null sphere yields exactly one
            // more-spaces button.
            if (sphere != null && groups.lastOrNull() !is MapListLoaded) {
                renderItemGrid(listOf(@Composable {
                    MoreSpacesButton(sphere)
                }))
            }
        }

        @Composable
        @JvmStatic
        fun renderItemGrid(list: List<@Composable () -> Unit>) {
            Column(
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Items go in rows of four: 6 items give a row of 4 and a row of 2 plus 2 spacers,
                // so every cell in every row has the same width.
                list.chunked(4).forEach { homeItems ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        homeItems.forEach { homeItem ->
                            Box(
                                modifier = Modifier.weight(1f)
                            ) {
                                homeItem()
                            }
                        }
                        // Empty cells keep the last row aligned to the four-column grid.
                        repeat(4 - homeItems.size) {
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }

        @Composable
        @JvmStatic
        fun renderVibeItem(
            manifest: VibeManifest,
            callbacks: CardCallbacks
        ) {
            // The vibe id serves as both the test tag suffix and the accessibility description.
            val modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .testTag("vibe-" + manifest.id)
                .semantics { contentDescription = manifest.id }
            balanceSection(manifest, callbacks, modifier) {
                // Always draws the non-widget card at size M, even when a widget spec exists.
                HomeWidgetCard(manifest, AccountRequest.M, null, OnboardingStore.current().contour)
            }
        }

        /**
         * The Home tab: a pager of the today page and one page per sphere of the contour, the
         * search chip (or search block) that opens the search over it, and the layout sheet.
         * [onAction] is called from the Lira badge of the today page; [onOpen] receives what the
         * search opens (a person). A tile's "Доступы" shows that vibe's permissions sheet.
         */
        @OptIn(ExperimentalFoundationApi::class)
        @Composable
        @JvmStatic
        fun HomeScreen(onAction: () -> Unit, onOpen: (Any?) -> Unit) {
            val state = OnboardingStore.current()
            // The layout blocks come from HomePrefs.defaultSize; reading .value here recomposes
            // the screen when the layout changes.
            val blocks = HomePrefs.defaultSize.value
            // Pages are rebuilt only when the contour changes; the catalogue lookup is not
            // repeated on other recompositions.
            val pages = remember(state.contour) { homePages(state) }
            // One page more than pages, because page 0 is the today page.
            val pagerState = rememberPagerState { pages.size + 1 }
            val scope = rememberCoroutineScope()
            val searchOpen = remember { mutableStateOf(false) }
            val searchQuery = remember { mutableStateOf("") }
            val editOpen = remember { mutableStateOf(false) }
            val goalSphere = remember { mutableStateOf<Sphere2?>(null) }
            val whatVibe = remember { mutableStateOf<VibeManifest?>(null) }
            // Built once, without keys, so it captures state.contour from the first composition.
            // Its lambdas set a permission request, open the permissions sheet through whatVibe,
            // open the layout sheet and delete through VibeUndo.
            val callbacks = remember {
                CardCallbacks(
                    true, null, state.contour,
                    { v -> if (v is VibeManifest) AppStateHolders.setPermissionRequest(BridgeRequest(v.id, emptyMap())) },
                    { v -> if (v is VibeManifest) whatVibe.value = v },
                    { editOpen.value = true },
                    { v -> if (v is VibeManifest) VibeUndo.delete(v) },
                )
            }
            // The query is set before the flag, so the search screen opens with the text already
            // in place.
            val openSearch: (String) -> Unit = { text ->
                searchQuery.value = text
                searchOpen.value = true
            }
            // The tour's page (TourManager.progressState): the spheres on its swipe, today at its end.
            LaunchedEffect(TourManager.progressState.value) { ClampAndSelectSuspend(pagerState, pages).invoke() }
            Box(Modifier.fillMaxSize().testTag("home")) {
                HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
                    if (page == 0) {
                        PaddedContainer(Modifier.testTag("home-page-today"), 56.dp) {
                            TodayPage(blocks, state, callbacks, openSearch, onAction) { editOpen.value = true }
                        }
                    } else {
                        // Offset by one, e.g. page 3 shows pages[2].
                        val homePage = pages[page - 1]
                        PaddedContainer(Modifier.testTag("home-page-" + homePage.id), 56.dp) {
                            val sphere = homePage.sphere
                            if (sphere != null) {
                                // The helper!! cannot fail here in practice: homePages returns no
                                // sphere pages when OnboardingData.helper is null. The score is
                                // the first built score whose sphere id matches.
                                renderSummaryCard(sphere, state.map?.let { map -> app.onboarding.LifeMapAnalysis.buildScores(OnboardingData.helper!!, map) }?.firstOrNull { it.sphere.id == sphere.id }, state.contour, false)
                                // What moves this sphere; "Собрать" opens the builder with the card's prompt.
                                StepCard(sphere) { card -> (card as app.family.ui.Card).prompt?.let { AppStateHolders.setMessage(it) } }
                                // Tiles of this sphere that are not hidden and that HomePrefs
                                // reports as visible.
                                val vibes = InstalledApps.apps.filter { it.sphere == sphere.id && it.id !in InstalledApps.hiddenSet && HomePrefs.isTileVisible(it, emptyList()) }
                                if (vibes.isEmpty()) EmptyHomeContent(sphere) else renderGroupedItems(ArrayList(vibes), sphere, callbacks)
                            }
                        }
                    }
                }
                // Chips float over the pager only in Chips mode; in Block mode the today page
                // draws the search itself.
                if (blocks.search == ChipMode.Chips) {
                    Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 12.dp)) {
                        // A chip tap animates the pager to its page inside the screen's coroutine
                        // scope.
                        SearchComponents.SearchChips(
                            pagerState.isScrollInProgress, pagerState.currentPage, pages,
                            { page -> scope.launch { pagerState.animateScrollToPage(page) } },
                            false,
                        ) { openSearch("") }
                    }
                }
                // Later children of the Box draw above earlier ones, so search, the layout sheet
                // and the permissions sheet all cover the pager.
                if (searchOpen.value) {
                    SearchComponents.SearchScreen({ person -> onOpen(person) }, { searchOpen.value = false }, false, searchQuery.value, true)
                }
                if (editOpen.value) {
                    dismissibleSurface { editOpen.value = false }
                }
                // The permissions sheet shows while whatVibe holds a vibe, and closing it sets
                // whatVibe back to null.
                whatVibe.value?.let { vibe -> WidgetPermissions(vibe) { whatVibe.value = null } }
            }
        }

        /** Pages after «Сегодня»: the spheres of the contour, in its order. */
        @JvmStatic
        fun homePages(state: OnbState): List<HomePage> {
            // Without a catalogue there are no sphere pages. Contour ids missing from the
            // catalogue are skipped, and the rest keep contour order.
            val bank = OnboardingData.helper ?: return emptyList()
            return state.contour?.spheres.orEmpty().mapNotNull { id ->
                bank.findSphere(id)?.let { HomePage(it.id, it.name, it) }
            }
        }

        /**
         * The today page: the blocks of the layout in their order, each only while it is switched
         * on. The search block shows the field and the quick intents; the vibes block the tiles.
         */
        @Composable
        @JvmStatic
        fun TodayPage(
            blocks: HomeBlocks,
            state: OnbState,
            callbacks: CardCallbacks,
            openSearch: (String) -> Unit,
            onAction: () -> Unit,
            onEdit: () -> Unit,
        ) {
            val palette = LocalAppTheme.current
            // Sections follow blocks.order; switched-off ones are filtered out before the loop.
            for (section in blocks.order.filter { blocks.isVisible(it) }) {
                when (section) {
                    HomeSection.Search -> if (blocks.search == ChipMode.Block) {
                        // Switched-off intents are removed. A null item opens search with an empty
                        // query; otherwise the localized intent text becomes the query, and the
                        // mic flag is stored in SearchSession.listen first.
                        HomeContent(blocks.intents.filter { it !in blocks.intentsOff }) { item, mic ->
                            app.home.SearchSession.listen = mic
                            openSearch(if (item == null) "" else LocalizedStrings.getLocalizedString("home.intent." + item.key))
                        }
                    }
                    HomeSection.Greeting -> Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            // Without an onboarding name the account's; with none at all, no name.
                            val name = state.name.ifBlank { DalnetorAccount.getProfile()?.displayName.orEmpty() }
                            Text(
                                SimpleDateFormat("EEEE, d MMMM", Locale(AppLanguage.resolveLanguage())).format(System.currentTimeMillis()),
                                color = palette.muted,
                                style = createTextStyle(AppComponents.labelMedium)
                            )
                            Text(
                                LocalizedStrings.getLocalizedString(if (name.isBlank()) "home.hi" else "home.hello", "name" to name),
                                color = palette.ink,
                                modifier = Modifier.testTag("home-greeting"),
                                style = createTextStyle(AppComponents.title)
                            )
                        }
                        // The Lira badge calls onAction, and the Tune button next to it opens the
                        // layout sheet through onEdit.
                        Box(Modifier.clip(CircleShape).clickable(onClick = onAction).testTag("home-lira")) { GradientBadge(40.dp) }
                        Spacer(Modifier.width(8.dp))
                        AppComponents.IconButton(Icons.Filled.Tune, LocalizedStrings.getLocalizedString("home.edit"), onClick = onEdit)
                    }
                    HomeSection.Family -> ContourFamily()
                    HomeSection.Step -> StepCard { Onboarding.openMap() }
                    HomeSection.Everyday -> {
                        // Every non-hidden visible vibe from all spheres. Passing a null sphere
                        // means no more-spaces button is added.
                        val vibes = InstalledApps.apps.filter { it.id !in InstalledApps.hiddenSet && HomePrefs.isTileVisible(it, emptyList()) }
                        renderGroupedItems(ArrayList(vibes), null, callbacks)
                    }
                }
            }
        }
    }
}
