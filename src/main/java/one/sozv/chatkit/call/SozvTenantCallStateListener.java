/*
 * Callback interface that receives a SozvTenantCallState through its single method.
 */
package one.sozv.chatkit.call;

public interface SozvTenantCallStateListener {
    public void onCallState(SozvTenantCallState sozvTenantCallState);
}
