package app.home

import app.onboarding.Sphere2

/** Страница главной после «Сегодня»: одна сфера жизни; [titles] — её название по языкам. */
data class HomePage(val id: String, val titles: Map<String, String>, val sphere: Sphere2?)
