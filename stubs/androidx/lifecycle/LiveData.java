// Stand-in for androidx.lifecycle.LiveData (lifecycle-livedata-core): holds the latest value and
// hands it to its observers on the main thread until their owner is destroyed.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private volatile T value;
    private volatile boolean hasValue;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        observers.put(observer, owner);
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                observers.remove(observer);
            }
        });
        if (hasValue) {
            observer.onChanged(value);
        }
    }

    public T getValue() {
        return value;
    }

    protected void setValue(T newValue) {
        value = newValue;
        hasValue = true;
        for (Observer<? super T> observer : new ArrayList<>(observers.keySet())) {
            observer.onChanged(newValue);
        }
    }

    protected void postValue(T newValue) {
        mainHandler.post(() -> setValue(newValue));
    }
}
