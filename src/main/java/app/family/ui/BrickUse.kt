package app.family.ui

/** One brick's standing: whether the vibe's wants name it and whether its code uses it. */
data class BrickUse (
    val brick: VibeBrick,
    val inWants: Boolean,
    val inCode: Boolean) {
    /**
     * Prints with the prefix Use, not the class name.
     */
    override fun toString (): String = "Use(brick=$brick, inWants=$inWants, inCode=$inCode)"
}
