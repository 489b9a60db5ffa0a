/*
 * Destination keyed by a sheet name; SheetKey("x") prints as B(sheet=x).
 */
package app.family

data class SheetKey(val sheet: String) : FamilyDestination() {
    override fun toString(): String = "B(sheet=$sheet)"
}
