// Stand-in for androidx.lifecycle.Observer (lifecycle-livedata-core, not served here).
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
