/*
 * Routes a two-argument call to one of several fixed bodies, chosen by an integer tag set at
 * construction. Each constructor fills four untyped slots and the tag. invoke casts the slots back
 * to the types the selected branch expects, so the tag and the stored argument types must agree or
 * a ClassCastException is thrown. Most branches treat the first argument as a Composer and render
 * a screen. Branches 2 and 8 instead take data arguments and update shared state.
 */
package app.family.ui

import app.call.NearbyProvider
import app.call.RideRequestScreen
import app.collections.MapUtils
import app.connect.Team
import app.family.FamilyState
import app.family.FamilyUtils
import app.onboarding.ChainStatus
import app.onboarding.Entry
import app.onboarding.Payload
import app.ui.BalanceList
import app.ui.FStateContent
import app.ui.HomeScreen
import app.ui.Spheres
import app.ui.isCheckedState
import app.ui.renderNavigation
import app.ui.reorderableList
import app.ui.showItem
import app.ui.storeListScreen
import app.ui.todaySection
import app.ui2.AppComponents
import app.ui2.AppMode
import g0.ComposableLambda
import h6.Action
import h6.Callback
import h6.Function2
import R6.JsonObject
import Y.Composer
import Y.MutableState
import Y.b_2

/**
 * Несколько лямбд в одном классе: [case] выбирает тело invoke.
 */
class CaseDispatcher : Function2<Any?, Any?, Any?> {
    /**
     * Values 0 to 12 pick a named branch; any other value runs the final else branch.
     */
    val case: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(first: MutableState<*>, second: MutableState<*>, third: MutableState<*>, fourth: MutableState<*>) {
        // Builds branch 8 from the four states it reads and writes.
        case = 8; this.first = first; this.second = second; this.third = third; this.fourth = fourth
    }
    /**
     * Takes the same slots as the next constructor, but the function-typed value comes second and
     * is stored in fourth.
     */
    constructor(first: Any?, fourth: Function<*>, second: Any?, third: Any?, unused: Int, case: Int) {
        this.case = case; this.first = first; this.fourth = fourth; this.second = second; this.third = third
    }
    constructor(first: Any?, second: Any?, third: Any?, fourth: Function<*>, unused: Int, case: Int) {
        this.case = case; this.first = first; this.second = second; this.third = third; this.fourth = fourth
    }
    /**
     * Builds branch 2 from a map key, a preferred and a fallback action, and the state that
     * receives each incoming id.
     */
    constructor(first: String, fourth: Action, second: Action, third: MutableState<*>) {
        case = 2; this.first = first; this.fourth = fourth; this.second = second; this.third = third
    }
    /**
     * Builds branch 11, whose slot order matches storeListScreen's parameters.
     */
    constructor(first: ArrayList<*>, second: Callback, fourth: Action, third: Callback, unused: Int) {
        case = 11; this.first = first; this.second = second; this.fourth = fourth; this.third = third
    }

    /**
     * The rendering branches ignore p2.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (case) {
            0 -> LinkCard(first as String, second as String, third as String, fourth as Action, p1 as Composer, b_2.A(385))
            1 -> RideRequestScreen(first as NearbyProvider, fourth as Action, second as Callback, third as Action, p1 as Composer, b_2.A(3457))
            2 -> {
                val s = first as String
                // primary is used when it is non-null, otherwise fallback; if both are null, the
                // !! throws.
                val primary = fourth as Action?
                val fallback = second as Action?
                val sidState = third as MutableState<String?>
                val sid = p1 as String?
                val fullPhone = p2 as JsonObject?
                sidState.value = sid
                // Only a null id removes the pending entry and fires the action.
                if (sid == null) {
                    val stateMap = FamilyUtils.sphereObfuscationState
                    val pMap = FamilyUtils.pendingObfuscationState
                    // Assigns a new map without key s instead of editing the existing map in
                    // place.
                    pMap.value = MapUtils.withoutKey(s, pMap.value as Map<*, *>)
                    (primary ?: fallback)!!.invoke()
                }
            }
            3 -> FStateContent(first as String, second as FamilyState, third as Callback, fourth as Action, p1 as Composer, b_2.A(3073))
            4 -> todaySection(first as Team, second as JsonObject, third as Callback, fourth as Callback, p1 as Composer, b_2.A(3073))
            5 -> reorderableList(first as List<*>, second as Callback, third as Function2<*, *, *>, fourth as ComposableLambda, p1 as Composer, b_2.A(3121))
            6 -> HomeScreen(first as String, second as String, third as Callback, fourth as Action, p1 as Composer, b_2.A(3073))
            7 -> BalanceList(first as List<*>, second as Map<*, *>, third as List<*>, fourth as Callback, p1 as Composer, b_2.A(1))
            8 -> {
                val checkedState = first as MutableState<Boolean>
                val blockedState = second as MutableState<Boolean>
                val seedState = third as MutableState<String>
                val flagState = fourth as MutableState<Boolean>
                val seed = p1 as String; val flag = p2 as Boolean
                // Acts as a one-shot latch. With checked false and blocked false, invoke("abc",
                // true) sets seed to "abc", then flag to true, then checked to true. A later
                // invoke("x", false) then changes nothing.
                if (!isCheckedState(checkedState) && !(blockedState.value as Boolean)) { seedState.value = seed; flagState.value = flag; checkedState.value = true }
            }
            // The slots are passed in the order first, fourth, second, third to match the callee's
            // parameters.
            9 -> renderNavigation(first as Payload, fourth as Action, second as Action, third as Action, p1 as Composer, b_2.A(433))
            10 -> Spheres.showStepCard(first as String, second as Entry, third as ChainStatus, fourth as Action, p1 as Composer, b_2.A(1))
            11 -> storeListScreen(first as ArrayList<*>, second as Callback, fourth as Action, third as Callback, p1 as Composer, b_2.A(1))
            12 -> AppComponents.TabBar(first as AppMode, second as Map<*, *>, third as Map<*, *>, fourth as Callback, p1 as Composer, b_2.A(1))
            else -> showItem(first as String, fourth as Callback, second as String, third as String, p1 as Composer, b_2.A(3121))
        }
        // Every branch ends here, so invoke always returns Unit.
        return Unit
    }
}
