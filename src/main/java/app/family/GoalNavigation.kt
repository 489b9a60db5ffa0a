/*
 * Sends one request for a single goal. invoke takes a method, a sub-path and an optional JSON
 * payload, prefixes the sub-path with the goal's base path, and passes everything to
 * FamilyUtils.runRequest together with the screen, cache tags and a StringSetter over stateHolder.
 */
package app.family

import org.json.JSONObject

class GoalNavigation(
    val screen: String,
    val goalId: String,
    val stateHolder: androidx.compose.runtime.MutableState<Any?>,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any {
        // The arguments are cast directly, so a non-String method or path throws
        // ClassCastException; payload may be null.
        val method = p1 as String
        val path = p2 as String
        val payload = p3 as JSONObject?
        val store = FamilyUtils.sphereMapState
        // Tags of the cached data to refresh after the request
        val tags = arrayOf("goals", "home", "goal:$goalId")
        // Example: goalId g7 with path /steps gives /goals/g7/steps and the tag goal:g7.
        val fullPath = "/goals/$goalId$path"
        val onResult = StringSetter(stateHolder, 1)
        FamilyUtils.runRequest(screen, method, fullPath, payload, tags, onResult)
        return Unit
    }
}
