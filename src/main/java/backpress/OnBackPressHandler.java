/*
 * Routes a back press to the newest enabled entry in a deque of h0 records, or runs a fallback
 * Runnable when no entry is enabled. On API 33 and above, the constructor builds one platform
 * OnBackInvokedCallback: four wrappers on API 34+, one on API 33, each given this handler.
 * updateEnabledState recomputes whether any entry is enabled and, only when that answer changes,
 * registers or unregisters the callback. The dispatcher field must be set first, or registration
 * does nothing. pendingRecord, when set, takes priority over the deque search and is cleared on
 * every press.
 */
package backpress;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.h0;
import androidx.fragment.app.p0_2;

import java.util.Iterator;
import java.util.ListIterator;

import kotlin.collections.ArrayDeque;

public final class OnBackPressHandler {
    /**
     * Stays null below API 33, so updateBackInvokedCallback then never touches the dispatcher.
     */
    public OnBackInvokedCallback backCallback;
    public OnBackInvokedDispatcher dispatcher;
    public final Runnable fallbackAction;
    /**
     * Cached result of the last updateEnabledState scan; it lets that method act only on changes.
     */
    public boolean hasEnabledCallbacks;
    /**
     * Tracks whether backCallback is currently registered, so register and unregister are never
     * issued twice in a row.
     */
    public boolean registered;
    public final ArrayDeque callbacks;
    /**
     * A record chosen ahead of time; onBackPressed uses it instead of searching and then clears
     * it.
     */
    public h0 pendingRecord;

    public OnBackPressHandler(Runnable fallbackAction) {
        this.fallbackAction = fallbackAction;

        callbacks = new ArrayDeque<>();

        // Below API 33 no platform callback is built, and presses arrive only through
        // onBackPressed.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedCallback callback;
            if (Build.VERSION.SDK_INT >= 34) {

                PredictiveBackCallback onStart = new PredictiveBackCallback(this, 0);
                PredictiveBackCallback onProgress = new PredictiveBackCallback(this, 1);
                BackInvokeCallback invoke = new BackInvokeCallback(this, 0);
                BackInvokeCallback cancel = new BackInvokeCallback(this, 1);

                callback = BackCallbackApi34.helper.create(onStart, onProgress, invoke, cancel);
            } else {
                BackInvokeCallback invoke = new BackInvokeCallback(this, 2);
                callback = BackCallbackApi33.helper.create(invoke);
            }
            backCallback = callback;
        }
    }

    public final void onBackPressed() {
        h0 record = pendingRecord;
        if (record == null) {
            ArrayDeque deque = callbacks;
            int index = deque.size();
            // The iterator starts past the last element, so the search runs from the most recently
            // added entry backwards.
            ListIterator iterator = deque.listIterator(index);

            Object result;
            for (;;) {
                if (!iterator.hasPrevious()) {
                    result = null;
                    break;
                }
                result = iterator.previous();
                h0 candidate = (h0) result;
                // The first entry with a set takes the press. For the deque [A(a=true),
                // B(a=false)], B is skipped and A is chosen; if none is set, result stays null.
                if (candidate.a) break;
            }
            record = (h0) result;
        }

        // Reset the pending record regardless
        pendingRecord = null;

        if (record != null) {
            p0_2 fragmentManager = record.d;

            // Called on the record's manager before either branch below runs.
            fragmentManager.x(true);

            // Pop through the manager while its own flag is set, otherwise pass the press on to its handler
            if (fragmentManager.h.a) {
                fragmentManager.M();
            } else {
                fragmentManager.g.a();
            }
            return;
        }

        // Reached only when neither pendingRecord nor any deque entry is available.
        fallbackAction.run();
    }

    /**
     * Registers with priority 0 on a false-to-true change and unregisters on true-to-false;
     * repeated calls with the same value do nothing.
     */
    public final void updateBackInvokedCallback(boolean isEnabled) {
        if (dispatcher != null) {
            if (backCallback != null) {
                BackCallbackApi33 helper = BackCallbackApi33.helper;
                if (isEnabled && !registered) {
                    helper.register(dispatcher, 0, backCallback);
                    registered = true;

                } else if (!isEnabled && registered) {
                    helper.unregister(dispatcher, backCallback);
                    registered = false;
                }
            }
        }
    }

    /**
     * Example: the deque [A(a=false), B(a=true)] gives true; if the cached value was false, the
     * callback is registered on API 33+. An empty deque always gives false.
     */
    public final void updateEnabledState() {
        boolean previousHasEnabled = hasEnabledCallbacks;

        ArrayDeque deque = callbacks;
        boolean hasEnabled = false;
        if (!deque.isEmpty()) {
            Iterator iterator = deque.iterator();

            while (iterator.hasNext()) {
                h0 record = (h0) iterator.next();
                if (record.a) {
                    hasEnabled = true;
                    break;
                }
            }
        }

        hasEnabledCallbacks = hasEnabled;

        if (hasEnabled != previousHasEnabled && Build.VERSION.SDK_INT >= 33) {
            updateBackInvokedCallback(hasEnabled);
        }
    }
}
