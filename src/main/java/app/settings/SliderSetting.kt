package app.settings

/** A settings entry shown as a slider: values from [min] to [max], snapped to multiples of [step] (0 = no snapping). */
open class SliderSetting(
    key: String,
    title: String,
    val min: Float,
    val max: Float,
    val step: Float,
) : SettingItem(key, title)
