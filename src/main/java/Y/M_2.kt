package Y

/**
 * The runtime's invalidation record (its own class is package-private): MultiComparator orders
 * invalidations by their slot location [b].
 */
class M_2(@JvmField val b: Int)
