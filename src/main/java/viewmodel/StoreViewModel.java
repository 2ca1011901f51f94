/*
 * Holds a SparseStore; when a() runs, an empty store has its size reset to 0, and a non-empty
 * store has its first value null-checked before FileLogger.fail is called.
 */
package viewmodel;

import androidx.lifecycle.o0_2;

import collection.SparseStore;
import diagnostics.FileLogger;

public class StoreViewModel extends o0_2 {
    public final SparseStore store = new SparseStore();

    @Override
    public final void a() {
        SparseStore store = this.store;
        int size = store.size;
        Object[] values = store.values;
        if (size <= 0) {
            for (int i = 0; i < size; i++) {
                values[i] = null;
            }
            store.size = 0;
            return;
        }
        values[0].getClass();
        FileLogger.fail();
    }
}
