/*
 * Adapts twenty one-argument static functions to Kotlin's Function1, chosen only by the kind given
 * at construction. No other state is stored, so an instance can be shared. invoke casts the
 * incoming value to the chosen function's parameter type and returns its result. A value of a
 * different type throws ClassCastException.
 */
package one.messaging.chatkit;

public final class ValueMapper implements kotlin.jvm.functions.Function1 {
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return NativeDirectChatActivity.isMessageSelected((NativeDirectChatActivity.ChatMessage) value);
            case 1:
                return NativeDirectChatActivity.messageId((NativeDirectChatActivity.ChatMessage) value);
            case 2:
                return SozvSnippetDetailSheet.isOwnerDestroyed((SozvSnippetDetailSheet.SheetUi) value);
            case 3:
                return NativeDirectChatActivity.renderAgentQuickReplyText((SozvChatAgentSuggestion) value);
            case 4:
                return NativeDirectChatActivity.invokeShowContactProfileLambda((String) value);
            case 5:
                // Kinds 5 and 9 expect a boxed Integer, because a Function1 receives its argument
                // as an Object.
                return NativeDirectChatActivity.createContactProfileTile((Integer) value);
            case 6:
                return NativeDirectChatActivity.normalizeName((String) value);
            case 7:
                return NativeDirectChatActivity.trimForPreview((String) value);
            case 8:
                return NativeDirectChatActivity.createGroupProfileFromName((String) value);
            case 9:
                return NativeDirectChatActivity.showGroupProfileIndexAction((Integer) value);
            case 10:
                return NativeDirectChatActivity.contactShareExtraTextFor((String) value);
            case 11:
                // This is the only branch that passes the value without a cast, so it accepts any
                // object type.
                return SozvAgentContextStore.stringOf(value);
            case 12:
                return SozvCallChrome.identity((String) value);
            case 13:
                return SozvCallChrome.initialOf((String) value);
            case 14:
                return SozvCustomEmoji.isKnownId((kotlin.text.MatchResult) value);
            case 15:
                return SozvCustomEmoji.extractId((kotlin.text.MatchResult) value);
            case 16:
                return SozvFloatingCall.withSeparator((String) value);
            case 17:
                return SozvLiveLocationSharing.normalizeSessionId((String) value);
            case 18:
                return SozvLiveMapView.firstLetter((String) value);
            // Kind 19 and every unlisted kind; the value must be a Boolean.
            default:
                return SozvMinimizedCall.ignoreStripChange((Boolean) value);
        }
    }
}
