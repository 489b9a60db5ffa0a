/*
 * Zero-argument actions on one Kit, chosen by variant: fetching its vibes, calling its members,
 * opening a chat with its sender, or sharing its link. The work is done in send; invoke only turns
 * the checked JSONException into an unchecked one.
 */
package app.invite;

import app.ui.LocalizedStrings;

import java.util.ArrayList;

public final class KitActions implements kotlin.jvm.functions.Function0 {

    public final int variant;

    public final Kit kit;

    public KitActions(Kit kit, int variant) {
        this.variant = variant;
        this.kit = kit;
    }

    @Override
    public final Object invoke() {
        // org.json's put declares the checked JSONException; it leaves invoke as an unchecked one.
        try {
            return send();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object send() throws org.json.JSONException {
        int variant = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Kit kit = this.kit;
        switch (variant) {
            case 0:
                androidx.compose.runtime.MutableState mutableState = DalnetorSession.accessToken;
                // The response feeds VibeStore first, then its kit object is returned. A response
                // without a kit object makes getJSONObject throw, which reaches the caller as an
                // IllegalStateException.
                org.json.JSONObject jsonObjectSendRequest = DalnetorSession.request("GET", "/api/comm/kits/" + kit.getCode() + "/vibes");
                androidx.compose.runtime.MutableState listState = VibeStore.listState;
                VibeStore.storeInstalledSources(jsonObjectSendRequest);
                return jsonObjectSendRequest.getJSONObject("kit");
            case 1:
                androidx.compose.runtime.MutableState mutableState2 = DalnetorSession.accessToken;
                // Calls every member of the kit, starting with the first one
                java.util.List members = kit.getVideo();
                ArrayList subjects = new ArrayList(members.size());
                int size = members.size();
                int i = 0;
                while (i < size) {
                    Object member = members.get(i);
                    i++;
                    subjects.add(((Participant) member).getSubject());
                }
                // With no members there is no first subject, so pendingCalls is left unchanged and
                // no call is started.
                String str2 = (String) kotlin.collections.CollectionsKt.firstOrNull(subjects);
                if (str2 != null) {
                    // pendingCalls is set before startCall, so the whole subject list is in place
                    // when the first call begins. For example, members A, B and C store [A, B, C]
                    // and call A.
                    DalnetorSession.pendingCalls = subjects;
                    DalnetorSession.startCall(str2, true);
                }
                return unit;
            case 2:
                androidx.compose.runtime.MutableState mutableState3 = DalnetorSession.accessToken;
                DalnetorSession.open(new ChatRoute(kit.getFrom().getSubject()));
                return unit;
            case 3:
                androidx.compose.runtime.MutableState mutableState4 = DalnetorSession.accessToken;
                // Variant 3 shares a message containing the kit URL; the default also puts the
                // recipient name from getForName in front.
                DalnetorSession.share(LocalizedStrings.getLocalizedString("Я собрал вам главную в Nestly — откройте ссылку: {0}", kit.getUrl()));
                return unit;
            default:
                androidx.compose.runtime.MutableState mutableState5 = DalnetorSession.accessToken;
                DalnetorSession.share(LocalizedStrings.getLocalizedString("{0}, я собрал вам главную в Nestly — откройте ссылку: {1}", kit.getForName(), kit.getUrl()));
                return unit;
        }
    }
}
