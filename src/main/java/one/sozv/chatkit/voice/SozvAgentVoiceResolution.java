/*
 * Callback that receives a resolution's outcome: either the call arguments on success or a reason
 * string on failure.
 */
package one.sozv.chatkit.voice;

import one.sozv.chatkit.call.SozvTenantCallArgs;

public interface SozvAgentVoiceResolution {
    void onResolved(SozvTenantCallArgs args);

    void onFailed(String reason);
}
