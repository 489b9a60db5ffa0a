package app.tour

/** A group of source entries: nested groups and [LeafSource] leaves; null children match any source. */
class SourceGroup(val children: List<Any?>?)

/** A single source entry of a [SourceGroup]. */
class LeafSource(val key: Any?)
