/*
 * Draws a family proposal card from the object held in voteData. The card has a header bar with
 * title and byline, then a full-width vibe badge, then one of three bodies chosen by the status
 * field. A "proposed" status shows who proposes, an optional note, and either the voting section
 * or a review hint. A "declined" status shows who declined, the note, a retry date and possibly a
 * remove button. Any other status shows a shared-vibe hint and the capability, picker and
 * management sections. When statusText holds a string, a final row shows it with a cancel link.
 */
package app.family2

import androidx.compose.foundation.layout.LayoutWeightElement
import app.family.ManageSection
import app.family.ui.DelegatingAction
import app.onboarding.OnbScaffoldContent
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.ThemeKt
import app.ui.AcceptedIcons
import app.ui.LocalizedStrings
import app.ui.ModifierExtensions
import app.ui.PeopleScreens
import app.ui.TextUnits

/**
 * Implemented as a function of scope, composer and a changed mask so an instance can be passed as
 * a content lambda. Each Y.Y_2 parameter is read through its value property during the call, so
 * the holder contents at call time decide what is drawn.
 */
class ProposalScreen(
    @JvmField val author: FamilyPerson?,
    @JvmField val onProposalTap: () -> Unit,
    @JvmField val everyoneVotes: Boolean,
    @JvmField val colors: ColorPalette,
    @JvmField val ownerOnly: Boolean,
    @JvmField val canManage: Boolean,
    @JvmField val onRemove: () -> Unit,
    @JvmField val counterpart: FamilyMember?,
    @JvmField val voteData: Y.Y_2<Any?>,
    @JvmField val onVoteChange: (Any?) -> Unit,
    @JvmField val listState: Y.Y_2<Any?>,
    @JvmField val voiceSettings: FamilyPeople,
    @JvmField val pickerState: Y.Y_2<Any?>,
    @JvmField val removeState: Y.Y_2<Any?>,
    @JvmField val statusText: Y.Y_2<Any?>,
) : (C.B_2, Y.q_2, Int) -> Unit {
    override fun invoke(scope: C.B_2, composer: Y.q_2, changed: Int) {
        // centerVertically is reused as the vertical alignment of both rows below.
        val centerVertically: k0.i_2 = k0.c_2.x
        // When the masked changed bits equal 16 and composer.C() returns true, only composer.T()
        // runs. Every other case rebuilds the whole card.
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
        } else {
            // voteData.value is cast to R6.c_2 at each use. A holder with any other value fails
            // here with a ClassCastException before anything is drawn.
            val title = ProposalScreens.vTitle(voteData.value as R6.c_2)
            // A null author still produces the byline template, filled with an empty name.
            val byline = LocalizedStrings.getLocalizedString("автор {0}", if (author != null) author.getFirstName() else "")
            // The "at" field adds a suffix only when parseDateTime returns non-null. In that case
            // subtitle is the byline, then " · ", then the "с {0}" text with the date formatted as
            // "d MMMM". Otherwise subtitle is the byline alone.
            val since = DalnetorApi.parseDateTime((voteData.value as R6.c_2).optString("at"))
            val sinceText = if (since != null) {
                " · " + LocalizedStrings.getLocalizedString("с {0}", DalnetorApi.formatDateTime(since, "d MMMM"))
            } else {
                ""
            }
            val subtitle = byline + sinceText
            // The header's extra slot is an EmitAckTask built from the vote flags and callbacks
            // and wrapped by g0.i_2.d under a fixed key. onProposalTap goes both to the header and
            // into that task.
            ComposeWidgets.HeaderBar(
                title,
                subtitle,
                onProposalTap,
                g0.i_2.d(1244485030, EmitAckTask(everyoneVotes, onVoteChange, onProposalTap, voteData, listState), composer),
                composer,
                3072,
                0
            )

            // Full-width box holding the vibe badge
            val modifier = k0.o_2.a
            // Each layout node here follows one sequence. It captures the hash and locals,
            // materializes the modifier, and calls c0. It then calls k with the constructor when
            // composer.R is true, or m0 otherwise. Finally it writes the measure policy, locals,
            // hash and modifier.
            val boxModifier = androidx.compose.foundation.layout.d_2.c(modifier, 1.0f)
            val boxPolicy = C.s_2.d(k0.c_2.r, false)
            val boxHash = Y.b_2.q(composer)
            val boxLocals = composer.l()
            val boxMaterialized = k0.a_2.c(composer, boxModifier)
            val constructor = I0.j.b
            composer.c0()
            if (composer.R) {
                composer.k(constructor)
            } else {
                composer.m0()
            }
            val setMeasurePolicy = I0.j.f
            Y.b_2.x(composer, setMeasurePolicy, boxPolicy)
            val setLocals = I0.j.e
            Y.b_2.x(composer, setLocals, boxLocals)
            val setHash = I0.j.g
            // The hash is written through u.c_2.p only when composer.R is set or N returns
            // something other than boxHash.
            if (composer.R || composer.N() != boxHash) {
                u.c_2.p(boxHash, composer, boxHash, setHash)
            }
            val setModifier = I0.j.d
            Y.b_2.x(composer, setModifier, boxMaterialized)
            // The badge's icon and colour both come from the current vote object through
            // ProposalScreens.
            AppComponents.VibeBadge(
                72, 384, 8, composer,
                ProposalScreens.vIcon(voteData.value as R6.c_2),
                ProposalScreens.vColor(voteData.value as R6.c_2),
                false
            )
            // This p(true) pairs with the c0 that opened the box. Both row nodes below end with
            // the same call.
            composer.p(true)

            // A missing status defaults to the empty string. That matches neither "proposed" nor
            // "declined", so it takes the last branch.
            val status = (voteData.value as R6.c_2).s("status", "")
            val proposed = status == "proposed"
            // empty is the marker compared with N() when deciding whether to rebuild a cached
            // click action.
            val empty = Y.l_2.a
            val labelLarge = AppComponents.labelLarge
            val labelMedium = AppComponents.labelMedium
            if (proposed) {
                composer.Z(-1836446684)
                // Row: author avatar and who proposes
                val rowPolicy = C.r0_2.a(C.l_2.g(10), centerVertically, composer, 54)
                val rowHash = Y.b_2.q(composer)
                val rowLocals = composer.l()
                val rowMaterialized = k0.a_2.c(composer, modifier)
                composer.c0()
                if (composer.R) {
                    composer.k(constructor)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, setMeasurePolicy, rowPolicy)
                Y.b_2.x(composer, setLocals, rowLocals)
                if (composer.R || composer.N() != rowHash) {
                    u.c_2.p(rowHash, composer, rowHash, setHash)
                }
                Y.b_2.x(composer, setModifier, rowMaterialized)
                composer.Z(1012783258)
                // No avatar is drawn for a null author, but the proposer text still follows.
                if (author != null) {
                    PeopleScreens.Avatar(author.toProfile(), 36, composer, 48)
                }
                composer.p(false)
                // The safe-call comparison treats two nulls as equal. With both author and
                // counterpart null, the text becomes the first-person "Вы предлагаете" form.
                val proposer = if (author?.sub == counterpart?.sub) {
                    LocalizedStrings.getLocalizedString("Вы предлагаете")
                } else {
                    LocalizedStrings.getLocalizedString("{0} предлагает", if (author != null) author.getFirstName() else "")
                }
                composer.Z(371009914)
                val fontFamily = composer.j(ThemeKt.LocalFontFamily) as X0.j
                // Font size and letter spacing are packed with TextUnits.pack. Together with
                // weight 600 and the theme's LocalFontFamily they form proposerStyle.
                val fontSize = TextUnits.pack(17.0f, 4294967296L)
                val fontWeight = X0.w_2(600)
                val letterSpacing = TextUnits.pack(0.0f, 8589934592L)
                val proposerStyle = T0.N_2(0L, fontSize, fontWeight, fontFamily, letterSpacing, 0, 0L, 16777049)
                composer.p(false)
                U.b2_2.b(proposer, null, colors.text, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, proposerStyle, composer, 0, 0, 65530)
                composer.p(true)
                val note = (voteData.value as R6.c_2).optString("note")
                composer.Z(1741884435)
                // When optString returns null no card is drawn. A present note is shown inside «»
                // quotes.
                if (note != null) {
                    ComposeWidgets.HintCard("«" + note + "»", colors.panel, composer, 0)
                }
                composer.p(false)
                // everyoneVotes selects the voting layout. Otherwise the text shown depends on
                // ownerOnly and the mine flag.
                if (everyoneVotes) {
                    composer.Z(-1836042351)
                    AppComponents.SectionCard(
                        LocalizedStrings.getLocalizedString("голоса"),
                        g0.i_2.d(-402763675, SwitchingComposableLambda(voteData, counterpart, colors), composer),
                        composer,
                        48,
                        0
                    )
                    val rule = LocalizedStrings.getLocalizedString("Включится, когда «за» все взрослые. Голоса детей и старших, передавших решения, видны, но не решают.")
                    val ruleStyle = ThemeKt.textStyle(labelMedium, composer)
                    U.b2_2.b(rule, null, colors.hint, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, ruleStyle, composer, 0, 0, 65530)
                    val vote = voteData.value as R6.c_2
                    // Each flag read sits in try/catch with a false default. If b throws for a
                    // missing or mistyped field, the flag counts as false and drawing continues.
                    var decides = false
                    try {
                        decides = vote.b("i_decide")
                    } catch (e: Exception) {
                    }
                    // The extra hint appears only when both i_decide and mine are false. If either
                    // is true, it is hidden.
                    if (!decides) {
                        val voteAgain = voteData.value as R6.c_2
                        var mine = false
                        try {
                            mine = voteAgain.b("mine")
                        } catch (e: Exception) {
                        }
                        if (!mine) {
                            val hint = LocalizedStrings.getLocalizedString("Ваш голос увидят все, решают взрослые.")
                            val hintStyle = ThemeKt.textStyle(labelMedium, composer)
                            U.b2_2.b(hint, null, colors.hint, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, hintStyle, composer, 0, 0, 65530)
                        }
                    }
                    composer.p(false)
                } else {
                    // Without the "mine" flag an owner-only proposal shows nothing here
                    var hidden = false
                    if (ownerOnly) {
                        val vote = voteData.value as R6.c_2
                        var mine = false
                        try {
                            mine = vote.b("mine")
                        } catch (e: Exception) {
                        }
                        hidden = !mine
                    }
                    // Both outcomes call Z with different keys and then p. Only the shown case
                    // adds the review text between them.
                    if (hidden) {
                        composer.Z(-1833862803)
                        composer.p(false)
                    } else {
                        composer.Z(-1833969474)
                        val review = LocalizedStrings.getLocalizedString("Владелец или управляющий посмотрит и включит.")
                        val reviewStyle = ThemeKt.textStyle(labelLarge, composer)
                        U.b2_2.b(review, null, colors.hint, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, reviewStyle, composer, 0, 0, 65530)
                        composer.p(false)
                    }
                }
                composer.p(false)
            } else {
                // A "declined" status reads the nested declined object. A missing object skips the
                // notice but still reaches the remove-button check.
                val declined = status == "declined"
                if (declined) {
                    composer.Z(-1833819930)
                    val declinedInfo = (voteData.value as R6.c_2).p("declined")
                    composer.Z(1741960943)
                    if (declinedInfo != null) {
                        val by = declinedInfo.p("by")
                        val bySub = if (by != null) by.optString("sub") else null
                        // A decliner is built only when both by and its sub exist. hue falls back
                        // to 200 and online to false when their reads throw.
                        val decliner = if (by != null && bySub != null) {
                            val name = by.s("name", "")
                            var hue = 200
                            try {
                                hue = by.d("hue")
                            } catch (e: Exception) {
                            }
                            var online = false
                            try {
                                online = by.b("online")
                            } catch (e: Exception) {
                            }
                            FamilyPerson(bySub, name, hue, online)
                        } else {
                            null
                        }
                        // Without a decliner, the name slot falls back to the localized "Взрослые"
                        // string.
                        val line = LocalizedStrings.getLocalizedString(
                            "{0} — «не сейчас»",
                            if (decliner != null) decliner.getFirstName() else LocalizedStrings.getLocalizedString("Взрослые")
                        )
                        val declineNote = declinedInfo.optString("note")
                        // For a note "later" this gives line followed by ": «later»". With no
                        // note, nothing is appended.
                        val noteSuffix = if (declineNote != null) ": «" + declineNote + "»" else ""
                        ComposeWidgets.HintCard(line + noteSuffix, composer, 0)
                        val againAfter = declinedInfo.optString("again_after")
                        composer.Z(1741966699)
                        if (againAfter != null) {
                            // again_after is passed to DalnetorApi.formatDateLong as the raw
                            // string.
                            val again = LocalizedStrings.getLocalizedString("Предложить снова можно с {0}.", DalnetorApi.formatDateLong(againAfter))
                            val againStyle = ThemeKt.textStyle(labelMedium, composer)
                            U.b2_2.b(again, null, colors.hint, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, againStyle, composer, 0, 0, 65530)
                        }
                        composer.p(false)
                    }
                    composer.p(false)
                    val vote = voteData.value as R6.c_2
                    var mine = false
                    try {
                        mine = vote.b("mine")
                    } catch (e: Exception) {
                    }
                    // The remove button shows when the vote is marked mine or when canManage is
                    // true.
                    if (mine || canManage) {
                        val removeLabel = LocalizedStrings.getLocalizedString("Убрать из списка")
                        composer.Z(1741973313)
                        // The DelegatingAction around onRemove is kept in the composer slot. It is
                        // rebuilt and stored with j0 only when f reports onRemove changed or N
                        // returns the empty marker. Otherwise the stored instance is reused.
                        val removeChanged = composer.f(onRemove)
                        var removeAction = composer.N()
                        if (removeChanged || removeAction === empty) {
                            removeAction = DelegatingAction(27, onRemove)
                            composer.j0(removeAction)
                        }
                        @Suppress("UNCHECKED_CAST")
                        val onRemoveTap = removeAction as () -> Unit
                        composer.p(false)
                        ComposeWidgets.ActionButton(48, 12, composer, onRemoveTap, removeLabel, null, false, false)
                    }
                    composer.p(false)
                } else {
                    composer.Z(-1833312367)
                    // The two texts differ only in their last word: "семье" when everyoneVotes is
                    // true, "команде" otherwise.
                    ComposeWidgets.HintCard(
                        if (everyoneVotes) {
                            LocalizedStrings.getLocalizedString("Один вайб на всех: что добавил один — видят все. Пересоберёт автор — новая версия придёт всей семье.")
                        } else {
                            LocalizedStrings.getLocalizedString("Один вайб на всех: что добавил один — видят все. Пересоберёт автор — новая версия придёт всей команде.")
                        },
                        colors.accent,
                        composer,
                        0
                    )
                    val whoCan = LocalizedStrings.getLocalizedString("кто что может")
                    // The capability section always appears in this branch. Its content comes from
                    // OnbScaffoldContent variant 2, built with voiceSettings and everyoneVotes.
                    AppComponents.SectionCard(whoCan, g0.i_2.d(-1947933065, OnbScaffoldContent(2, voiceSettings, everyoneVotes), composer), composer, 48, 0)
                    composer.Z(1742006254)
                    // The picker section needs everyoneVotes together with either mine or
                    // canManage.
                    if (everyoneVotes) {
                        val vote = voteData.value as R6.c_2
                        var mine = false
                        try {
                            mine = vote.b("mine")
                        } catch (e: Exception) {
                        }
                        if (mine || canManage) {
                            AppComponents.SectionCard(null, g0.i_2.d(-1498122628, SettingOption(voteData, pickerState, colors, 0), composer), composer, 48, 1)
                        }
                    }
                    composer.p(false)
                    val currentVote = voteData.value as R6.c_2
                    var ownVote = false
                    try {
                        ownVote = currentVote.b("mine")
                    } catch (e: Exception) {
                    }
                    // Because && binds tighter than ||, the role test applies only when
                    // everyoneVotes is false. The section then shows for mine, for canManage, or
                    // for a counterpart with role "owner" or "admin". A null counterpart gives a
                    // null role, which the list does not contain.
                    if (ownVote || canManage || !everyoneVotes && listOf("owner", "admin").contains(
                            if (counterpart != null) counterpart.map.optString("role") else null
                        )
                    ) {
                        AppComponents.SectionCard(null, g0.i_2.d(956140261, ManageSection(everyoneVotes, author, colors, removeState), composer), composer, 48, 1)
                    }
                    composer.p(false)
                }
            }

            // A non-null statusText adds the pending row after whichever body was drawn. A null
            // value adds nothing.
            val pending = statusText.value as String?
            if (pending != null) {
                // Row: status icon, pending text and cancel link
                val rowModifier = androidx.compose.foundation.layout.a_2.l(
                    androidx.compose.foundation.a_2.b(
                        ModifierExtensions.clip(androidx.compose.foundation.layout.d_2.c(modifier, 1.0f), J.e_2.a(14)),
                        colors.panel,
                        r0.H_2.a
                    ),
                    12
                )
                // The row modifier combines full width, a clip with J.e_2.a(14), a colors.panel
                // background and padding 12. The children are centred vertically.
                val rowPolicy = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
                val rowHash = Y.b_2.q(composer)
                val rowLocals = composer.l()
                val rowMaterialized = k0.a_2.c(composer, rowModifier)
                val rowConstructor = I0.j.b
                composer.c0()
                if (composer.R) {
                    composer.k(rowConstructor)
                } else {
                    composer.m0()
                }
                Y.b_2.x(composer, I0.j.f, rowPolicy)
                Y.b_2.x(composer, I0.j.e, rowLocals)
                val rowSetHash = I0.j.g
                if (composer.R || composer.N() != rowHash) {
                    u.c_2.p(rowHash, composer, rowHash, rowSetHash)
                }
                Y.b_2.x(composer, I0.j.d, rowMaterialized)
                U.P.b(AcceptedIcons.getIcon(), null, null, colors.accent, composer, 48, 4)
                val pendingStyle = ThemeKt.textStyle(labelLarge, composer)
                val pendingColor = colors.text
                if (!(1.0f > 0.0)) {
                    D.a_2.a("invalid weight; must be greater than zero")
                }
                // The pending text has a layout weight of 1.0f with fill true, so it takes the
                // width left between the icon and the cancel link.
                U.b2_2.b(
                    pending,
                    androidx.compose.foundation.layout.a_2.p(LayoutWeightElement(1.0f, true), 8, 0.0f, 0.0f, 0.0f, 14),
                    pendingColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, pendingStyle, composer, 0, 0, 65528
                )
                val cancelLabel = LocalizedStrings.getLocalizedString("Отменить")
                val cancelStyle = ThemeKt.textStyle(labelLarge, composer)
                val cancelColor = colors.action
                composer.Z(-1461938881)
                // This uses the same caching as the remove button, but with DelegatingAction
                // variant 28 around onRemove. The clickable cancel label runs that cached action.
                val cancelChanged = composer.f(onRemove)
                var cancelAction = composer.N()
                if (cancelChanged || cancelAction === empty) {
                    cancelAction = DelegatingAction(28, onRemove)
                    composer.j0(cancelAction)
                }
                @Suppress("UNCHECKED_CAST")
                val onCancel = cancelAction as () -> Unit
                composer.p(false)
                U.b2_2.b(
                    cancelLabel,
                    androidx.compose.foundation.a_2.f(modifier, false, null, onCancel, 7),
                    cancelColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, cancelStyle, composer, 0, 0, 65528
                )
                // Closes the pending row node opened by c0 above.
                composer.p(true)
            }
        }
    }
}
