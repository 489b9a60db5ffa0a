/*
 * Shared route whose CallbackRegistry list holds two keys, "builder.voice" then "builder.brain",
 * in that order.
 */
package app.tour;

import java.util.List;

public final class VoiceBuilderRoute extends CallbackRegistry {
    public static final VoiceBuilderRoute voiceBuilderRoute = new VoiceBuilderRoute(kotlin.collections.CollectionsKt.listOf(new String[]{"builder.voice", "builder.brain"}));

    public VoiceBuilderRoute(List list) {
        super(list);
    }
}
