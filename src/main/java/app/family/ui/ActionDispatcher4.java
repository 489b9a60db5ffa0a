package app.family.ui;

import app.ui2.AppComponents;
import app.onboarding.ChainStatus;
import app.onboarding.OnboardingComposables;
import app.home.ScreenConfig;
import app.ui.ActionViews;
import app.ui.ChainStatusViews;
import app.ui.KeyValueViews;
import app.ui.LabelViews;
import app.ui.ScreenConfigViews;
import app.vault.VaultRequest;
import app.vault.VaultScreens;
import app.family2.ComposeWidgets;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One Function2 class serves several composable call sites. The kind field picks which composable
 * is called with first and second, and flags feeds into each call.
 */
public final class ActionDispatcher4 implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int flags;

    /**
     * Mind the argument order: the last int becomes kind and the first becomes flags.
     */
    public ActionDispatcher4(int i, Object obj, Object obj2, int i2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.flags = i;
    }

    /**
     * Always builds kind 5, the label branch.
     */
    public ActionDispatcher4(int i, String str, k0.r_2 modifier, int i2) {
        this.kind = 5;
        this.flags = i;
        this.first = str;
        this.second = modifier;
    }

    /**
     * The fourth int becomes flags and the last becomes kind. The third int is not stored.
     */
    public ActionDispatcher4(String str, Object obj, int i, int i2, int i3) {
        this.kind = i3;
        this.first = str;
        this.second = obj;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be the composer and obj2 a non-null Integer. The getClass and intValue calls
        // fail fast on null.
        switch (this.kind) {
            case 0:
                ChatViewModel chatViewModel = (ChatViewModel) this.first;
                Function1 callback = (Function1) this.second;
                Y.q_2 composer = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                BuilderScreens.chatPanel(chatViewModel, callback, composer, Y.b_2.A(this.flags | 1));
                break;
            case 1:
                String str = (String) this.first;
                g0.d_2 composableLambda = (g0.d_2) this.second;
                Y.q_2 composer2 = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                // Here flags goes in as a separate trailing argument, and the fixed value 49 goes
                // through Y.b_2.A.
                AppComponents.SectionCard(str, composableLambda, composer2, Y.b_2.A(49), this.flags);
                break;
            case 2:
                ScreenConfig screenConfig = (ScreenConfig) this.first;
                k0.r_2 modifier = (k0.r_2) this.second;
                Y.q_2 composer3 = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                ScreenConfigViews.content(screenConfig, modifier, composer3, Y.b_2.A(this.flags | 1));
                break;
            case 3:
                String str2 = (String) this.first;
                r0.q_2 color2 = (r0.q_2) this.second;
                Y.q_2 composer4 = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                // Here too flags is a trailing argument and the fixed value 1 goes through
                // Y.b_2.A.
                OnboardingComposables.coloredText(str2, color2, composer4, Y.b_2.A(1), this.flags);
                break;
            case 4:
                String str3 = (String) this.first;
                ChainStatus chainStatus = (ChainStatus) this.second;
                Y.q_2 composer5 = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                ChainStatusViews.statusRow(str3, chainStatus, composer5, Y.b_2.A(this.flags | 1));
                break;
            case 5:
                String str4 = (String) this.first;
                k0.r_2 modifier2 = (k0.r_2) this.second;
                Y.q_2 composer6 = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                int i = Y.b_2.A(1);
                // label takes flags first, before the text and modifier.
                LabelViews.label(this.flags, str4, modifier2, composer6, i);
                break;
            case 6:
                Function0 action = (Function0) this.first;
                Function1 callback2 = (Function1) this.second;
                Y.q_2 composer7 = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                // Argument order differs here: the flags-derived value and the composer come
                // before action and callback.
                ActionViews.actionButton(Y.b_2.A(this.flags | 1), composer7, action, callback2);
                break;
            case 7:
                C.B_2 cardScope = (C.B_2) this.first;
                VaultRequest vaultRequest = (VaultRequest) this.second;
                Y.q_2 composer8 = (Y.q_2) obj;
                ((Integer) obj2).intValue();
                VaultScreens.requestCard(cardScope, vaultRequest, composer8, Y.b_2.A(this.flags | 1));
                break;
            case 8:
                String str5 = (String) this.first;
                String str6 = (String) this.second;
                Y.q_2 composer9 = (Y.q_2) obj;
                ((Integer) obj2).getClass();
                KeyValueViews.row(str5, str6, composer9, Y.b_2.A(this.flags | 1));
                break;
            case 9:
                K2.F_2 f2 = (K2.F_2) this.first;
                Function2 function2 = (Function2) this.second;
                Y.q_2 composer10 = (Y.q_2) obj;
                ((Integer) obj2).intValue();
                Y.b_2.a(f2, function2, composer10, Y.b_2.A(this.flags | 1));
                break;
            case 10:
                K2.F_2[] f2Arr = (K2.F_2[]) this.first;
                Function2 function22 = (Function2) this.second;
                Y.q_2 composer11 = (Y.q_2) obj;
                ((Integer) obj2).intValue();
                Y.b_2.b(f2Arr, function22, composer11, Y.b_2.A(this.flags | 1));
                break;
            // Any kind above 10 lands here, so first must then be a g0.d_2.
            default:
                g0.d_2 composableLambda2 = (g0.d_2) this.first;
                Y.q_2 composer12 = (Y.q_2) obj;
                ((Integer) obj2).intValue();
                // In this branch flags goes through Y.b_2.A before the OR with 1, while the other
                // branches OR first. second is passed as the lambda's last argument.
                composableLambda2.d(Y.b_2.A(this.flags) | 1, composer12, this.second);
                break;
        }
        return Unit.INSTANCE;
    }
}
