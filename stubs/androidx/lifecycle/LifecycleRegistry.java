// Stand-in for androidx.lifecycle.LifecycleRegistry (lifecycle-runtime, not served here): moves its
// observers through the states its owner reports.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike androidx's LifecycleRegistry, this stub holds its owner by a strong reference rather than
 * a weak one, and it does not check that calls come on the main thread.
 */
public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        ObserverState entry = new ObserverState(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, entry);
        sync(entry);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (ObserverState entry : new ArrayList<>(observers.values())) {
            if (observers.get(entry.observer) == entry) {
                sync(entry);
            }
        }
    }

    /** Brings one observer to the current state, one event at a time, as long as it stays added. */
    private void sync(ObserverState entry) {
        while (entry.state != state && observers.get(entry.observer) == entry) {
            Event event = entry.state.compareTo(state) < 0 ? Event.upFrom(entry.state) : Event.downFrom(entry.state);
            if (event == null) {
                return;
            }
            entry.state = event.getTargetState();
            entry.lifecycleObserver.onStateChanged(owner, event);
        }
    }

    private static final class ObserverState {
        final LifecycleObserver observer;
        final LifecycleEventObserver lifecycleObserver;
        State state;

        ObserverState(LifecycleObserver observer, State state) {
            this.observer = observer;
            this.lifecycleObserver = Lifecycling.lifecycleEventObserver(observer);
            this.state = state;
        }
    }
}
