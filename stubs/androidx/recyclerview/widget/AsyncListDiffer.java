// Stand-in for androidx.recyclerview.widget.AsyncListDiffer (not served here): the first list is
// shown at once; a later list is compared with the shown one on the main thread, after the
// current work there, and only the newest submitted list is applied.
package androidx.recyclerview.widget;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class AsyncListDiffer<T> {
    private final RecyclerView.Adapter<?> adapter;
    private final DiffUtil.ItemCallback<T> diffCallback;
    private List<T> list;
    private List<T> readOnlyList = Collections.emptyList();
    private int generation;

    public AsyncListDiffer(RecyclerView.Adapter<?> adapter, DiffUtil.ItemCallback<T> diffCallback) {
        this.adapter = adapter;
        this.diffCallback = diffCallback;
    }

    public List<T> getCurrentList() {
        return readOnlyList;
    }

    public void submitList(final List<T> newList) {
        final int runGeneration = ++generation;
        if (newList == list) {
            return;
        }
        if (newList == null) {
            int count = list.size();
            setList(null);
            adapter.notifyItemRangeRemoved(0, count);
            return;
        }
        if (list == null) {
            setList(newList);
            adapter.notifyItemRangeInserted(0, newList.size());
            return;
        }
        final List<T> oldList = list;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (runGeneration == generation) {
                applyNewList(oldList, newList);
            }
        });
    }

    /** Rebinds just the changed rows when the items stay in place, else redraws all of them. */
    private void applyNewList(List<T> oldList, List<T> newList) {
        setList(newList);
        if (oldList.size() != newList.size()) {
            adapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < newList.size(); i++) {
            if (!diffCallback.areItemsTheSame(oldList.get(i), newList.get(i))) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
        for (int i = 0; i < newList.size(); i++) {
            if (!diffCallback.areContentsTheSame(oldList.get(i), newList.get(i))) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    private void setList(List<T> newList) {
        list = newList;
        readOnlyList = newList == null ? Collections.<T>emptyList() : Collections.unmodifiableList(newList);
    }
}
