/*
 * Supplies the content for three composable slots of the builder screen, chosen by kind. Kind 0
 * shows a localized brain-level line built from the view model's level and size, kind 1 shows a
 * localized action label, and any other kind shows an icon. The label and the icon take the
 * palette's ink color when the view model reports canGenerate and its muted color otherwise, so
 * they look disabled until generation is possible. Each branch follows the composer skip rule:
 * when the low two bits of the flags argument equal 2 and the composer is skipping, the group is
 * skipped and nothing is emitted.
 */
package app.family.ui;

import app.builder.BuilderScreenKt;
import app.core.UnitValue;
import app.functions.Lambda2;
import app.graphics.Color;
import app.graphics.SolidColor;
import app.material.IconContent;
import app.material.TextContent;
import app.paths.PathBuilder;
import app.runtime.UiComposer;
import app.shapes.PathShortcuts;
import app.ui2.ColorPalette;
import app.ui.LocalizedStrings;
import app.util.Shortcuts;
import app.vector.ImageVector;
import app.vector.ImageVectorBuilder;
import app.vector.VectorDefaults;

import java.util.List;

public final class ContentLambda implements Lambda2 {
    /**
     * Chooses the branch in invoke; 0 and 1 render text, and every other value renders the icon.
     */
    public final int kind;
    /**
     * Source of level, size and canGenerate for all three branches.
     */
    public final BuilderViewModel coloring;
    /**
     * Palette supplying the ink and muted colors.
     */
    public final ColorPalette typography;

    public ContentLambda(BuilderViewModel builderViewModel, ColorPalette colorPalette, int kind) {
        this.kind = kind;
        this.coloring = builderViewModel;
        this.typography = colorPalette;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UnitValue unit = UnitValue.INSTANCE;
        BuilderViewModel builderViewModel = this.coloring;
        ColorPalette colorPalette = this.typography;
        switch (this.kind) {
            case 0:
                UiComposer composer = (UiComposer) obj;
                // Example: flags 2 while the composer is skipping skips the group; flags 3, or
                // flags 2 while not skipping, renders the text.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    List effortOptions = EffortSettings.options;
                    // EffortSettings.describeBuild formats the level and size, and the result is
                    // inserted into the localized template; this line always uses the ink color.
                    TextContent.text(LocalizedStrings.getLocalizedString("Мозг: {0}", EffortSettings.describeBuild(builderViewModel.getLevel(), builderViewModel.getSize())), null, colorPalette.ink, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            case 1:
                UiComposer composer2 = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // Example: when canGenerate is false, the label is drawn in the muted color.
                    long j = builderViewModel.canGenerate() ? colorPalette.ink : colorPalette.muted;
                    TextContent.text(LocalizedStrings.getLocalizedString("Применить кирпич"), null, j, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer2, 0, 0, 131066);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
            default:
                UiComposer composer3 = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    ImageVector icon = BuilderScreenKt.icon;
                    // The icon is built once and cached for later calls.
                    if (icon == null) {
                        // The cache is the static BuilderScreenKt.icon, so any code reading that
                        // field sees the same vector once this branch has built it.
                        ImageVectorBuilder builder = new ImageVectorBuilder("Outlined.LibraryAdd", false);
                        int fillType = VectorDefaults.defaultFillType;
                        SolidColor fill = new SolidColor(Color.black);
                        // The path mixes absolute and relative segments, and the PathShortcuts and
                        // Shortcuts helpers append further segments to the same builder, so the
                        // order of these calls defines the drawn shape.
                        PathBuilder path = new PathBuilder(2);
                        path.moveTo(4.0f, 6.0f);
                        path.lineTo(2.0f, 6.0f);
                        path.verticalLineToRelative(14.0f);
                        path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        path.horizontalLineToRelative(14.0f);
                        path.verticalLineToRelative(-2.0f);
                        path.lineTo(4.0f, 20.0f);
                        PathShortcuts.lineCloseMove(path, 4.0f, 6.0f, 20.0f, 2.0f);
                        path.lineTo(8.0f, 2.0f);
                        path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                        path.verticalLineToRelative(12.0f);
                        path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        path.horizontalLineToRelative(12.0f);
                        path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        path.lineTo(22.0f, 4.0f);
                        path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                        Shortcuts.closeMoveLine(path, 20.0f, 16.0f, 8.0f, 16.0f);
                        Shortcuts.lineRelativeBox(path, 8.0f, 4.0f, 12.0f, 12.0f);
                        PathShortcuts.closeMoveRelative(path, 13.0f, 14.0f, 2.0f, -3.0f);
                        path.horizontalLineToRelative(3.0f);
                        path.lineTo(18.0f, 9.0f);
                        path.horizontalLineToRelative(-3.0f);
                        Shortcuts.lineRelativeStep(path, 15.0f, 6.0f, -2.0f, 3.0f);
                        path.horizontalLineToRelative(-3.0f);
                        path.verticalLineToRelative(2.0f);
                        path.horizontalLineToRelative(3.0f);
                        path.close();
                        // The finished path nodes are added as one path with a solid black fill
                        // before the vector is built and stored in the cache.
                        ImageVectorBuilder.addPath(builder, path.nodes, 0, fill);
                        icon = builder.build();
                        BuilderScreenKt.icon = icon;
                    }
                    // The tint is chosen on every call even when the cached vector is reused, so
                    // it follows canGenerate live.
                    long j6 = builderViewModel.canGenerate() ? colorPalette.ink : colorPalette.muted;
                    // The icon is drawn with a null description and the ink or muted tint chosen
                    // above.
                    IconContent.icon(icon, null, null, j6, composer3, 48, 4);
                    break;
                } else {
                    composer3.skipToGroupEnd();
                    break;
                }
        }
        return unit;
    }
}
