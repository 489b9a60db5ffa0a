/*
 * Profile link action with two modes chosen by constructor argument order. With Profile first it
 * opens the profile URL. With Context first it shares a text built from the person's name and that
 * URL.
 */
package app.studio;

import app.ui.LocalizedStrings;
import app.ui.UiComponents;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NotifyAction implements Function0 {
    public final int variant;
    public final Context item;
    public final Profile profile;

    /** Opens the profile link. */
    public NotifyAction(Profile profile, Context context) {
        this.variant = 0;
        this.profile = profile;
        this.item = context;
    }

    /** Shares the profile link. */
    public NotifyAction(Context context, Profile profile) {
        this.variant = 1;
        this.item = context;
        this.profile = profile;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                Context context = this.item;
                String url = this.profile.getUrl();
                // A profile without a URL opens nothing.
                if (url != null) {
                    UiComponents.openUrl(context, url);
                }
                return Unit.INSTANCE;
            default:
                Context context2 = this.item;
                StringBuilder sb = new StringBuilder();
                Object[] args = {this.profile.getPerson().getName()};
                // The person's name is the only argument given to the localized template.
                sb.append(LocalizedStrings.getLocalizedString("{0} — маленькие приложения в Vibe do", args));
                sb.append('\n');
                String url2 = this.profile.getUrl();
                // A missing URL leaves the text ending in the newline, so the template line is
                // followed by an empty second line.
                sb.append(url2 != null ? url2 : "");
                String text = sb.toString();
                UiComponents.shareText(context2, text);
                return Unit.INSTANCE;
        }
    }
}
