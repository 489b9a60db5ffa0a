package J0

/** A ui-platform-internal registration whose [n] undoes it on dispose (the library's class is internal). */
class z0_2(@JvmField val n: () -> Unit)
