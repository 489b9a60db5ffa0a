/*
 * Stores one slot's pill status for the day; Kit.missedSlots collects the slots whose missed flag
 * is set.
 */
package app.invite

data class PillState(val slot: String, val done: Boolean, val missed: Boolean)
