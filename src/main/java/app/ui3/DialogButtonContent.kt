package app.ui3

import app.ui.LocalizedStrings
import app.vault.SetupActions
import app.ui.AppIcons
import app.ui2.AppComponents
import h6.f_2
import U.b2_2
import Y.l_2
import Y.q_2

/**
 * Kind picks the content: 0 open, 1 and 4 cancel, 2 the edit-requests card, 3 make-link, and any
 * other value, including 5, "Хорошо". The companion objects are the shared instances for each
 * kind.
 */
internal class DialogButtonContent(private val kind: Int) : f_2 {

    companion object {
        val cancelButton = DialogButtonContent(1)
        val openButton = DialogButtonContent(0)
        val okButton = DialogButtonContent(5)
        val linkButton = DialogButtonContent(3)
        val cancelAction = DialogButtonContent(4)
        val reportCard = DialogButtonContent(2)
    }


    override fun a(scope: Any?, composer: Any?, changed: Any?): Any? {
        when (this.kind) {
            0 -> {
                val q = composer as q_2
                val inv = (changed as Number).toInt()
                // Only bits 0 and 4 of changed are tested. With changed 16 the masked value is 16,
                // and q.T() runs if q.C() is true. With changed 17 the masked value is 17, so the
                // label is always drawn.
                if ((inv and 0x11) == 16 && q.C()) {
                    q.T()
                } else {
                    b2_2.b(
                        "Открыть", null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        q, 6, 0, 131070
                    )
                }
            }

            1 -> {
                val q = composer as q_2
                val inv = (changed as Number).toInt()
                if ((inv and 0x11) == 16 && q.C()) {
                    q.T()
                } else {
                    // This draws the same label as kind 4.
                    b2_2.b(
                        "Отмена", null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        q, 6, 0, 131070
                    )
                }
            }

            2 -> {
                val q = composer as q_2
                val inv = (changed as Number).toInt()
                if ((inv and 0x11) == 16 && q.C()) {
                    q.T()
                } else {
                    val icon = AppIcons.icon()
                    val title = LocalizedStrings.getLocalizedString("Запросы правок")
                    val text = LocalizedStrings.getLocalizedString("Что просят поправить в ваших вайбах")
                    val val0 = (MediaTypes.count.value as Number).toInt()
                    // The badge value is null unless the count is above zero, so 0 shows no
                    // number.
                    val val1 = if (val0 > 0) val0.toString() else null
                    q.Z(644433448)
                    // q.N() is compared with l_2.a. On a match, a new SetupActions(2) is built and
                    // stored with q.j0. Otherwise the stored object is reused across calls.
                    var obj = q.N()
                    if (obj === l_2.a) {
                        obj = SetupActions(2)
                        q.j0(obj)
                    }
                    q.p(false)
                    val cb = obj as () -> Any?
                    AppComponents.InfoCard(
                        icon = icon,
                        title = title,
                        text = text,
                        value = val1,
                        navigateTo = null,
                        canNavigate = false,
                        banner = null,
                        onClick = cb,
                        q3 = q,
                        flags = 12582912,
                        flags2 = 112
                    )
                }
            }

            3 -> {
                val q = composer as q_2
                val inv = (changed as Number).toInt()
                if ((inv and 0x11) == 16 && q.C()) {
                    q.T()
                } else {
                    b2_2.b(
                        "Сделать ссылку", null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        q, 6, 0, 131070
                    )
                }
            }

            4 -> {
                val q = composer as q_2
                val inv = (changed as Number).toInt()
                if ((inv and 0x11) == 16 && q.C()) {
                    q.T()
                } else {
                    // This draws the same label as kind 1.
                    b2_2.b(
                        "Отмена", null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        q, 6, 0, 131070
                    )
                }
            }

            else -> {
                val q = composer as q_2
                val inv = (changed as Number).toInt()
                if ((inv and 0x11) == 16 && q.C()) {
                    q.T()
                } else {
                    b2_2.b(
                        "Хорошо", null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        q, 6, 0, 131070
                    )
                }
            }
        }

        return Unit
    }
}
