/*
 * Groups candidate AccountRequest sizes, a best one, an optional reason and a widget.
 */
package app.home

data class VibeHome(
    val sizes: List<AccountRequest>,
    val best: AccountRequest,
    val why: String?,
    val widget: WidgetSpec?
)
