package app.call

import java.util.ArrayList

// A ride plan with all of its orders and the order shown right now.
data class RidePlan(
    val id: String,
    val status: String,
    val planHash: String,
    val title: String?,
    val providerName: String,
    val timezone: String?,
    val steps: ArrayList<Any?>,
    val passengerName: String?,
    val notifyPassenger: Boolean,
    val payType: String?,
    val totalText: String?,
    val expiresAt: Long?,
    val orders: ArrayList<RideOrder>,
    val current: RideOrder?,
    val error: String?,
    val brand: String,
)
