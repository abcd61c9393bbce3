/*
 * Produces the two colors and the text label for a list of monster ids, resolving ids through
 * GameStats and keeping no state of its own, so the shared instance serves every caller.
 * getTypeColors reads type data only when the list holds exactly one id. getLabel resolves every
 * id with findEvolution and then picks a name, a month name or a placeholder.
 */
package app.quaritix;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class PokemonLabels {
	public static final PokemonLabels instance;

	private PokemonLabels(){}
	static {
		instance = new PokemonLabels();
	}

	/**
	 * Returns two ints. With exactly one id, form 0 of that monster gives its primary type color,
	 * then its secondary type color, or the primary color twice when the secondary type is NONE.
	 * With zero or several ids, both slots get fixed constants.
	 */
	public final int[] getTypeColors(List ids, GameStats gameStats) {
		Intrinsics.checkNotNullParameter(ids, "ids");
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
		int[] returnVal = new int[2];
		if (ids.size() == 1) {
			MonsterStats s = gameStats.getMonster(((Number)ids.get(0)).intValue(), 0);
			Type type1 = s.getPrimaryType();
			Type type2 = s.getSecondaryType();
			int color1 = returnVal[0] = type1.getColor();
			returnVal[1] = type2 != Type.NONE? type2.getColor():color1;

		} else {
			returnVal[0] = -602576;
			returnVal[1] = -4181976;
		}
		return returnVal;
	}

	/**
	 * If exactly one id resolves, the label is that name, or "???" when it has none. Otherwise, if
	 * the resolved monsters belong to different families, the label is the month of endTime in the default
	 * locale. Otherwise it is the first resolved name, or "??" when none resolved.
	 */
	public final String getLabel(List ids, long endTime, GameStats gameStats) {
		Intrinsics.checkNotNullParameter(ids, "ids");
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
		List<MonsterStats> evolutions = new ArrayList<>();

		// Ids that findEvolution leaves unresolved are dropped, so the size tests below count
		// resolved monsters. For example, ids {1, 2} with one of them unresolved take the
		// single-name branch.
		for (Object id : ids) {
			MonsterStats evolution = gameStats.findEvolution(((Number)id).intValue(), 0);
			if (evolution != null) {
				evolutions.add(evolution);
			}
		}

		String returnVal;
		String name;
		if(evolutions.size()==1) {
			MonsterStats mon = evolutions.get(0);
			name = null;
			if (mon != null) {
				name = mon.getName();
			}
			returnVal = name!=null? name:"???";
		} else {
			pickName: {
				if (!evolutions.isEmpty()) {
					boolean sameAttack = true;
					int attack = evolutions.get(0).getBaseForm().getFormId();

					// Compares each base form id with the first one's and stops at the first
					// mismatch. Base forms 4, 4, 9 end with sameAttack false, and the label
					// becomes the month of endTime.
					for(Iterator<MonsterStats> iterator = evolutions.iterator(); sameAttack && iterator.hasNext(); ) {
						sameAttack = attack == iterator.next().getBaseForm().getFormId();
					}

					if (!sameAttack) {
						SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
						returnVal = dateFormat.format(new Date(endTime));
						Intrinsics.checkNotNull(returnVal);
						break pickName;
					}
				}

				// Reached with no resolved monsters, where firstOrNull gives null and the label is
				// "??", or with all base forms equal.
				MonsterStats mon = CollectionsKt.firstOrNull(evolutions);
				name = null;
				if (mon != null) {
					name = mon.getName();
				}

				returnVal = name!=null? name:"??";
			}
		}

		return returnVal;
	}

}
