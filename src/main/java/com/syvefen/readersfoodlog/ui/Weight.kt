/*
 * Shows a weight log: a chart over a chosen span, today's reading, and a tappable history, plus a
 * prompt that saves one day's weight. WeightScreen reads every reading from Journal again whenever
 * Journal.version emits a new value. It filters those readings by span for the chart and hands
 * dates to WeightPrompt through the prompt state. The per-reading menu either reopens the prompt
 * for that date or deletes the reading with Journal.setWeight. Curve draws the readings on a
 * Canvas, with date along x and a padded value range along y.
 */
package com.syvefen.readersfoodlog.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.syvefen.readersfoodlog.App
import com.syvefen.readersfoodlog.R
import com.syvefen.readersfoodlog.data.Journal
import java.time.LocalDate
import java.time.temporal.ChronoUnit

@Composable fun WeightPrompt(app: App, date: LocalDate, onClose: () -> Unit) {
    val context = LocalContext.current
    val settings by app.prefs.settings.collectAsState()
    // This is the last entry in Journal's list whose date is not after date, shown in the title
    // for reference. remember has no key, so it is looked up once while this prompt stays in
    // composition.
    val last = remember { Journal.weights(context).lastOrNull { it.first <= date } }
    // When Units.parse returns null, nothing is saved and onClose is not called, so the prompt
    // stays open.
    TextPrompt(
        title = stringResource(if (settings.pounds) R.string.weight_prompt_lb else R.string.weight_prompt_kg) +
            if (last != null) " · " + stringResource(R.string.weight_last, Units.show(context, last.second, settings.pounds)) else "",
        keyboard = KeyboardType.Decimal,
        onDone = { typed -> Units.parse(typed, settings.pounds)?.let { Journal.setWeight(context, date, it); onClose() } },
        onCancel = onClose,
    )
}

@Composable fun WeightScreen(nav: Nav, app: App) {
    val context = LocalContext.current
    val settings by app.prefs.settings.collectAsState()
    val version by Journal.version.collectAsState()
    val resumes = app.resumes.intValue
    // Keyed on the app's resume count, so coming back to the app after midnight moves today
    // forward.
    val today = remember(resumes) { LocalDate.now() }
    val all = remember(version) { Journal.weights(context) }
    // Tapping the title's trailing label cycles this span, which changes only the chart, not the
    // list.
    var span by remember { mutableStateOf(Span.QUARTER) }
    var prompt by remember { mutableStateOf<LocalDate?>(null) }
    // The reading whose context menu is open, or null when no menu is open.
    var menu by remember { mutableStateOf<Pair<LocalDate, Double>?>(null) }

    // Ask for today's weight on arrival if none is logged yet.
    LaunchedEffect(Unit) { if (all.none { it.first == today }) prompt = today }
    // Back pops this screen. It does not first dismiss the menu or the prompt.
    BackHandler { nav.pop() }

    val window = span.days
    // A null days value means the span covers every reading. Otherwise the cutoff is inclusive:
    // with days 90, a reading dated exactly 90 days before today is still charted.
    val shown = if (window != null) all.filter { it.first >= today.minusDays(window) } else all

    Page {
        Column(Modifier.fillMaxSize()) {
            ScreenTitle(
                stringResource(R.string.weight), { nav.pop() }, stringResource(span.label),
                { span = Span.entries[(span.ordinal + 1) % Span.entries.size] },
            )

            LazyColumn(Modifier.weight(1f)) {
                // Today is left out because it has its own row above. The readings are a reversed
                // view of Journal's order.
                val readings = all.filter { it.first != today }.asReversed()
                item {
                    // A line needs two points. The delta is the last shown value minus the first,
                    // with a sign, over the dates it spans.
                    if (shown.size >= 2) {
                        Curve(shown, settings.pounds)
                        val delta = Units.show(context, shown.last().second - shown.first().second, settings.pounds, signed = true)
                        val from = Labels.day(context, shown.first().first, today)
                        val to = Labels.day(context, shown.last().first, today)
                        Small("$delta · $from → $to", Modifier.padding(horizontal = rowPadH).padding(bottom = 14.dp))
                    } else {
                        Small(
                            stringResource(R.string.curve_needs_two),
                            Modifier.padding(horizontal = rowPadH, vertical = 28.dp),
                            maxLines = 3,
                        )
                    }
                    Rule()
                    // Today's reading sits above the history list.
                    val todays = all.firstOrNull { it.first == today }
                    // Tapping opens the prompt for today, whether or not a reading exists. A
                    // placeholder asks for entry when there is none.
                    TextRow(
                        text = todays?.let { Units.show(context, it.second, settings.pounds) } ?: stringResource(R.string.weight_enter),
                        placeholder = todays == null,
                        trailing = stringResource(R.string.today),
                        onClick = { prompt = today },
                    )
                    Rule()
                }
                // The keys are epoch days, so each date may appear only once in the list.
                items(readings, key = { it.first.toEpochDay() }) { w ->
                    TextRow(
                        text = Units.show(context, w.second, settings.pounds),
                        trailing = Labels.day(context, w.first, today),
                        trailingTypo = LocalTypo.current.title,
                        onClick = { menu = w },
                    )
                }
            }

            // Reserves the navigation bar's height below the list.
            Box(Modifier.windowInsetsPadding(WindowInsets.navigationBars))
        }
    }

    menu?.let { w ->
        TextMenu(
            title = Labels.day(context, w.first, today) + " · " + Units.show(context, w.second, settings.pounds),
            items = listOf(
                MenuItem(stringResource(R.string.weight_change)) { prompt = w.first },
                MenuItem(stringResource(R.string.delete)) { Journal.setWeight(context, w.first, null) },
            ),
            onDismiss = { menu = null },
        )
    }
    // Closing the prompt clears the date, which removes the prompt from composition.
    prompt?.let { day -> WeightPrompt(app, day) { prompt = null } }
}

/** One line, bottom..top vertical, first to last day. Points are spaced by date, not by reading. */
@Composable private fun Curve(points: List<Pair<LocalDate, Double>>, pounds: Boolean) {
    val context = LocalContext.current
    val colors = LocalColors.current
    val low = points.minOf { it.second }
    val high = points.maxOf { it.second }
    // Never draw it edge-to-edge: a 0.2 kg swing should not look like a cliff.
    val pad = ((high - low) * 0.12).coerceAtLeast(0.3)
    val bottom = low - pad
    val top = high + pad
    val first = points.first().first
    // The floor of 1 avoids dividing by zero when all points fall on the same date.
    val days = ChronoUnit.DAYS.between(first, points.last().first).coerceAtLeast(1)

    Column(Modifier.fillMaxWidth().padding(horizontal = rowPadH).padding(top = 20.dp, bottom = 8.dp)) {
        Row(Modifier.fillMaxWidth()) {
            // The top row shows the highest reading on the left and the latest reading on the
            // right in the foreground colour.
            Small(Units.show(context, high, pounds), Modifier.weight(1f), maxLines = 1)
            Small(Units.show(context, points.last().second, pounds), color = colors.fg, maxLines = 1, align = TextAlign.End)
        }
        Canvas(Modifier.fillMaxWidth().height(220.dp).padding(vertical = 6.dp)) {
            // This maps the day offset to a share of the width. Over a 10-day span, a reading on
            // day 5 lands at half the width.
            fun x(date: LocalDate) = ChronoUnit.DAYS.between(first, date).toFloat() / days * size.width
            // Canvas y grows downward, so this is flipped: bottom maps to the full height and top
            // maps to 0. With 69.7..72.3, a value of 71 lands at half the height.
            fun y(value: Double) = (size.height - (value - bottom) / (top - bottom) * size.height).toFloat()

            // A faint rule at the highest and the lowest reading.
            val rule = colors.fg.copy(alpha = 0.25f)
            // Both rules sit inside the padded range, so they never touch the canvas edges.
            drawLine(rule, Offset(0f, y(high)), Offset(size.width, y(high)), 1.dp.toPx())
            drawLine(rule, Offset(0f, y(low)), Offset(size.width, y(low)), 1.dp.toPx())

            for (i in 1 until points.size) {
                drawLine(
                    colors.fg, Offset(x(points[i - 1].first), y(points[i - 1].second)), Offset(x(points[i].first), y(points[i].second)),
                    strokeWidth = 2.dp.toPx(), cap = StrokeCap.Round,
                )
            }
            // Dots only while there are few enough readings to tell apart.
            if (points.size <= 45) {
                for ((date, kg) in points) drawCircle(colors.fg, radius = 3.5.dp.toPx(), center = Offset(x(date), y(kg)))
            }
            // The latest reading, drawn as a ring.
            val (day, kg) = points.last()
            // Filling with the background first hides the line beneath it, so the stroke that
            // follows reads as a hollow ring.
            drawCircle(colors.bg, radius = 6.dp.toPx(), center = Offset(x(day), y(kg)))
            drawCircle(colors.fg, radius = 6.dp.toPx(), center = Offset(x(day), y(kg)), style = Stroke(width = 2.dp.toPx()))
        }
        // The lowest reading is labelled beneath the chart, across from the highest reading above
        // it.
        Small(Units.show(context, low, pounds), maxLines = 1)
    }
}
