/*
 * Keeps the server's QuariTix response, stored as JSON under the single preference key
 * cd_info_data_2, and derives the current QuariTixInfo from it. The constructor and
 * updateServerData both obtain a response and then run the same steps in order: pickCurrentDay,
 * push the result into GameStats, then notify the optional listener. reset only removes the stored
 * JSON and replaces the in-memory response; it does not touch info, GameStats or the listener.
 * getQuariTixPokemon turns the current info's monster ids into resolved GameStats entries.
 */
package app.quaritix;

import app.util.AppLog;

import app.prefs.Preferences;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.serverdata.QuariTixInfo;
import com.evnorix.calcy.gamestats.serverdata.ServerResponseQuariTix;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Manages all community day data
 * and notifies the listener if the data are (supposed to) changed
 */
public final class QuariTixManager {
	public static final QuariTixCompanion Companion = new QuariTixCompanion(null);

	private final Preferences preferences;
	private final GameStats gameStats;
	/**
	 * May be null; both notify sites check it first.
	 */
	private final QuariTixListener listener;

	private ServerResponseQuariTix serverData = null;
	private QuariTixInfo info;

	public QuariTixManager(Preferences preferences, GameStats gameStats, QuariTixListener listener) {
		Intrinsics.checkNotNullParameter(preferences, "preferences");
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
		this.preferences = preferences;
		this.gameStats = gameStats;
		this.listener = listener;

		// loadServerData never returns null, because it falls back to a default response, so the
		// log call and pickCurrentDay below can dereference serverData.
		this.serverData = this.loadServerData(preferences);
		AppLog log = AppLog.INSTANCE;
		if (log.getShouldLog()) {
			log.logVerbose(TAG, "CD Server data: " + this.serverData.toJson(false));
		}
		this.info = this.serverData.pickCurrentDay();
		gameStats.setQuariTixInfo(this.info);
		if (this.listener != null) {
			this.listener.onQuariTixInfoChanged(this.info);
		}

	}

	private static final String TAG = QuariTixManager.class.getSimpleName();


	/**
	 * Returns the parsed stored JSON, or a new default response when the key is absent or fromJson
	 * returns null for the stored string.
	 */
	private ServerResponseQuariTix loadServerData(Preferences preferences) {
		ServerResponseQuariTix returnVal;
		if (preferences.contains("cd_info_data_2")) {
			String dataString = preferences.getStringOrDefault("cd_info_data_2", "");
			ServerResponseQuariTix serverData = ServerResponseQuariTix.Companion.fromJson(dataString);
			returnVal = (serverData != null) ? serverData : new ServerResponseQuariTix(0L, null, 3, null);
		} else {
			returnVal = new ServerResponseQuariTix(0L, null, 3, null);
		}
		return returnVal;
	}

	private void saveServerData(Preferences preferences, ServerResponseQuariTix serverData) {
		preferences.putString("cd_info_data_2", serverData.toJson(true));
	}

	private void clearServerData(Preferences preferences) {
		preferences.remove("cd_info_data_2");
	}

	/**
	 * Resolves each monster id of the current info with findEvolution, form 0, skipping ids that
	 * resolve to null. With no info, or an info without an id list, it returns an empty list.
	 */
	public List<MonsterStats> getQuariTixPokemon() {

		Iterable<? extends Number> monsterIds = this.info != null ? this.info.getMonsterIds() : null;
		List<MonsterStats> returnVal;
		if (monsterIds != null) {
			ArrayList<MonsterStats> list = new ArrayList<>();

			for (Number id : monsterIds) {
				MonsterStats evolution = this.gameStats.findEvolution(id.intValue(), 0);
				if (evolution != null) {
					list.add(evolution);
				}
			}

			returnVal = list;
		} else {
			returnVal = CollectionsKt.emptyList();
		}

		return returnVal;
	}

	public final ServerResponseQuariTix getServerData() {
		return this.serverData;
	}

	public final QuariTixInfo getQuariTixInfo() {
		return this.info;
	}

	/**
	 * True only when now is strictly greater than the response's timestamp; an equal value gives
	 * false.
	 */
	public final boolean isAfterEnd(long now) {
		return now > this.serverData.getTimestamp();
	}

	/**
	 * Order: replace the response, persist it as JSON, pick the current day, update GameStats,
	 * then notify the listener.
	 */
	public final void updateServerData(ServerResponseQuariTix newCDData) {
		Intrinsics.checkNotNullParameter(newCDData, "serverData");
		AppLog.INSTANCE.logVerbose(TAG, "newCDData: " + newCDData);
		this.serverData = newCDData;
		this.saveServerData(this.preferences, newCDData);
		this.serverData = newCDData;
		this.info = this.serverData.pickCurrentDay();
		this.gameStats.setQuariTixInfo(this.info);
		if (this.listener != null) {
			this.listener.onQuariTixInfoChanged(this.info);
		}

	}

	/**
	 * info and GameStats keep the previously picked day until the next updateServerData.
	 */
	public final void reset() {
		this.clearServerData(this.preferences);
		this.serverData = new ServerResponseQuariTix(0L, null, 3, null);
	}

	public static final class QuariTixCompanion {

		private QuariTixCompanion() {
		}

		public QuariTixCompanion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
