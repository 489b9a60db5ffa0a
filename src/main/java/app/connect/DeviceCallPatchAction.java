package app.connect;

import app.invite.DalnetorSession;

import Y.g0_2;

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
        g0_2 token = DalnetorSession.accessToken;
        String path = "/api/teams/" + this.teamId + "/sozv/devices/" + this.deviceId;
        R6.c_2 body = new R6.c_2();
        // Only call_here is sent in the PATCH body.
        body.put("call_here", this.callHere);
        R6.c_2 device = DalnetorSession.request(8, body, "PATCH", path).p("device");
        // Returns null when the "device" lookup yields null; otherwise the device parsed by
        // MemberMapper.
        if (device != null) {
            return MemberMapper.parseDeviceSession(device);
        }
        return null;
    }
}
