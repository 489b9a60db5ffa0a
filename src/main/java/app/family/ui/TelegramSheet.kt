package app.family.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.ui.graphics.vector.ImageVector

/** The Telegram mark of the publish row (a plain send arrow). */
val TelegramIcon: ImageVector get() = Icons.AutoMirrored.Filled.Send

/** The chevron at the end of a row that opens a sheet. */
val ChevronRightIcon: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight
