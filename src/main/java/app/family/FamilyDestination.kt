package app.family

/** A page of the family space that can be opened on top of its home: a goal, a sphere, a sheet. */
sealed class FamilyDestination
