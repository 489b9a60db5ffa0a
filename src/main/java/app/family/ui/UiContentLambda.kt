/*
 * Renders one of twenty-two small UI pieces, chosen by kind, from the two captured values. Each
 * branch casts captured and captured2 to the types it expects, so each kind must be paired with
 * matching values or the cast throws ClassCastException. Kind values outside 0 to 20 fall to the
 * length-counter branch. Every branch runs its body only when the low two bits of intArg differ
 * from 2 or q.C() returns false, and otherwise calls q.T(). Several branches reuse a click handler
 * read from q.N(), and build a fresh one for q.j0 only when the stored value is Y.l_2.a or an
 * input check returns true.
 */
package app.family.ui

import app.ui.LocalizedStrings
import O3.B3_2
import O3.C3_2
import O3.O4_2
import O3.c4_2
import O3.i3_2
import O3.n5_2
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.FillElement
import app.calls.CallTranscript
import app.contacts.Contact
import app.contacts.ContactEntry
import app.content.ContactCard
import app.content.DialogContent
import app.controls.Chips
import app.design.Controls
import app.ui2.Dimens
import app.ui2.ColorPalette
import app.ui2.Radii
import app.home.ImportDialog
import app.home.ImportText
import app.home.UninstallRequest
import app.home.Uninstaller
import app.home.WidgetStyle
import app.home.WidgetSupport
import app.photos.PhotoEditor
import app.records.CallRecord
import app.records.RecordPrompt
import app.ui.Avatars
import app.ui.Dialogs
import app.ui.Texts
import app.widgets.WidgetOption
import app.widgets.WidgetSpec
import it.dalnetor.app.HostCalendar

/**
 * Объединённая лямбда Compose-контента: kind выбирает ветку,
 * captured и captured2 — захваченные ею значения.
 */
class UiContentLambda(
    val kind: Int,
    val captured: Any?,
    val captured2: Any?,
) : Function2<Y.q_2, Int, Unit> {
    /**
     * The expression intArg and 3 keeps the low two bits. For intArg 7 they are 3, so the body
     * runs without consulting q.C(). For intArg 6 they are 2, so the body runs only if q.C()
     * returns false.
     */
    override fun invoke(q: Y.q_2, intArg: Int): Unit {
        val captured = this.captured; val captured2 = this.captured2
        // Any kind not matched by 0 to 20, including negative values, reaches the else branch,
        // which expects a String and a ColorPalette.
        when (kind) {
            // TextButton с содержимым D1_2.c
            0 -> {
                // Both casts happen before the bit check, so a wrong captured type throws even on
                // the path that would only call q.T().
                val model = captured as FamilyScreenModel
                val item = captured2 as FamilyItem
                if ((intArg and 3) != 2 || !q.C()) {
                    q.Z(863645626)
                    // On Booleans, or does not short-circuit, so q.h(model) and q.f(item) are both
                    // always called in this order, whatever the first returns.
                    val innerA = q.h(model) or q.f(item)
                    var innerV = q.N()
                    if (innerA || innerV == Y.l_2.a) {
                        // A new H_2 built from model and item with tag 1 replaces the stored value
                        // only when that check is true or the slot holds Y.l_2.a. Otherwise the
                        // previously stored instance is passed on unchanged.
                        innerV = H_2(model, item, 1)
                        q.j0(innerV)
                    }
                    q.p(false)
                    // The handler taken from the slot must be an h6.a_2, and D1_2.c is supplied as
                    // the button's content.
                    U.a1_2.f(innerV as h6.a_2, null, false, null, null, null, D1_2.c, q, 805306368, 510)
                } else {
                    q.T()
                }
                return Unit
            }
            // Диалог расшифровки (errand-call-transcript); текст тела задаётся только при пустой расшифровке
            1 -> {
                val tx = captured as CallTranscript
                val onAction = captured2 as h6.a_2
                if ((intArg and 3) != 2 || !q.C()) {
                    // The body text is non-null only for an empty transcript. A transcript with
                    // text therefore gets null in that position, and onAction comes from
                    // captured2.
                    Dialogs.infoDialog(j6.a_2.b(), LocalizedStrings.getLocalizedString("Расшифровка"),
                        if (tx.text.isEmpty()) LocalizedStrings.getLocalizedString("разговора не было") else null,
                        null, "errand-call-transcript",
                        onAction, app.calls.g_2.i,
                        q, 1597440, 8)
                } else {
                    q.T()
                }
                return Unit
            }
            // Кнопка «Поделиться», если расшифровка не пуста
            2 -> {
                val ctx = captured2 as Context
                val tx = captured as CallTranscript
                if ((intArg and 3) != 2 || !q.C()) {
                    // With empty text nothing is emitted, so the q.Z and q.p(false) pair around
                    // the handler lookup is skipped together.
                    if (!tx.text.isEmpty()) {
                        val sh = i3_2.c()
                        val sl = LocalizedStrings.getLocalizedString("Поделиться")
                        q.Z(-1160352963)
                        var shA = q.h(ctx) or q.h(tx)
                        var shV = q.N()
                        if (shA || shV == Y.l_2.a) {
                            // The share handler is rebuilt from ctx and tx with tag 11 whenever
                            // either q.h check returns true or nothing usable is stored.
                            shV = v0_2(11, ctx, tx)
                            q.j0(shV)
                        }
                        q.p(false)
                        Controls.iconAction(sh, sl, 0f, shV as h6.a_2, q, 0, 4)
                    }
                } else {
                    q.T()
                }
                return Unit
            }
            // Ряд чипов «−», «+» и «ч+»
            3 -> {
                val value = captured as Y.Y_2
                val counter = captured2 as Y.d0_2
                if ((intArg and 3) != 2 || !q.C()) {
                    // The steps from here to q.p(true) must stay in this order: q.c0, then q.k or
                    // q.m0 depending on q.R, then four Y.b_2.x calls, then the three chips.
                    val cb = C.r0_2.a(C.l_2.g(6), k0.c_2.w, q, 6)
                    val n0 = Y.b_2.q(q); val ct0 = q.l(); val m = k0.a_2.c(q, k0.o_2.a)
                    val set0 = I0.j.b
                    q.c0(); if (q.R) { q.k(set0) } else { q.m0() }
                    Y.b_2.x(q, I0.j.f, cb)
                    Y.b_2.x(q, I0.j.e, ct0)
                    // u.c_2.p runs when q.R is set or the value from q.N() differs from n0.
                    val seta0 = I0.j.g; if (q.R || q.N() != n0) { u.c_2.p(n0, q, n0, seta0) }
                    Y.b_2.x(q, I0.j.d, m)
                    q.Z(1966345686)
                    var iV = q.N()
                    // These handlers are built only when q.N() yields Y.l_2.a. No input check is
                    // made, so once a handler is stored it is reused whatever value holds.
                    if (iV == Y.l_2.a) { iV = app.controls.z_2(value, 2); q.j0(iV) }
                    q.p(false)
                    // The chips differ only in label, handler and the first number: z_2 on value
                    // with tags 2 and 3 for minus and plus, then T_2 on counter with tag 11 and
                    // 24624 for the localized third chip.
                    Chips.chip(24630, 12, q, iV as h6.a_2, "−", null, false, false)
                    q.Z(1966347477)
                    var i1V = q.N()
                    if (i1V == Y.l_2.a) { i1V = app.controls.z_2(value, 3); q.j0(i1V) }
                    q.p(false)
                    Chips.chip(24630, 12, q, i1V as h6.a_2, "+", null, false, false)
                    val tClk = LocalizedStrings.getLocalizedString("ч+")
                    q.Z(1966349665)
                    var i11V = q.N()
                    if (i11V == Y.l_2.a) { i11V = T_2(counter, 11); q.j0(i11V) }
                    q.p(false)
                    Chips.chip(24624, 12, q, i11V as h6.a_2, tClk, null, false, false)
                    q.p(true)
                } else {
                    q.T()
                }
                return Unit
            }
            // Кнопка «Править», если есть право can_edit
            4 -> {
                val prep = captured as R6.c_2
                if ((intArg and 3) != 2 || !q.C()) {
                    var canEd = false
                    // Any exception from getBoolean leaves canEd false, so the edit button is then
                    // omitted.
                    try { canEd = prep.getBoolean("can_edit") } catch (e: Exception) {}
                    if (canEd) {
                        val ce = n5_2.b()
                        val cl = LocalizedStrings.getLocalizedString("Править")
                        val t = Dimens.smallButton
                        q.Z(-2069781209)
                        // captured2 is cast only when can_edit is true, so a wrong type there
                        // surfaces only for editable items.
                        var r = captured2 as Y.Y_2
                        var onEdit = q.N()
                        if (onEdit == Y.l_2.a) { onEdit = app.controls.z_2(r, 5); q.j0(onEdit) }
                        q.p(false)
                        Controls.iconAction(ce, cl, t, onEdit as h6.a_2, q, 3456, 0)
                    }
                } else {
                    q.T()
                }
                return Unit
            }
            // Иконка, если календарь подключён, иначе чип «Связать»
            5 -> {
                val ctx = captured2 as Context
                if ((intArg and 3) != 2 || !q.C()) {
                    // isConnected() is read on every invocation. Each outcome opens its own q.Z
                    // key, and the else path nests a second key for the handler, closed by its two
                    // q.p(false) calls.
                    if (HostCalendar.isConnected()) {
                        q.Z(-990849568)
                        // Here captured must be a ColorPalette, and its accent colors the icon.
                        U.P.b(O4_2.b(), null, null, (captured as ColorPalette).accent, q, 48, 4)
                        q.p(false)
                    } else {
                        q.Z(-990847646)
                        val linkLabel = LocalizedStrings.getLocalizedString("Связать")
                        q.Z(-990846964)
                        var shA = q.h(ctx); var shV = q.N()
                        if (shA || shV == Y.l_2.a) {
                            // The link handler is rebuilt from ctx with tag 0 when q.h(ctx)
                            // returns true or the slot holds Y.l_2.a.
                            shV = app.controls.L_2(ctx, 0)
                            q.j0(shV)
                        }
                        q.p(false)
                        Chips.chip(0, 14, q, shV as h6.a_2, linkLabel, null, false, false)
                        q.p(false)
                    }
                } else {
                    q.T()
                }
                return Unit
            }
            6 -> {
                if ((intArg and 3) != 2 || !q.C()) {
                    // The import summary is shown in the palette's contentSecondary color.
                    ImportText.show((captured as ImportDialog).state.summary, (captured2 as ColorPalette).contentSecondary, q, 0)
                } else {
                    q.T()
                }
                return Unit
            }
            7 -> {
                if ((intArg and 3) != 2 || !q.C()) {
                    // Kinds 7 and 8 share this call shape and differ only in the text source: the
                    // widget spec title here, the record prompt message below.
                    Controls.bodyText(40, 384, 8, q, (captured as WidgetSpec).title(), (captured2 as DialogContent).style, false)
                } else {
                    q.T()
                }
                return Unit
            }
            8 -> {
                if ((intArg and 3) != 2 || !q.C()) {
                    Controls.bodyText(40, 384, 8, q, (captured as RecordPrompt).message(), (captured2 as DialogContent).style, false)
                } else {
                    q.T()
                }
                return Unit
            }
            // Аватар контакта или заглушка, если контакта нет
            9 -> {
                // captured may be null here. captured2 is cast only on the null path, where it
                // supplies the initials for the placeholder.
                val c2 = captured as Contact?
                if ((intArg and 3) != 2 || !q.C()) {
                    if (c2 != null) {
                        // The two paths pass different keys to q.Z, and both are closed by the
                        // single q.p(false) after the if.
                        q.Z(-1790451340)
                        Avatars.avatar(c2.name, c2.photo, Dimens.avatar, q, 384, 0)
                    } else {
                        q.Z(-1790449463)
                        C3_2.a(Dimens.avatar, 6, q, (captured2 as ContactCard).initials)
                    }
                    q.p(false)
                } else {
                    q.T()
                }
                return Unit
            }
            10 -> {
                val colV = captured as G.J_2
                val a0 = captured2 as ColorPalette
                if ((intArg and 3) != 2 || !q.C()) {
                    // The icon color depends on colV.j(): 0 gives content, and any other value
                    // gives contentMuted.
                    U.P.b(c4_2.d(), null,
                        androidx.compose.foundation.layout.d_2.k(androidx.compose.foundation.layout.a_2.p(k0.o_2.a, 8f, 0f, 0f, 0f, 14), 14),
                        if (colV.j() == 0) a0.content else a0.contentMuted, q, 432, 0)
                } else {
                    q.T()
                }
                return Unit
            }
            11 -> {
                if ((intArg and 3) != 2 || !q.C()) {
                    // messages must be a Map, and it is passed through Texts.localized before
                    // display in the content color.
                    U.b2_2.b(Texts.localized((captured as DialogContent).messages as Map<*, *>), null, (captured2 as ColorPalette).content, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, q, 0, 0, 131066)
                } else {
                    q.T()
                }
                return Unit
            }
            12 -> {
                if ((intArg and 3) != 2 || !q.C()) {
                    // The text key is home.toWidget when the spec size maps to WidgetStyle.Icon,
                    // and home.widgetSize for any other style.
                    val appContext = WidgetSupport.appContext
                    U.b2_2.b(Texts.byKey(if (WidgetSupport.styleOf((captured as WidgetSpec).size) == WidgetStyle.Icon) "home.toWidget" else "home.widgetSize"), null, (captured2 as ColorPalette).content, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, q, 0, 0, 131066)
                } else {
                    q.T()
                }
                return Unit
            }
            // Текст из состояния, иначе пояснение по виду удаления
            13 -> {
                if ((intArg and 3) != 2 || !q.C()) {
                    // A non-null String held in captured2 takes precedence. Only null falls back
                    // to a fixed explanation chosen by scope.
                    var preT = (captured2 as Y.Y_2).value as String?
                    if (preT == null) {
                        val executor = Uninstaller.executor
                        // Ordinals 0 and 1 select the two messages. Any further ordinal throws
                        // NoWhenBranchMatchedException, so adding a scope value requires a message
                        // here.
                        preT = when ((captured as UninstallRequest).scope.ordinal) {
                            0 -> LocalizedStrings.getLocalizedString("Удалится само приложение со всех устройств. Чтобы удалить запись внутри приложения, закройте это окно.")
                            1 -> LocalizedStrings.getLocalizedString("Приложение уйдёт с главной, поставить снова можно из Store. Чтобы удалить запись внутри приложения, закройте это окно.")
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    // Unlike the other text branches, no color is passed here (0L), and the last
                    // number is 131070 rather than 131066.
                    U.b2_2.b(preT, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, q, 0, 0, 131070)
                } else {
                    q.T()
                }
                return Unit
            }
            14 -> {
                val oc = captured2 as PhotoEditor
                var aph = captured as Y.Y_2
                if ((intArg and 3) != 2 || !q.C()) {
                    q.Z(1414766316)
                    // q.f checks the state and q.h checks the editor, and both are evaluated. A
                    // true result, or a stored Y.l_2.a, rebuilds C_2 with tag 1.
                    var photoInput = q.f(aph) or q.h(oc)
                    var photoLambda = q.N()
                    if (photoInput || photoLambda == Y.l_2.a) {
                        photoLambda = app.photos.C_2(oc, aph, 1)
                        q.j0(photoLambda)
                    }
                    q.p(false)
                    U.a1_2.f(photoLambda as h6.a_2, null, false, null, null, null, app.photos.c_2.a, q, 805306368, 510)
                } else {
                    q.T()
                }
                return Unit
            }
            // Кликабельный блок на весь размер с фото, если оно загружено
            15 -> {
                if ((intArg and 3) != 2 || !q.C()) {
                    // The same FillElement serves as the base of the clickable modifier and later
                    // as the image's modifier.
                    val fill: FillElement = androidx.compose.foundation.layout.d_2.c
                    val mod = androidx.compose.foundation.a_2.b(fill, r0.q_2.b, r0.H_2.a)
                    q.Z(182165838)
                    var apr = captured as Y.Y_2
                    var aprCr = q.N()
                    if (aprCr == Y.l_2.a) {
                        // The click handler is built once from captured with tag 4, with no input
                        // check.
                        aprCr = app.photos.v0_2(apr, 4)
                        q.j0(aprCr)
                    }
                    q.p(false)
                    val mod2 = androidx.compose.foundation.a_2.f(mod, false, null, aprCr as h6.a_2, 7)
                    val bm = captured2 as Y.Y_2
                    val bx = C.s_2.d(k0.c_2.n, false)
                    // k is the hash of q.S_2. Below it is compared with q.N() to decide whether
                    // u.c_2.p runs.
                    val k = q.S_2.hashCode()
                    val n1 = q.l(); val m2 = k0.a_2.c(q, mod2)
                    val set0 = I0.j.b
                    q.c0(); if (q.R) { q.k(set0) } else { q.m0() }
                    Y.b_2.x(q, I0.j.f, bx)
                    Y.b_2.x(q, I0.j.e, n1)
                    val seta = I0.j.g; if (q.R || q.N() != k) { u.c_2.p(k, q, k, seta) }
                    Y.b_2.x(q, I0.j.d, m2)
                    // The bitmap is read from the state on each invocation. When it is null the
                    // box is emitted with no image, and q.Z and q.p(false) still stay paired.
                    val bmOut = bm.value as Bitmap?
                    q.Z(-12879091)
                    if (bmOut != null) {
                        B3_2.e(r0.e_2(bmOut), LocalizedStrings.getLocalizedString("Фото"), fill, G0.i_2.b, q, 24960, 232)
                    }
                    q.p(false)
                    q.p(true)
                } else {
                    q.T()
                }
                return Unit
            }
            // Кнопка «Поделиться» для записи, если она есть
            16 -> {
                val ctx = captured2 as Context
                val rec = captured as CallRecord?
                if ((intArg and 3) != 2 || !q.C()) {
                    // A null record skips the whole button. Otherwise app.home.D1_2 with tag 17
                    // builds the handler from ctx and rec.
                    if (rec != null) {
                        val shareIcon = y4.b_2.a()
                        val shareLabel = LocalizedStrings.getLocalizedString("Поделиться")
                        q.Z(1997937036)
                        var inpC = q.h(ctx) or q.h(rec)
                        var inputV = q.N()
                        if (inpC || inputV == Y.l_2.a) {
                            inputV = app.home.D1_2(17, ctx, rec)
                            q.j0(inputV)
                        }
                        q.p(false)
                        Controls.iconAction(shareIcon, shareLabel, 0f, inputV as h6.a_2, q, 0, 4)
                    }
                } else {
                    q.T()
                }
                return Unit
            }
            // Прокручиваемая карточка-колонка с переданным содержимым
            17 -> {
                val palette = captured as ColorPalette
                if ((intArg and 3) != 2 || !q.C()) {
                    // Of the captured values, only palette.cardBackground feeds this modifier
                    // chain. The padding, size and Radii.card values are fixed.
                    val im = androidx.compose.foundation.layout.a_2.l(
                        C3_2.e(androidx.compose.foundation.a_2.b(O3.s_2.a(androidx.compose.foundation.layout.a_2.l(androidx.compose.foundation.layout.d_2.c(k0.o_2.a, 1f), 16), J.e_2.a(Radii.card)), palette.cardBackground, r0.H_2.a),
                            C3_2.d(q), true), 18)
                    val cl = C.l_2.g(14)
                    val content = captured2 as g0.d_2
                    val w = C.z_2.a(cl, k0.c_2.z, q, 6)
                    val n2 = Y.b_2.q(q); val ct = q.l(); val m2 = k0.a_2.c(q, im)
                    val set2 = I0.j.b
                    q.c0(); if (q.R) { q.k(set2) } else { q.m0() }
                    Y.b_2.x(q, I0.j.f, w)
                    Y.b_2.x(q, I0.j.e, ct)
                    val seta2 = I0.j.g; if (q.R || q.N() != n2) { u.c_2.p(n2, q, n2, seta2) }
                    Y.b_2.x(q, I0.j.d, m2)
                    // The content from captured2 must be a g0.d_2. It is invoked once, between the
                    // layout setup and the closing q.p(true).
                    content.a(C.B_2.a, q, 6)
                    q.p(true)
                } else {
                    q.T()
                }
                return Unit
            }
            18 -> {
                if ((intArg and 3) != 2 || !q.C()) {
                    // The contact person's displayName is shown in the palette's content color.
                    U.b2_2.b((captured as ContactEntry).person.displayName, null, (captured2 as ColorPalette).content, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, q, 0, 0, 131066)
                } else {
                    q.T()
                }
                return Unit
            }
            19 -> {
                if ((intArg and 3) != 2 || !q.C()) {
                    // The option's label is shown as is, with no localization, in the content
                    // color.
                    U.b2_2.b((captured as WidgetOption).label, null, (captured2 as ColorPalette).content, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, q, 0, 0, 131066)
                } else {
                    q.T()
                }
                return Unit
            }
            20 -> {
                if ((intArg and 3) != 2 || !q.C()) {
                    // captured is passed straight through as x0.e_2 and drawn with the palette's
                    // content color.
                    U.P.b(captured as x0.e_2, null, null, (captured2 as ColorPalette).content, q, 48, 4)
                } else {
                    q.T()
                }
                return Unit
            }
            // Счётчик длины «n/32», цвет ошибки при превышении
            else -> {
                val a0 = captured2 as ColorPalette
                val v = captured as String
                if ((intArg and 3) != 2 || !q.C()) {
                    // For "abc" this shows 3/32 in contentMuted. A 32-character value stays muted
                    // because the test is strictly greater, while 33 characters show 33/32 in the
                    // error color.
                    U.b2_2.b("${v.length}/32", null, if (v.length > 32) a0.error else a0.contentMuted, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, q, 0, 0, 131066)
                } else {
                    q.T()
                }
                return Unit
            }
        }
    }
}
