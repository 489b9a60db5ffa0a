package app.family.ui

import org.json.JSONObject

/** What the advice is asked about: the spheres chosen for it and the exact body sent (also the cache key). */
data class AdviceRequest(val spheres: List<SphereIn>, val body: JSONObject)
