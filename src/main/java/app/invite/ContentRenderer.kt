/*
 * Supplies Compose content lambdas, chosen by kind, that each draw one small piece of UI from the
 * single arg they were built with. Every branch first tests the changed flags in the second
 * argument and skips its group when the composer allows it. Otherwise the branch casts arg to the
 * type it needs and emits text, icons, avatars, a badge, an item list, a button, or a themed box
 * node. Kinds 5, 11 and 12 keep their click lambdas in remembered slots inside a replace group.
 * Kind 13 turns a URI scheme into a description message.
 */
package app.invite

import android.content.Context
import android.net.Uri
import app.call.CallErrand
import app.connect.ConnectDimens
import app.connect.Contact
import app.connect.Team
import app.connect.TeamAction
import app.ui.TeamScreens
import app.emergency.EmergencyButtons
import app.family2.FamilyMember
import app.home.KeyedItem
import app.home.VibeDeleteRequest
import app.lira.LiraThread
import app.studio.VibeCard
import app.ui.AppIcons
import app.ui.LocalizedStrings
import app.ui.VibeBadges
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalAppTheme
import app.ui3.DialogLambdas
import app.family2.ComposeWidgets
import app.widgets.ContextAction
import app.widgets.FamilyCard
import app.widgets.FamilyCardEntry
import graphics.Shapes
import lambdas.ComposableContent
import layout.BoxLayout
import material.ButtonComponent
import material.Text
import node.NodeSetters
import runtime.ComposeContext
import runtime.ComposeSupport
import runtime.Slots
import support.KeyHashes
import ui.Alignments
import ui.ComposedModifiers
import java.util.Locale

/** Composable content blocks selected by [kind], each bound to one [arg]. */
class ContentRenderer(
    val kind: Int,
    val arg: Any?,
) : (Any?, Any?) -> Any? {
    /**
     * p1 must be the ComposeContext and p2 a Number carrying the changed flags. Every branch
     * returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Read once so that kinds 5, 11 and 12 can compare a remembered value to it by identity. A
        // match means no click lambda has been stored yet, so one is built.
        val empty = Slots.empty
        val arg = this.arg
        // Kinds 0–13 have their own branches, and any other value, negatives included, is drawn as
        // a Contact avatar in else.
        when (kind) {
            0 -> {
                val composer = p1 as ComposeContext
                // Every branch uses this skip rule, which tests only the low two bits. With p2 =
                // 6, 6 and 3 is 2, so the group skips if the composer is skipping. With p2 = 0 or
                // 1 the result is not 2, so the content is always composed.
                if ((3 and (p2 as Number).toInt()) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Full-size box filled with the theme background, hosting the content lambda.
                    val modifier =
                        androidx.compose.foundation.a_2.b(
                            androidx.compose.foundation.layout.d_2.c,
                            (composer.consume(LocalAppTheme.local) as ColorPalette).background,
                            Shapes.rectangle,
                        )
                    // arg must be a ComposableContent, and it is invoked inside the node with
                    // flags 0.
                    val content = arg as ComposableContent
                    val measurePolicy = BoxLayout.measurePolicy(Alignments.topStart, false)
                    val keyHash = composer.compoundKeyHash.hashCode()
                    val locals = composer.currentLocals()
                    val materialized = ComposedModifiers.materialize(composer, modifier)
                    val factory = NodeSetters.constructor
                    // Starting a reusable node group lets the composer recycle an existing node.
                    // Every setter below must run between this call and end(true), which closes
                    // the node.
                    composer.startReusableNode()
                    // On insertion a fresh node comes from NodeSetters.constructor. On
                    // recomposition the existing node is kept and only updated by the setters.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // Measure policy, locals and modifier are set unconditionally, and only the
                    // key hash is guarded below.
                    ComposeSupport.set(composer, NodeSetters.setMeasurePolicy, measurePolicy)
                    ComposeSupport.set(composer, NodeSetters.setCompositionLocalMap, locals)
                    val setKeyHash = NodeSetters.setCompositeKeyHash
                    // The key hash is written only when inserting or when the remembered hash
                    // differs from the current one, so an unchanged hash skips KeyHashes.update.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        KeyHashes.update(keyHash, composer, keyHash, setKeyHash)
                    }
                    ComposeSupport.set(composer, NodeSetters.setModifier, materialized)
                    // The content composes as children of the node, which is why it must run
                    // before end(true).
                    content.invoke(composer, 0)
                    composer.end(true)
                }
                return Unit
            }
            1 -> {
                val composer = p1 as ComposeContext
                if ((3 and (p2 as Number).toInt()) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // arg may be null here. A null call and an inactive call both select the
                    // second string, and only a non-null active call selects the first.
                    val call = arg as CallErrand?
                    Text.text(
                        if (call != null && call.isActive()) {
                            LocalizedStrings.getLocalizedString("\u041f\u0440\u0435\u0440\u0432\u0430\u0442\u044c \u0434\u0435\u043b\u043e?")
                        } else {
                            LocalizedStrings.getLocalizedString("\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0437\u0432\u043e\u043d\u043e\u043a?")
                        },
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                    )
                }
                return Unit
            }
            2 -> {
                val composer = p1 as ComposeContext
                if ((3 and (p2 as Number).toInt()) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // The icon comes from the entry's card style, which is the same path kind 3
                    // takes directly from a FamilyCard.
                    AppIcons.icon((arg as FamilyCardEntry).card().style().icon(), 24, composer, 48)
                }
                return Unit
            }
            3 -> {
                val composer = p1 as ComposeContext
                if ((3 and (p2 as Number).toInt()) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    AppIcons.icon((arg as FamilyCard).style().icon(), 24, composer, 48)
                }
                return Unit
            }
            4 -> {
                val composer = p1 as ComposeContext
                if ((3 and (p2 as Number).toInt()) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // The cast checks only that arg is an ArrayList, not the type of its elements.
                    ComposeWidgets.itemList(arg as ArrayList<*>, 0.0f, composer, 0, 2)
                }
                return Unit
            }
            5 -> {
                val composer = p1 as ComposeContext
                val changedFlags = (p2 as Number).toInt()
                // arg is cast before the skip check, so a wrong type throws even when the group
                // would be skipped. Kinds 6, 11, 12 and else behave the same way.
                val onReturn = arg as (Any?) -> Any?
                if ((3 and changedFlags) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val label = LocalizedStrings.getLocalizedString("\u0412\u0435\u0440\u043d\u0443\u0442\u044c")
                    // The fixed-key replace group holds only the remembered click lambda, and
                    // end(false) closes it before ActionButton is emitted.
                    composer.startReplaceGroup(-807849376)
                    val changed = composer.changed(onReturn)
                    var action = composer.rememberedValue()
                    // DialogLambdas is rebuilt only when the composer reports that onReturn
                    // changed, or when the slot is still empty. Otherwise the stored instance is
                    // reused, so ActionButton gets a stable onClick across recompositions.
                    if (changed || action === empty) {
                        action = DialogLambdas(onReturn, 22)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Any?
                    composer.end(false)
                    // The button receives the remembered wrapper rather than onReturn itself.
                    ComposeWidgets.ActionButton(48, 12, composer, onClick, label, null, false, false)
                }
                return Unit
            }
            6 -> {
                val composer = p1 as ComposeContext
                val changedFlags = (p2 as Number).toInt()
                val member = arg as FamilyMember
                if ((changedFlags and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Kinds 6 and 7 pass identical sizing arguments to AvatarOrb and differ only
                    // in where the name and avatar come from.
                    AppComponents.AvatarOrb(40, 384, 8, composer, member.displayName(), member.avatar, false)
                }
                return Unit
            }
            7 -> {
                val composer = p1 as ComposeContext
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val item = arg as KeyedItem
                    AppComponents.AvatarOrb(40, 384, 8, composer, item.title, item.avatar, false)
                }
                return Unit
            }
            8 -> {
                val composer = p1 as ComposeContext
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val card = arg as VibeCard
                    // The badge takes the card's title and icon, with 32 passed as its size
                    // argument.
                    VibeBadges.badge(card.title, card.icon, 32, composer, 384, 0)
                }
                return Unit
            }
            9 -> {
                val composer = p1 as ComposeContext
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // request.name fills the {0} placeholder of the localized template through the
                    // argument array.
                    val request = arg as VibeDeleteRequest
                    Text.text(
                        LocalizedStrings.getLocalizedString(
                            "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u00ab{0}\u00bb?",
                            arrayOf<Any?>(request.name),
                        ),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                    )
                }
                return Unit
            }
            10 -> {
                val composer = p1 as ComposeContext
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val thread = arg as LiraThread
                    var title = thread.title
                    // A non-null title is shown as is, even when empty. Only a null title falls
                    // back to one of two localized strings, chosen by isPrevious.
                    if (title == null) {
                        if (thread.isPrevious) {
                            title = LocalizedStrings.getLocalizedString("\u041f\u0440\u0435\u0436\u043d\u0438\u0439 \u0440\u0430\u0437\u0433\u043e\u0432\u043e\u0440")
                        } else {
                            title = LocalizedStrings.getLocalizedString("\u041d\u043e\u0432\u044b\u0439 \u0447\u0430\u0442")
                        }
                    }
                    Text.text(
                        title,
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, composer, 0, 3120, 120830,
                    )
                }
                return Unit
            }
            11 -> {
                val composer = p1 as ComposeContext
                val changedFlags = (p2 as Number).toInt()
                val context = arg as Context
                if ((changedFlags and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(623169558)
                    // A new ContextAction is built only when the composer reports a different
                    // context instance, or when the slot is empty.
                    val changed = composer.changedInstance(context)
                    var action = composer.rememberedValue()
                    if (changed || action === empty) {
                        action = ContextAction(context, 4)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Any?
                    composer.end(false)
                    // The dial button gets a fixed number string and the remembered onClick, and
                    // the context lives inside that ContextAction.
                    EmergencyButtons.dialButton("112", false, onClick, composer, 6, 2)
                }
                return Unit
            }
            12 -> {
                val composer = p1 as ComposeContext
                val changedFlags = (p2 as Number).toInt()
                val team = arg as Team
                if ((changedFlags and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(1157411730)
                    val changed = composer.changedInstance(team)
                    var action = composer.rememberedValue()
                    if (changed || action === empty) {
                        // TeamAction captures the team, so the click needs no arguments. It is
                        // rebuilt only when a different team instance is bound.
                        action = TeamAction(team, 3)
                        composer.updateRememberedValue(action)
                    }
                    val onClick = action as () -> Any?
                    composer.end(false)
                    // The button body is the shared TeamScreens.buttonContent, so only the click
                    // action differs between teams.
                    ButtonComponent.button(onClick, null, false, null, null, null, TeamScreens.buttonContent, composer, 805306368, 510)
                }
                return Unit
            }
            13 -> {
                val composer = p1 as ComposeContext
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val uri = arg as Uri
                    // Lowercasing with Locale.ROOT makes "MAILTO" and "mailto" reach the same
                    // branch whatever the device locale is.
                    val scheme = uri.scheme?.lowercase(Locale.ROOT)
                    // Describes where a link with this scheme would lead.
                    val message =
                        when (scheme) {
                            "intent" ->
                                "\u0421\u0430\u0439\u0442 \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u043d\u0430 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0435."
                            "mailto" -> {
                                // Only the text before the first '?' is kept, so sms:abc?body=hi
                                // shows abc. When there is no '?', substringBefore returns the
                                // whole part.
                                val part: String = uri.schemeSpecificPart
                                "\u041f\u0438\u0441\u044c\u043c\u043e: " + part.substringBefore('?')
                            }
                            "market" ->
                                "\u0421\u0430\u0439\u0442 \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u043c\u0430\u0433\u0430\u0437\u0438\u043d \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0439."
                            "sms" -> {
                                val part: String = uri.schemeSpecificPart
                                "\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435: " + part.substringBefore('?')
                            }
                            "tel" ->
                                "\u041f\u043e\u0437\u0432\u043e\u043d\u0438\u0442\u044c: " + uri.schemeSpecificPart
                            "smsto" -> {
                                // smsto uses the same prefix and '?' trimming as sms, whereas tel
                                // shows its full scheme-specific part.
                                val part: String = uri.schemeSpecificPart
                                "\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435: " + part.substringBefore('?')
                            }
                            "itms-apps" ->
                                "\u0421\u0430\u0439\u0442 \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u043c\u0430\u0433\u0430\u0437\u0438\u043d \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0439."
                            else ->
                                "\u0421\u0430\u0439\u0442 \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442 \u00ab" +
                                    uri.scheme +
                                    ":\u00bb \u0432 \u0434\u0440\u0443\u0433\u043e\u043c \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0438."
                        }
                    // The Text options here match those of kinds 1 and 9.
                    Text.text(
                        message,
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                    )
                }
                return Unit
            }
            else -> {
                val composer = p1 as ComposeContext
                val changedFlags = (p2 as Number).toInt()
                // Like kinds 5, 6, 11 and 12, the contact is cast before the skip check.
                val contact = arg as Contact
                if ((changedFlags and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val name = contact.displayName()
                    val avatar = contact.avatar
                    // The size comes from ConnectDimens.avatarSize rather than the fixed 40 used
                    // by kinds 6 and 7, and the last argument is true instead of false.
                    AppComponents.AvatarOrb(ConnectDimens.avatarSize, 3456, 0, composer, name, avatar, true)
                }
                return Unit
            }
        }
    }
}
