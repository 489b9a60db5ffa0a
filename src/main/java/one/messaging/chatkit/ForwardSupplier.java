/*
 * Function0 for NativeDirectChatActivity's forward, member and list-choice flows. Each of its five
 * constructors fixes a kind from 0 to 4 and packs its arguments into the generic first, second and
 * third slots; invoke casts them back, calls the matching activity handler and returns its result.
 * Kind is final and set only by the constructors, so each case's casts match the types its
 * constructor accepted. The slot used for a role shifts between kinds: for example, first holds
 * the snapshot for kinds 0, 2 and 3 but a dialog for kinds 1 and 4.
 */
package one.messaging.chatkit;

import android.app.Dialog;

import java.util.LinkedHashSet;
import java.util.List;

public final class ForwardSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object first;
    /**
     * Holds the callback, the draft, the otag string, the LinkedHashSet, or the otag string again,
     * for kinds 0 to 4 in turn.
     */
    public final Object second;
    /**
     * Holds a member for kinds 0 and 2, a contact for 1, a dialog for 3 and a List for 4.
     */
    public final Object third;
    public final NativeDirectChatActivity activity;

    public ForwardSupplier(NativeDirectChatActivity activity, NativeDirectChatScreenSnapshot snapshot, kotlin.jvm.functions.Function1 callback, NativeDirectChatActivity.GroupMember member) {
        this.kind = 0;
        this.activity = activity;
        this.first = snapshot;
        this.second = callback;
        this.third = member;
    }

    public ForwardSupplier(Dialog dialog, NativeDirectChatActivity activity, NativeDirectChatActivity.ForwardDraft draft, NativeDirectChatActivity.ForwardContact contact) {
        this.kind = 1;
        this.first = dialog;
        this.activity = activity;
        this.second = draft;
        this.third = contact;
    }

    /**
     * otag goes into second, not third, even though it is the last parameter; case 2 reads it back
     * from second.
     */
    public ForwardSupplier(NativeDirectChatActivity activity, NativeDirectChatScreenSnapshot snapshot, NativeDirectChatActivity.GroupMember member, String otag) {
        this.kind = 2;
        this.activity = activity;
        this.first = snapshot;
        this.third = member;
        this.second = otag;
    }

    /**
     * The set is stored in second and handed to onMembersConfirmed as its first argument.
     */
    public ForwardSupplier(LinkedHashSet linkedHashSet, NativeDirectChatActivity activity, NativeDirectChatScreenSnapshot snapshot, Dialog dialog) {
        this.kind = 3;
        this.second = linkedHashSet;
        this.activity = activity;
        this.first = snapshot;
        this.third = dialog;
    }

    public ForwardSupplier(Dialog dialog, String otag, List items, NativeDirectChatActivity activity) {
        this.kind = 4;
        this.first = dialog;
        this.second = otag;
        this.third = items;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                NativeDirectChatScreenSnapshot snapshot = (NativeDirectChatScreenSnapshot) this.first;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.second;
                NativeDirectChatActivity.GroupMember member = (NativeDirectChatActivity.GroupMember) this.third;
                return NativeDirectChatActivity.onMemberSelected(this.activity, snapshot, callback, member);
            }
            case 1: {
                Dialog dialog = (Dialog) this.first;
                NativeDirectChatActivity.ForwardDraft draft = (NativeDirectChatActivity.ForwardDraft) this.second;
                NativeDirectChatActivity.ForwardContact contact = (NativeDirectChatActivity.ForwardContact) this.third;
                return NativeDirectChatActivity.onForwardContactChosen(dialog, this.activity, draft, contact);
            }
            case 2: {
                NativeDirectChatScreenSnapshot snapshot = (NativeDirectChatScreenSnapshot) this.first;
                NativeDirectChatActivity.GroupMember member = (NativeDirectChatActivity.GroupMember) this.third;
                String chatId = (String) this.second;
                return NativeDirectChatActivity.onMemberAction(this.activity, snapshot, member, chatId);
            }
            case 3: {
                LinkedHashSet linkedHashSet = (LinkedHashSet) this.second;
                NativeDirectChatScreenSnapshot snapshot = (NativeDirectChatScreenSnapshot) this.first;
                Dialog dialog = (Dialog) this.third;
                return NativeDirectChatActivity.onMembersConfirmed(linkedHashSet, this.activity, snapshot, dialog);
            }
            // Reached only by kind 4, the one kind left by the constructors, so the casts match
            // the fifth constructor's Dialog, String and List.
            default:
                return NativeDirectChatActivity.onListChoiceConfirmed((Dialog) this.first, (String) this.second, (List) this.third, this.activity);
        }
    }
}
