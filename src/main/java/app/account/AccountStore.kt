package app.account

import it.dalnetor.app.DalnetorAccount

/** The signed-in Vibe do ID account, as the family pages read it. */
object AccountStore {
    /** The account's subject ([id]) and display name. */
    data class Account(val id: String, val name: String)

    /** The signed-in account, or null when signed out. */
    @JvmStatic
    fun current(): Account? = DalnetorAccount.getProfile()?.let { Account(it.subject, it.displayName) }
}
