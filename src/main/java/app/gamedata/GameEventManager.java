/*
 * Keeps timed game events in memory and tells listeners which border to draw. The constructor
 * loads every stored entry from the app database into QuariTixOverlay objects and picks the
 * earliest-starting active one as current. addServerEvent and onQuariTixInfoChanged update that
 * state later. Changes to the current or QuariTix event post a fresh border Drawable, or a default
 * one, to every registered BorderDrawableListener. The highest entry timestamp seen is kept in
 * Preferences so callers can skip server events already stored. refresh() is the teardown: it
 * closes the database and sets a flag that turns later updates into no-ops.
 */
package app.gamedata;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.quaritix.QuariTixListener;
import app.concurrent.BackgroundExecutor;
import app.database.AppDatabaseImpl;
import app.database.EntryStore;
import app.database.GameEventEntry;
import app.prefs.Preferences;
import app.util.AppLog;
import app.util.Refreshable;
import app.util.TextFormatter;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.serverdata.QuariTixInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import evnorix.calcy.R;

public final class GameEventManager implements QuariTixListener, Refreshable {

    private static final String TAG = GameEventManager.class.getSimpleName();

    private final Preferences preferences;
    private final EntryStore eventDatabase;
    private final GameStats gameStats;
    /**
     * Set only by refresh(). Once true, addEvent and createQuariTixEvent do nothing and
     * findCurrentEvent returns null.
     */
    private boolean closed;

    private final List<QuariTixOverlay> events;
    private final List<BorderDrawableListener> listeners;
    /**
     * Active regular event, compared by reference in setCurrentEvent; the QuariTix event is
     * tracked separately and takes priority whenever it is active.
     */
    private QuariTixOverlay currentEvent;
    private QuariTixOverlay quariTixEvent;

    /**
     * Highest entry timestamp seen, mirrored to the preference key game_event_last_timestamp; it
     * is 0 when nothing has been stored.
     */
    private long lastTimestamp;

    private final Drawable defaultBorder;
    private final Drawable topBorder;
    private final float borderRadius;
    private final int borderWidth;
    private final String eventTitle;


    public GameEventManager(Context context,
                            Preferences preferences,
                            GameStats gameStats) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        this.preferences = preferences;
        this.gameStats = gameStats;
        // The database is opened here and closed only by refresh().
        eventDatabase = AppDatabaseImpl.Companion.create(context);

        events = new ArrayList<>();
        listeners = new ArrayList<>();
        lastTimestamp = preferences.getLong("game_event_last_timestamp", 0L);
        Drawable background = ContextCompat.getDrawable(context, R.drawable.bg_scan_output);
        Intrinsics.checkNotNull(background);
        defaultBorder = background;
        // one_dp gives one dp in pixels, so the radius is 5 dp and the width 3 dp; at a density of
        // 2.75 the width truncates from 8.25 to 8 px.
        float density = context.getResources().getDimension(R.dimen.one_dp);
        borderRadius = 5 * density;
        borderWidth = (int) (density * 3);
        Drawable eventTop = ContextCompat.getDrawable(context, R.drawable.border_event_top);
        Intrinsics.checkNotNull(eventTop);
        topBorder = eventTop;

        eventTitle = context.getString(R.string.community_day);

        // Loading runs synchronously, so the events are in memory before the constructor returns.
        loadEventsFromDb();
    }

    /**
     * Rebuilds the in-memory list from every stored entry, advancing lastTimestamp to the largest
     * entry timestamp and persisting it on each increase.
     */
    private void loadEventsFromDb() {
        if (!eventDatabase.isAvailable()) {
            AppLog.INSTANCE.logError(TAG, "Can't load data: database access is already closed");
            return;
        }

        List<GameEventEntry> entries = eventDatabase.getAllGameEvents();
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog()) {
            appLog.logVerbose(TAG, "GameEvents in DB: " + entries.size());
        }

        Date now = new Date();
        for (GameEventEntry entry : entries) {
            // If refresh() ran while entries were still being processed, the load stops and calls
            // refresh() again, which re-clears the lists and closes the database.
            if (closed) {
                AppLog.INSTANCE.logErrorNow(TAG, "Already finished while still initializing");
                refresh();
                return;
            }

            if (appLog.shouldLog()) {
                appLog.logVerbose(TAG, entry.toString());
            }

            if (entry.getTimestamp() > lastTimestamp)  {
                lastTimestamp = entry.getTimestamp();
                saveLastTimestamp();
            }
            // A failure for one entry is logged and skipped so the remaining rows still load;
            // lastTimestamp has already advanced for that entry.
            try {
                QuariTixOverlay overlay = new QuariTixOverlay(entry, gameStats.getGameLanguage(), topBorder, borderRadius, borderWidth);
                addEvent(overlay, now);
            } catch (Exception e) {
                AppLog.INSTANCE.logErrorNow(TAG, "Could not add event to memory:");
                e.printStackTrace();
            }
        }

        // Repeats the teardown when closing happened after the last entry was handled.
        if (closed) {
            refresh();
        }
    }

    /**
     * Computes one border drawable and posts a callback per listener through BackgroundExecutor
     * instead of calling listeners directly here.
     */
    private void notifyListeners() {
        final Drawable border = getBorderDrawable();
        for (final BorderDrawableListener listener : listeners) {
            BackgroundExecutor.Instance.post(() -> listener.onDrawableReady(border));
        }
    }

    private void saveLastTimestamp() {
        preferences.putLong("game_event_last_timestamp", lastTimestamp);
    }

    /**
     * Reference comparison: listeners are notified only when a different overlay object, or null,
     * replaces the current one.
     */
    private void setCurrentEvent(QuariTixOverlay event) {
        if (event != currentEvent) {
            currentEvent = event;
            notifyListeners();
        }
    }

    // True if the event starts within the next 36 hours
    private boolean isWithinWindow(QuariTixOverlay event) {
        long now = System.currentTimeMillis();
        long startTime = event.getStartTime();
        // 129600000 ms is 36 × 3,600,000 ms. Both ends are inclusive, so an event starting exactly
        // now or exactly 36 hours from now counts, while one that has already started does not.
        return now <= startTime && startTime <= now + 129600000L;
    }

    /**
     * Inserts or replaces an overlay by id. If the overlay is active at now, it becomes current
     * unless the current event starts no later than it does.
     */
    private void addEvent(QuariTixOverlay event, Date now) {
        if (closed) {
            return;
        }
        // Drops the reference to the overlay being replaced without notifying listeners, so
        // findCurrentEvent searches the list again on its next call.
        if (currentEvent != null && currentEvent.getId() == event.getId()) {
            currentEvent = null;
        }
        // Removes every earlier overlay with the same id, so an id appears at most once in events.
        Iterator<QuariTixOverlay> iterator = events.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == event.getId()) {
                iterator.remove();
            }
        }
        events.add(event);
        if (event.isActiveAtDate(now)) {
            // The earliest start wins among active events. With a current event starting at 1000,
            // an active newcomer starting at 900 becomes current, while one starting at 1000 or
            // later only joins the list.
            if (currentEvent != null && event.getStartTime() >= currentEvent.getStartTime()) {
                return;
            }
            setCurrentEvent(event);
        }
    }

    /**
     * Builds the QuariTix overlay from server info and logs its details. It does not notify
     * listeners; onQuariTixInfoChanged does that afterwards.
     */
    private void createQuariTixEvent(QuariTixInfo quariTixInfo) {
        if (closed) {
            return;
        }
        AppLog appLog = AppLog.INSTANCE;
        appLog.logVerbose(TAG, "Creating CD event");

        quariTixEvent = QuariTixOverlay.Companion.createQuariTix(quariTixInfo, topBorder, borderRadius, borderWidth, eventTitle, gameStats);
        if (appLog.shouldLog()) {
            String format = "CD date: %s %d - %s %d, ID %s, minCR %.2f";

            String logString = TextFormatter.INSTANCE.formatLog(format, quariTixInfo.getMaxMetric().toString(), quariTixInfo.getMaxRank(), quariTixInfo.getMinMetric().toString(), quariTixInfo.getMinRank(), quariTixInfo.getMonsterIds(), quariTixInfo.getBoostMultiplier());

            appLog.logVerbose(TAG, logString);
        }
    }

    /**
     * Resolves the event to show right now, in priority order: the QuariTix event if active, then
     * the cached current event if still active, then the first active overlay in list order, which
     * becomes current. With none, it clears the current event and returns null. Because it calls
     * setCurrentEvent, it can trigger listener notifications.
     */
    private QuariTixOverlay findCurrentEvent() {
        if (closed) {
            return null;
        }

        Date now = new Date();
        if (quariTixEvent != null && quariTixEvent.isActiveNow()) {
            return quariTixEvent;
        }
        if (currentEvent != null && currentEvent.isActiveAtDate(now)) {
            return currentEvent;
        }

        for (int i = 0, n = events.size(); i < n; ++i) {
            QuariTixOverlay event = events.get(i);

            if (event.isActiveAtDate(now)) {
                setCurrentEvent(event);
                return event;
            }
        }

        setCurrentEvent(null);
        return null;
    }

    /**
     * Wraps the single entry in a list for the batch insert, and skips it without logging when the
     * database is closed.
     */
    private void saveEventToDb(GameEventEntry entry) {
        if (!eventDatabase.isAvailable()) {
            return;
        }

        List<GameEventEntry> events = CollectionsKt.listOf(entry);
        eventDatabase.insertGameEvents(events);
    }

    /**
     * Persists a server-pushed entry, advances lastTimestamp if the entry is newer, then adds its
     * overlay. Any exception is logged; if the insert throws, the timestamp and the in-memory list
     * stay unchanged.
     */
    public final void addServerEvent(GameEventEntry dbEntry) {
        Intrinsics.checkNotNullParameter(dbEntry, "dbEntry");
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog()) {
            appLog.logVerbose(TAG, "New event from server: " + dbEntry);
        }
        try {
            saveEventToDb(dbEntry);
            if (dbEntry.getTimestamp() > lastTimestamp)  {
                lastTimestamp = dbEntry.getTimestamp();
                saveLastTimestamp();
            }
            addEvent(new QuariTixOverlay(dbEntry, gameStats.getGameLanguage(), topBorder, borderRadius, borderWidth), new Date());
        } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(TAG, "Exception adding new event to DB: " + dbEntry);
            e.printStackTrace();
        }
    }

    public final void removeListener(BorderDrawableListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        listeners.remove(listener);
    }

    /** Deletes all GameEvents from the database and resets the timestamp to 0.
     */
    public final void resetTimestamp() {
        if (!eventDatabase.isAvailable()) {
            return;
        }

        // The delete runs later on BackgroundExecutor while the timestamp resets at once. Overlays
        // already in memory are not removed.
        BackgroundExecutor.Instance.execute(() -> eventDatabase.deleteAllGameEvents());

        lastTimestamp = 0;
        saveLastTimestamp();
    }

    /**
     * A null info removes the QuariTix event. Either way, listeners get a fresh border, which
     * falls back to a regular event or the default border.
     */
    @Override
    public void onQuariTixInfoChanged(QuariTixInfo quariTixInfo) {
        if (quariTixInfo == null) {
            quariTixEvent = null;
        } else {
            createQuariTixEvent(quariTixInfo);
        }

        notifyListeners();
    }

    public final void addListener(BorderDrawableListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        // contains uses equals, so the same listener is registered at most once and gets one
        // callback per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Acts as the teardown: drops all listeners and events, closes the database and marks the
     * manager closed. Nothing reopens it, and the quariTixEvent and currentEvent fields keep their
     * values.
     */
    @Override
    public void refresh() {
        listeners.clear();
        events.clear();
        eventDatabase.close();
        closed = true;
    }

    public final QuariTixOverlay getQuariTixEvent() {
        return quariTixEvent;
    }

    /** Creates a new Drawable with the border for the current event.
     *
     * @return the Drawable as a new object so the listeners can safely mutate it.
     */
    public final Drawable getBorderDrawable() {
        // When closed, findCurrentEvent returns null, so the default border is used.
        QuariTixOverlay event = findCurrentEvent();
        Drawable drawable = (event != null) ? event.getDrawable() : null;
        if (drawable == null) {
            drawable = defaultBorder;
        }
        // A constant state lets newDrawable make an independent copy whose mutate() leaves the
        // source untouched. Without one, the source drawable itself is mutated and returned, so
        // its state is shared with every caller.
        Drawable.ConstantState constState = drawable.getConstantState();
        if (constState == null) {
            AppLog.INSTANCE.logErrorNow(TAG, "Constant state is null");
            Drawable mutated = drawable.mutate();
            Intrinsics.checkNotNull(mutated);
            return mutated;
        }
        Drawable copy = constState.newDrawable().mutate();
        Intrinsics.checkNotNull(copy);
        return copy;
    }

    /** Returns the event info which is now active or will become active next.
     *
     * @return the current active QuariTixOverlay, or the next QuariTixOverlay which is in the future
     */
    public final QuariTixOverlay getCurrentOrNextEvent() {
        // The QuariTix event wins if it is active or starts within the next 36 hours, even when a
        // regular event is active now.
        QuariTixOverlay cdEvent = quariTixEvent;
        if (cdEvent != null && (cdEvent.isActiveNow() || isWithinWindow(cdEvent))) {
            return cdEvent;
        }

        QuariTixOverlay event = findCurrentEvent();
        if (event != null) {
            return event;
        }

        long now = System.currentTimeMillis();
        QuariTixOverlay nextEvent = null;
        // Picks the earliest start among future overlays. Because the test uses >=, a later
        // overlay with the same start replaces an earlier one; starts of now+5, now+2 and now+2 in
        // that order yield the third overlay.
        for (QuariTixOverlay iEvent : events) {
            if (now <= iEvent.getStartTime()
                    && (nextEvent == null || nextEvent.getStartTime() >= iEvent.getStartTime())) {
                nextEvent = iEvent;
            }
        }
        return nextEvent;
    }

    /**
     * @param serverEventTimestamp the timestamp of the server event in milliseconds
     * @return true if the timestamp is newer than the last stored event timestamp
     */
    public final boolean isNewerThanLastTimestamp(long serverEventTimestamp) {
        // Strictly greater, so a server event with exactly the stored timestamp counts as already
        // seen.
        return serverEventTimestamp > lastTimestamp;
    }

    /**
     * Holds no members; only the static Companion instance is created.
     */
    public static final class GameEventManagerCompanion {
        public GameEventManagerCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private GameEventManagerCompanion() {

        }
    }

    public static final GameEventManagerCompanion Companion = new GameEventManagerCompanion(null);

    /**
     * Receives the border drawable each time notifyListeners runs.
     */
    public interface BorderDrawableListener {
        void onDrawableReady(Drawable drawable);
    }
}
