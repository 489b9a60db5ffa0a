package app.connect

import app.invite.Person

/**
 * One member: the person plus their role and optional title.
 */
data class Member(
    val person: Person,
    val role: String,
    val me: Boolean,
    val title: String?,
) {
    /** Role label and title joined by a middle dot; the title alone for plain members, the role label alone without a title. */
    val subtitle: String
        get() = when {
            // Checked before the role test, so a plain member without a title still shows the role
            // label, never an empty subtitle.
            title.isNullOrBlank() -> TeamRepository.roleLabel(role)
            role == "member" -> title
            else -> "${TeamRepository.roleLabel(role)} · $title"
        }
}
