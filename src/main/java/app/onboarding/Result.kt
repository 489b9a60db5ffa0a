/*
 * Pairs a nullable option number with a list of sphere numbers.
 */
package app.onboarding

data class Result(val option: Int?, val spheres: List<Int>)
