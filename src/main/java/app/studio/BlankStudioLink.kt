package app.studio

/** The studio home: the studio page with no vibe open (BlankStudioScreen shows it). */
object BlankStudioLink : DeepLink()
