/*
 * Holds one wallet snapshot; plusUntil may be null and vibesOwned has no element type.
 */
package app.paywall

data class Wallet(val buildsLeft: Int, val plusActive: Boolean, val plusUntil: String?, val answersLeft: Int, val spent: ArrayList<Spent>, val vibesOwned: ArrayList<*>)
