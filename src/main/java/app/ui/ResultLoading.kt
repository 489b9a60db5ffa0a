package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The outcome of a load: [data] when it succeeded, else the [error] it failed with. */
class LoadResult<T>(val data: T?, val error: Throwable?)

/**
 * Runs [load] off the main thread whenever one of [keys] changes. The state is null while a load
 * runs (the previous outcome is dropped when the keys change), then holds its outcome.
 */
@Composable
fun <T> rememberResult(vararg keys: Any?, load: suspend () -> T): State<LoadResult<T>?> =
    produceState<LoadResult<T>?>(null, *keys) {
        value = null
        value = try {
            LoadResult(withContext(Dispatchers.IO) { load() }, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            LoadResult(null, e)
        }
    }

/**
 * A page with a title bar ([title] and the optional [actions] at its end) above a scrolling
 * column with the screen padding.
 */
@Composable
fun ScreenScaffold(title: String, actions: (@Composable () -> Unit)? = null, content: @Composable ColumnScope.() -> Unit) {
    val theme = LocalAppTheme.current
    Column(Modifier.fillMaxSize().background(theme.background)) {
        Row(
            Modifier.fillMaxWidth().height(56.dp).padding(horizontal = Dimens.screenPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, Modifier.weight(1f).testTag("screen.title"), color = theme.ink, style = createTextStyle(AppComponents.title))
            if (actions != null) actions()
        }
        Column(
            Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = Dimens.screenPadding),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            content = content,
        )
    }
}
