/*
 * Runs one owner action per kind: 0 toggles name in owner.wants, 1 and 2 set the icon to "glyph:"
 * plus name, 3 posts a draft request and returns ApiClient's parsed reply, and any other kind
 * writes name to both levelOverride and level. Only kind 3 returns something other than Unit.
 */
package app.family.ui

import org.json.JSONObject

class DraftTaskAction(
    val owner: BuilderViewModel,
    val name: String,
    val kind: Int
) : () -> Any? {
    /**
     * Fixes kind 3, where name becomes the prompt of the posted draft.
     */
    constructor(name: String, owner: BuilderViewModel) : this(owner, name, 3)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val currentWants = owner.currentWants()
                // E.g. with wants [camera], name camera gives [] and name notify gives [camera,
                // notify]; the contains check means name is never added twice.
                owner.wants.value = if (currentWants.contains(name)) {
                    currentWants.minusElement(name)
                } else {
                    currentWants.plusElement(name)
                }
                return Unit
            }
            1, 2 -> {
                owner.setIcon("glyph:$name")
                return Unit
            }
            3 -> {
                val current = owner.brain.value
                val current2 = owner.effort.value
                val body = JSONObject()
                body.put("prompt", name)
                // brain and effort are read at call time, so the request carries whatever the
                // owner holds when the action fires.
                body.put("brain", current)
                body.put("effort", current2)
                return ApiClient.parseVibe(
                    ApiClient.request(
                        "POST",
                        "drafts",
                        body
                    )
                )
            }
            else -> {
                owner.levelOverride.value = name
                owner.level.value = name
                return Unit
            }
        }
    }
}
