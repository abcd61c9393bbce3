/*
 * Builds search query text from history items or monsters. Terms are joined with '&', and within a
 * term the distinct values are joined with commas. forItems writes species numbers, then '&', then
 * CP values each prefixed by cpLoc. Items with a special species also add their generation to the
 * first term and their form to the second.
 */
package battle;

import app.util.AppLog;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class SearchStrings {
    public static final SearchStrings INSTANCE;
    private static final String TAG;

    private SearchStrings() {
    }

    /**
     * An empty base returns the new term alone, avoiding a leading '&': "" and "4*" give "4*",
     * while "a" and "b" give "a&b".
     */
    public final String appendSearchTerm( String string , String stringToAdd) {
        Intrinsics.checkNotNullParameter(string, "string");
        Intrinsics.checkNotNullParameter(stringToAdd, "stringToAdd");
        return string.length() == 0 ? stringToAdd : string + '&' + stringToAdd;
    }

    public final  String forItems(List items, String cpLoc) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(cpLoc, "cpLoc");
        // No items is logged as an error and yields an empty query.
        if (items.isEmpty()) {
            AppLog.INSTANCE.logError(TAG, "SearchStrings.forItems(): no items passed");
            return "";
        } else {
            Iterable source = (Iterable)items;
            Collection mapped = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10)));

            Iterator iterator = source.iterator();

            while(iterator.hasNext()) {
                Object element = iterator.next();
                HistoryItem it = (HistoryItem)element;
                mapped.add(it.getSpeciesNumber());
            }

            // Copied to a mutable list so the special-species pass below can append generations.
            List monsters = CollectionsKt.toMutableList(mapped);
            source = (Iterable)items;
            mapped = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10)));
            iterator = source.iterator();

            while(iterator.hasNext()) {
                Object element = iterator.next();
                HistoryItem it = (HistoryItem)element;
                mapped.add(it.getCp());
            }

            List ds = CollectionsKt.toMutableList(mapped);
            iterator = items.iterator();

            while(iterator.hasNext()) {
                HistoryItem item = (HistoryItem)iterator.next();
                // Only special species with a non-null species-and-form pair add values; other
                // items contribute just their species number and CP.
                if (item.isSpeciesSpecial()) {
                    Pair speciesAndForm = item.getSpeciesAndForm();
                    if (speciesAndForm != null) {
                        MonsterStats monster = (MonsterStats)speciesAndForm.getFirst();
                        int form = ((Number)speciesAndForm.getSecond()).intValue();
                        monsters.add(monster.getGeneration());
                        ds.add(form);
                    }
                }
            }

            // toSet drops duplicates but keeps first-seen order, and a limit of -1 means no
            // truncation. For example, two items of species 1 with CP 500 and 600 and cpLoc "cp"
            // give "1&cp500,cp600".
            return CollectionsKt.joinToString((Iterable)CollectionsKt.toSet((Iterable)monsters), (CharSequence)",", (CharSequence)"", (CharSequence)"", -1, (CharSequence)"...", (Function1)null) + '&' + CollectionsKt.joinToString((Iterable)CollectionsKt.toSet((Iterable)ds), (CharSequence)",", (CharSequence)"", (CharSequence)"", -1, (CharSequence)"...", (Function1)(new LevelTagFormatter(cpLoc)));
        }
    }

    public final String levelTag(int level, String cpLoc) {
        Intrinsics.checkNotNullParameter(cpLoc, "cpLoc");
        // For example, level 30 with cpLoc "cp" gives "cp-30".
        return cpLoc + '-' + level;
    }

    /**
     * Joins the distinct generation values of the monsters with commas, in first-seen order; an
     * empty list gives "".
     */
    public final String joinMonsterIds(List monsters) {
        Intrinsics.checkNotNullParameter(monsters, "monsters");
        Iterable source = (Iterable)monsters;
        Collection mapped = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10)));


        Iterator iterator = source.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            MonsterStats it = (MonsterStats)element;
            mapped.add(it.getGeneration());
        }

        return CollectionsKt.joinToString((Iterable)CollectionsKt.toSet((Iterable)((List)mapped)), (CharSequence)",", (CharSequence)"", (CharSequence)"", -1, (CharSequence)"...", (Function1)null);
    }

    /**
     * Wraps the single monster in a list so it takes the same path as forMonsterList.
     */
    public final String forMonster( MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        List monsters = (List)(new ArrayList());
        monsters.add(monster);
        return forMonsterList( monsters );
    }

    public final String forMonsterList( List monsters) {
        Intrinsics.checkNotNullParameter(monsters, "monsters");
        byte resolution = 4;
        // Prepends the fixed term "4*", so a list whose only generation is 3 gives "4*&3".
        return resolution + "*&" + this.joinMonsterIds(monsters);
    }

    static {
        // INSTANCE is created before TAG is set; the constructor uses neither.
        INSTANCE = new SearchStrings();
        String tag = Reflection.getOrCreateKotlinClass(SearchStrings.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }
}
