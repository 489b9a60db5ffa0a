package d5

/** A library-internal result envelope: its body [a] carries the response object ([Body.o_3]). */
class a_2(@JvmField val a: Body) {
    class Body(@JvmField val o_3: Any?)
}
