/*
 * Sends a PATCH that switches the call_here flag of one device in a team and maps the returned
 * device object. For teamId "t1", deviceId 7 and callHere true, the request goes to
 * /api/teams/t1/sozv/devices/7 with the body {"call_here":true}.
 */
package app.connect;

import app.invite.DalnetorSession;

import kotlin.jvm.functions.Function0;

public final class DeviceCallPatchAction implements Function0 {
    public final String teamId;
    public final int deviceId;
    public final boolean callHere;

    public DeviceCallPatchAction(String teamId, int deviceId, boolean callHere) {
        this.teamId = teamId;
        this.deviceId = deviceId;
        this.callHere = callHere;
    }

    @Override
    public final Object invoke() {
        String path = "/api/teams/" + this.teamId + "/sozv/devices/" + this.deviceId;
        org.json.JSONObject body = new org.json.JSONObject();
        try {
        body.put("call_here", this.callHere);
        } catch (org.json.JSONException e) {
            // A JSONException here is rethrown unchecked, so the caller never sees the checked
            // type.
            throw new IllegalStateException(e);
        }
        org.json.JSONObject device = app.family2.DalnetorApi.request("PATCH", body, path).optJSONObject("device");
        if (device != null) {
            return MemberMapper.parseDeviceSession(device);
        }
        // If the response has no "device" object, the result is null rather than an exception.
        return null;
    }
}
