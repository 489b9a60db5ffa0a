package app.invite

import app.ui.LocalizedStrings
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.LayoutWeightElement
import U.b2_2
import app.actions.ContextAction
import app.actions.FormAction
import app.actions.StateAction
import app.actions.StateUpdate
import app.family.ComposableSingletons
import app.family2.FamilyPerson
import app.family2.MemberAction
import app.family2.MemberViews
import app.ui2.AppComponents
import app.ui2.AppTheme
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.Sizes
import R6.c_2 as JsonObject

/**
 * Composable content shared by three screens; [variant] picks the invite card (0),
 * a form text button (1) or the take/delete action of a member (2).
 */
class InviteScreen : (Any?, Any?) -> Any? {
    /**
     * Every field is untyped and is cast again in each branch, so one slot holds different things
     * per variant: subject is a Context for 0, a JsonObject for 1 and a FamilyPerson? for 2. Any
     * variant other than 0 or 1 runs the member branch.
     */
    val variant: Int
    val subject: Any?
    val label: Any?
    val primary: Any?
    val secondary: Any?
    val style: Any?
    val callback: Any?

    constructor(
        member: FamilyPerson?,
        userId: String,
        fullName: String,
        token: JsonObject,
        colors: ColorPalette,
        onDone: (Any?) -> Any?
    ) {
        // This constructor always gives variant 2, with each argument in the slot that the else
        // branch casts it back from.
        variant = 2
        this.subject = member
        this.label = userId
        primary = fullName
        this.secondary = token
        this.style = colors
        this.callback = onDone
    }

    /**
     * Variant 2 cannot be built here. Its branch casts primary to String and secondary to
     * JsonObject, and the Y.Y_2 arguments this constructor takes would fail those casts.
     */
    constructor(
        style: Any?,
        subject: Any?,
        label: Any?,
        primary: Y.Y_2,
        secondary: Y.Y_2,
        callback: Y.Y_2,
        variant: Int
    ) {
        this.variant = variant
        this.style = style
        this.subject = subject
        this.label = label
        this.primary = primary
        this.secondary = secondary
        this.callback = callback
    }

    /**
     * A field whose type doesn't match its variant fails with ClassCastException here, at
     * composition time rather than at construction.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                val colors = style as ColorPalette
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val modifier = k0.o_2.a
                    val cardClip = O3.s_2.a(
                        androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.layout.d_2.c(modifier, 1.0f),
                            16f
                        ),
                        J.e_2.a(Dimens.cardRadius)
                    )
                    val cardBackground = colors.background
                    val rectangle = r0.H_2.a
                    val cardModifier = androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.a_2.b(cardClip, cardBackground, rectangle),
                        18f
                    )
                    val centerHorizontally = k0.c_2.A
                    val spacing = 14f
                    val columnArrangement = C.l_2.g(spacing)
                    val context = subject as Context
                    @Suppress("UNCHECKED_CAST")
                    val onClose = label as () -> Unit
                    val inviteState = primary as Y.Y_2
                    val codeState = secondary as Y.Y_2
                    val errorState = callback as Y.Y_2
                    val columnPolicy = C.z_2.a(columnArrangement, centerHorizontally, composer, 54)
                    val columnKey = Y.b_2.q(composer)
                    val columnLocals = composer.l()
                    val columnModifier = k0.a_2.c(composer, cardModifier)
                    val factory = I0.j.b
                    // The same node sequence repeats for the header, QR box, loading box, entry
                    // row and field box. Each composer.c0() block ends at a later
                    // composer.p(true), and each composer.Z(...) ends at a later
                    // composer.p(false). Keep both pairings balanced when adding or moving
                    // content.
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    val setMeasurePolicy = I0.j.f
                    Y.b_2.x(composer, setMeasurePolicy, columnPolicy)
                    val setLocals = I0.j.e
                    Y.b_2.x(composer, setLocals, columnLocals)
                    val setCompositeKey = I0.j.g
                    // The key is written only when composer.R is set or the stored value differs
                    // from columnKey, so unchanged keys are not rewritten.
                    if (composer.R || composer.N() != columnKey) {
                        u.c_2.p(columnKey, composer, columnKey, setCompositeKey)
                    }
                    val setModifier = I0.j.d
                    Y.b_2.x(composer, setModifier, columnModifier)

                    // Header: title and close button
                    val centerVertically = k0.c_2.x
                    val headerPolicy = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
                    val headerKey = Y.b_2.q(composer)
                    val headerLocals = composer.l()
                    val headerModifier = k0.a_2.c(composer, modifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, headerPolicy)
                    Y.b_2.x(composer, setLocals, headerLocals)
                    if (composer.R || composer.N() != headerKey) {
                        u.c_2.p(headerKey, composer, headerKey, setCompositeKey)
                    }
                    Y.b_2.x(composer, setModifier, headerModifier)
                    val title = LocalizedStrings.getLocalizedString("\u041f\u043e\u0437\u0432\u0430\u0442\u044c \u0432 \u00ab\u041c\u044b\u00bb")
                    composer.Z(371009914)
                    val titleFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                    val titleSize = O3.y5_2.d(19.0f, 4294967296L)
                    val titleWeight = X0.w_2(700)
                    val titleSpacing = O3.y5_2.d(-0.01f, 8589934592L)
                    val titleStyle = T0.N_2(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    val titleColor = colors.onBackground
                    // The weight is the constant 1.0f, so this check never fires and the clamp
                    // below keeps 1.0f. With fill set to true, the title takes the row width that
                    // the close button leaves.
                    if (!(1.0f > 0.0)) {
                        D.a_2.a("invalid weight; must be greater than zero")
                    }
                    b2_2.b(
                        title,
                        LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true),
                        titleColor,
                        0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65528
                    )
                    AppComponents.IconButton(
                        O3.U4_2.p(),
                        LocalizedStrings.getLocalizedString("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"),
                        Dimens.iconButtonSize,
                        onClose,
                        composer,
                        384,
                        0
                    )
                    composer.p(true)

                    // A null invite shows the loading box instead of the QR block. The code entry
                    // row below is drawn in both cases.
                    val invite = inviteState.value as InviteInfo?
                    val captionRole = AppComponents.caption
                    val empty = Y.l_2.a
                    if (invite != null) {
                        // QR code, invite code and share button
                        val link = invite.link
                        composer.Z(2120095095)
                        composer.Z(-1317083429)
                        // The bitmap is rebuilt only when link changes or nothing has been stored
                        // yet, so recompositions with the same link reuse the cached bitmap.
                        val linkChanged = composer.f(link)
                        var qrCache = composer.N()
                        if (linkChanged || qrCache === empty) {
                            qrCache = O3.w_2.j(link)
                            composer.j0(qrCache)
                        }
                        val bitmap = qrCache as Bitmap
                        composer.p(false)
                        val qrModifier = androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.a_2.b(
                                O3.s_2.a(modifier, J.e_2.a(20f)),
                                r0.q_2.d,
                                rectangle
                            ),
                            spacing
                        )
                        val qrPolicy = C.s_2.d(k0.c_2.n, false)
                        val qrKey = Y.b_2.q(composer)
                        val qrLocals = composer.l()
                        val qrBoxModifier = k0.a_2.c(composer, qrModifier)
                        composer.c0()
                        if (composer.R) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setMeasurePolicy, qrPolicy)
                        Y.b_2.x(composer, setLocals, qrLocals)
                        if (composer.R || composer.N() != qrKey) {
                            u.c_2.p(qrKey, composer, qrKey, setCompositeKey)
                        }
                        Y.b_2.x(composer, setModifier, qrBoxModifier)
                        O3.B3_2.e(
                            r0.e_2(bitmap),
                            LocalizedStrings.getLocalizedString("QR \u043f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u044f"),
                            androidx.compose.foundation.layout.d_2.k(modifier, 200f),
                            null,
                            composer,
                            384,
                            120
                        )
                        composer.p(true)
                        // {0} in the template is filled with invite.code.
                        val codeText = LocalizedStrings.getLocalizedString("\u041a\u043e\u0434 {0}", invite.code)
                        composer.Z(371009914)
                        val codeFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                        val codeSize = O3.y5_2.d(17.0f, 4294967296L)
                        val codeWeight = X0.w_2(600)
                        val codeSpacing = O3.y5_2.d(0.0f, 8589934592L)
                        val codeStyle = T0.N_2(0L, codeSize, codeWeight, codeFont, codeSpacing, 0, 0L, 16777049)
                        composer.p(false)
                        b2_2.b(
                            codeText, null, colors.onBackground,
                            0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, codeStyle, composer, 0, 0, 65530
                        )
                        val hintText = LocalizedStrings.getLocalizedString("\u041f\u0443\u0441\u0442\u044c \u043d\u0430\u0432\u0435\u0434\u0451\u0442 \u043a\u0430\u043c\u0435\u0440\u0443 \u0438\u043b\u0438 \u0432\u0432\u0435\u0434\u0451\u0442 \u043a\u043e\u0434 \u0443 \u0441\u0435\u0431\u044f \u0432 \u00ab\u041c\u044b\u00bb. \u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u043b\u0438\u0447\u043d\u043e\u0435, \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442 \u0441\u0443\u0442\u043a\u0438 \u0438 \u043e\u0434\u0438\u043d \u0440\u0430\u0437.")
                        val hintStyle = AppTheme.textStyle(captionRole, composer)
                        b2_2.b(
                            hintText, null, colors.secondaryText,
                            0L, null, null, 0L, null, e1.k(3), 0L, 0, false, 0, 0, hintStyle, composer, 0, 0, 65018
                        )
                        val shareText = LocalizedStrings.getLocalizedString("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u0441\u0441\u044b\u043b\u043a\u0443")
                        composer.Z(-1317063666)
                        // The share handler is rebuilt whenever either the invite or the context
                        // changes, so it never keeps a stale invite or Context.
                        val shareChanged = composer.f(invite) or composer.h(context)
                        var shareCache = composer.N()
                        if (shareChanged || shareCache === empty) {
                            shareCache = ContextAction(6, invite, context)
                            composer.j0(shareCache)
                        }
                        @Suppress("UNCHECKED_CAST")
                        val onShare = shareCache as () -> Unit
                        composer.p(false)
                        AppComponents.PrimaryButton(shareText, false, null, onShare, composer, 0, 6)
                        composer.p(false)
                    } else {
                        // Invite is still being prepared
                        composer.Z(2121013346)
                        val loadingModifier = androidx.compose.foundation.layout.d_2.e(modifier, 228f)
                        val loadingPolicy = C.s_2.d(k0.c_2.r, false)
                        val loadingKey = Y.b_2.q(composer)
                        val loadingLocals = composer.l()
                        val loadingBoxModifier = k0.a_2.c(composer, loadingModifier)
                        composer.c0()
                        if (composer.R) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        Y.b_2.x(composer, setMeasurePolicy, loadingPolicy)
                        Y.b_2.x(composer, setLocals, loadingLocals)
                        if (composer.R || composer.N() != loadingKey) {
                            u.c_2.p(loadingKey, composer, loadingKey, setCompositeKey)
                        }
                        Y.b_2.x(composer, setModifier, loadingBoxModifier)
                        b2_2.b(
                            LocalizedStrings.getLocalizedString("\u0413\u043e\u0442\u043e\u0432\u043b\u044e \u043f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435\u2026"),
                            null, colors.secondaryText,
                            0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066
                        )
                        composer.p(true)
                        composer.p(false)
                    }
                    U.a1_2.c(null, 0.0f, colors.divider, composer, 0, 3)

                    // Code entry row: input field and accept button
                    val rowSpacing = 8f
                    val rowPolicy = C.r0_2.a(C.l_2.g(rowSpacing), centerVertically, composer, 54)
                    val rowKey = Y.b_2.q(composer)
                    val rowLocals = composer.l()
                    val rowModifier = k0.a_2.c(composer, modifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, rowPolicy)
                    Y.b_2.x(composer, setLocals, rowLocals)
                    if (composer.R || composer.N() != rowKey) {
                        u.c_2.p(rowKey, composer, rowKey, setCompositeKey)
                    }
                    Y.b_2.x(composer, setModifier, rowModifier)
                    if (!(1.0f > 0.0)) {
                        D.a_2.a("invalid weight; must be greater than zero")
                    }
                    val fieldModifier = androidx.compose.foundation.layout.a_2.n(
                        androidx.compose.foundation.a_2.b(
                            O3.s_2.a(
                                androidx.compose.foundation.layout.d_2.e(
                                    LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true),
                                    Dimens.fieldHeight
                                ),
                                J.e_2.a(Dimens.fieldRadius)
                            ),
                            colors.fieldBackground,
                            rectangle
                        ),
                        spacing,
                        0.0f,
                        2
                    )
                    val fieldPolicy = C.s_2.d(k0.c_2.q, false)
                    val fieldKey = Y.b_2.q(composer)
                    val fieldLocals = composer.l()
                    val fieldBoxModifier = k0.a_2.c(composer, fieldModifier)
                    composer.c0()
                    if (composer.R) {
                        composer.k(factory)
                    } else {
                        composer.m0()
                    }
                    Y.b_2.x(composer, setMeasurePolicy, fieldPolicy)
                    Y.b_2.x(composer, setLocals, fieldLocals)
                    if (composer.R || composer.N() != fieldKey) {
                        u.c_2.p(fieldKey, composer, fieldKey, setCompositeKey)
                    }
                    Y.b_2.x(composer, setModifier, fieldBoxModifier)
                    composer.Z(1865492825)
                    val codeLength = (codeState.value as String).length
                    val bodyRole = AppComponents.body
                    if (codeLength == 0) {
                        val placeholder = LocalizedStrings.getLocalizedString("\u0423 \u043c\u0435\u043d\u044f \u0435\u0441\u0442\u044c \u043a\u043e\u0434")
                        val placeholderStyle = AppTheme.textStyle(bodyRole, composer)
                        b2_2.b(
                            placeholder, null, colors.hint,
                            0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, placeholderStyle, composer, 0, 0, 65530
                        )
                    }
                    composer.p(false)
                    val codeValue = codeState.value as String
                    val fieldStyle = T0.N_2.a(
                        AppTheme.textStyle(bodyRole, composer), colors.onBackground,
                        0L, null, null, null, 0L, 0L, null, 16777214
                    )
                    val cursorBrush = r0.N_2(colors.accent)
                    val fieldTagModifier = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.d_2.c(modifier, 1.0f),
                        "invite.code"
                    )
                    composer.Z(1865496869)
                    // There is no key here, so the handler is built once and keeps writing to the
                    // first codeState it saw. The same state object must be passed on every
                    // composition.
                    var updateCache = composer.N()
                    if (updateCache === empty) {
                        updateCache = StateUpdate(codeState, 6)
                        composer.j0(updateCache)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onCodeChange = updateCache as (String) -> Unit
                    composer.p(false)
                    K.m_2.a(
                        codeValue, onCodeChange, fieldTagModifier, false, fieldStyle, null, null, true, 0, 0,
                        null, null, null, cursorBrush, null, composer, 100663728, 0, 48856
                    )
                    composer.p(true)
                    val acceptText = LocalizedStrings.getLocalizedString("\u041f\u0440\u0438\u043d\u044f\u0442\u044c")
                    composer.Z(371009914)
                    val acceptFont = composer.j(AppTheme.LocalFontFamily) as X0.j
                    val acceptSize = O3.y5_2.d(17.0f, 4294967296L)
                    val acceptWeight = X0.w_2(700)
                    val acceptSpacing = O3.y5_2.d(0.0f, 8589934592L)
                    val acceptStyle = T0.N_2(0L, acceptSize, acceptWeight, acceptFont, acceptSpacing, 0, 0L, 16777049)
                    composer.p(false)
                    val acceptColor = colors.accent
                    // Blank or whitespace-only input gives false. This is passed with onAccept, so
                    // the accept text gets the flag whenever the code is blank.
                    val canAccept = !(codeState.value as String).isBlank()
                    composer.Z(-573152362)
                    // Only onClose is a key. codeState and errorState are captured when the
                    // handler is built and are expected to stay the same objects.
                    val closeChanged = composer.f(onClose)
                    var acceptCache = composer.N()
                    if (closeChanged || acceptCache === empty) {
                        acceptCache = StateAction(codeState, onClose, errorState, 5)
                        composer.j0(acceptCache)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onAccept = acceptCache as () -> Unit
                    composer.p(false)
                    b2_2.b(
                        acceptText,
                        androidx.compose.ui.platform.a_2.a(
                            androidx.compose.foundation.layout.a_2.m(
                                androidx.compose.foundation.a_2.f(modifier, canAccept, null, onAccept, 6),
                                rowSpacing,
                                12f
                            ),
                            "invite.accept"
                        ),
                        acceptColor,
                        0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, acceptStyle, composer, 0, 0, 65528
                    )
                    composer.p(true)
                    // The error line appears only when errorState holds a non-null string.
                    // Clearing it back to null removes the line.
                    val error = errorState.value as String?
                    composer.Z(-1317002686)
                    if (error != null) {
                        val errorStyle = AppTheme.textStyle(captionRole, composer)
                        b2_2.b(
                            error, null, colors.secondaryText,
                            0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, errorStyle, composer, 0, 0, 65530
                        )
                    }
                    composer.p(false)
                    composer.p(true)
                }
                return Unit
            }
            1 -> {
                val fieldValue = label as String
                val payload = subject as JsonObject
                val fieldName = style as String
                val composer = composerArg as Y.q_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(2039771673)
                    // fieldName, payload and fieldValue are the keys. The three states are
                    // captured when the handler is built, so replacing a state object alone does
                    // not rebuild it.
                    val keysChanged = composer.d(fieldName) or composer.h(payload) or composer.d(fieldValue)
                    val inputState = primary as Y.Y_2
                    val editingState = secondary as Y.Y_2
                    val resultState = callback as Y.Y_2
                    var clickCache = composer.N()
                    if (keysChanged || clickCache === Y.l_2.a) {
                        clickCache = FormAction(fieldName, fieldValue, payload, inputState, editingState, resultState, 3)
                        composer.j0(clickCache)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = clickCache as () -> Unit
                    composer.p(false)
                    U.a1_2.f(
                        onClick, null, false, null, null, null,
                        ComposableSingletons.textButtonContent, composer, 805306368, 510
                    )
                }
                return Unit
            }
            else -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                @Suppress("UNCHECKED_CAST")
                val onDone = callback as (Any?) -> Any?
                val token = secondary as JsonObject
                val fullName = primary as String
                val userId = label as String
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val member = subject as FamilyPerson?
                    val empty = Y.l_2.a
                    // A null member offers the take action, and a present one offers the delete
                    // icon. Both use MemberAction with the same arguments and differ only in the
                    // last code: 0 for take, 1 for delete.
                    if (member == null) {
                        // No member yet: offer to take the slot
                        composer.Z(683679272)
                        val takeText = LocalizedStrings.getLocalizedString("\u0411\u0435\u0440\u0443")
                        composer.Z(683680078)
                        // userId, fullName and token are the keys. onDone is captured but is not a
                        // key, so a new onDone is used only after one of these changes.
                        val keysChanged = composer.f(userId) or composer.d(fullName) or composer.h(token)
                        var takeCache = composer.N()
                        if (keysChanged || takeCache === empty) {
                            takeCache = MemberAction(onDone, userId, fullName, token, 0)
                            composer.j0(takeCache)
                        }
                        @Suppress("UNCHECKED_CAST")
                        val onTake = takeCache as () -> Unit
                        composer.p(false)
                        MemberViews.ActionButton(48, 12, composer, onTake, takeText, null, false, false)
                        composer.p(false)
                    } else {
                        // Member present: show the delete icon
                        composer.Z(-280614498)
                        val deleteIcon = O3.U4_2.p()
                        val deleteText = LocalizedStrings.getLocalizedString("\u0423\u0434\u0430\u043b\u0438\u0442\u044c")
                        // style is cast to ColorPalette only here. The take branch never reads it,
                        // so it may hold anything when member is null.
                        val tint = (style as ColorPalette).hint
                        composer.Z(683687183)
                        // These keys match the take branch. Switching between member and no member
                        // still builds a fresh handler, because each branch has its own cached
                        // slot.
                        val keysChanged = composer.f(userId) or composer.d(fullName) or composer.h(token)
                        var deleteCache = composer.N()
                        if (keysChanged || deleteCache === empty) {
                            val action = MemberAction(onDone, userId, fullName, token, 1)
                            composer.j0(action)
                            deleteCache = action
                        }
                        @Suppress("UNCHECKED_CAST")
                        val onDelete = deleteCache as () -> Unit
                        composer.p(false)
                        U.P.b(
                            deleteIcon,
                            deleteText,
                            androidx.compose.foundation.a_2.f(k0.o_2.a, false, null, onDelete, 7),
                            tint,
                            composer,
                            0,
                            0
                        )
                        composer.p(false)
                    }
                }
                return Unit
            }
        }
    }
}
