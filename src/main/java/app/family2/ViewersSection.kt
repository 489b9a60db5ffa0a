/*
 * Shows two info cards: one saying who will see an entry and one saying who can turn it on, with a
 * loading indicator between them. When viewerMode is set, the first card shows a plural phrase
 * built from viewerCount and the second says adults together. Otherwise the cards show the
 * whole-team and owner-or-manager texts. The second card's icon is a vector named
 * "Outlined.Verified". It is built on first use and stored in the static field A3_2.b, and later
 * compositions reuse that stored vector instead of rebuilding it.
 */
package app.family2

import O3.A3_2
import O3.D3_2
import androidx.compose.runtime.Composer
import app.ui.LocalizedStrings
import java.util.ArrayList

/**
 * Group content showing who will see the entry and who can turn it on.
 */
class ViewersSection(
    val viewerCount   : Int,
    val viewerMode    : Boolean
) : (C.B_2, Composer, Int) -> Unit {

    override fun invoke(
        p1 : C.B_2,
        p2 : Composer,
        p3 : Int
    ) {
        // When the change flags report no change and the composer allows skipping, the group is
        // skipped and both cards keep their last output.
        if ((p3 and 0x11) == 16 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            InfoCard(
                D3_2.d(),
                LocalizedStrings.getLocalizedString("Увидят"),
                if (viewerMode)
                    LocalizedStrings.getPluralString(viewerCount, "все {n} человек|все {n} человека|все {n} человек")
                else LocalizedStrings.getLocalizedString("вся команда"),
                null, null, null, null,
                ColorPalettes.accentFallback,
                p2, 12582912, 120
            )

            LoadingIndicator(0, p2)

            // "Outlined.Verified" vector, built once and cached on first use
            var verified = A3_2.b
            // Only the first composition, when the cache is still null, builds the vector; the
            // result is stored back into A3_2.b below.
            if (verified == null) {
                // A single builder collects two filled paths: the outline path built next and the
                // node list that follows it.
                val builder = x0.d_2("Outlined.Verified", false)
                val defaultFillType = x0.A_2.a
                val black = r0.q_2.b
                val fill = r0.N_2(black)
                // Coordinates are in the icon's viewport units. The path starts at (23, 11.99) and
                // returns to that point before a second contour begins at (19.05, 13.47).
                val path = A0.a_2.v(23.0f, 11.99f, -2.44f, -2.79f)
                path.k(0.34f, -3.69f)
                path.k(-3.61f, -0.82f)
                path.j(15.4f, 1.5f)
                path.j(12.0f, 2.96f)
                path.j(8.6f, 1.5f)
                path.j(6.71f, 4.69f)
                path.j(3.1f, 5.5f)
                path.j(3.44f, 9.2f)
                path.j(1.0f, 11.99f)
                path.k(2.44f, 2.79f)
                path.k(-0.34f, 3.7f)
                path.k(3.61f, 0.82f)
                path.j(8.6f, 22.5f)
                path.k(3.4f, -1.47f)
                path.k(3.4f, 1.46f)
                path.k(1.89f, -3.19f)
                path.k(3.61f, -0.82f)
                Q2.n_2.x(path, -0.34f, -3.69f, 23.0f, 11.99f)
                path.l(19.05f, 13.47f)
                path.k(-0.56f, 0.65f)
                path.k(0.08f, 0.85f)
                path.k(0.18f, 1.95f)
                path.k(-1.9f, 0.43f)
                path.k(-0.84f, 0.19f)
                path.k(-0.44f, 0.74f)
                path.k(-0.99f, 1.68f)
                path.k(-1.78f, -0.77f)
                path.j(12.0f, 18.85f)
                path.k(-0.79f, 0.34f)
                path.k(-1.78f, 0.77f)
                path.k(-0.99f, -1.67f)
                path.k(-0.44f, -0.74f)
                path.k(-0.84f, -0.19f)
                path.k(-1.9f, -0.43f)
                path.k(0.18f, -1.96f)
                path.k(0.08f, -0.85f)
                path.k(-0.56f, -0.65f)
                path.k(-1.29f, -1.47f)
                path.k(1.29f, -1.48f)
                path.k(0.56f, -0.65f)
                path.j(5.43f, 9.01f)
                path.j(5.25f, 7.07f)
                path.k(1.9f, -0.43f)
                path.k(0.84f, -0.19f)
                path.k(0.44f, -0.74f)
                path.k(0.99f, -1.68f)
                path.k(1.78f, 0.77f)
                path.j(12.0f, 5.14f)
                path.k(0.79f, -0.34f)
                path.k(1.78f, -0.77f)
                path.k(0.99f, 1.68f)
                path.k(0.44f, 0.74f)
                path.k(0.84f, 0.19f)
                path.k(1.9f, 0.43f)
                path.k(-0.18f, 1.95f)
                path.k(-0.08f, 0.85f)
                path.k(0.56f, 0.65f)
                Q2.n_2.x(path, 1.29f, 1.47f, 19.05f, 13.47f)
                // The finished outline path is added to the builder with a black fill.
                x0.d_2.a(builder, path.b, 0, fill)
                val checkFill = r0.N_2(black)
                // The check-mark nodes are built in a separate list with their own black fill. The
                // capacity of 32 is only an initial size for the seven nodes added.
                val checkNodes = ArrayList<Any>(32)
                checkNodes.add(x0.l_2(10.09f, 13.75f))
                checkNodes.add(x0.q_2(-2.32f, -2.33f))
                checkNodes.add(x0.q_2(-1.48f, 1.49f))
                checkNodes.add(x0.q_2(3.8f, 3.81f))
                checkNodes.add(x0.q_2(7.34f, -7.36f))
                checkNodes.add(x0.q_2(-1.48f, -1.49f))
                checkNodes.add(x0.h_2.b)
                x0.d_2.a(builder, checkNodes, 0, checkFill)
                // Builds the vector and caches it, so every later call skips the whole
                // construction.
                verified = builder.b()
                A3_2.b = verified
            }

            // The second card uses the cached vector as its icon and, like the first card, passes
            // no values for the four optional arguments.
            InfoCard(
                verified,
                LocalizedStrings.getLocalizedString("Включат"),
                if (viewerMode)
                    LocalizedStrings.getLocalizedString("взрослые вместе")
                else LocalizedStrings.getLocalizedString("владелец или управляющий"),
                null, null, null, null,
                ColorPalettes.accentFallback2,
                p2, 12582912, 120
            )
        }
    }
}
