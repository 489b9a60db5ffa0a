/*
 * A zero-argument function object that, when invoked, passes the stored activity and shared
 * reference to one of five static NativeDirectChatActivity functions picked by kind, and returns
 * that function's result.
 */
package one.messaging.chatkit


import kotlin.jvm.internal.Ref

internal class ChatActionSupplier(
    private val kind: Int,
    private val ref: Ref.ObjectRef<Any?>,
    private val activity: NativeDirectChatActivity
) : () -> Any? {
    // kind selects which activity action is run
    override fun invoke(): Any? {
        // Any kind outside 0 to 3, negative values included, falls to the else branch.
        return when (kind) {
            0 -> NativeDirectChatActivity.invokeLoadGroupLambda(activity, ref)
            1 -> NativeDirectChatActivity.invokeShowSecureOptionsRowLambda(activity, ref)
            2 -> NativeDirectChatActivity.renderSecureOptions(activity, ref)
            3 -> NativeDirectChatActivity.renderPendingDraftEditor(activity, ref)
            else -> NativeDirectChatActivity.invokeShowSecureOptionsLambda(activity, ref)
        }
    }
}
