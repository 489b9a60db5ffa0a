/*
 * Builds the family dialogs in Compose, plus three standalone helpers for views, shapes and icons.
 * ShowDialog, PersonDialog and DelegationScreen each keep their state in remembered holders. A
 * LaunchedEffect, keyed on an integer counter, hands those holders to a loader call. Flags and
 * nullable holders decide which nested dialog is composed. Closing a child dialog bumps the
 * counter, so the effect runs again. updateParentOffset sums the elevations of a view's parents
 * into a MaterialShapeDrawable, forVariant maps an int to a corner treatment, and getHospitalIcon
 * builds a vector once and caches it.
 */
package app.ui

import androidx.core.view.ViewCompat
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import org.json.JSONObject
import android.view.View
import android.view.ViewParent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.family.FamilyLambdaContent
import app.family.ScreenDialog
import app.family2.AdultInfoContent
import app.family2.DelegatePicker
import app.family2.DelegatePickerContent
import app.family2.DelegationSettings
import app.family2.ElderCard
import app.family2.FamilyMember
import app.family2.FamilyPeople
import app.family2.FullScreenDialog
import app.family2.ItemDetailsDialog
import app.family2.ItemRow
import app.family2.LaunchTaskCoroutine
import app.family2.OverviewDialog
import app.family2.PermissionTable
import app.family2.ReviewerSummary
import app.family2.SectionCard
import app.family2.assignDelegate
import app.family2.optString
import app.family2.setDelegate
import app.family2.startVideoCall
import app.invite.ActionTask
import app.invite.ContinuationHandler
import app.ui2.LocalAppTheme

/**
 * Holds all screen state in remembered holders, so the values survive recomposition. It passes the
 * holders, not their values, to ComposableLambda, so that call can both read and change them.
 */
@Composable
fun AdultDialog(openedContext: String, onClose: Action) {
    val theme = LocalAppTheme.current
    val ctx = LocalContext.current
    // These are the starting values: status is "adult", help is shown, and there is no banner or
    // feed context yet. They are set once per entry into composition.
    val status = remember { mutableStateOf("adult") }
    val showHelp = remember { mutableStateOf(true) }
    val bannerText = remember { mutableStateOf<String?>(null) }
    val showFamilyModal = remember { mutableStateOf(false) }
    val feedContext = remember { mutableStateOf<String?>(null) }

    // feedContext.value is read here, so any write to it recomposes the dialog with the new value.
    FullScreenDialog(onClose, feedContext.value) {
        ComposableLambda(
            onClose,
            ctx,
            openedContext,
            theme,
            status,
            bannerText,
            showHelp,
            showFamilyModal,
            feedContext
        )
    }

    // The modal is composed outside FullScreenDialog's content. Setting the flag to false removes
    // it from composition on the next pass.
    if (showFamilyModal.value) {
        ScreenDialog({ showFamilyModal.value = false }) {
            AdultInfoContent(showFamilyModal)
        }
    }
}

/**
 * Acts as the hub dialog. It loads family data, shows ActionTask, and opens person, add, import
 * and setup dialogs according to the state holders.
 */
@Composable
fun ShowDialog(openedContext: String, onClose: Action) {
    val theme = LocalAppTheme.current
    val selectedFamily = remember { mutableStateOf<FamilyPeople?>(null) }
    val showAdultDialog = remember { mutableStateOf<String?>(null) }
    val showFamilyAddSheet = remember { mutableStateOf(false) }
    val isImport = remember { mutableStateOf(false) }
    val showSetupWizard = remember { mutableStateOf(false) }
    val ctxText = remember { mutableStateOf<String?>(null) }
    val tick = remember { mutableIntStateOf(0) }

    // Defaults to true while selectedFamily is still null, for example before the first load fills
    // it.
    val isMale = selectedFamily.value?.isFamily ?: true
    // The effect runs on first composition and again each time tick changes. A key change cancels
    // the running coroutine before starting a new one. Closing PersonDialog bumps tick, so the
    // data reloads.
    LaunchedEffect(tick.intValue) {
        ContinuationHandler.run(openedContext, selectedFamily, ctxText)
    }

    FullScreenDialog(onClose, ctxText.value) {
        ActionTask(
            isMale,
            onClose,
            selectedFamily,
            showFamilyAddSheet,
            showAdultDialog,
            theme,
            isImport,
            showSetupWizard
        )
    }

    // A non-null value is the name handed to PersonDialog. Closing clears it and bumps tick; for
    // example, tick goes from 0 to 1 and the effect above runs again.
    showAdultDialog.value?.let {
        PersonDialog(openedContext, it) {
            showAdultDialog.value = null
            tick.intValue++
        }
    }

    if (showFamilyAddSheet.value) {
        AdultDialog(openedContext) { showFamilyAddSheet.value = false }
    }

    if (isImport.value) {
        FamilyCardDialog { isImport.value = false }
    }

    // Needs both the flag and a loaded family with a non-null me. If me is null, nothing shows
    // even while the flag stays true.
    if (showSetupWizard.value) {
        selectedFamily.value?.me?.let {
            renderDeleteButton(openedContext, it, isMale) { showSetupWizard.value = false }
        }
    }
}

/**
 * Keeps its own copy of the family and tick state, separate from ShowDialog's, so the two dialogs
 * load and reload independently.
 */
@Composable
fun PersonDialog(
    openedContext: String,
    childName: String,
    onClose: Action
) {
    val theme = LocalAppTheme.current
    val selectedFamily = remember { mutableStateOf<FamilyPeople?>(null) }
    val showFamilyModal = remember { mutableStateOf(false) }
    val showPlanBuilderSheet = remember { mutableStateOf(false) }
    val text = remember { mutableStateOf<String?>(null) }
    val ctxText = remember { mutableStateOf<String?>(null) }
    val tick = remember { mutableIntStateOf(0) }

    // Same load pattern as ShowDialog: the effect reruns whenever this dialog's own tick changes.
    LaunchedEffect(tick.intValue) {
        ContinuationHandler.run(openedContext, selectedFamily, ctxText)
    }

    // One lambda serves both FamilyLambdaContent and the picker sheet. It hands assignDelegate the
    // same tick and ctxText holders that key the load effect and feed FullScreenDialog.
    val delegate: (FamilyMember) -> Unit = { target ->
        assignDelegate(openedContext, childName, target, tick, ctxText)
    }

    // Matches on sub, and the first match wins if there are duplicates. The result is null until
    // data loads or when no member has that sub.
    val member = selectedFamily.value?.allMembers?.firstOrNull { it.sub == childName }
    val me = selectedFamily.value?.me
    val isFamily = selectedFamily.value?.isFamily ?: true

    FullScreenDialog(onClose, ctxText.value) {
        FamilyLambdaContent(
            member,
            onClose,
            isFamily,
            me,
            theme,
            selectedFamily,
            delegate,
            text,
            showPlanBuilderSheet,
            showFamilyModal
        )
    }

    // Both the flag and a resolved member are required, so an unknown childName never opens this.
    if (showFamilyModal.value && member != null) {
        renderDeleteButton(openedContext, member, isFamily) { showFamilyModal.value = false }
    }

    // The sheet uses the same delegate lambda as the main content, so either path calls
    // assignDelegate the same way.
    if (showPlanBuilderSheet.value) {
        SectionCard(
            { showPlanBuilderSheet.value = false },
            LocalizedStrings.getLocalizedString("Кому передать решения?")
        ) {
            DelegatePickerContent(theme, selectedFamily, delegate, showPlanBuilderSheet)
        }
    }
}

/**
 * Shows a fixed permission table. No state is loaded, and the rows are rebuilt on each
 * recomposition.
 */
@Composable
fun FamilyCardDialog(onClose: Action) {
    val theme = LocalAppTheme.current
    // Each row: feature, then the three access marks shown in the table
    val rows = listOf(
        listOf(
            LocalizedStrings.getLocalizedString("Карта семьи"),
            "✓",
            LocalizedStrings.getLocalizedString("своя"),
            "✓"
        ),
        listOf(LocalizedStrings.getLocalizedString("Цели и шаги"), "✓", "✓", "✓"),
        listOf(LocalizedStrings.getLocalizedString("Календарь"), "✓", "✓", "✓"),
        listOf(
            LocalizedStrings.getLocalizedString("Деньги семьи"),
            "✓",
            LocalizedStrings.getLocalizedString("в деле"),
            "✓"
        ),
        listOf(LocalizedStrings.getLocalizedString("Предлагать вайб"), "✓", "✓", "✓"),
        listOf(
            LocalizedStrings.getLocalizedString("Включать вайб"),
            "✓",
            "✗",
            LocalizedStrings.getLocalizedString("выбор")
        ),
        listOf(LocalizedStrings.getLocalizedString("Звать людей"), "✓", "✗", "✓")
    )
    FullScreenDialog(onClose) {
        PermissionTable(onClose, theme, rows)
    }
}

/**
 * Renders the large-text family screen for people.me. It offers a video call to the reviewer, one
 * card per adult entry, delegation settings, and a switch back to the plain view through plain().
 */
@Composable
fun DelegationScreen(
    openedContext: String,
    people: FamilyPeople,
    open: Callback,
    plain: Action
) {
    val theme = LocalAppTheme.current
    val ctx = LocalContext.current
    val reviewer = remember { mutableStateOf<FamilyMember?>(null) }
    val adults = remember { mutableStateOf<List<JSONObject>>(emptyList()) }
    val reportContent = remember { mutableStateOf<JSONObject?>(null) }
    val adultFilterModal = remember { mutableStateOf(false) }
    val reviewModal = remember { mutableStateOf(false) }
    val bannerText = remember { mutableStateOf<String?>(null) }
    val rlRefreshKey = remember { mutableIntStateOf(0) }

    val me = people.me
    // The reviewer is chosen in order: first the member whose sub equals delegate_to, otherwise
    // the first adult that is not me. If delegate_to names nobody in allMembers, the fallback
    // still applies. With no other adult, the result is null and the video row is hidden.
    val delegateTo = optString(me.map, "delegate_to")
    val reviewerMember =
        (if (delegateTo != null) people.allMembers.firstOrNull { it.sub == delegateTo } else null)
            ?: people.getGroup("adults")
                .firstOrNull { !it.isMe }

    // Reading the key here ties the effect to it. LaunchTaskCoroutine gets the reviewer, adults
    // and bannerText holders, and reruns each time the details dialog closes.
    val key = rlRefreshKey.intValue
    LaunchedEffect(key) {
        LaunchTaskCoroutine(reviewer, adults, bannerText, ctx, openedContext)
    }

    // Unlike PersonDialog, this calls setDelegate for me and reports through bannerText rather
    // than ctxText.
    val delegate: (FamilyMember) -> Unit = { target ->
        setDelegate(openedContext, me, target, bannerText)
    }

    // Wraps every block of the screen in the same card
    val section: @Composable (@Composable () -> Unit) -> Unit = { content ->
        ElderCard(theme, content)
    }

    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(
            text = LocalizedStrings.getLocalizedString("Здравствуйте, {0}", me.name),
            color = theme.textPrimary,
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 38.sp
        )

        // The gradient call row is composed only when a reviewer was found. Tapping it calls
        // startVideoCall with that member.
        if (reviewerMember != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 96.dp)
                    .clip(RoundedCornerShape(24))
                    .background(Brush.linearGradient(listOf(Color(0xFF7B4BDB), Color(0xFF3BCFEA))))
                    .clickable { startVideoCall(reviewerMember) }
                    .testTag("famb.elder.video"),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    getVideoIcon(),
                    contentDescription = null,
                    modifier = Modifier.size(34.dp),
                    tint = Color.White
                )
                // The two leading spaces act as a gap between the icon and the label inside the
                // Row.
                Text(
                    text = "  " + LocalizedStrings.getLocalizedString(
                        "Видео: {0}",
                        reviewerMember.displayName
                    ),
                    color = Color.White,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // The whole summary card is tappable and opens OverviewDialog below.
        Box(Modifier.clickable { adultFilterModal.value = true }) {
            section { ReviewerSummary(theme, reviewer) }
        }

        // Each adult JSONObject gets its own card. ItemRow receives the reportContent holder, and
        // a non-null value in it opens ItemDetailsDialog.
        adults.value.forEach { adult ->
            section { ItemRow(reportContent, adult, theme) }
        }

        section { DelegationSettings(me, people, theme, delegate, reviewModal) }

        // The banner text shows in the theme's error colour only while bannerText is non-null.
        bannerText.value?.let { Text(it, color = theme.error, fontSize = 17.sp) }

        Text(
            text = LocalizedStrings.getLocalizedString("Обычный вид"),
            modifier = Modifier
                .fillMaxWidth()
                .clickable { plain() }
                .testTag("famb.elder.plain")
                .padding(8.dp),
            color = theme.accent,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }

    if (adultFilterModal.value) {
        OverviewDialog(openedContext) { adultFilterModal.value = false }
    }

    // Closing the details dialog clears the item and increments rlRefreshKey, which reruns the
    // loading effect above.
    reportContent.value?.let { item ->
        ItemDetailsDialog(openedContext, item, people, true, open) {
            reportContent.value = null
            rlRefreshKey.intValue++
        }
    }

    if (reviewModal.value) {
        SectionCard(
            { reviewModal.value = false },
            LocalizedStrings.getLocalizedString("Кому передать решения?")
        ) {
            DelegatePicker(reviewModal, people, delegate)
        }
    }
}

/**
 * Used for elevation overlay. It does nothing unless the overlay is enabled; otherwise it stores
 * the summed elevation of every View ancestor on the drawable.
 */
fun updateParentOffset(viewToOffsetTo: View, holder: MaterialShapeDrawable) {
    if (!holder.isElevationOverlayEnabled) {
        return
    }

    // Sum of the elevations of all view parents
    var offset = 0f
    var p: ViewParent? = viewToOffsetTo.parent
    // The walk stops at the first parent that is not a View, such as the root's non-View parent,
    // or at null. For example, ancestors with elevations 2 and 4 give an offset of 6.
    while (p is View) {
        val v: View = p
        offset += ViewCompat.getElevation(v)
        p = p.parent
    }

    // The drawable redraws only when the total changes, so repeated calls with the same view
    // hierarchy do no extra work.
    if (holder.parentAbsoluteElevation != offset) {
        holder.parentAbsoluteElevation = offset
    }
}

private var extraIcon: ImageVector? = null

/**
 * Index 0 gives rounded corners and 1 gives cut corners. Every other value, such as -1 or 2, falls
 * back to rounded.
 */
fun forVariant(i: Int): CornerTreatment {
    return when (i) {
        0 -> RoundedCornerTreatment()
        1 -> CutCornerTreatment()
        else -> RoundedCornerTreatment()
    }
}

private var hospitalIconCache: ImageVector? = null

/**
 * The first call builds the 24 by 24 vector and stores it; later calls return the cached instance
 * without rebuilding.
 */
fun getHospitalIcon(): ImageVector {
    hospitalIconCache?.let { return it }
    return ImageVector.Builder(
        name = "Filled.LocalHospital",
        defaultWidth = 24f.dp,
        defaultHeight = 24f.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    ).apply {
        // The first subpath is a square from 3 to 21 with corners rounded by 2 units. The second
        // is a plus sign spanning 6 to 18, with arms 4 units wide. The two are wound in opposite
        // directions, so under the default non-zero fill the plus is left unfilled inside the
        // square.
        path(fill = SolidColor(Color.Black)) {
            moveTo(19f, 3f)
            lineTo(5f, 3f)
            curveToRelative(-1.1f, 0f, -1.99f, 0.9f, -1.99f, 2f)
            lineTo(3f, 19f)
            curveToRelative(0f, 1.1f, 0.9f, 2f, 2f, 2f)
            horizontalLineToRelative(14f)
            curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
            lineTo(21f, 5f)
            curveToRelative(0f, -1.1f, -0.9f, -2f, -2f, -2f)
            close()
            moveTo(18f, 14f)
            horizontalLineToRelative(-4f)
            verticalLineToRelative(4f)
            horizontalLineToRelative(-4f)
            verticalLineToRelative(-4f)
            lineTo(6f, 14f)
            verticalLineToRelative(-4f)
            horizontalLineToRelative(4f)
            lineTo(10f, 6f)
            horizontalLineToRelative(4f)
            verticalLineToRelative(4f)
            horizontalLineToRelative(4f)
            verticalLineToRelative(4f)
            close()
        }
    }.build().also { hospitalIconCache = it }
}
