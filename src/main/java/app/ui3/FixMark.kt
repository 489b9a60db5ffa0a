/*
 * A point whose x and y BubbleOffset reads as dp, plus target and quote text.
 */
package app.ui3

data class FixMark(val x: Double, val y: Double, val target: String, val quote: String)
