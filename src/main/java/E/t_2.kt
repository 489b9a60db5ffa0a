package E

/** A library-internal item that MultiComparator kind 1 orders by [a]. */
class t_2(@JvmField val a: Int)
