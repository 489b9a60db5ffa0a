/*
 * Draws one nearby-provider entry as composable content, with mode picking the part to draw. The
 * default mode builds the card: an icon chosen by isPrimary, the provider name, and a subtitle
 * made from the category and tags. It passes a nested mode 0 CardLambda to
 * ErrandCallScreens.infoCard as content. Mode 0 draws that part: for an available provider, a text
 * button whose label and remembered tap action depend on whether savedIds contains the provider
 * id; otherwise, a short text in the muted colour. The nested lambda gets the same provider,
 * palette and states as the outer one.
 */
package app.call;

import app.ui.LocalizedStrings;
import app.ui.DimensionUtils;
import app.ui.ErrandCallScreens;
import app.ui.PrimaryIcon;
import app.ui.SecondaryIcon;
import app.ui.UiComponents;
import app.ui2.ColorPalette;
import app.ui2.ThemeKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class CardLambda implements kotlin.jvm.functions.Function2 {
    /**
     * 0 draws the inner action part; any other value draws the whole card.
     */
    public final int mode;
    public final NearbyProvider item;
    public final ColorPalette style;
    /**
     * Read as a Map keyed by provider id; only containsKey is used on it here.
     */
    public final androidx.compose.runtime.MutableState savedIds;
    public final androidx.compose.runtime.MutableState pickedState;
    public final androidx.compose.runtime.MutableState selectionState;

    public CardLambda(NearbyProvider item, ColorPalette style, androidx.compose.runtime.MutableState savedIds, androidx.compose.runtime.MutableState pickedState, androidx.compose.runtime.MutableState selectionState, int mode) {
        this.mode = mode;
        this.item = item;
        this.style = style;
        this.savedIds = savedIds;
        this.pickedState = pickedState;
        this.selectionState = selectionState;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int mode = this.mode;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (mode){
            case 0: {
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
                // nothing changed and the composer may skip: skip the group
                if ((((Number) changed).intValue() & 3) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {

                    NearbyProvider provider = item;
                    boolean available = provider.available;
                    String id = provider.id;

                    // Available and unavailable providers use separate replace groups with
                    // distinct keys, so switching between the two replaces that slot content
                    // instead of reusing it.
                    if (available) {
                        $composer.startReplaceGroup(444458560);
                        int nearbyMode = ErrandScreensKt.nearbyMode;

                        Map map = (Map) savedIds.getValue();
                        boolean containsKey = map.containsKey(id);

                        String localized;
                        // The label key depends on containsKey: an id already in savedIds gets the
                        // first key and any other id gets the second, and both go through
                        // LocalizedStrings.
                        if (containsKey) localized = LocalizedStrings.getLocalizedString("Заказать");
                        else localized = LocalizedStrings.getLocalizedString("Подключить");

                        // The tag is the fixed prefix followed by the id, for example id 42 gives
                        // errand-nearby-42; it is attached to the modifier through
                        // androidx.compose.ui.platform.a_2.a.
                        String tag = "errand-nearby-".concat(id);

                        androidx.compose.ui.Modifier modifier = androidx.compose.ui.platform.a_2.a(androidx.compose.ui.Modifier.Companion, tag);

                        $composer.startReplaceGroup(1261269172);
                        // The remembered action is rebuilt whenever containsKey or the provider
                        // changes, so a tap always uses the current saved status and provider.
                        boolean invalid = $composer.changed(containsKey) |
                                $composer.changed(provider);

                        Object remembered = $composer.rememberedValue();
                        // On first composition the slot holds the Empty marker, which also forces
                        // the action to be created.
                        if (invalid || remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            // UiActionTask gets containsKey, the provider, the picked and
                            // selection states and the constant 2.
                            remembered = new UiActionTask(containsKey, provider, pickedState, this.selectionState, 2);
                            $composer.updateRememberedValue(remembered);
                        }

                        kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) remembered;

                        // The inner group closes before textButton, so only the remembered action
                        // sits inside it.
                        $composer.endReplaceGroup();
                        UiComponents.textButton(localized,
                                false, modifier, action, $composer, 0, 2);

                        $composer.endReplaceGroup();
                    } else {
                        $composer.startReplaceGroup(444765584);

                        String localized = LocalizedStrings.getLocalizedString("скоро");
                        $composer.startReplaceGroup(371009914);
                        // The font is read from ThemeKt.LocalFont in the current composition,
                        // inside its own replace group.
                        X0.j font = (X0.j) $composer.consume(ThemeKt.LocalFont);

                        long size = DimensionUtils.sp(13.0f, 4294967296L);
                        X0.w_2 weight = new X0.w_2(500);

                        long spacing = DimensionUtils.sp(0.0f, 8589934592L);
                        T0.N_2 style = new T0.N_2(0L,
                                size, weight, font, spacing, 0, 0L, 16777049);

                        $composer.endReplaceGroup();
                        // The text is drawn in the palette's muted colour with the style built
                        // above.
                        U.b2_2.b(localized, null,
                                this.style.muted,
                                0L, null, null, 0L,
                                null, null, 0L,
                                0, false, 0, 0, style,
                                $composer, 0, 0, 65530);

                        $composer.endReplaceGroup();
                    }
                }

                return unit;
            }
            default:{
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2 && $composer.getSkipping()) {
                    $composer.skipToGroupEnd();
                } else {
                    NearbyProvider provider = item;
                    // Primary providers get PrimaryIcon and all others get SecondaryIcon.
                    androidx.compose.ui.graphics.vector.ImageVector vector = provider.isPrimary()
                            ? PrimaryIcon.get()
                            : SecondaryIcon.get();

                    String name = provider.name;

                    // Two parts are collected: the category, and the tags after passing through
                    // U5.n_2.b0 with 3 and then U5.n_2.N with ", ".
                    Iterable list = U5.o_2.l(new String[]{provider.category,
                            U5.n_2.N(
                                    U5.n_2.b0(provider.tags, 3),
                                    ", ", null, null, null, 62)});

                    ArrayList arrayList = new ArrayList();

                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Object part = it.next();
                        // Parts for which p6.j.Y returns true are dropped; the rest go through
                        // U5.n_2.N with " · ", and if p6.j.Y is true for that result, the subtitle
                        // is null.
                        if (!p6.j.Y((String) part)) {
                            arrayList.add(part);
                        }
                    }
                    String joined = U5.n_2.N(arrayList, " · ", null, null, null, 62);
                    String subtitle = p6.j.Y(joined) ? null : joined;

                    long tint = ErrandScreensKt.iconTint;
                    r0.q_2 color = new r0.q_2(tint);

                    // The content passed in is a new mode 0 CardLambda with the same fields,
                    // wrapped by g0.i_2.d under a fixed key; the colour comes from the shared
                    // ErrandScreensKt.iconTint.
                    ErrandCallScreens.infoCard(vector, name, subtitle, color, null, null,
                            g0.i_2.d(-260889833,
                                    new CardLambda(item, style, savedIds, pickedState, selectionState, 0),
                                    $composer),
                            $composer, 1575936, 48);
                }

                return unit;
            }
        }
    }
}
