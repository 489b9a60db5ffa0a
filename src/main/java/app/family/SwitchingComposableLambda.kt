/*
 * Draws one of five blocks of the family screens from a single three-argument callable. kind picks
 * the branch and decides what primary, secondary, tertiary and flag hold: the secondary
 * constructors fill them for kinds 2, 3 and 4, while kinds 0 and 1 come only from the primary
 * constructor. invoke casts its second argument to the composer Y.q_2 and its third to an Int.
 * Every branch first tests that Int masked with 0x11 against 16 together with composer.C(), and
 * when both hold only composer.T() runs. Otherwise the branch reads its fields, builds localized
 * texts, keeps click actions through composer.N() and j0 between Z and p(false) calls, and emits
 * chips or InfoCard rows.
 */
package app.family

import app.ui2.AppComponents
import app.ui.optStringOrNull
import app.ui.toObjectList
import app.ui.optObject
import androidx.compose.ui.platform.testTag
import app.family2.ComposeWidgets
import app.family2.DalnetorApi
import app.family2.FamilyPeople
import app.family2.FamilyPerson
import app.common.RemoveRowLambdas
import app.family2.ScaffoldLambdas
import app.family2.StateSetterAction
import app.call.UiActionTask
import app.icons.AttendeeIcons
import app.invite.ContentRenderer
import app.invite.FlagCallbackAction
import app.ui.AppHelpers
import app.ui.CalendarIcons2
import app.ui.CommunityIcons
import app.ui.ContentSource
import app.ui.ErrandCallScreens
import app.ui.ErrandMapper
import app.ui.FamilyIcons
import app.ui.FamilyScreens2
import app.ui.JsonUtils
import app.ui.LocalizedStrings
import app.ui.TableIconCache
import app.ui2.ColorPalette

/**
 * Composable content of the family screens; [kind] selects which content is drawn.
 */
class SwitchingComposableLambda(
    val kind: Int,
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val flag: Boolean
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Kind 2: primary is the errand object, secondary is the family people used for the everyone
     * count, tertiary is the palette, and flag tells whether the errand is in the user's calendar.
     */
    constructor(errand: R6.c_2, people: FamilyPeople?, palette: ColorPalette, inCalendar: Boolean) : this(2, errand, people, palette, inCalendar)
    /**
     * Kind 3: the order differs from the parameters. The palette goes to primary, the roles state
     * to secondary and the visibility state to tertiary, and familyMode becomes flag.
     */
    constructor(familyMode: Boolean, palette: ColorPalette, rolesState: Y.Y_2<*>, visibilityState: Y.Y_2<*>) : this(3, palette, rolesState, visibilityState, familyMode)
    /**
     * Kind 4 is handled by the else branch: the person goes to primary, removeState to secondary
     * and the palette to tertiary.
     */
    constructor(familyMode: Boolean, person: FamilyPerson?, palette: ColorPalette, removeState: Y.Y_2<*>) : this(4, person, removeState, palette, familyMode)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
            // Every branch returns Unit. Kinds 0 and 1 have no secondary constructor, and any kind
            // outside 0 to 3 is drawn as the removal row.
            when (kind) {
                0 -> {
                    val composer = composerArg as Y.q_2
                    val changed = (changedArg as Number).toInt()
                    // The chips are drawn unless the changed value masked with 0x11 equals 16 and
                    // composer.C() is true; in that case only composer.T() runs.
                    if ((changed and 0x11) != 16 || !composer.C()) {
                        // Spheres not added yet; "money" only when the flag allows it
                        val userSphereKeys = primary as Set<String>
                        // Keeps the order of defaultSpheres and drops any sphere whose key is
                        // already in the user's set. With flag false it also drops the "money"
                        // sphere. For example, with the set {"home"} and flag false, defaults
                        // keyed home, money and health would leave only health.
                        val extraSpheres: List<SphereInfo> = FamilyUtils.defaultSpheres().filter { sphere ->
                            if (sphere.key in userSphereKeys) return@filter false
                            if (!flag && sphere.key == "money") return@filter false
                            true
                        }

                        val selectedModuleKey = secondary as Y.Y_2<String>
                        val goalState = tertiary as Y.Y_2<*>

                        // One chip is drawn for each remaining sphere; when none remain, the loop
                        // draws nothing and the branch still returns Unit.
                        for (sphere in extraSpheres) {
                            val sphereName: String = sphere.name
                            val sphereKey: String = sphere.key
                            // A chip is selected when the state's current value equals this
                            // sphere's key.
                            val isSelected: Boolean = (selectedModuleKey.value as Any?) == (sphereKey as Any?)
                            val sphereColor = r0.q_2(sphere.primaryColor)

                            // The tag embeds the key, so the sphere keyed home gets
                            // fam.goal.sphere.home and each chip has its own tag.
                            val stClM = k0.o_2.a.testTag("fam.goal.sphere.${sphereKey}")

                            composer.Z(-670010118)
                            // The stored action is replaced when f reports a change for the
                            // sphere, g reports one for the flag, or N() returns Y.l_2.a;
                            // otherwise the action kept from an earlier run is reused. `or`
                            // evaluates both f and g every time.
                            val invalid = composer.f(sphere) or composer.g(flag)
                            var setModuleOnClick = composer.N()
                            if (invalid || setModuleOnClick === Y.l_2.a) {
                                // The action captures the sphere, both states and flag, which is
                                // why flag is part of the change test above.
                                val action = UiActionTask(3, sphere, selectedModuleKey, goalState, flag)
                                composer.j0(action)
                                setModuleOnClick = action
                            }
                            composer.p(false)

                            FamilyScreens2.sphereChip(
                                sphereName,
                                isSelected,
                                sphereColor,
                                stClM,
                                setModuleOnClick as () -> Unit,
                                composer,
                                0
                            )
                        }
                        return Unit
                    }
                    composer.T()
                    return Unit
                }

                1 -> {
                    val composer = composerArg as Y.q_2
                    val changed = (changedArg as Number).toInt()
                    // onCollected is cast before the skip test, so a tertiary that is not a
                    // function fails with ClassCastException even when nothing is drawn.
                    val onCollected = tertiary as Function1<*, *>
                    if ((changed and 0x11) == 16 && composer.C()) {
                        composer.T()
                    } else {
                        // collecting may be absent. Then invOpt is null and both counters fall
                        // back to their defaults below.
                        val invOpt = JsonUtils.optObject(primary as R6.c_2, "collecting")
                        val colOpt = ErrandMapper.familyMapIcon()
                        val titleText: String = LocalizedStrings.getLocalizedString("Карта семьи")

                        // Both subtitles fill {0} with answered (default 0) and {1} with expected
                        // (default 1), and flag picks the wording. For example, {answered: 2,
                        // expected: 4} with flag true yields «ответили 2 из 4 · сложится, когда
                        // ответят все».
                        val subtitleText: String = if (flag) {
                            LocalizedStrings.getLocalizedString("ответили {0} из {1} · сложится, когда ответят все",
                                (if (invOpt != null) JsonUtils.getIntOrNull(invOpt, "answered") else null) ?: 0,
                                (if (invOpt != null) JsonUtils.getIntOrNull(invOpt, "expected") else null) ?: 1)
                        } else {
                            LocalizedStrings.getLocalizedString("ответили {0} из {1} · ждём ваш ответ, около 3 минут",
                                (if (invOpt != null) JsonUtils.getIntOrNull(invOpt, "answered") else null) ?: 0,
                                (if (invOpt != null) JsonUtils.getIntOrNull(invOpt, "expected") else null) ?: 1)
                        }

                        // With flag set the card gets a null color. Otherwise secondary must be a
                        // ColorPalette, and its muted color is used.
                        val mutedCol = if (flag) null else r0.q_2((secondary as ColorPalette).muted)

                        composer.Z(-1937546117)
                        // The callback is rebuilt when f reports a change in onCollected, g
                        // reports one in flag, or N() returns Y.l_2.a. FlagCallbackAction receives
                        // both values plus the constant 1.
                        val invalid = composer.f(onCollected) or composer.g(flag)
                        var setCollectedCb = composer.N()
                        if (invalid || setCollectedCb === Y.l_2.a) {
                            setCollectedCb = FlagCallbackAction(onCollected, flag, 1)
                            composer.j0(setCollectedCb)
                        }
                        composer.p(false)

                        FamilyScreens2.statusCard(colOpt, titleText, subtitleText, mutedCol, null, null, setCollectedCb as () -> Unit, composer, 0, 0x0030)
                    }
                    return Unit
                }

                2 -> {
                    val composer = composerArg as Y.q_2
                    val changed = (changedArg as Number).toInt()
                    val palette = tertiary as ColorPalette
                    val errand = primary as R6.c_2
                    if ((changed and 0x11) != 16 || !composer.C()) {
                        // An attendee entry becomes a FamilyPerson only if it is a non-null object
                        // with a sub string. Other entries are skipped, so attendeesList can be
                        // shorter than the source list.
                        val mappedAttendees = errand.o("attendees").toObjectList()
                        val attendeesList = ArrayList<FamilyPerson>()
                        for (att in mappedAttendees) {
                            val atV = att as R6.c_2?
                            var other2: FamilyPerson? = null
                            if (atV != null) {
                                val profileAtt = atV.optStringOrNull("sub")
                                if (profileAtt != null) {
                                    val str: String = atV.s("name", "")
                                    // If d cannot read the hue, it falls back to 200; an
                                    // unreadable online value falls back to false, and a missing
                                    // name becomes an empty string.
                                    val hue = (try { atV.d("hue") } catch (e: Exception) { 200 })
                                    val onlineFlag = try { atV.b("online") } catch (e: Exception) { false }
                                    other2 = FamilyPerson(profileAtt, str, hue, onlineFlag)
                                }
                            }

                            if (other2 != null) {
                                attendeesList.add(other2)
                            }
                        }

                        val amr = AttendeeIcons.icon()
                        // The title says everyone is going when everyone reads as true; a missing
                        // or unreadable value counts as false.
                        val amt: String = if (try { errand.b("everyone") } catch (e: Exception) { false }) {
                            LocalizedStrings.getLocalizedString("Идут все")
                        } else {
                            LocalizedStrings.getLocalizedString("Идут")
                        }

                        // When everyone is true, the count is the number of all family members, or
                        // 0 if secondary or its list is null. Otherwise it is the number of parsed
                        // attendees. The count chooses among three forms split by |. For example,
                        // everyone false with three parsed attendees starts the text with «3
                        // человека».
                        val amSub = StringBuilder().append(LocalizedStrings.getPluralString(if (try { errand.b("everyone") } catch (e: Exception) { false }) (secondary as FamilyPeople?)?.getAllMembers()?.size ?: 0 else attendeesList.size, "{n} человек|{n} человека|{n} человек")).let { sb ->
                            val creatorPerson = AppHelpers.parseSubscription(errand.p("created_by"))
                            // The " · " separator and the creator's first name are added only when
                            // created_by parses; otherwise nothing is appended.
                            val subsText: String = if (creatorPerson != null) " · ${LocalizedStrings.getLocalizedString("поставил(а) {0}", creatorPerson.getFirstName())}" else ""
                            sb.append(subsText).toString()
                        }

                        // The parsed attendee list goes through g0.i_2.d with ContentRenderer(4,
                        // ...), and the result is passed to InfoCard after the four nulls.
                        val amAtt = g0.i_2.d(-1284369573, ContentRenderer(4, attendeesList), composer)
                        AppComponents.InfoCard(amr, amt, amSub, null, null, null, null, amAtt, composer, 12582912, 120)

                        // Driver row
                        val driverPerson = AppHelpers.parseSubscription(errand.p("driver"))
                        // Z with its own constant and p(false) surround the driver row, and both
                        // run whether or not a driver is present.
                        composer.Z(-2069764822)
                        if (driverPerson != null) {
                            // The divider is drawn only together with the driver row, so no stray
                            // divider appears when there is no driver.
                            ComposeWidgets.rowDivider(0, composer)
                            AppComponents.InfoCard(
                                CommunityIcons.driverIcon(),
                                LocalizedStrings.getLocalizedString("Везёт {0}", driverPerson.getFirstName()),
                                null, null, null, null, null,
                                ScaffoldLambdas.driverTrailing,
                                composer, 0x0C00000, 0x07C
                            )
                        }
                        composer.p(false)

                        // Elder call row, shown when elder_call_minutes is present and not null
                        composer.Z(-2069761639)
                        // Both conditions must hold, so a missing key fails containsKey even when
                        // i returns false.
                        if (!errand.i("elder_call_minutes") && errand.a.containsKey("elder_call_minutes")) {
                            ComposeWidgets.rowDivider(0, composer)
                            val elderRowIcon = ErrandCallScreens.elderCallIcon()
                            val elderRowTitle = LocalizedStrings.getLocalizedString("Старшим — звонок Лиры")
                            // Minutes default to 0 if d throws, so the row still shows with a
                            // plural form instead of being hidden.
                            val mins = try { errand.d("elder_call_minutes") } catch (e: Exception) { 0 }
                            val elderRowSub = LocalizedStrings.getPluralString(mins,
                                "за {n} минуту · звонок пока не подключён|за {n} минуты · звонок пока не подключён|за {n} минут · звонок пока не подключён"
                            )
                            // This row is always tinted with the palette's ok color.
                            val elderRowTint = r0.q_2(palette.ok)
                            AppComponents.InfoCard(
                                elderRowIcon, elderRowTitle, elderRowSub, elderRowTint,
                                null, null, null,
                                ScaffoldLambdas.elderCallTrailing,
                                composer, 0x0C00000, 0x070
                            )
                        }
                        composer.p(false)

                        // The calendar row is always drawn after a divider, unlike the two
                        // optional rows above.
                        ComposeWidgets.rowDivider(0, composer)
                        val calIcon = CalendarIcons2.calendarIcon()
                        val calTitle = if (flag) LocalizedStrings.getLocalizedString("В вашем календаре") else LocalizedStrings.getLocalizedString("Не в вашем календаре")
                        // With flag true the subtitle says a copy is placed automatically. With
                        // flag false, a true for_me asks the user to enable «Семейное — ко мне»;
                        // otherwise it says the user is not among those going.
                        val calSub: String = if (flag) LocalizedStrings.getLocalizedString("копия ставится сама") else {
                            if (try { errand.b("for_me") } catch (e: Exception) { false }) LocalizedStrings.getLocalizedString("включите «Семейное — ко мне»") else LocalizedStrings.getLocalizedString("вы не в списке идущих")
                        }
                        // The tint is the palette's ok color when flag is true and its warn color
                        // otherwise.
                        val calTint = r0.q_2(if (flag) palette.ok else palette.warn)
                        AppComponents.InfoCard(
                            calIcon, calTitle, calSub, calTint,
                            null, null, null,
                            ScaffoldLambdas.calendarTrailing,
                            composer, 0x0C00000, 0x070
                        )
                        // This return comes before composer.T(), which runs only on the skip path.
                        return Unit
                    }
                    composer.T()
                    return Unit
                }

                3 -> {
                    val composer = composerArg as Y.q_2
                    val changed = (changedArg as Number).toInt()
                    if ((changed and 0x11) == 16 && composer.C()) {
                        composer.T()
                    } else {
                        // The roles row sits between Z and p(false) and is emitted only when flag,
                        // the family mode, is true.
                        composer.Z(637202856)
                        if (flag) {
                            // Outlined.TableChart icon, built once and cached
                            var tableIconVec = TableIconCache.tableChart
                            // The vector is built on first use and stored in
                            // TableIconCache.tableChart. Later calls find it non-null and skip all
                            // the path commands.
                            if (tableIconVec == null) {
                                val imgVecBld = x0.d_2("Outlined.TableChart", false)
                                val solidBrush = r0.N_2(r0.q_2.b)
                                val vecBath = A0.a_2.c(20.0f, 3.0f, 5.0f, 3.0f)
                                vecBath.g(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                                vecBath.r(14.0f)
                                vecBath.g(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                                vecBath.i(15.0f)
                                vecBath.g(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                                vecBath.j(22.0f, 5.0f)
                                vecBath.g(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                                vecBath.e()
                                vecBath.l(20.0f, 5.0f)
                                vecBath.r(3.0f)
                                vecBath.j(5.0f, 8.0f)
                                vecBath.j(5.0f, 5.0f)
                                vecBath.i(15.0f)
                                vecBath.e()
                                A0.a_2.x(vecBath, 15.0f, 19.0f, -5.0f, -9.0f)
                                vecBath.i(5.0f)
                                vecBath.r(9.0f)
                                vecBath.e()
                                vecBath.l(5.0f, 10.0f)
                                vecBath.i(3.0f)
                                vecBath.r(9.0f)
                                vecBath.j(5.0f, 19.0f)
                                vecBath.r(-9.0f)
                                vecBath.e()
                                vecBath.l(17.0f, 19.0f)
                                vecBath.r(-9.0f)
                                vecBath.i(3.0f)
                                vecBath.r(9.0f)
                                vecBath.i(-3.0f)
                                vecBath.e()
                                // The finished path is added to the builder together with the
                                // solid brush, and then b() produces the vector that gets cached.
                                x0.d_2.a(imgVecBld, vecBath.b, 0, solidBrush)
                                tableIconVec = imgVecBld.b()
                                TableIconCache.tableChart = tableIconVec
                            }
                            val tableRowTitle = LocalizedStrings.getLocalizedString("Роли в семье")
                            val tableRowSub = LocalizedStrings.getLocalizedString("кто что может")
                            composer.Z(637205816)
                            val rolesState = secondary as Y.Y_2<*>
                            var tableRowOnClick = composer.N()
                            // Unlike kinds 0 and 1, there is no change test here. The action is
                            // created only when N() returns Y.l_2.a, and after that the stored one
                            // is reused.
                            if (tableRowOnClick === Y.l_2.a) {
                                // StateSetterAction gets the roles state and 2. The visibility row
                                // below passes 3 and the removal row passes 13, each with its own
                                // state.
                                tableRowOnClick = StateSetterAction(rolesState, 2)
                                composer.j0(tableRowOnClick)
                            }
                            composer.p(false)
                            // Here the kept action is passed as the click argument and the
                            // trailing argument is null.
                            AppComponents.InfoCard(tableIconVec, tableRowTitle, tableRowSub, null, null, null, tableRowOnClick as () -> Unit, null, composer, 0x180000, 0x0B8)
                            ComposeWidgets.rowDivider(0, composer)
                        }
                        composer.p(false)

                        val famIcon = FamilyIcons.visibilityIcon()
                        val famTitle = LocalizedStrings.getLocalizedString("Кто что видит")
                        val famSub = LocalizedStrings.getLocalizedString("семейное — всем, личное — только вам")
                        // Here primary is the palette, as set by the kind 3 constructor, and the
                        // tint is its ok color.
                        val famTint = r0.q_2((primary as ColorPalette).ok)
                        composer.Z(637210617)
                        // The visibility row is drawn whatever flag is, so in non-family mode it
                        // is the only row.
                        val visibilityState = tertiary as Y.Y_2<*>
                        var famClick = composer.N()
                        if (famClick === Y.l_2.a) {
                            famClick = StateSetterAction(visibilityState, 3)
                            composer.j0(famClick)
                        }
                        composer.p(false)
                        AppComponents.InfoCard(famIcon, famTitle, famSub, famTint, null, null, famClick as () -> Unit, null, composer, 0x180000, 0x0B0)
                    }
                    return Unit
                }

                else -> {
                    val composer = composerArg as Y.q_2
                    val changed = (changedArg as Number).toInt()
                    if ((changed and 0x11) == 16 && composer.C()) {
                        composer.T()
                    } else {
                        val declIcon = ContentSource.removeIcon()
                        // flag chooses between family and team wording for the title.
                        val declTitle: String = if (flag) LocalizedStrings.getLocalizedString("Убрать из семьи") else LocalizedStrings.getLocalizedString("Убрать из команды")
                        val person = primary as FamilyPerson?
                        val declSub: String = if (person != null) {
                            LocalizedStrings.getLocalizedString("данные сохранятся у {0}", DalnetorApi.declineNoun(person.getFirstName()))
                        } else {
                            LocalizedStrings.getLocalizedString("данные сохранятся у автора")
                        }
                        // Here tertiary is the palette and the tint is its bad color.
                        val declTint = r0.q_2((tertiary as ColorPalette).bad)
                        composer.Z(1012936684)
                        val removeState = secondary as Y.Y_2<*>
                        var declClick2 = composer.N()
                        if (declClick2 === Y.l_2.a) {
                            declClick2 = StateSetterAction(removeState, 13)
                            composer.j0(declClick2)
                        }
                        composer.p(false)
                        // The click action is kept the same way as the other rows, and
                        // RemoveRowLambdas.removeTrailing fills the trailing argument.
                        AppComponents.InfoCard(declIcon, declTitle, declSub, declTint, null, null, declClick2 as () -> Unit, RemoveRowLambdas.removeTrailing, composer, 0x0D80000, 0x030)
                    }
                    return Unit
                }
            }
        }
}
