package app.ui

import Q2.n_2
import app.call.DateUtils2
import app.call.RidePlan
import app.call.RideStep
import app.call.getNonBlankString
import app.call.parseObjects
import r0.N_2
import r0.q_2
import x0.d_2
import x0.e_2

object PlanIcons {
    // Each long packs two floats: high 32 bits are x, low 32 bits are y.
    fun boundsFromPacked(topLeftPacked: Long, sizePacked: Long): q0.c_2 {
        // For example, a left of 10 and a width of 20 give a right edge of 30. A top of 5 and a
        // height of 8 give a bottom of 13.
        val left = Float.fromBits((topLeftPacked shr 32).toInt())
        val top = Float.fromBits((topLeftPacked and 0xFFFF_FFFFL).toInt())
        return q0.c_2(
            left,
            top,
            left + Float.fromBits((sizePacked shr 32).toInt()),
            top + Float.fromBits((sizePacked and 0xFFFF_FFFFL).toInt()),
        )
    }

    var fingerprintIcon: e_2? = null

    /**
     * Returns null only when plan_id is missing or blank. Every other field falls back to a
     * default value or to null.
     */
    fun parsePlan(node: R6.c_2): RidePlan? {
        val planId = node.getNonBlankString("plan_id") ?: return null
        // Missing card or live objects become empty nodes, so the lookups below need no null
        // checks.
        val card = node.p("card") ?: R6.c_2()
        val live = node.p("live") ?: R6.c_2()
        val error = node.k("error")

        // A missing status is reported as PROPOSED.
        val planStatus = node.getNonBlankString("status") ?: "PROPOSED"
        // planHash is never null; it is an empty string when absent.
        val planHash = node.getNonBlankString("plan_hash").orEmpty()
        val title = card.getNonBlankString("title")
        // An explicit provider brand wins. Otherwise the brand is inferred from the card's
        // provider ref, then from the top-level provider. The prefix check picks one fixed name,
        // and anything else, including no ref at all, picks the other.
        val providerBrand = card.p("provider")?.getNonBlankString("brand") ?: run {
            val providerRef = card.p("provider")?.getNonBlankString("ref")
                ?: node.getNonBlankString("provider")
            if (providerRef != null && providerRef.startsWith("octy:")) "Octy" else "Northwind Rides"
        }

        // This fallback checks only the top-level provider and ignores the card's provider ref, so
        // provider and providerBrand can disagree.
        val provider = card.p("provider")?.getNonBlankString("name") ?: run {
            val nodeProvider = node.getNonBlankString("provider")
            if (nodeProvider != null && nodeProvider.startsWith("octy:")) "Octy" else "Northwind Rides"
        }

        val timeZone = card.getNonBlankString("timezone")

        val steps = card.o("steps").parseObjects().map { step ->
            val role = step.getNonBlankString("role")
            // Any role other than "return", including a missing role, counts as outbound.
            val isOutbound = role != "return"
            val cls = step.getNonBlankString("class")
            // from and to are never null and become empty strings when absent.
            val from = step.getNonBlankString("from").orEmpty()
            val to = step.getNonBlankString("to").orEmpty()
            val arrival = step.getNonBlankString("arrival")
            // If reading willcall throws, the step is kept with false instead of the whole plan
            // failing.
            val willcall = try {
                step.b("willcall")
            } catch (e: Exception) {
                false
            }
            val cost = step.getNonBlankString("cost_text")

            RideStep(
                cls = cls,
                from = from,
                to = to,
                arrival = arrival,
                cost = cost,
                isOutbound = isOutbound,
                willcall = willcall,
            )
        }

        val passengerName = card.p("passenger")?.getNonBlankString("name")
        // Same rule as willcall: a read that throws means false.
        val notifyPassenger = try {
            card.b("notify_passenger")
        } catch (e: Exception) {
            false
        }
        val payType = card.p("payment")?.getNonBlankString("pay_type")
        val totalCost = card.p("total")?.getNonBlankString("cost_text")

        // The card's confirm expiry takes precedence over the top-level expires_at.
        val expiresIso = card.p("confirm")?.getNonBlankString("expires_at")
            ?: node.getNonBlankString("expires_at")
        val expiresAtMs = DateUtils2.parseIsoMillis(expiresIso)

        // Orders that parse to null are dropped, so orders can be shorter than the raw array.
        val orders = live.o("orders").parseObjects().mapNotNull { BookingParser.parseBooking(it) }
        val currentBooking = BookingParser.parseBooking(live.p("current"))

        // The error is either an object with message/code or a plain string.
        val serverError = when {
            // message is preferred over code. If both are absent or blank, the result is null.
            error is R6.c_2 -> error.getNonBlankString("message") ?: error.getNonBlankString("code")
            // A blank string counts as no error.
            error is String && error.isNotBlank() -> error
            else -> null
        }

        return RidePlan(
            planId = planId,
            status = planStatus,
            planHash = planHash,
            title = title,
            provider = provider,
            timeZone = timeZone,
            steps = steps,
            passengerName = passengerName,
            notifyPassenger = notifyPassenger,
            payType = payType,
            totalCost = totalCost,
            expiresAtMs = expiresAtMs,
            orders = orders,
            currentBooking = currentBooking,
            serverError = serverError,
            providerBrand = providerBrand,
        )
    }

    // Built once and cached.
    fun getFingerprintIcon(): e_2 {
        // The path below runs only while fingerprintIcon is null. Setting it back to null forces a
        // rebuild on the next call.
        fingerprintIcon?.let { return it }
        val fillColor = N_2(q_2.b)

        val built = d_2("Filled.Fingerprint", false).apply {
            d_2.a(
                this,
                n_2.d(17.81f, 4.47f).apply {
                    g(-0.08f, 0.0f, -0.16f, -0.02f, -0.23f, -0.06f)
                    f(15.66f, 3.42f, 14.0f, 3.0f, 12.01f, 3.0f)
                    g(-1.98f, 0.0f, -3.86f, 0.47f, -5.57f, 1.41f)
                    g(-0.24f, 0.13f, -0.54f, 0.04f, -0.68f, -0.2f)
                    g(-0.13f, -0.24f, -0.04f, -0.55f, 0.2f, -0.68f)
                    f(7.82f, 2.52f, 9.86f, 2.0f, 12.01f, 2.0f)
                    g(2.13f, 0.0f, 3.99f, 0.47f, 6.03f, 1.52f)
                    g(0.25f, 0.13f, 0.34f, 0.43f, 0.21f, 0.67f)
                    g(-0.09f, 0.18f, -0.26f, 0.28f, -0.44f, 0.28f)
                    e()

                    l(3.5f, 9.72f)
                    g(-0.1f, 0.0f, -0.2f, -0.03f, -0.29f, -0.09f)
                    g(-0.23f, -0.16f, -0.28f, -0.47f, -0.12f, -0.7f)
                    g(0.99f, -1.4f, 2.25f, -2.5f, 3.75f, -3.27f)
                    f(9.98f, 4.04f, 14.0f, 4.03f, 17.15f, 5.65f)
                    g(1.5f, 0.77f, 2.76f, 1.86f, 3.75f, 3.25f)
                    g(0.16f, 0.22f, 0.11f, 0.54f, -0.12f, 0.7f)
                    g(-0.23f, 0.16f, -0.54f, 0.11f, -0.7f, -0.12f)
                    g(-0.9f, -1.26f, -2.04f, -2.25f, -3.39f, -2.94f)
                    g(-2.87f, -1.47f, -6.54f, -1.47f, -9.4f, 0.01f)
                    g(-1.36f, 0.7f, -2.5f, 1.7f, -3.4f, 2.96f)
                    g(-0.08f, 0.14f, -0.23f, 0.21f, -0.39f, 0.21f)
                    e()

                    l(9.75f, 21.79f)
                    g(-0.13f, 0.0f, -0.26f, -0.05f, -0.35f, -0.15f)
                    g(-0.87f, -0.87f, -1.34f, -1.43f, -2.01f, -2.64f)
                    g(-0.69f, -1.23f, -1.05f, -2.73f, -1.05f, -4.34f)
                    g(0.0f, -2.97f, 2.54f, -5.39f, 5.66f, -5.39f)
                    o(5.66f, 2.42f, 5.66f, 5.39f)
                    g(0.0f, 0.28f, -0.22f, 0.5f, -0.5f, 0.5f)
                    o(-0.5f, -0.22f, -0.5f, -0.5f)
                    g(0.0f, -2.42f, -2.09f, -4.39f, -4.66f, -4.39f)
                    g(-2.57f, 0.0f, -4.66f, 1.97f, -4.66f, 4.39f)
                    g(0.0f, 1.44f, 0.32f, 2.77f, 0.93f, 3.85f)
                    g(0.64f, 1.15f, 1.08f, 1.64f, 1.85f, 2.42f)
                    g(0.19f, 0.2f, 0.19f, 0.51f, 0.0f, 0.71f)
                    g(-0.11f, 0.1f, -0.24f, 0.15f, -0.37f, 0.15f)
                    e()

                    l(16.92f, 19.94f)
                    g(-1.19f, 0.0f, -2.24f, -0.3f, -3.1f, -0.89f)
                    g(-1.49f, -1.01f, -2.38f, -2.65f, -2.38f, -4.39f)
                    g(0.0f, -0.28f, 0.22f, -0.5f, 0.5f, -0.5f)
                    o(0.5f, 0.22f, 0.5f, 0.5f)
                    g(0.0f, 1.41f, 0.72f, 2.74f, 1.94f, 3.56f)
                    g(0.71f, 0.48f, 1.54f, 0.71f, 2.54f, 0.71f)
                    g(0.24f, 0.0f, 0.64f, -0.03f, 1.04f, -0.1f)
                    g(0.27f, -0.05f, 0.53f, 0.13f, 0.58f, 0.41f)
                    g(0.05f, 0.27f, -0.13f, 0.53f, -0.41f, 0.58f)
                    g(-0.57f, 0.11f, -1.07f, 0.12f, -1.21f, 0.12f)
                    e()

                    l(14.91f, 22.0f)
                    g(-0.04f, 0.0f, -0.09f, -0.01f, -0.13f, -0.02f)
                    g(-1.59f, -0.44f, -2.63f, -1.03f, -3.72f, -2.1f)
                    g(-1.4f, -1.39f, -2.17f, -3.24f, -2.17f, -5.22f)
                    g(0.0f, -1.62f, 1.38f, -2.94f, 3.08f, -2.94f)
                    g(1.7f, 0.0f, 3.08f, 1.32f, 3.08f, 2.94f)
                    g(0.0f, 1.07f, 0.93f, 1.94f, 2.08f, 1.94f)
                    o(2.08f, -0.87f, 2.08f, -1.94f)
                    g(0.0f, -3.77f, -3.25f, -6.83f, -7.25f, -6.83f)
                    g(-2.84f, 0.0f, -5.44f, 1.58f, -6.61f, 4.03f)
                    g(-0.39f, 0.81f, -0.59f, 1.76f, -0.59f, 2.8f)
                    g(0.0f, 0.78f, 0.07f, 2.01f, 0.67f, 3.61f)
                    g(0.1f, 0.26f, -0.03f, 0.55f, -0.29f, 0.64f)
                    g(-0.26f, 0.1f, -0.55f, -0.04f, -0.64f, -0.29f)
                    g(-0.49f, -1.31f, -0.73f, -2.61f, -0.73f, -3.96f)
                    g(0.0f, -1.2f, 0.23f, -2.29f, 0.68f, -3.24f)
                    g(1.33f, -2.79f, 4.28f, -4.6f, 7.51f, -4.6f)
                    g(4.55f, 0.0f, 8.25f, 3.51f, 8.25f, 7.83f)
                    g(0.0f, 1.62f, -1.38f, 2.94f, -3.08f, 2.94f)
                    o(-3.08f, -1.32f, -3.08f, -2.94f)
                    g(0.0f, -1.07f, -0.93f, -1.94f, -2.08f, -1.94f)
                    o(-2.08f, 0.87f, -2.08f, 1.94f)
                    g(0.0f, 1.71f, 0.66f, 3.31f, 1.87f, 4.51f)
                    g(0.95f, 0.94f, 1.86f, 1.46f, 3.27f, 1.85f)
                    g(0.27f, 0.07f, 0.42f, 0.35f, 0.35f, 0.61f)
                    g(-0.05f, 0.23f, -0.26f, 0.38f, -0.47f, 0.38f)
                    e()
                }.b,
                0,
                fillColor,
            )
        }.b()

        fingerprintIcon = built
        return built
    }

    var placeIcon: e_2? = null

    // Built once and cached.
    fun getPlaceIcon(): e_2 {
        // Same caching rule as getFingerprintIcon: assigning null to placeIcon makes the next call
        // rebuild it.
        placeIcon?.let { return it }
        val fillColor = N_2(q_2.b)

        val built = d_2("Outlined.Place", false).apply {
            d_2.a(
                this,
                n_2.d(12f, 12f).apply {
                    g(-1.1f, 0.0f, -2.0f, -0.9f, -2.0f, -2.0f)
                    o(0.9f, -2.0f, 2.0f, -2.0f)
                    o(2.0f, 0.9f, 2.0f, 2.0f)
                    o(-0.9f, 2.0f, -2.0f, 2.0f)
                    e()

                    l(18.0f, 10.2f)
                    f(18.0f, 6.57f, 15.35f, 4.0f, 12.0f, 4.0f)
                    o(-6.0f, 2.57f, -6.0f, 6.2f)
                    g(0.0f, 2.34f, 1.95f, 5.44f, 6.0f, 9.14f)
                    g(4.05f, -3.7f, 6.0f, -6.8f, 6.0f, -9.14f)
                    e()

                    l(12.0f, 2.0f)
                    g(4.2f, 0.0f, 8.0f, 3.22f, 8.0f, 8.2f)
                    g(0.0f, 3.32f, -2.67f, 7.25f, -8.0f, 11.8f)
                    g(-5.33f, -4.55f, -8.0f, -8.48f, -8.0f, -11.8f)
                    f(4.0f, 5.22f, 7.8f, 2.0f, 12.0f, 2.0f)
                    e()
                }.b,
                0,
                fillColor,
            )
        }.b()

        placeIcon = built
        return built
    }
}
