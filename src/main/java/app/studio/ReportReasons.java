/*
 * Fixed list of five report reasons, each pairing a code such as danger or spam with its label
 * text.
 */
package app.studio;

import java.util.List;

import kotlin.Pair;

public abstract class ReportReasons {
    public static final List<Pair<String, String>> reasons = kotlin.collections.CollectionsKt.listOf(new Pair[]{new Pair("danger", "Опасно или вредно"), new Pair("money", "Обман с деньгами"), new Pair("offense", "Оскорбления или ненависть"), new Pair("spam", "Спам или реклама"), new Pair("other", "Другое")});
}
