package app.invite

/** The comm / account session under the name the profile screens use. */
typealias Session = DalnetorSession
