/*
 * Click handler that sends one fixed value, chosen by $variant, to the captured callback and then
 * returns Unit. The values differ in type across variants: MapDepth, VoiceName, singleton targets,
 * Boolean and an empty String. The callback therefore has to accept whatever the variant it was
 * built with sends.
 */
package app.onboarding;

import it.dalnetor.app.DalnetorAccount;

public final class VoiceSettingsClickAction implements kotlin.jvm.functions.Function0 {
    /**
     * Invoked once per click with the value chosen below.
     */
    public final kotlin.jvm.functions.Function1 $onOpenPaywall;
    public final int $variant;

    public VoiceSettingsClickAction(kotlin.jvm.functions.Function1 function1, int i) {
        this.$variant = i;
        this.$onOpenPaywall = function1;
    }

    @Override
    public final Object invoke() {
        switch (this.$variant) {
            case 0:
                // Variants 0 and 1 send MapDepth.normal and MapDepth.deep.
                this.$onOpenPaywall.invoke(MapDepth.normal);
                break;
            case 1:
                this.$onOpenPaywall.invoke(MapDepth.deep);
                break;
            case 2:
                // Variant 2 sends VoiceName(true), while variants 3 and 14 send VoiceName(false),
                // and those two values are equal to each other.
                this.$onOpenPaywall.invoke(new VoiceName(true));
                break;
            case 3:
                this.$onOpenPaywall.invoke(new VoiceName(false));
                break;
            case 4:
                this.$onOpenPaywall.invoke(DismissAction.INSTANCE);
                break;
            case 5:
                this.$onOpenPaywall.invoke(PrivacyTarget.INSTANCE);
                break;
            case 6:
                this.$onOpenPaywall.invoke(ClosedFooterAction.INSTANCE);
                break;
            case 7:
                DalnetorAccount dalnetorAccount = DalnetorAccount.instance;
                // Only this variant reads state at click time: a null account profile sends
                // SignInRequired, and otherwise it sends SettingsRouteTarget, the same value
                // variant 8 sends.
                this.$onOpenPaywall.invoke(DalnetorAccount.getProfile() == null ? SignInRequired.INSTANCE : SettingsRouteTarget.INSTANCE);
                break;
            case 8:
                this.$onOpenPaywall.invoke(SettingsRouteTarget.INSTANCE);
                break;
            case 9:
                this.$onOpenPaywall.invoke(SupportTarget.INSTANCE);
                break;
            case 10:
                this.$onOpenPaywall.invoke(WidgetTarget.INSTANCE);
                break;
            case 11:
                // Variants 11 and 12 both send ResetTarget, just as variants 6 and 15 both send
                // ClosedFooterAction.
                this.$onOpenPaywall.invoke(ResetTarget.INSTANCE);
                break;
            case 12:
                this.$onOpenPaywall.invoke(ResetTarget.INSTANCE);
                break;
            case 13:
                this.$onOpenPaywall.invoke(CreditsTarget.INSTANCE);
                break;
            case 14:
                this.$onOpenPaywall.invoke(new VoiceName(false));
                break;
            case 15:
                this.$onOpenPaywall.invoke(ClosedFooterAction.INSTANCE);
                break;
            case 16:
                kotlin.jvm.functions.Function1 function1 = this.$onOpenPaywall;
                Boolean bool = Boolean.FALSE;
                // Variants 16 and 17 send false, and variant 18 sends true.
                function1.invoke(bool);
                break;
            case 17:
                kotlin.jvm.functions.Function1 function12 = this.$onOpenPaywall;
                Boolean bool2 = Boolean.FALSE;
                function12.invoke(bool2);
                break;
            case 18:
                kotlin.jvm.functions.Function1 function13 = this.$onOpenPaywall;
                Boolean bool3 = Boolean.TRUE;
                function13.invoke(bool3);
                break;
            case 19:
                this.$onOpenPaywall.invoke("");
                break;
            case 20:
                this.$onOpenPaywall.invoke("");
                break;
            default:
                // Variants 19 and 20, and any value outside 0 to 18, send an empty string.
                this.$onOpenPaywall.invoke("");
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
