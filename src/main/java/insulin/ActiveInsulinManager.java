package insulin;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.c0_2;
import androidx.appcompat.widget.r3_2;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.b0_2;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import app.data.CutoffFilter;
import app.data.ImpactFormatter;

import com.dalretec.diamicropen.data.local.ActiveInsulinManager$getAllBoluses$1;
import com.dalretec.diamicropen.data.model.ActiveInsulinResult;
import com.dalretec.diamicropen.data.model.BolusRecord;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import actionmode.ActionModeBase;
import actionmode.ActionModeWrapper;
import collection.LookupMap;
import emoji.GlyphChecker;
import emoji.GlyphEntry;
import emoji.GlyphSpan;
import futures.WorkCompleter;
import graphics.InsetValues;
import graphics.PaintGlyphs;
import graphics.PaintSupport;
import menu.MenuModel;
import menu.MenuWrapper;
import operation.FailureState;
import operation.SuccessState;
import operation.TextFormatter;
import operation.TrackedOperation;
import status.OperationState;
import support.SheetInsetsState;
import support.SqlQuery;
import util.DoseFormatter;
import views.InsetsImpl;
import views.InsetsListener;
import views.InsetsSnapshot;
import views.StatsLoadBlock;
import views.ViewAnimator;
import views.ViewInsetsHelper;
import views.ViewSupport;

/**
 * Both fields are untyped, and their meaning depends on the constructor used. Each method casts
 * them to its own types, so calling a method on an instance built for another role fails with
 * ClassCastException.
 */
public final class ActiveInsulinManager implements InsetsListener, TrackedOperation {

    public Object prefs;
    public Object converter;

    // Active Insulin Manager
    public ActiveInsulinManager(final Context context) {
        context.getClass();
        // Bolus history, duration and onset settings all live in this private preferences file.
        final SharedPreferences myPrefs = context.getSharedPreferences("active_insulin_prefs", Context.MODE_PRIVATE);
        myPrefs.getClass();
        this.prefs = myPrefs;
        this.converter = new Gson();
    }


    @Override
    public InsetsSnapshot onApplyInsets(View view, InsetsSnapshot windowInsets) {
        SheetInsetsState holder =
                (SheetInsetsState) this.prefs;
        com.google.android.material.internal.l_2 initialPadding =
                (com.google.android.material.internal.l_2) this.converter;
        int initialLeft =
                initialPadding.a;
        int initialRight =
                initialPadding.b;
        int initialBottom =
                initialPadding.c;

        InsetsImpl impl =
                windowInsets.impl;
        InsetValues systemInset = impl.getInsets(
                7);
        InsetValues extraInset = impl.getInsets(
                32);

        BottomSheetBehavior
                behavior =
                (BottomSheetBehavior) holder.behavior;
        behavior.w = systemInset.top;

        boolean isRtl =
                com.google.android.material.internal.i.f(view);
        int bottomPadding = view.getPaddingBottom();
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();

        if (behavior.o) {
            behavior.v = windowInsets.getSystemWindowInsetBottom();
            bottomPadding
                    = behavior.v + initialBottom;
        }

        if (behavior.p) {
            // Under RTL the saved right padding is placed on the left side, and the reverse below.
            left = (isRtl ? initialRight : initialLeft) + systemInset.left;
        }

        if (behavior.q) {
            right = (isRtl ? initialLeft : initialRight) + systemInset.right;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                view.getLayoutParams();
        boolean marginLayoutParamsChanged = false;
        if (behavior.s && lp.leftMargin != systemInset.left) {
            lp.leftMargin = systemInset.left;
            marginLayoutParamsChanged = true;
        }
        if (behavior.t && lp.rightMargin != systemInset.right) {
            lp.rightMargin = systemInset.right;
            marginLayoutParamsChanged = true;
        }
        if (behavior.u && lp.topMargin != systemInset.top) {
            lp.topMargin = systemInset.top;
            marginLayoutParamsChanged = true;
        }
        // The layout params are reapplied only when a margin actually changed, which avoids a
        // needless layout request.
        if (marginLayoutParamsChanged) {
            view.setLayoutParams(lp);
        }

        view.setPadding(
                left,
                view.getPaddingTop(),
                right,
                bottomPadding
        );

        boolean handleGestureInsets =
                holder.handleGestureInsets;
        if (handleGestureInsets) {
            behavior.m = extraInset.bottom;
        }

        if (behavior.o || handleGestureInsets) {
            behavior.I();
        }

        return windowInsets;
    }

    /**
     * Decays linearly: 1 before the dose time, 0 at or after the duration. For example, 90 minutes
     * into 360 gives 0.75.
     */
    public static float remainingFractionForGroup(float minutesAgo, float durationMinutes) {
        if (minutesAgo < 0.0f) {
            return 1.0f;
        } else {
            if (minutesAgo >= durationMinutes) {
                return 0.0f;
            } else {
                return 1.0f - minutesAgo / durationMinutes;
            }
        }
    }

    /**
     * Acts only with no modifiers and a collapsed cursor. The whole span is deleted when the
     * cursor sits inside it, or at its start if deleteEndOfSpan, or at its end otherwise. Only the
     * first matching span is removed.
     */
    public static boolean deleteSpanOnKey(Editable text, KeyEvent event, boolean deleteEndOfSpan) {
        if (KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            int selStart = Selection.getSelectionStart(text);
            int selEnd = Selection.getSelectionEnd(text);
            if (selStart != -1 && selEnd != -1 && selStart == selEnd) {
                GlyphSpan[] spans = text.getSpans(
                        selStart,
                        selEnd,
                        GlyphSpan.class
                );
                if (spans != null && spans.length > 0) {
                    int count = spans.length;

                    for (int i = 0; i < count; ++i) {
                        GlyphSpan span = spans[i];
                        int start = text.getSpanStart(span);
                        int end = text.getSpanEnd(span);
                        if (deleteEndOfSpan && start == selStart
                                || !deleteEndOfSpan && end == selStart
                                || selStart > start && selStart < end) {
                            text.delete(
                                    start,
                                    end
                            );
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Curve: a quadratic ramp up to the onset (default 15 min), then 1.0 until 40% of the
     * duration. It falls linearly to 0.3 at 75%, then to 0 at the end. With a 360 min duration,
     * minute 7.5 gives 0.25 and minute 200 gives about 0.69. Outside [0, duration) the result is
     * 0.
     */
    public float getInsulinActivity(float minutesAgo, float totalDuration) {
        if (!(minutesAgo < 0.0f || minutesAgo >= totalDuration)) {
            float onset = (float)
                    ((SharedPreferences) this.prefs).getInt(
                            "insulin_onset_minutes",
                            15
                    );
            float timeRatio = minutesAgo / totalDuration;
            if (minutesAgo < onset) {
                float linear = minutesAgo / onset;
                return linear * linear;
            } else {
                if (timeRatio < 0.4f) {
                    return 1.0f;
                } else if (timeRatio < 0.75f) {
                    float progress = (timeRatio - 0.4f) / 0.35f;
                    return 1.0f - progress * 0.7f;
                } else {
                    float progress = (timeRatio - 0.75f) / 0.25f;
                    return 0.3f * (1.0f - progress);
                }
            }
        } else {
            return 0.0f;
        }
    }

    /**
     * type must be non-null. A bolus counts as a duplicate only when both timestamp and dose are
     * exactly equal. Doses of zero or below are dropped.
     */
    public void addBolus(float dose, long timestamp, String type) {
        type.getClass();
        Log.d(
                "ActiveInsulinManager",
                "addBolusFromPenData called: dose=" + dose + ", time=" + timestamp + ", type=" + type
        );

        if (getBolusHistory().stream().anyMatch(b -> b.getTimestamp() == timestamp && b.getDose() == dose)) {
            Log.d("ActiveInsulinManager",
                    "Bolus already exists (timestamp=" + timestamp + ", dose=" + dose + "), skipping");
            return;
        }

        if (dose <= 0.0f) {
            Log.w("ActiveInsulinManager", "Dose is zero or negative, skipping");
            return;
        }

        if (dose <= 0.0f) {
            Log.w(
                    "ActiveInsulinManager",
                    "Attempted to add zero or negative dose: " + dose
            );
        } else {
            BolusRecord bolus =
                    new BolusRecord(
                            0L,
                            dose,
                            timestamp,
                            type,
                            null,
                            1,
                            null);

            // A copy is needed because getBolusHistory can return an immutable empty list.
            List<BolusRecord> bolusesMutable = CollectionsKt.toMutableList(this.getBolusHistory());
            bolusesMutable.add(bolus);
            // Cleanup may persist the pruned list itself; the write below then stores it again
            // with the new bolus included.
            this.cleanupOldBoluses(bolusesMutable);
            ((SharedPreferences) this.prefs).edit()
                    .putString(
                            "bolus_history",
                            ((Gson) converter).toJson(bolusesMutable)
                    )
                    .apply();

            Log.d(
                    "ActiveInsulinManager",
                    "✅ BOLUS ADDED: " + dose + "U at timestamp=" + timestamp + ", total boluses: " + bolusesMutable.size()
            );
        }
        Log.d(
                "ActiveInsulinManager",
                "Bolus successfully added from pen data"
        );

    }

    /**
     * Elapsed time is truncated to whole minutes. A bolus adds dose times its remaining fraction;
     * for example, 4 U taken 90 min ago with a 6 h duration adds 3.0. Boluses contributing 0.05 U
     * or less are left out.
     */
    public ActiveInsulinResult calculateActiveInsulin() {
        int hours = this.getDurationHours();
        int groupDurationMinutes = hours * 60;

        List allBoluses = this.getBolusHistory();
        // The pruned copy is persisted, but allBoluses keeps the full list. The window filter
        // below excludes old entries anyway.
        this.cleanupOldBoluses(CollectionsKt.toMutableList(allBoluses));
        long currentTime = System.currentTimeMillis();

        final int finalGroupDurationMinutes = groupDurationMinutes;
        ArrayList recentBoluses = new ArrayList();

        for (Object element : allBoluses) {
            BolusRecord b = (BolusRecord) element;
            // A future timestamp gives negative minutes, which counts as fully active.
            long minutesAgo = (currentTime - b.getTimestamp()) / 60000L;
            boolean keep = (float) minutesAgo < finalGroupDurationMinutes;
            if (keep) {
                recentBoluses.add(element);
            }
        }

        List activeBoluses = new ArrayList();

        for (Object element : recentBoluses) {
            BolusRecord bolus = (BolusRecord) element;
            long minutesSinceBolus = (currentTime - bolus.getTimestamp()) / 60000L;
            float remainingFraction = remainingFractionForGroup(minutesSinceBolus, (float) groupDurationMinutes);
            boolean keep = bolus.getDose() * remainingFraction > 0.05f;
            if (keep) {
                activeBoluses.add(element);
            }
        }

        double totalIob = 0.0;
        for (Object element : activeBoluses) {
            BolusRecord bolus = (BolusRecord) element;
            long minutesSinceBolus = (currentTime - bolus.getTimestamp()) / 60000L;
            float remainingFraction = remainingFractionForGroup(minutesSinceBolus, (float) groupDurationMinutes);
            totalIob += bolus.getDose() * remainingFraction;
        }

        float iob = (float) totalIob;

        // Most recent active bolus
        Iterable collection = (Iterable) activeBoluses;
        Iterator iterator = collection.iterator();
        Object maxItem = null;

        if (!iterator.hasNext()) {
            maxItem = null;
        } else {
            maxItem = iterator.next();
            if (iterator.hasNext()) {
                long maxValue = ((BolusRecord) maxItem).getTimestamp();
                do {
                    Object item = iterator.next();
                    long timestamp = ((BolusRecord) item).getTimestamp();
                    if (maxValue < timestamp) {
                        maxItem = item;
                        maxValue = timestamp;
                    }
                } while (iterator.hasNext());
            }
        }

        BolusRecord lastBolus = (BolusRecord) maxItem;
        if (!activeBoluses.isEmpty()) {
            String groupsInfo = CollectionsKt.n(activeBoluses, ", ", null, null, new ImpactFormatter(currentTime, this, finalGroupDurationMinutes), 30);
            Log.d("ActiveInsulinManager", "IOB: " + activeBoluses.size() + " boluses, total=" + iob + ", [" + groupsInfo + "]");
        }

        String recommendation;
        // Above 3 U the wait is 60 min, and above 2 U it is 45. Between 1 and 2 U the amount is
        // shown, and between 0.3 and 1 U only a note.
        if (iob > 2.0f) {
            int waitMinutes = iob > 3.0f ? 60 : (iob > 2.0f ? 45 : (iob > 1.5f ? 30 : 15));
            recommendation = TextFormatter.surround(waitMinutes, "⚠️ Подождите ", " мин");
        } else if (iob > 1.0f) {
            recommendation = r3_2.o("⚡ Учтите ", DoseFormatter.format(iob), " ед при расчете");
        } else if (iob > 0.3f) {
            recommendation = "✓ Учтите остаток при расчете";
        } else {
            recommendation = "✓ Можно вводить полную дозу";
        }
        // Null when no bolus is active.
        Long lastTimestamp = lastBolus != null ? lastBolus.getTimestamp() : null;
        return new ActiveInsulinResult(iob,
                activeBoluses,
                hours,
                lastTimestamp,
                recommendation);
    }

    /**
     * The list must be mutable, because entries CutoffFilter matches are removed in place. The
     * cutoff is duration plus 24 hours, for example 30 h for the default 6 h. Preferences are
     * written only if something was removed.
     */
    public void cleanupOldBoluses(List boluses) {
        int hours = this.getDurationHours();
        long cutoffTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis((long) (hours + 24));

        int initialSize = boluses.size();
        CollectionsKt.t(boluses,
                new CutoffFilter(cutoffTime));

        if (boluses.size() != initialSize) {
            ((SharedPreferences) this.prefs).edit()
                    .putString(
                            "bolus_history",
                            ((Gson) converter).toJson(boluses)
                    )
                    .apply();
            Log.d("ActiveInsulinManager", "Cleaned up " + (initialSize - boluses.size()) + " old boluses (cutoff: " + hours + "h + 24h buffer)");
        }
    }

    /**
     * A missing key or unparsable JSON yields an empty list, which may be immutable.
     */
    public List<BolusRecord> getBolusHistory() {
        String json = ((SharedPreferences) this.prefs).getString(
                "bolus_history",
                "[]"
        );
        json = (json != null) ? json : "[]";
        try {
            Type listType =
                    new ActiveInsulinManager$getAllBoluses$1().getType();
            List boluses =
                    (List) ((Gson) this.converter).fromJson(json, listType);
            return (boluses == null) ? ((List) CollectionsKt.emptyList()) : boluses;
        } catch (Exception ex) {
            Log.e("ActiveInsulinManager", "Error parsing boluses", (Throwable) ex);
            return (List) CollectionsKt.emptyList();
        }
    }

    /**
     * The cursor and query are released in finally even if reading fails. A null column becomes a
     * null entry. A null id binds SQL NULL, which "=" never matches.
     */
    public ArrayList getDependentWorkIds(String prerequisiteId) {
        WorkDatabase database = (WorkDatabase_Impl) this.prefs;
        SqlQuery query = SqlQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        if (prerequisiteId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, prerequisiteId);
        }
        database.b();
        Cursor cursor = database.m(query);
        ArrayList ids;
        try {
            ids = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                ids.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return ids;
    }

    /**
     * Defaults to 6 when unset.
     */
    public int getDurationHours() {
        return ((SharedPreferences) this.prefs).getInt(
                "insulin_duration_hours",
                6
        );
    }

    public boolean isEnabled() {
        return ((SharedPreferences) this.prefs).getBoolean(
                "active_insulin_enabled",
                false
        );
    }

    // Glyph state: 0 = not checked yet, 2 = the paint can draw it, 1 = it cannot
    public boolean isEmojiSequence(CharSequence charSequence, int start, int end, GlyphEntry metadata) {
        // The result is cached in the entry, so the paint check runs once per entry.
        if (metadata.glyphState == 0) {
            GlyphChecker checker = (GlyphChecker) this.converter;
            StatsLoadBlock block = metadata.table();
            int offset = block.fieldOffset(8);
            if (offset != 0) {
                ((ByteBuffer) block.buffer).getShort(offset + block.position);
            }

            checker.getClass();
            // One builder per thread is reused, so its length is cleared before each use.
            ThreadLocal builderCache = GlyphChecker.builderCache;
            if (builderCache.get() == null) {
                builderCache.set(new StringBuilder());
            }

            StringBuilder sb = (StringBuilder) builderCache.get();
            sb.setLength(0);

            for (; start < end; ++start) {
                sb.append(charSequence.charAt(start));
            }

            TextPaint paint = checker.paint;
            String text = sb.toString();
            int paintVersion = PaintSupport.version;
            metadata.glyphState = PaintGlyphs.hasGlyph(paint, text) ? 2 : 1;
        }

        return metadata.glyphState == 2;
    }

    /**
     * The state is always forwarded first. Success completes, failure fails with its error, and
     * any other state is only forwarded.
     */
    public void onEvent(OperationState event) {
        WorkCompleter completer = (WorkCompleter) this.converter;
        ((b0_2) this.prefs).e(event);
        if (event instanceof SuccessState) {
            completer.complete((SuccessState) event);
            return;
        }
        if (event instanceof FailureState) {
            completer.fail(((FailureState) event).error);
        }
    }

    /**
     * A running fade is cancelled before a new one starts, so two animations never drive the same
     * view.
     */
    public void finishActionMode(ActionModeBase mode) {
        NotificationHelper helper = (NotificationHelper) this.prefs;
        ((ActionMode.Callback) helper.callback).onDestroyActionMode(helper.getWrapper(mode));
        c0_2 delegate = (c0_2) this.converter;

        if (delegate.z != null) {
            delegate.o.getDecorView().removeCallbacks(delegate.A);
        }

        if (delegate.y != null) {
            ViewAnimator running = delegate.B;
            if (running != null) {
                running.cancel();
            }
            ViewAnimator fadeOut =
                    ViewSupport.animate(delegate.y);
            fadeOut.alpha(0.0f);
            delegate.B = fadeOut;
            fadeOut.setListener(new androidx.appcompat.app.s_2(2, this));
        }

        delegate.x = null;
        ViewGroup root = delegate.D;
        WeakHashMap viewTags = ViewSupport.viewTags;
        ViewInsetsHelper.requestApplyInsets(root);

        delegate.H();
    }

    public boolean prepareActionMode(ActionModeBase mode, Menu menu) {
        ViewGroup root = ((c0_2) this.converter).D;
        WeakHashMap viewTags = ViewSupport.viewTags;
        ViewInsetsHelper.requestApplyInsets(root);

        NotificationHelper helper = (NotificationHelper) this.prefs;
        ActionMode.Callback callback = (ActionMode.Callback) helper.callback;
        ActionModeWrapper actionMode = helper.getWrapper(mode);
        LookupMap menuMap =
                (LookupMap) helper.menus;
        // Wrappers are cached per menu, so repeated prepare calls reuse the same wrapper.
        Menu wrapper = (Menu) menuMap.getOrDefault(menu, null);

        if (wrapper == null) {
            wrapper = new MenuWrapper((Context) helper.context,
                    (MenuModel) menu);
            menuMap.put(menu, wrapper);
        }

        return callback.onPrepareActionMode(actionMode, wrapper);
    }

    /**
     * The raw values are stored, and the card's default padding is added when applied; for
     * example, left 8 with a default of 4 gives 12.
     */
    public void setContentPadding(int left,
                                  int top,
                                  int right,
                                  int bottom) {
        CardView self = (CardView) this.converter;
        self.g.set(left, top, right, bottom);

        Rect defaultPadding = self.f_2;
        CardView.a(self,
                left + defaultPadding.left,
                top + defaultPadding.top,
                right + defaultPadding.right,
                bottom + defaultPadding.bottom);
    }

    /**
     * Starts by reporting IN_PROGRESS.
     */
    public ActiveInsulinManager() {
        prefs = new b0_2();
        converter = new WorkCompleter();
        onEvent(TrackedOperation.IN_PROGRESS);
    }

    /**
     * Both fields stay null.
     */
    public ActiveInsulinManager(int ignored) {}
}
