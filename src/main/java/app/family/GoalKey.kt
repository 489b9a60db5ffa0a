/*
 * Destination keyed by a goal id; GoalKey("g7") prints as Goal(id=g7).
 */
package app.family

data class GoalKey(val goalId: String) : FamilyDestination() {
    override fun toString(): String = "Goal(id=$goalId)"
}
