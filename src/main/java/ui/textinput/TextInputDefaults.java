/*
 * Exposes AgentStartAck.Default as the shared default session value.
 */
package ui.textinput;

public abstract class TextInputDefaults {
    public static final AgentStartAck defaultSession = AgentStartAck.Default;
}
