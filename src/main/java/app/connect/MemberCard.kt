/*
 * Renders a team's shared vibes inside the caller's Column: a placeholder line when there are
 * none, then one tappable entry per vibe, then a closing share row. Each entry shows an icon, the
 * vibe id and a status line, plus at most one trailing control chosen from the viewer's rights and
 * the vibe's status. Proposed vibes also get accept and reject chips when the viewer is the owner.
 * Every click handler is an action object built with remember; it runs the passed callbacks or
 * writes one of the MutableState flags that the caller supplies.
 */
package app.connect

import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import app.ui2.AppComponents
import app.editor.VibeEditAction
import app.icons.ShareIcons
import app.menu.VibeMenuAction
import app.ui.AppIcons
import app.ui.LocalizedStrings
import app.ui.RuleIcons
import app.ui.StatusText
import app.ui.TeamScreens
import app.ui2.ColorPalette
import app.ui2.VibeStyles
import app.vibes.VibeOpenAction
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * The four MutableState flags belong to the caller; this card never reads their values and only
 * hands them to the action objects that write them.
 */
class MemberCard(
    val model: TeamDetail,
    val isOwner: Boolean,
    val colors: ColorPalette,
    val teamId: String,
    val onSelect: (Any?) -> Unit,
    val onOpen: (Any?) -> Unit,
    val visibility: MutableState<Boolean?>,
    val showActions: Boolean,
    val onEdit: () -> Unit,
    val pendingRemoval: MutableState<Boolean?>,
    val showSheet: MutableState<Boolean?>,
    val shareVisible: MutableState<Boolean?>
) {
  /**
   * The opt-in is needed because combinedClickable, used for the long press on each entry, is an
   * experimental foundation API.
   */
  @OptIn(ExperimentalFoundationApi::class)
  @Composable
  operator fun ColumnScope.invoke() {
    val vibes = model.vibes
    // The double negation is simply isEmpty, so the placeholder shows only for an empty list, with
    // wording that depends on isOwner; the loop then draws nothing, but the closing divider and
    // the share row still appear.
    if (!(!vibes.isEmpty())) {
      Text(
        text =
          if (isOwner)
            LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u0435\u0441\u044c \u0441\u0432\u043e\u0438\u043c \u0432\u0430\u0439\u0431\u043e\u043c \u2014 \u043e\u043d \u043f\u043e\u044f\u0432\u0438\u0442\u0441\u044f \u043d\u0430 \u0433\u043b\u0430\u0432\u043d\u043e\u0439 \u0443 \u0432\u0441\u0435\u0439 \u043a\u043e\u043c\u0430\u043d\u0434\u044b.")
          else
            LocalizedStrings.getLocalizedString("\u041f\u0440\u0435\u0434\u043b\u043e\u0436\u0438\u0442\u0435 \u0441\u0432\u043e\u0439 \u0432\u0430\u0439\u0431 \u2014 \u0432\u043b\u0430\u0434\u0435\u043b\u0435\u0446 \u0438\u043b\u0438 \u0443\u043f\u0440\u0430\u0432\u043b\u044f\u044e\u0449\u0438\u0439 \u0432\u043a\u043b\u044e\u0447\u0438\u0442 \u0435\u0433\u043e \u0434\u043b\u044f \u0432\u0441\u0435\u0445."),
        color = colors.muted,
        modifier = Modifier.padding(14.dp),
        style = TextStyle(
          fontSize = 15.sp,
          fontWeight = FontWeight(500),
          fontFamily = LocalFontFamily.current,
          letterSpacing = 0.em
        )
      )
    }
    // Dividers go only before entries after the first, so 3 vibes give 2 dividers and a single
    // vibe gives none.
    vibes.forEachIndexed { index, vibe ->
      if (index > 0) {
        // The 66dp inset is the entry's 14dp start padding plus the icon size argument 40 plus the
        // 12dp row spacing, which lines the divider up with the text column.
        HorizontalDivider(modifier = Modifier.padding(start = 66.dp), color = colors.line)
      }
      // Keyed on vibe, isOwner and teamId, so the open handler is rebuilt only when one of these
      // changes and is otherwise reused across recompositions.
      val openAction = remember(vibe, isOwner, teamId) { VibeOpenAction(6, vibe, teamId, onOpen, isOwner) }
      val menuAction = remember(vibe, onSelect) { VibeMenuAction(vibe, onSelect, visibility, 11) }
      val status = vibe.status
      // A tap runs openAction and a long press runs menuAction; the test tag includes
      // resolveVibeId so each entry can be found on its own.
      Column(
        modifier = Modifier.fillMaxWidth()
          .combinedClickable(onLongClick = menuAction, onClick = openAction)
          .padding(horizontal = 14.dp, vertical = 10.dp)
          .testTag("team.vibe." + vibe.resolveVibeId()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
      ) {
        Row(
          horizontalArrangement = Arrangement.spacedBy(12.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          // Without a manifest, the icon falls back to the fixed kind "app" and glyph "sg".
          val manifest = vibe.manifest
          VibeStyles.VibeIcon(
            if (manifest != null) manifest.kind() else "app",
            if (manifest != null) manifest.glyph else "sg",
            40
          )
          // The weight makes the text column take all the width left over, which pushes the
          // trailing control to the end of the row.
          Column(modifier = Modifier.weight(1f)) {
            Text(
              text = vibe.resolveVibeId(),
              color = colors.ink,
              maxLines = 1,
              style = createTextStyle(AppComponents.labelMedium)
            )
            // The badge appears only when showActions is set. With status "on", the line names
            // either the viewer or the author; any other status, "proposed" included, uses the
            // suggestion wording. That wording quotes the note when one exists and otherwise gives
            // only the author. The colour is muted for "on" and warn for anything else.
            Text(
              text = StatusText.build(
                if (showActions) vibe.badge else null,
                if (status == "on")
                  if (vibe.isMine)
                    LocalizedStrings.getLocalizedString("\u0432\u0430\u0448 \u00b7 \u0443 \u0432\u0441\u0435\u0445 \u043d\u0430 \u0433\u043b\u0430\u0432\u043d\u043e\u0439")
                  else LocalizedStrings.getLocalizedString("\u043f\u043e\u0434\u0435\u043b\u0438\u043b\u0441\u044f {0}", vibe.author.name)
                else
                  vibe.note?.let {
                      LocalizedStrings.getLocalizedString(
                        "\u043f\u0440\u0435\u0434\u043b\u0430\u0433\u0430\u0435\u0442 {0}: \u00ab{1}\u00bb",
                        vibe.author.name,
                        it
                      )
                    }
                    ?: LocalizedStrings.getLocalizedString(
                      "\u043f\u0440\u0435\u0434\u043b\u0430\u0433\u0430\u0435\u0442 {0}",
                      vibe.author.name
                    ),
                if (status == "on") colors.muted else colors.warn
              ),
              maxLines = 2,
              style = TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight(500),
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em
              )
            )
          }
          // Copying editId into a local allows the null check below to smart-cast it to non-null
          // for VibeEditAction.
          val editId = vibe.editId
          // The first matching branch wins: the viewer's own vibe gets the tune icon, an editable
          // live vibe with an editId gets the edit chip, and any other live vibe gets the active
          // mark. For example, with showActions false and status "on", only the active mark shows.
          if (showActions && vibe.isMine) {
            val tuneAction = remember(vibe) { VibeMenuAction(12, pendingRemoval, vibe, showSheet) }
            // The padding comes after clip and clickable, so the whole 32dp circle is the touch
            // target while the glyph draws in 32 − 2×6 = 20dp.
            Icon(
              RuleIcons.tune(),
              LocalizedStrings.getLocalizedString("\u0420\u0430\u0437\u0434\u0435\u043b \u0438 \u043f\u0440\u0430\u0432\u043e \u043f\u0440\u0430\u0432\u043a\u0438"),
              Modifier.size(32.dp)
                .clip(CircleShape)
                .clickable(onClick = tuneAction)
                .padding(6.dp)
                .testTag("team.vibe.tune"),
              tint = colors.primary
            )
          } else if (showActions && vibe.editable && editId != null && status == "on") {
            // Keyed on vibe, editId, onSelect and onEdit, so the handler is rebuilt when any of
            // these changes.
            val editAction = remember(vibe, editId, onSelect, onEdit) { VibeEditAction(vibe, editId, onSelect, onEdit, 22) }
            TeamScreens.ActionChip(
              text = LocalizedStrings.getLocalizedString("\u041f\u0440\u0430\u0432\u0438\u0442\u044c"),
              false,
              Modifier.testTag("team.vibe.edit"),
              onClick = editAction
            )
          } else if (status == "on") {
            // Nothing trails a vibe that is neither the viewer's own, editable and live, nor live.
            Icon(AppIcons.active(), null, Modifier.size(18.dp), tint = colors.positive)
          }
        }
        // Only the owner may accept or reject a proposed vibe.
        if (status == "proposed" && isOwner) {
          // The 52dp start padding is the icon size argument 40 plus the 12dp spacing, so the
          // chips start under the vibe's text.
          Row(
            modifier = Modifier.padding(start = 52.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
          ) {
            // Kind 0 sends a TeamRequest through TeamRepository.runAsync and reports to onOpen.
            val enableAction = remember(teamId, vibe) { ProposalAction(teamId, vibe, onOpen, 0) }
            TeamScreens.ActionChip(
              text = LocalizedStrings.getLocalizedString("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c"),
              true,
              Modifier.testTag("team.vibe.enable"),
              onClick = enableAction
            )
            // Kind 1 goes to TeamRepository.setShare instead, with onOpen as the callback.
            val rejectAction = remember(teamId, vibe) { ProposalAction(teamId, vibe, onOpen, 1) }
            TeamScreens.ActionChip(
              text = LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u043b\u043e\u043d\u0438\u0442\u044c"),
              false,
              onClick = rejectAction
            )
          }
        }
      }
    }
    // The closing divider is drawn whether or not any entries were shown.
    HorizontalDivider(color = colors.line)
    // remember has no keys, so a single action object lives for as long as this composition. Kind
    // 3 sets shareVisible to true.
    val shareAction = remember { ResetTipsAction(shareVisible, 3) }
    Row(
      modifier = Modifier.fillMaxWidth()
        .clickable(onClick = shareAction)
        .padding(horizontal = 14.dp, vertical = 12.dp)
        .testTag("team.share"),
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      Icon(ShareIcons.share(), null, Modifier.size(20.dp), tint = colors.primary)
      // The label changes with isOwner, but the row's action stays the same.
      Text(
        text =
          if (isOwner)
            LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f \u0432\u0430\u0439\u0431\u043e\u043c")
          else
            LocalizedStrings.getLocalizedString("\u041f\u0440\u0435\u0434\u043b\u043e\u0436\u0438\u0442\u044c \u0432\u0430\u0439\u0431"),
        color = colors.primary,
        style = createTextStyle(AppComponents.labelMedium)
      )
    }
  }
}
