/*
 * Supplies the content of many small screen parts from one class: invoke switches on index and
 * runs one of twenty-nine numbered bodies or a fallback. Every body first checks the low two bits
 * of changed together with composer.C(), and calls composer.T() instead of building anything when
 * both hold. Otherwise each body fetches a handler through composer.N() and, only when that
 * returns the value held in empty, creates it from the shared state plus a fixed constant and
 * stores it with composer.j0. That lookup sits between composer.Z(key) and composer.p(false), with
 * a different key at every site. The handler then goes to a UI call such as U.a1_2.f,
 * AppComponents.IconButton, HelpScreen.helpContent, CalendarScreens.stepperButton or U.I0_2.a.
 * Bodies 14, 15 and 17 cast state.value to Boolean and bodies 22, 26 and 28 cast it to String, so
 * the state given to an instance must match its index.
 */
package app.family.ui

import app.ui2.Dimens
import app.call.ActionTable
import app.call.SecondaryActionTable
import app.call.StateSetter
import app.connect.ResetTipsAction
import app.family.ComposableSingletons
import app.family.ParametersKey
import app.family2.ActionCallbacks
import app.family2.CalendarScreens
import app.family2.StateSetterAction
import app.family2.StateUpdater
import app.family2.TabUtils
import app.home.StateSetterInvoker
import app.invite.HelpScreen
import app.invite.InviteComposables
import app.invite.InviteStateAction
import app.lira.ChatComposables
import app.lira.ResetStateAction
import app.lira.ScreenComposables
import app.tour.TourLambdas
import app.ui.AppIcons
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ButtonStyles

// Several composable content lambdas share this class; [index] selects the body.
class ScreenComposable(@JvmField val state: Y.Y_2<*>, @JvmField val index: Int) :
    h6.e_2<Y.q_2, Int, T5.o_2> {
    /**
     * Only the low two bits of changed are inspected. With changed = 2 or 6 the masked value is 2,
     * so composer.C() decides whether the body is skipped. With changed = 0, 1 or 3 the masked
     * value is 0, 1 or 3, and the body always runs. No body returns early, so every path ends at
     * the single return.
     */
    override fun invoke(composer: Y.q_2, changed: Int): T5.o_2 {
        // These three values are read once before the switch. modifier is used only by bodies 1
        // and 13. unit is the result for every index. empty is the object that every handler
        // lookup compares against by identity.
        val modifier = k0.o_2.a
        val unit = T5.o_2.a
        val empty: Y.U_2 = Y.l_2.a
        when (index) {
            0 -> {
                // Because && short-circuits, composer.C() is called only when the masked bits
                // equal 2. For changed = 3 the body runs without the composer being asked at all.
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    // The integer given to composer.Z is unique to this call site.
                    // composer.p(false) follows the lookup and cast, so neither of them ends up
                    // outside that pair.
                    composer.Z(-1269309047)
                    var remembered = composer.N()
                    // The test uses identity (===), not equals. Only when composer.N() returns the
                    // exact object held in empty is a new ZeroLambda(state, 9) created and passed
                    // to composer.j0. Any other returned object is used as it is.
                    if (remembered === empty) {
                        remembered = ZeroLambda(state, 9)
                        composer.j0(remembered)
                    }
                    // The cast throws ClassCastException when the object is not an h6.a_2. A
                    // freshly created ZeroLambda therefore has to implement h6.a_2, or the first
                    // run of this body fails.
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    // The trailing 805306374 and 510 are shared by every U.a1_2.f call here except
                    // body 20. Between those calls only the handler and the content lambda change,
                    // here VoiceOption.lambda6.
                    U.a1_2.f(onClick, null, false, null, null, null, VoiceOption.lambda6, composer, 805306374, 510)
                }
            }

            // Body 1 calls U.a1_2.d instead of f, with handler ZeroLambda(state, 13) and content
            // VoiceOption.lambda3.
            1 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(342472368)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ZeroLambda(state, 13)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    // This is the only U.a1_2 call in the method that receives a non-null
                    // modifier. It is built from the shared modifier and the string
                    // "builder-mark-mic", while every U.a1_2.f call passes null in that position.
                    U.a1_2.d(
                        onClick,
                        androidx.compose.ui.platform.a_2.a(modifier, "builder-mark-mic"),
                        false,
                        null,
                        VoiceOption.lambda3,
                        composer,
                        196662,
                    )
                }
            }

            // Body 2 has the same shape as body 0. Only the constant 21 given to ZeroLambda and
            // the content ImageLoadCallback.lambda0 differ, so the constant is all that separates
            // the ZeroLambda handlers of bodies 0 to 3.
            2 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(-220349745)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ZeroLambda(state, 21)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ImageLoadCallback.lambda0, composer, 805306374, 510)
                }
            }

            // Body 3 pairs ZeroLambda(state, 29) with InviteComposables.lambda0, following the
            // same pattern as bodies 0 and 2.
            3 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(-1957265930)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ZeroLambda(state, 29)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, InviteComposables.lambda0, composer, 805306374, 510)
                }
            }

            // Body 4 passes its handler to HelpScreen.helpContent instead of a button. Body 18
            // makes the same call, but with an ActionCallbacks handler in place of
            // InviteStateAction(state, 9).
            4 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(1153295077)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = InviteStateAction(state, 9)
                        composer.j0(remembered)
                    }
                    val onDismiss = remembered as h6.a_2
                    composer.p(false)
                    HelpScreen.helpContent(onDismiss, composer, 6)
                }
            }

            // Body 5 uses InviteStateAction with the constant 16 and renders ActionTable.lambda2.
            // It shares its handler class with bodies 4 and 6.
            5 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(1734128276)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = InviteStateAction(state, 16)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ActionTable.lambda2, composer, 805306374, 510)
                }
            }

            // Body 6 uses InviteStateAction with the constant 24 and renders
            // SecondaryActionTable.lambda0.
            6 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(-752649636)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = InviteStateAction(state, 24)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, SecondaryActionTable.lambda0, composer, 805306374, 510)
                }
            }

            // Bodies 7 to 11 all build ParametersKey handlers, with the constants 2, 4, 6, 7 and 8
            // in that order. Each one renders a different ComposableSingletons lambda through the
            // same U.a1_2.f call.
            7 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(397223758)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ParametersKey(state, 2)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ComposableSingletons.lambda16, composer, 805306374, 510)
                }
            }

            // Body 8 pairs ParametersKey(state, 4) with ComposableSingletons.lambda1.
            8 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(1995517576)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ParametersKey(state, 4)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ComposableSingletons.lambda1, composer, 805306374, 510)
                }
            }

            // Body 9 pairs ParametersKey(state, 6) with ComposableSingletons.lambda5.
            9 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(2039781466)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ParametersKey(state, 6)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ComposableSingletons.lambda5, composer, 805306374, 510)
                }
            }

            // Body 10 pairs ParametersKey(state, 7) with ComposableSingletons.lambda6.
            10 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(272621538)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ParametersKey(state, 7)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ComposableSingletons.lambda6, composer, 805306374, 510)
                }
            }

            // Body 11 pairs ParametersKey(state, 8) with ComposableSingletons.lambda10.
            11 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(688772831)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ParametersKey(state, 8)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ComposableSingletons.lambda10, composer, 805306374, 510)
                }
            }

            // The icon, label and size are computed before composer.Z, so only the handler lookup
            // sits inside the Z and p(false) pair. Bodies 16 and 19 repeat this layout with other
            // labels and handlers, and all three pass 3456 and 0 as the last two arguments.
            12 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val vectorVar = AppIcons.add()
                    // The literal goes through LocalizedStrings.getLocalizedString. The returned
                    // value, not the literal itself, becomes the IconButton's second argument.
                    val stringVar =
                        LocalizedStrings.getLocalizedString(
                            "Новое событие",
                        )
                    val iconSize = Dimens.iconButtonSize
                    composer.Z(-496617936)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        // ParametersKey is the same handler class used by bodies 7 to 11. The
                        // constant 28 is what makes this handler differ from theirs.
                        remembered = ParametersKey(state, 28)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    AppComponents.IconButton(vectorVar, stringVar, iconSize, onClick, composer, 3456, 0)
                }
            }

            // Body 13 builds a node directly instead of calling a single UI function. It gathers
            // the measure policy, composite key hash, local map and materialized modifier first,
            // then applies them through Y.b_2.x after composer.c0(), and finally emits two stepper
            // buttons.
            13 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    // The measure policy comes from C.r0_2.a, given C.l_2.g(6), k0.c_2.w and the
                    // composer. The materialized modifier comes from k0.a_2.c, given the shared
                    // modifier.
                    val measurePolicy = C.r0_2.a(C.l_2.g(6), k0.c_2.w, composer, 6)
                    val compositeKeyHash = Y.b_2.q(composer)
                    val localMap = composer.l()
                    val materializedModifier = k0.a_2.c(composer, modifier)
                    val nodeFactory = I0.j.b
                    composer.c0()
                    // composer.R chooses the path. When it is true, composer.k is called with the
                    // factory I0.j.b; otherwise composer.m0() is called. The Y.b_2.x calls below
                    // run on both paths.
                    if (composer.R) {
                        composer.k(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, I0.j.f, measurePolicy)
                    Y.b_2.x(composer, I0.j.e, localMap)
                    val setCompositeKeyHash = I0.j.g
                    // The hash is passed on when composer.R is true or when composer.N() returns
                    // something other than the hash. For example, with R false and N() already
                    // equal to compositeKeyHash, u.c_2.p is not called.
                    if (composer.R || composer.N() != compositeKeyHash) {
                        u.c_2.p(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    // The materialized modifier is applied last. This keeps the order measure
                    // policy (I0.j.f), local map (I0.j.e), hash (I0.j.g) and then modifier
                    // (I0.j.d).
                    Y.b_2.x(composer, I0.j.d, materializedModifier)
                    // Each stepper handler has its own composer.Z key and its own p(false), so the
                    // two lookups stay apart. They are StateUpdater handlers with the constants 0
                    // and 1.
                    composer.Z(1966332786)
                    var decrement = composer.N()
                    if (decrement === empty) {
                        decrement = StateUpdater(state, 0)
                        composer.j0(decrement)
                    }
                    val onDecrement = decrement as h6.a_2
                    composer.p(false)
                    CalendarScreens.stepperButton(24630, 12, composer, onDecrement, "\u2212", null, false, false)
                    composer.Z(1966334449)
                    var increment = composer.N()
                    if (increment === empty) {
                        increment = StateUpdater(state, 1)
                        composer.j0(increment)
                    }
                    val onIncrement = increment as h6.a_2
                    composer.p(false)
                    CalendarScreens.stepperButton(24630, 12, composer, onIncrement, "+", null, false, false)
                    // This is the only p(true) in the method and it matches the single
                    // composer.c0() above. Both stepper buttons are emitted before it.
                    composer.p(true)
                }
            }

            // Here state.value must be a Boolean. A null or any other type makes the cast throw
            // before any handler is fetched. The handler StateSetter(state, 19) is cast to h6.c_2
            // rather than the h6.a_2 used by the button bodies.
            14 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val currentTab = TabUtils.currentTab
                    val checked = state.value as Boolean
                    composer.Z(451202023)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = StateSetter(state, 19)
                        composer.j0(remembered)
                    }
                    val onCheckedChange = remembered as h6.c_2
                    composer.p(false)
                    // The Boolean and the h6.c_2 handler are passed to
                    // androidx.compose.material3.a_2.a with 48 and 124 as trailing integers.
                    // Bodies 15 and 17 make the same call.
                    androidx.compose.material3.a_2.a(checked, onCheckedChange, null, false, null, composer, 48, 124)
                }
            }

            // Body 15 matches body 14 except for its composer.Z key and the StateSetter constant
            // 20. It has the same Boolean precondition on state.value.
            15 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val currentTab = TabUtils.currentTab
                    val checked = state.value as Boolean
                    composer.Z(451207144)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = StateSetter(state, 20)
                        composer.j0(remembered)
                    }
                    val onCheckedChange = remembered as h6.c_2
                    composer.p(false)
                    androidx.compose.material3.a_2.a(checked, onCheckedChange, null, false, null, composer, 48, 124)
                }
            }

            // Body 16 uses StateUpdater(state, 8), the same class as the stepper handlers of body
            // 13, which use the constants 0 and 1.
            16 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val vectorVar = AppIcons.add()
                    val stringVar =
                        LocalizedStrings.getLocalizedString(
                            "Новый опрос",
                        )
                    val iconSize = Dimens.iconButtonSize
                    composer.Z(116892738)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = StateUpdater(state, 8)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    AppComponents.IconButton(vectorVar, stringVar, iconSize, onClick, composer, 3456, 0)
                }
            }

            // Body 17 also requires a Boolean in state.value, but its handler is
            // StateSetterAction(state, 1) and it does not read TabUtils.currentTab.
            17 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val checked = state.value as Boolean
                    composer.Z(-2101397168)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = StateSetterAction(state, 1)
                        composer.j0(remembered)
                    }
                    val onCheckedChange = remembered as h6.c_2
                    composer.p(false)
                    androidx.compose.material3.a_2.a(checked, onCheckedChange, null, false, null, composer, 48, 124)
                }
            }

            // Body 18 shows the same help content as body 4, with an ActionCallbacks(state, 0)
            // handler.
            18 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(1064100347)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ActionCallbacks(state, 0)
                        composer.j0(remembered)
                    }
                    val onDismiss = remembered as h6.a_2
                    composer.p(false)
                    HelpScreen.helpContent(onDismiss, composer, 6)
                }
            }

            // Body 19 is an icon button like bodies 12 and 16. Its handler is
            // ActionCallbacks(state, 15), the same class as body 18's handler with a different
            // constant.
            19 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val vectorVar = AppIcons.add()
                    val stringVar =
                        LocalizedStrings.getLocalizedString(
                            "Добавить вайб",
                        )
                    val iconSize = Dimens.iconButtonSize
                    composer.Z(319409129)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ActionCallbacks(state, 15)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    AppComponents.IconButton(vectorVar, stringVar, iconSize, onClick, composer, 3456, 0)
                }
            }

            // Unlike most bodies, this one replaces its StateSetterInvoker(state, 18) whenever
            // composer.f(state) returns true, not only when composer.N() yields empty. Body 26
            // follows the same rule.
            20 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(1414771793)
                    val stateChanged = composer.f(state)
                    var remembered = composer.N()
                    // Both values are computed before the test, so composer.N() is called even
                    // when stateChanged alone already forces a new handler.
                    if (stateChanged || remembered === empty) {
                        remembered = StateSetterInvoker(state, 18)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    // This call passes 805306368 where the other U.a1_2.f calls pass 805306374.
                    // Keep this value if the call is copied from a sibling body.
                    U.a1_2.f(onClick, null, false, null, null, null, ScreenComposables.lambda1, composer, 805306368, 510)
                }
            }

            // Bodies 21, 23, 24, 25 and 27 build ResetStateAction handlers with the constants 2,
            // 3, 6, 7 and 8. Their contents are ChatComposables lambdas 36, 42, 45, 51 and 55.
            21 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(-1086387651)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ResetStateAction(state, 2)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ChatComposables.lambda36, composer, 805306374, 510)
                }
            }

            // Here state.value must be a String; the cast throws for null or any other type. The
            // text and the StateSetterAction(state, 18) handler are passed to U.I0_2.a.
            22 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val value = state.value as String
                    composer.Z(-1086399174)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = StateSetterAction(state, 18)
                        composer.j0(remembered)
                    }
                    val onValueChange = remembered as h6.c_2
                    composer.p(false)
                    // Compared with bodies 26 and 28, this call passes ChatComposables.lambda38 in
                    // the seventh position. Its trailing integers are 12582960, 12582912 and
                    // 8257404, where those bodies pass 0 or 48, 12582912 and 8257532.
                    U.I0_2.a(
                        value, onValueChange, null, false, null, null, ChatComposables.lambda38, null, null, null,
                        null, null, null, true, 0, 0, null, null, composer, 12582960, 12582912, 8257404,
                    )
                }
            }

            // Body 23 pairs ResetStateAction(state, 3) with ChatComposables.lambda42.
            23 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(-1237251746)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ResetStateAction(state, 3)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ChatComposables.lambda42, composer, 805306374, 510)
                }
            }

            // Body 24 pairs ResetStateAction(state, 6) with ChatComposables.lambda45.
            24 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(-154748274)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ResetStateAction(state, 6)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ChatComposables.lambda45, composer, 805306374, 510)
                }
            }

            // Body 25 pairs ResetStateAction(state, 7) with ChatComposables.lambda51.
            25 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(-154732337)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ResetStateAction(state, 7)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ChatComposables.lambda51, composer, 805306374, 510)
                }
            }

            // Body 26 combines the String cast of body 22 with the rebuild rule of body 20. Its
            // StateSetterAction(state, 19) is replaced whenever composer.f(state) returns true.
            26 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val value = state.value as String
                    composer.Z(-154738966)
                    val stateChanged = composer.f(state)
                    var remembered = composer.N()
                    if (stateChanged || remembered === empty) {
                        remembered = StateSetterAction(state, 19)
                        composer.j0(remembered)
                    }
                    val onValueChange = remembered as h6.c_2
                    composer.p(false)
                    // Every optional argument here is null. The first trailing integer is 0,
                    // whereas body 28 passes 48 with the same pattern otherwise.
                    U.I0_2.a(
                        value, onValueChange, null, false, null, null, null, null, null, null,
                        null, null, null, true, 0, 0, null, null, composer, 0, 12582912, 8257532,
                    )
                }
            }

            // Body 27 pairs ResetStateAction(state, 8) with ChatComposables.lambda55.
            27 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(-154717649)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ResetStateAction(state, 8)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, ChatComposables.lambda55, composer, 805306374, 510)
                }
            }

            // Body 28 requires a String in state.value and uses StateSetterAction(state, 22). It
            // is replaced only when composer.N() yields empty, unlike body 26.
            28 -> {
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val value = state.value as String
                    composer.Z(-738880661)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = StateSetterAction(state, 22)
                        composer.j0(remembered)
                    }
                    val onValueChange = remembered as h6.c_2
                    composer.p(false)
                    U.I0_2.a(
                        value, onValueChange, null, false, null, null, null, null, null, null,
                        null, null, null, true, 0, 0, null, null, composer, 48, 12582912, 8257532,
                    )
                }
            }

            else -> {
                // Any index outside 0 to 28, including 29 and any negative value, reaches this
                // fallback. It renders TourLambdas.lambda65 with a ResetTipsAction(state, 19)
                // handler.
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(1996502938)
                    var remembered = composer.N()
                    if (remembered === empty) {
                        remembered = ResetTipsAction(state, 19)
                        composer.j0(remembered)
                    }
                    val onClick = remembered as h6.a_2
                    composer.p(false)
                    U.a1_2.f(onClick, null, false, null, null, null, TourLambdas.lambda65, composer, 805306374, 510)
                }
            }
        }
        // Every index, including a skipped body, returns the same unit value that was read before
        // the switch.
        return unit
    }
}
