/*
 * A composable content object that draws one small piece of home-screen content, chosen by a fixed
 * index and coloured from a palette. Each call either skips, when the composer reports no change,
 * or branches on the index to emit an icon, a text label, a progress indicator, a badge or an icon
 * inside a rounded box. Three vector icons are built from path commands the first time they are
 * needed. They are then stored in shared top-level variables, so later calls from any instance
 * reuse them. Because the index is fixed at construction, one instance draws the same branch on
 * every call that is not skipped.
 */
package app.family.ui

import app.glyphs.questionIcon
import app.home.SearchComponents
import app.iconcache.outlinedLayersIcon
import app.symbols.reloadIcon
import app.ui.LocalizedStrings
import app.ui.ModifierExtensions
import app.ui.createErrorOutline
import app.ui.filledPublicIcon
import app.ui.getAppsIcon
import app.ui.getChipIcon
import app.ui.getCustomizeIcon
import app.ui.getDeleteIcon
import app.ui.getDriveRenameIcon
import app.ui.getHideIcon
import app.ui.getMoreIcon
import app.ui.getWidgetsIcon
import app.ui.outlinedSwapHorizIcon
import app.ui.secondaryBadgeIcon
import app.ui.smiley
import app.ui.speakIcon
import app.ui2.ColorPalette
import boxlayout.BoxFactory
import graphics.Colors
import graphics.Shapes
import graphics.SolidColor
import material.DividerUtils
import material.ProgressIndicator
import material.Text
import node.UiNode
import runtime.Composables
import runtime.Composer
import shape.CornerShapes
import ui.Alignments
import ui.Modifier
import ui.ModifierMaterializer
import updates.NodeUpdates
import vector.ImageVectorBuilder
import vector.VectorDefaults
import vectorpath.PathOutlines
import vectorsegments.PathSegments

/**
 * Both constructor values are read-only. Every colour drawn comes from palette, and index alone
 * picks the branch. The type implements (Composer, Int) -> Unit, so an instance can be passed
 * anywhere that takes a content lambda of that shape.
 */
class HomeContentLambda(@JvmField val palette: ColorPalette, @JvmField val index: Int) : (Composer, Int) -> Unit {
    /**
     * The changed flags come from the caller. They are only tested in the skip check; every
     * non-skipping path emits through the composable that was passed in.
     */
    override fun invoke(composable: Composer, changed: Int) {
        // Nothing changed since the last composition: skip the content
        if ((changed and 3) == 2 && composable.skipping) {
            composable.skipToGroupEnd()
        } else {
            // Indices 0 to 28 each have a branch, and any other value, including a negative one,
            // falls to else. Some branches repeat others. 11 and 21 draw the same customize icon
            // in the same colour, and 13 and else both draw the apps icon.
            when (index) {
                0 -> {
                    // Cases 0 and 5 are the only AppIcon calls here that pass a localized
                    // description string. All the others pass null in that slot.
                    DividerUtils.AppIcon(
                        speakIcon(),
                        LocalizedStrings.getLocalizedString("Сказать голосом"),
                        null,
                        palette.accentColor,
                        composable,
                        0, 4
                    )
                }

                // The reload icon comes from a factory call, unlike cases 3, 9 and 23, which cache
                // their vectors in this file.
                1 -> {
                    DividerUtils.AppIcon(
                        reloadIcon(),
                        null, null,
                        palette.contentColor,
                        composable,
                        48, 4
                    )
                }

                2 -> {
                    // Every Text branch passes the same trailing zeros, nulls and flags. Labels
                    // differ only in the looked-up string and the colour, which is contentColor
                    // everywhere except case 26.
                    Text(
                        LocalizedStrings.getLocalizedString("Кирпичи"),
                        null,
                        palette.contentColor,
                        0L,
                        null, null,
                        0L,
                        null, null,
                        0L,
                        0, false,
                        0, 0, null,
                        composable, 0, 0, 131066
                    )
                }

                3 -> {
                    // The vector is built once and then cached
                    var layers = outlinedLayersIcon
                    // A null cache means the vector has not been built yet. The built result is
                    // written back at the end of the block, so only a call that finds null repeats
                    // the construction.
                    if (layers == null) {
                        val builder = ImageVectorBuilder("Outlined.Layers", false)
                        val fillType = VectorDefaults.defaultFillType
                        val fill = SolidColor(Colors.black)
                        // The path has three subpaths, each begun by a start or moveTo call: this
                        // one, one at 100 and one at 106. The fill colour and fill type are
                        // created the same way in all three icon builders.
                        val path = PathOutlines.startPathWithRelativeLine(11.99f, 18.54f, -7.37f, -5.73f)
                        path.lineTo(3.0f, 14.07f)
                        path.lineToRelative(9.0f, 7.0f)
                        PathSegments.relativeLineSegments(path, 9.0f, -7.0f, -1.63f, -1.27f)
                        path.moveTo(12.0f, 16.0f)
                        path.lineToRelative(7.36f, -5.73f)
                        path.lineTo(21.0f, 9.0f)
                        path.lineToRelative(-9.0f, -7.0f)
                        path.lineToRelative(-9.0f, 7.0f)
                        // This closes the second subpath back at (12, 16), the point where the
                        // moveTo above started it.
                        PathSegments.relativeLineThenLine(path, 1.63f, 1.27f, 12.0f, 16.0f)
                        path.moveTo(12.0f, 4.53f)
                        path.lineTo(17.74f, 9.0f)
                        path.lineTo(12.0f, 13.47f)
                        PathOutlines.lineSegments(path, 6.26f, 9.0f, 12.0f, 4.53f)
                        // Only the accumulated path nodes and the solid fill are handed to
                        // addPath. The local fillType value is not passed along.
                        ImageVectorBuilder.addPath(builder, path.nodes, 0, fill)
                        layers = builder.build()
                        // The cache is a top-level variable, so every instance reuses the same
                        // vector once any one of them has built it.
                        outlinedLayersIcon = layers
                    }
                    DividerUtils.AppIcon(
                        layers,
                        null,
                        null,
                        palette.contentColor, composable, 48, 4
                    )
                }

                4 -> {
                    // The modifier passes the base Modifier through two layout calls, first with
                    // 4f and then with 12f. Case 5 uses the same chain with 16f as the second
                    // value.
                    ProgressIndicator(
                        androidx.compose.foundation.layout.d_2.k(
                            androidx.compose.foundation.layout.a_2.p(Modifier, 4f, 0.0f, 0.0f, 0.0f, 14),
                            12f
                        ),
                        palette.progressColor,
                        1.5f,
                        0L, 0,
                        composable, 390, 24
                    )
                }

                5 -> {
                    // Case 5 pairs the error outline icon with a localized description and
                    // errorColor. It passes a built modifier where the other AppIcon branches pass
                    // null.
                    DividerUtils.AppIcon(
                        createErrorOutline(),
                        LocalizedStrings.getLocalizedString("не собралось"),
                        androidx.compose.foundation.layout.d_2.k(
                            androidx.compose.foundation.layout.a_2.p(Modifier, 4f, 0.0f, 0.0f, 0.0f, 14),
                            16f
                        ), palette.errorColor, composable, 384, 0
                    )
                }

                6 -> {
                    // The more icon uses secondaryColor, the only branch that uses that palette
                    // entry.
                    DividerUtils.AppIcon(
                        getMoreIcon(),
                        null,
                        null,
                        palette.secondaryColor, composable, 48, 4
                    )
                }

                7 -> {
                    // IconBadge takes only an icon, a colour, the composer and a flag value. Cases
                    // 7, 8 and 9 differ only in the icon and colour they pass.
                    SearchComponents.IconBadge(
                        smiley(),
                        palette.accentColor, composable, 0
                    )
                }

                8 -> {
                    // Case 8 is the only branch that uses highlightColor.
                    SearchComponents.IconBadge(
                        secondaryBadgeIcon(),
                        palette.highlightColor, composable, 0
                    )
                }

                9 -> {
                    // The vector is built once and then cached
                    var publicIcon = filledPublicIcon
                    // The Filled.Public vector uses the same build-once pattern as case 3, but it
                    // is stored in filledPublicIcon.
                    if (publicIcon == null) {
                        val builder = ImageVectorBuilder("Filled.Public", false)
                        val fillType = VectorDefaults.defaultFillType
                        val fill = SolidColor(Colors.black)
                        val path = PathSegments.startPath(12.0f, 2.0f)
                        // The outer outline is four quarter curves. Here, (12,2) curves to (2,12).
                        // The relative reflective call adds (10,10) to reach (12,22), and the next
                        // adds (10,-10) to reach (22,12). The absolute reflective call returns to
                        // (12,2). Each reflective segment mirrors the previous segment's second
                        // control point.
                        path.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                        path.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
                        path.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
                        path.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
                        path.close()
                        // Two more closed subpaths follow, starting at (11, 19.93) and (17.9,
                        // 17.39). They are added to the same path node list after the outer
                        // outline.
                        path.moveTo(11.0f, 19.93f)
                        path.curveToRelative(-3.95f, -0.49f, -7.0f, -3.85f, -7.0f, -7.93f)
                        path.curveToRelative(0.0f, -0.62f, 0.08f, -1.21f, 0.21f, -1.79f)
                        path.lineTo(9.0f, 15.0f)
                        path.verticalLineToRelative(1.0f)
                        path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.verticalLineToRelative(1.93f)
                        path.close()
                        path.moveTo(17.9f, 17.39f)
                        path.curveToRelative(-0.26f, -0.81f, -1.0f, -1.39f, -1.9f, -1.39f)
                        path.horizontalLineToRelative(-1.0f)
                        path.verticalLineToRelative(-3.0f)
                        path.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                        path.lineTo(8.0f, 12.0f)
                        path.verticalLineToRelative(-2.0f)
                        path.horizontalLineToRelative(2.0f)
                        path.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        path.lineTo(11.0f, 7.0f)
                        path.horizontalLineToRelative(2.0f)
                        path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.verticalLineToRelative(-0.41f)
                        path.curveToRelative(2.93f, 1.19f, 5.0f, 4.06f, 5.0f, 7.41f)
                        path.curveToRelative(0.0f, 2.08f, -0.8f, 3.97f, -2.1f, 5.39f)
                        path.close()
                        ImageVectorBuilder.addPath(builder, path.nodes, 0, fill)
                        publicIcon = builder.build()
                        filledPublicIcon = publicIcon
                    }
                    // The finished vector is drawn as a badge in accentColor, like case 7.
                    SearchComponents.IconBadge(
                        publicIcon,
                        palette.accentColor, composable, 0
                    )
                }

                10 -> {
                    // Labels are looked up both by key strings such as this one and by literal
                    // phrases, as in cases 2 and 17. All of them go through the same
                    // getLocalizedString call.
                    Text(
                        LocalizedStrings.getLocalizedString(
                            "home.custom.title"
                        ),
                        null,
                        palette.contentColor,
                        0L,
                        null, null,
                        0L,
                        null, null,
                        0L,
                        0, false,
                        0, 0, null,
                        composable, 0, 0, 131066
                    )
                }

                11 -> {
                    DividerUtils.AppIcon(
                        getCustomizeIcon(),
                        null,
                        null,
                        palette.contentColor, composable, 48, 4
                    )
                }

                12 -> {
                    Text(LocalizedStrings.getLocalizedString("home.edit.vibes"),
                        null,
                        palette.contentColor,
                        0L,
                        null, null,
                        0L,
                        null, null,
                        0L,
                        0, false,
                        0, 0, null,
                        composable, 0, 0, 131066
                    )
                }

                13 -> {
                    DividerUtils.AppIcon(
                        getAppsIcon(), null, null,
                        palette.contentColor, composable, 48, 4
                    )
                }

                14 -> {
                    // Case 14 sizes a 32f box and clips it to CornerShapes.round. The clipped
                    // modifier is then passed with chipBackground and Shapes.rectangle, so the
                    // clip is applied in the chain before the background call.
                    val size = 32f
                    val modifier = Modifier
                    val boxModifier = androidx.compose.foundation.a_2.b(
                        ModifierExtensions.clip(
                            androidx.compose.foundation.layout.d_2.k(modifier, size),
                            CornerShapes.round
                        ),
                        palette.chipBackground,
                        Shapes.rectangle
                    )
                    // Box layout written out: emit a layout node that holds the icon
                    val measurePolicy = BoxFactory.measurePolicy(Alignments.center, false)
                    // The key hash and the local map are read before the node group opens, so they
                    // reflect this position in the composition.
                    val keyHash = Composables.compositeKeyHash(composable)
                    val localMap = composable.currentCompositionLocalMap
                    // The modifier is materialized against the composer before any node exists,
                    // and the result is handed to the node below.
                    val materialized = ModifierMaterializer.materialize(composable, boxModifier)
                    val factory = UiNode.nodeFactory
                    // The reusable node group opened here must be closed by the end(true) call
                    // after the child icon. Without it, later groups would nest inside this node.
                    composable.startReusableNode()
                    // inserting is true when this slot is being composed for the first time, and
                    // then a fresh node is built from the factory. Otherwise the node already in
                    // the slot is reused.
                    if (composable.inserting) {
                        composable.createNode(factory)
                    } else {
                        composable.useNode()
                    }
                    // The measure policy, the composition locals and the modifier are each pushed
                    // into the node through UiNode setters. The key hash is handled separately,
                    // because its update is conditional.
                    Composables.updateNode(composable, UiNode.setMeasurePolicy, measurePolicy)
                    Composables.updateNode(composable, UiNode.setLocalValues, localMap)
                    val setKeyHash = UiNode.setCompositeKeyHash
                    // The hash is applied on first insertion, or when the remembered value differs
                    // from the current hash. An unchanged hash on a later pass leaves the node as
                    // it is.
                    if (composable.inserting || composable.rememberedValue() != keyHash) {
                        NodeUpdates.applyCompositeKeyHash(keyHash, composable, keyHash, setKeyHash)
                    }
                    Composables.updateNode(composable, UiNode.setModifier, materialized)
                    val icon = getChipIcon()
                    val tint = palette.accentColor
                    // The icon is emitted before the node is closed, so it becomes the node's
                    // content. It is sized 18f inside the 32f box and tinted accentColor.
                    DividerUtils.AppIcon(
                        icon, null,
                        androidx.compose.foundation.layout.d_2.k(modifier, 18f),
                        tint, composable, 432, 0
                    )
                    // This closes the node opened by startReusableNode. The open and close calls
                    // must stay paired on every path through case 14.
                    composable.end(true)
                }

                15 -> {
                    Text(LocalizedStrings.getLocalizedString("home.what"),
                        null,
                        palette.contentColor,
                        0L,
                        null, null,
                        0L,
                        null, null,
                        0L,
                        0, false,
                        0, 0, null,
                        composable, 0, 0, 131066
                    )
                }

                16 -> {
                    DividerUtils.AppIcon(
                        questionIcon(),
                        null,
                        null,
                        palette.contentColor, composable, 48, 4
                    )
                }

                17 -> {
                    Text(
                        LocalizedStrings.getLocalizedString("Переименовать"),
                        null,
                        palette.contentColor,
                        0L,
                        null, null,
                        0L,
                        null, null,
                        0L,
                        0, false,
                        0, 0, null,
                        composable, 0, 0, 131066
                    )
                }

                18 -> {
                    DividerUtils.AppIcon(
                        getDriveRenameIcon(),
                        null,
                        null,
                        palette.contentColor, composable, 48, 4
                    )
                }

                19 -> {
                    Text(LocalizedStrings.getLocalizedString("home.edit"),
                        null,
                        palette.contentColor,
                        0L,
                        null, null,
                        0L,
                        null,
                        null, 0L, 0, false,
                        0, 0, null,
                        composable, 0, 0, 131066
                    )
                }

                20 -> {
                    DividerUtils.AppIcon(
                        getWidgetsIcon(), null, null,
                        palette.contentColor, composable, 48, 4
                    )
                }

                21 -> {
                    DividerUtils.AppIcon(
                        getCustomizeIcon(),
                        null,
                        null,
                        palette.contentColor,

                        composable, 48, 4
                    )
                }

                22 -> {
                    Text(
                        LocalizedStrings.getLocalizedString("home.move"),
                        null,
                        palette.contentColor,

                        0L,
                        null, null,
                        0L,
                        null, null,
                        0L,
                        0, false,
                        0, 0,
                        null, composable, 0, 0, 131066
                    )
                }

                // The swap icon follows the same build-once pattern and is cached in
                // outlinedSwapHorizIcon.
                23 -> {
                    // The vector is built once and then cached
                    var swapIcon = outlinedSwapHorizIcon
                    if (swapIcon == null) {
                        val builder = ImageVectorBuilder("Outlined.SwapHoriz", false)
                        val fillType = VectorDefaults.defaultFillType
                        val fill = SolidColor(Colors.black)
                        val path = PathOutlines.startPathWithLine(6.99f, 11.0f, 3.0f, 15.0f)
                        path.lineToRelative(3.99f, 4.0f)
                        path.verticalLineToRelative(-3.0f)
                        path.horizontalLineTo(14.0f)
                        path.verticalLineToRelative(-2.0f)
                        path.horizontalLineTo(6.99f)
                        path.verticalLineToRelative(-3.0f)
                        path.close()
                        // Tracing the second arrow: it starts at (21,9), and relative (-3.99,-4)
                        // gives (17.01,5). Up 3 gives (17.01,8), and across to x 10 gives (10,8).
                        // Down 2 gives (10,10), plus 7.01 gives (17.01,10), down 3 gives
                        // (17.01,13), and then the line returns to (21,9).
                        path.moveTo(21.0f, 9.0f)
                        path.lineToRelative(-3.99f, -4.0f)
                        path.verticalLineToRelative(3.0f)
                        path.horizontalLineTo(10.0f)
                        path.verticalLineToRelative(2.0f)
                        path.horizontalLineToRelative(7.01f)
                        path.verticalLineToRelative(3.0f)
                        path.lineTo(21.0f, 9.0f)
                        path.close()
                        ImageVectorBuilder.addPath(builder, path.nodes, 0, fill)
                        swapIcon = builder.build()
                        outlinedSwapHorizIcon = swapIcon
                    }
                    // Once built or fetched from the cache, the vector is drawn like the other
                    // plain icons, in contentColor.
                    DividerUtils.AppIcon(
                        swapIcon,
                        null,
                        null,
                        palette.contentColor, composable, 48, 4
                    )
                }

                24 -> {
                    Text(LocalizedStrings.getLocalizedString("home.hide"),
                        null,
                        palette.contentColor,
                        0L,
                        null, null,
                        0L,
                        null,
                        null, 0L, 0, false,
                        0, 0, null,
                        composable, 0, 0, 131066
                    )
                }

                25 -> {
                    DividerUtils.AppIcon(
                        getHideIcon(),
                        null,
                        null,
                        palette.contentColor, composable, 48, 4
                    )
                }

                26 -> {
                    // The delete label and the delete icon in case 27 are the only pair drawn in
                    // errorColor.
                    Text(
                        LocalizedStrings.getLocalizedString("home.delete"),
                        null,
                        palette.errorColor,
                        0L,
                        null, null,
                        0L,
                        null,
                        null, 0L, 0, false,
                        0, 0,
                        null, composable, 0, 0, 131066
                    )
                }

                27 -> {
                    DividerUtils.AppIcon(
                        getDeleteIcon(), null, null,
                        palette.errorColor, composable, 48, 4
                    )
                }

                28 -> {
                    Text(
                        LocalizedStrings.getLocalizedString("home.toIcon"),
                        null,
                        palette.contentColor,
                        0L,
                        null, null,
                        0L,
                        null, null,
                        0L,
                        0, false,
                        0, 0, null,
                        composable, 0, 0, 131066
                    )
                }

                else -> {
                    // Any index outside 0 to 28 draws the apps icon in contentColor, exactly as
                    // case 13 does.
                    DividerUtils.AppIcon(
                        getAppsIcon(),
                        null,
                        null,
                        palette.contentColor, composable, 48, 4
                    )
                }

            }
        }
    }
}
