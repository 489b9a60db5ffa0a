package app.family.ui

import app.invite.DalnetorSession

/** A change to one call device of a team ([teamId], [deviceId]); kind 2 removes it. */
class RecordsAction(val teamId: String, val deviceId: Int, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        DalnetorSession.request("DELETE", "/api/teams/$teamId/sozv/devices/$deviceId")
        return Unit
    }
}
