/*
 * Single-method contract that starts a resolution and reports its outcome through the given
 * SozvAgentVoiceResolution.
 */
package one.sozv.chatkit.voice;

public interface SozvAgentVoiceResolver {
    void resolve(SozvAgentVoiceResolution resolution);
}
