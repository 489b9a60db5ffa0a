/*
 * Compose UI for the shop screen. shopContent reads shared ShopApi state and shows the rules
 * dialog while an order is pending, and the order sheet while a last order is held. Each
 * composable opens a restart group, skips its body when the change flags show unchanged input and
 * the composer allows skipping, otherwise composes, then registers a restart lambda so it can be
 * recomposed on its own.
 */
package app.shop;

import app.collections.MapUtils;

import app.onboarding.ScreenContent;

import app.family.ui.CardRenderer;
import app.screens.DialogRestarter;
import app.screens.ScreenRestarter;

import app.ui.LocalizedStrings;
import androidx.compose.ui.platform.TestTagKt;
import app.ui.TextUnits;

import app.ui2.AppComponents;
import app.ui2.ColorPalette;
import app.ui2.ThemeKt;

import app.widgets.LabelRestarter;

import kotlin.Pair;
import kotlin.Unit;

import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;

import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.SnapshotStateKt;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.ui.Modifier;

import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.MutableState;


import androidx.compose.ui.text.TextStyle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;


public abstract class ShopScreenKt {
    /**
     * Product id to display label map, built once at class load from sixteen pairs: eleven
     * labelled in Russian with metric units, five in English with US units.
     */
    public static final Object products;

    static {
        Pair products1 = new Pair("milk-32-2l", "Молоко 3,2 % · 2 л");
        Pair products1_2 = new Pair("eggs-10", "Яйца · 10 шт");
        Pair products1_3 = new Pair("bread-shoti", "Хлеб шоти");
        Pair products1_4 = new Pair("pasta-500", "Паста · 500 г");
        Pair products1_5 = new Pair("cheese-sulguni", "Сулугуни · 500 г");
        Pair products1_6 = new Pair("matsoni-500", "Мацони · 500 г");
        Pair products1_7 = new Pair("tomatoes-1kg", "Помидоры · 1 кг");
        Pair products1_8 = new Pair("cucumbers-1kg", "Огурцы · 1 кг");
        Pair products1_9 = new Pair("apples-1kg", "Яблоки · 1 кг");
        Pair products1_10 = new Pair("coffee-250", "Кофе молотый · 250 г");
        Pair products1_11 = new Pair("avocado", "Авокадо");
        Pair products1_12 = new Pair("milk-gal", "Whole milk · 1 gal");
        Pair products1_13 = new Pair("eggs-12", "Eggs · 12");
        Pair products1_14 = new Pair("bread-sour", "Sourdough bread");
        Pair products1_15 = new Pair("bananas-lb", "Bananas · 1 lb");
        Pair products1_16 = new Pair("coffee-12", "Ground coffee · 12 oz");
        products = MapUtils.mapOf(new Pair[] {products1, products1_2, products1_3, products1_4, products1_5, products1_6, products1_7, products1_8, products1_9, products1_10, products1_11, products1_12, products1_13, products1_14, products1_15, products1_16});
    }

    public static final void shopContent(int i, Composer composer) {
        composer.startRestartGroup(716263871);
        // The caller's flags arrive as i; 0 lets the body be skipped when the composer also allows
        // it. The restart lambda passes i | 1, which is never 0.
        if (i == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            composer.startReplaceGroup(-384503882);
            MutableState rulesState = ShopApi.rulesState;
            boolean orderPending1 = (Boolean) ShopApi.orderPending.getValue();
            Object empty = Composer.Companion.getEmpty();
            if (orderPending1) {
                composer.startReplaceGroup(-384502859);
                Object t2 = composer.rememberedValue();
                // ShopTasks(1) is created on the first composition and reused afterwards, so
                // rulesDialog receives the same action instance on every pass.
                if (t2 == empty) {
                    t2 = new ShopTasks(1);
                    composer.updateRememberedValue(t2);
                }
                Function0 action = (Function0) t2;
                composer.endReplaceGroup();
                rulesDialog(action, composer, 6);
            }
            composer.endReplaceGroup();
            ShopOrder lastOrderHolder = (ShopOrder) ShopApi.lastOrderHolder.getValue();
            if (lastOrderHolder != null) {
                composer.startReplaceGroup(-384500013);
                Object remembered = composer.rememberedValue();
                if (remembered == empty) {
                    // Same remember pattern, holding ShopTasks(2) as the action handed to
                    // orderRow.
                    remembered = new ShopTasks(2);
                    composer.updateRememberedValue(remembered);
                }
                Function0 action2 = (Function0) remembered;
                composer.endReplaceGroup();
                // Flags 48 with an unchanged order give (2 | 48) & 19 = 18 and allow a skip; a
                // changed order gives (4 | 48) & 19 = 16, so the row recomposes.
                orderRow(lastOrderHolder, action2, composer, 48);
            }
        }
        ScopeUpdateScope updater = composer.endRestartGroup();
        if (updater != null) {
            updater.updateScope((c, n) -> { shopContent(RecomposeScopeImplKt.updateChangedFlags(i | 1), c); return Unit.INSTANCE; });
        }
    }

    public static final void orderRow(ShopOrder order, Function0 action, Composer composer, int i) {
        Function2 effect;
        composer.startRestartGroup(71162171);
        if ((((composer.changedInstance(order) ? 4 : 2) | i) & 19) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            final ColorPalette df3 = (ColorPalette) composer.consume(ThemeKt.LocalAppTheme);
            String id = order.getId();
            composer.startReplaceGroup(1825944525);
            // The poll effect is rebuilt only when a different order instance arrives; otherwise
            // the remembered one is reused.
            boolean changed = composer.changedInstance(order);
            Object object = composer.rememberedValue();
            if (changed || object == Composer.Companion.getEmpty()) {
                object = ShopTextParts.pollJob(order);
                composer.updateRememberedValue(object);
            }
            effect = (Function2) object;
            composer.endReplaceGroup();
            // LaunchedEffect is keyed on the order id, so the running effect restarts only when
            // the id changes, not when a new order object with the same id supplies a rebuilt
            // effect.
            EffectsKt.LaunchedEffect(id, effect, composer, 0);
            // The sheet body is a remembered composable lambda rendering ScreenContent for this
            // order with the current palette and action.
            AppComponents.ModalSheet(action, (kotlin.jvm.functions.Function3) ComposableLambdaKt.rememberComposableLambda(807797857, true, new ScreenContent(order, df3, action, 5), composer, 54), composer, 54);
        }
        ScopeUpdateScope updater = composer.endRestartGroup();
        if (updater != null) {
            updater.updateScope(new ScreenRestarter(i, order, action, 18));
        }
    }

    public static final void rulesDialog(final Function0 action, Composer composer, int i) {
        composer.startRestartGroup(950026139);
        // shopContent calls this with flags 6, and (6 & 3) == 2 holds, so skipping then depends
        // only on the composer.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            final ColorPalette df3 = (ColorPalette) composer.consume(ThemeKt.LocalAppTheme);
            composer.startReplaceGroup(293239132);
            Object pair = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // Three states are remembered once per dialog: the address text seeded from a
            // localized default, a selection starting as null, and a busy flag starting false.
            // Structural equality means setting an equal value triggers no recomposition.
            if (pair == empty) {
                pair = SnapshotStateKt.mutableStateOf(LocalizedStrings.getLocalizedString("Примерная, 1, Образцово"), SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(pair);
            }
            MutableState addressState = (MutableState) pair;
            composer.endReplaceGroup(); composer.startReplaceGroup(293241485); Object object = composer.rememberedValue();
            if (object == empty) {
                object = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(object);
            }
            MutableState selectedState = (MutableState) object;
            composer.endReplaceGroup(); composer.startReplaceGroup(293243397); Object object1 = composer.rememberedValue();
            if (object1 == empty) {
                object1 = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(object1);
            }
            MutableState busyState = (MutableState) object1;
            composer.endReplaceGroup();
            composer.startReplaceGroup(293245234);
            Object loader = composer.rememberedValue();
            if (loader == empty) {
                loader = new ShopLoadCoroutine(2, null);
                composer.updateRememberedValue(loader);
            }
            Function2 effect = (Function2) loader;
            composer.endReplaceGroup();
            // Keyed on Unit, the loader runs once when the dialog enters composition and is not
            // restarted by recomposition.
            EffectsKt.LaunchedEffect(Unit.INSTANCE, effect, composer, 6);
            // The states live in this function's slots, so they survive recomposition of the sheet
            // content but reset when the dialog leaves composition.
            AppComponents.ModalSheet(action, (kotlin.jvm.functions.Function3) ComposableLambdaKt.rememberComposableLambda(189984437, true, new CardRenderer(df3, action, busyState, selectedState, addressState), composer, 54), composer, 54);
        }
        ScopeUpdateScope updater = composer.endRestartGroup();
        if (updater != null) {
            updater.updateScope(new DialogRestarter(i, 13, action));
        }
    }

    public static final void orderStatusChip(ShopOrder order, Composer composer, int i) {
        composer.startRestartGroup(-1290538533);
        // Flags 0 with an unchanged order give 2 & 3 = 2 and allow a skip; a changed order gives 4
        // & 3 = 0 and recomposes.
        if ((((composer.changedInstance(order) ? 4 : 2) | i) & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            final ColorPalette df3 = (ColorPalette) composer.consume(ThemeKt.LocalAppTheme);
            // A switch on a String throws NullPointerException for null, so the status must be
            // set. DELIVERED maps to ok; CANCELLED, EXPIRED and FAILED to bad; anything else, such
            // as PROPOSED, to accent.
            long n = switch (order.getStatus()) {
                case "DELIVERED" -> df3.ok();
                case "CANCELLED" -> df3.bad();
                case "EXPIRED" -> df3.bad();
                case "FAILED" -> df3.bad();
                default -> df3.accent();
            };
            AppComponents.Card(null, 0.0F, (kotlin.jvm.functions.Function3) ComposableLambdaKt.rememberComposableLambda(-1506164726, true, new OrderStatusContent(order, n, df3), composer, 54), composer, 384, 3);
        }
        ScopeUpdateScope updater = composer.endRestartGroup();
        if (updater != null) {
            updater.updateScope((c, n) -> { orderStatusChip(order, c, RecomposeScopeImplKt.updateChangedFlags(i | 1)); return Unit.INSTANCE; });
        }
    }

    public static final void sectionHeader(String title, long upd, Composer composer, int i) {
        composer.startRestartGroup(-1486002318);
        // A changed title sets 4 and an unchanged one 2; a changed colour sets 32 and an unchanged
        // one 16. With i = 0 and both unchanged, 2 | 16 = 18 and the body may skip; a new colour
        // gives 2 | 32 = 34, which masks to 2, so it recomposes.
        int changedFlags = i | (composer.changed(title) ? 4 : 2) | (composer.changed(upd) ? 32 : 16);
        if ((changedFlags & 19) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            composer.startReplaceGroup(371009914);
            FontFamily df = composer.consume(ThemeKt.LocalFontFamily);
            // 13 sp
            long fontSize = TextUnits.textUnit(13.0F, 4294967296L);
            FontWeight weight = new FontWeight(500);
            // 0 em
            long spacing = TextUnits.textUnit(0.0F, 8589934592L);
            // problemMessage builds an identical style, so headers and error text match only while
            // both builders agree.
            TextStyle ys = ShopTextParts.textStyle(fontSize, weight, df, spacing);
            composer.endReplaceGroup();
            // The title bits stay in place and the colour bits move up by three into PlainText's
            // third argument slot: 18 becomes (18 & 14) | (144 & 896) = 2 | 128 = 130.
            AppComponents.PlainText(title, ShopTextParts.chip(Modifier.Companion, upd), upd, ys, composer, changedFlags & 14 | (changedFlags << 3 & 896));
        }
        ScopeUpdateScope updater = composer.endRestartGroup();
        if (updater != null) {
            updater.updateScope(new LabelRestarter(upd, title, i, 1));
        }
    }

    public static final void problemMessage(int i, Composer composer) {
        composer.startRestartGroup(-1999789692);
        if (i == 0 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            final String name = (String) ShopApi.errorMessage.getValue();
            // Nothing is drawn while errorMessage is null, which OrderActions kind 2 sets when it
            // records a last order.
            if (name != null) {
                composer.startReplaceGroup(371009914);
                final FontFamily df = composer.consume(ThemeKt.LocalFontFamily);
                long s = TextUnits.textUnit(13.0F, 4294967296L);
                FontWeight weight = new FontWeight(500);
                long spacing = TextUnits.textUnit(0.0F, 8589934592L);
                TextStyle yt = ShopTextParts.textStyle(s, weight, df, spacing);
                composer.endReplaceGroup();
                long color = ((ColorPalette) composer.consume(ThemeKt.LocalAppTheme)).bad();
                // The shop.problem test tag lets UI tests locate the message.
                AppComponents.PlainText(name, TestTagKt.testTag(Modifier.Companion, "shop.problem"), color, yt, composer, 48);
            }
        }
        ScopeUpdateScope updater = composer.endRestartGroup();
        if (updater != null) {
            updater.updateScope((c, n) -> { problemMessage(RecomposeScopeImplKt.updateChangedFlags(i | 1), c); return Unit.INSTANCE; });
        }
    }
}
