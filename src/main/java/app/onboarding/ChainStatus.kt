package app.onboarding

/** The answer to a day's step, stored by name under "r" in the step log: done, done in part, missed. */
enum class ChainStatus { done, partial, miss }
