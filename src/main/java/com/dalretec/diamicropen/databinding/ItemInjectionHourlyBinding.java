/*
 * Gives typed access to the progress bar and four text views of the item_injection_hourly layout.
 * A caller gets an instance either by inflating the layout or by binding an existing view; bind
 * checks that all five children exist and throws otherwise, so each returned binding has every
 * field set.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ItemInjectionHourlyBinding {
    public final ProgressBar progressHourly;

    public final TextView tvAvgDose;

    public final TextView tvCount;

    public final TextView tvHour;

    public final TextView tvTotalDose;

    private final LinearLayout rootView;

    private ItemInjectionHourlyBinding(LinearLayout rootView, ProgressBar progressHourly,
            TextView tvAvgDose, TextView tvCount, TextView tvHour, TextView tvTotalDose) {
        this.rootView = rootView;
        this.progressHourly = progressHourly;
        this.tvAvgDose = tvAvgDose;
        this.tvCount = tvCount;
        this.tvHour = tvHour;
        this.tvTotalDose = tvTotalDose;
    }

    public static ItemInjectionHourlyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemInjectionHourlyBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The view is never attached by inflate itself; addView below does it, so the bound root
        // is always the item view.
        View view = inflater.inflate(R.layout.item_injection_hourly, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ItemInjectionHourlyBinding bind(View rootView) {
        // id holds the ID of the latest attempted lookup, which is the missing view's ID whenever
        // a break happens.
        int id;
        missingView: {
            // Lookups run in the order progressHourly, tvAvgDose, tvCount, tvHour, tvTotalDose;
            // the first null stops the search.
            ProgressBar progressHourly = ViewBindings.findChildViewById(rootView, id = R.id.progressHourly);
            if (progressHourly == null) {
                break missingView;
            }
            TextView tvAvgDose = ViewBindings.findChildViewById(rootView, id = R.id.tvAvgDose);
            if (tvAvgDose == null) {
                break missingView;
            }
            TextView tvCount = ViewBindings.findChildViewById(rootView, id = R.id.tvCount);
            if (tvCount == null) {
                break missingView;
            }
            TextView tvHour = ViewBindings.findChildViewById(rootView, id = R.id.tvHour);
            if (tvHour == null) {
                break missingView;
            }
            TextView tvTotalDose = ViewBindings.findChildViewById(rootView, id = R.id.tvTotalDose);
            if (tvTotalDose != null) {
                // The root is cast to LinearLayout, so binding a view of another type throws
                // ClassCastException.
                return new ItemInjectionHourlyBinding((LinearLayout)rootView, progressHourly, tvAvgDose, tvCount, tvHour, tvTotalDose);
            }
        }
        // getResourceName resolves the recorded int ID to its full resource name for the error
        // text.
        String message = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * Exposes the root as a plain View; getRootLayout returns the same object typed as
     * LinearLayout.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return this.rootView;
    }
}
