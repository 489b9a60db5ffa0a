package app.invite;

import app.ui.LocalizedStrings;

import java.util.ArrayList;

public final class KitActions implements h6.a_2 {

    public final int variant;

    public final Kit kit;

    public KitActions(Kit kit, int variant) {
        this.variant = variant;
        this.kit = kit;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        T5.o_2 unit = T5.o_2.a;
        Kit kit = this.kit;
        switch (variant) {
            case 0:
                Y.g0_2 mutableState = DalnetorSession.accessToken;
                // A kit code of "abc" gives "/api/comm/kits/abc/vibes".
                R6.c_2 jsonObjectSendRequest = DalnetorSession.sendRequest(12, null, "GET", u.c_2.n(new StringBuilder("/api/comm/kits/"), kit.code, "/vibes"));
                Y.g0_2 listState = VibeStore.listState;
                // Sources are stored before the "kit" field is returned. This is the only variant
                // that returns something other than unit.
                VibeStore.storeInstalledSources(jsonObjectSendRequest);
                return jsonObjectSendRequest.f("kit");
            case 1:
                Y.g0_2 mutableState2 = DalnetorSession.accessToken;
                // Calls every member of the kit, starting with the first one
                ArrayList members = kit.video;
                ArrayList subjects = new ArrayList(U5.p_2.r(members));
                int size = members.size();
                int i = 0;
                while (i < size) {
                    Object member = members.get(i);
                    i++;
                    subjects.add(((Member) member).subject);
                }
                String str2 = (String) U5.n_2.J(subjects);
                // When str2 is null no call starts and pendingCalls keeps its previous value.
                if (str2 != null) {
                    // pendingCalls holds every subject, including the one whose call starts next.
                    DalnetorSession.pendingCalls = subjects;
                    DalnetorSession.startCall(str2, true);
                }
                return unit;
            case 2:
                Y.g0_2 mutableState3 = DalnetorSession.accessToken;
                DalnetorSession.handleCallEvent(new ChatRoute(kit.from.sub));
                return unit;
            case 3:
                Y.g0_2 mutableState4 = DalnetorSession.accessToken;
                DalnetorSession.sendMessage(LocalizedStrings.getLocalizedString("Я собрал вам главную в Nestly — откройте ссылку: {0}", kit.url));
                return unit;
            default:
                Y.g0_2 mutableState5 = DalnetorSession.accessToken;
                // Unlike variant 3, this message names the recipient with forName.
                DalnetorSession.sendMessage(LocalizedStrings.getLocalizedString("{0}, я собрал вам главную в Nestly — откройте ссылку: {1}", kit.forName, kit.url));
                return unit;
        }
    }
}
