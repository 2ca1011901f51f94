/*
 * Wraps the inflated item_injection_detail layout in one object that holds typed references to its
 * nine child views, so callers read them as fields instead of looking each one up by ID. Both
 * inflate overloads build the view and hand it to bind, which finds every required child and
 * either returns a fully populated binding or throws; getRoot then gives back the top-level
 * LinearLayout for an adapter or parent to use.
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


public final class ItemInjectionDetailBinding {
    public final LinearLayout activeIndicator;

    public final LinearLayout progressContainer;

    public final ProgressBar progressInsulin;

    public final TextView tvDate;

    public final TextView tvDose;

    public final TextView tvGlucose;

    public final TextView tvProgressPercent;

    public final TextView tvTime;

    public final TextView tvTimeAgo;

    private final LinearLayout rootView;

    /**
     * Only bind calls this, and only after every lookup has returned non-null, so no public field
     * of a built binding is ever null.
     */
    private ItemInjectionDetailBinding(LinearLayout rootView, LinearLayout activeIndicator,
            LinearLayout progressContainer, ProgressBar progressInsulin, TextView tvDate,
            TextView tvDose, TextView tvGlucose, TextView tvProgressPercent, TextView tvTime,
            TextView tvTimeAgo) {
        this.rootView = rootView;
        this.activeIndicator = activeIndicator;
        this.progressContainer = progressContainer;
        this.progressInsulin = progressInsulin;
        this.tvDate = tvDate;
        this.tvDose = tvDose;
        this.tvGlucose = tvGlucose;
        this.tvProgressPercent = tvProgressPercent;
        this.tvTime = tvTime;
        this.tvTimeAgo = tvTimeAgo;
    }

    /**
     * Passes a null parent and no attachment, so the view is inflated without layout params taken
     * from any parent.
     */
    public static ItemInjectionDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemInjectionDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach always false, then calling addView by hand, keeps the returned
        // view the item root rather than the parent; attachToParent true with a null parent makes
        // addView throw NullPointerException.
        View view = inflater.inflate(R.layout.item_injection_detail, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ItemInjectionDetailBinding bind(View rootView) {
        // id is set inside each lookup call, so when a lookup returns null and break leaves the
        // block, id still holds the ID of the first missing view in lookup order.
        int id;
        missingView: {
            LinearLayout activeIndicator = ViewBindings.findChildViewById(rootView, id = R.id.activeIndicator);
            if (activeIndicator == null) {
                break missingView;
            }
            LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id = R.id.progressContainer);
            if (progressContainer == null) {
                break missingView;
            }
            ProgressBar progressInsulin = ViewBindings.findChildViewById(rootView, id = R.id.progressInsulin);
            if (progressInsulin == null) {
                break missingView;
            }
            TextView tvDate = ViewBindings.findChildViewById(rootView, id = R.id.tvDate);
            if (tvDate == null) {
                break missingView;
            }
            TextView tvDose = ViewBindings.findChildViewById(rootView, id = R.id.tvDose);
            if (tvDose == null) {
                break missingView;
            }
            TextView tvGlucose = ViewBindings.findChildViewById(rootView, id = R.id.tvGlucose);
            if (tvGlucose == null) {
                break missingView;
            }
            TextView tvProgressPercent = ViewBindings.findChildViewById(rootView, id = R.id.tvProgressPercent);
            if (tvProgressPercent == null) {
                break missingView;
            }
            TextView tvTime = ViewBindings.findChildViewById(rootView, id = R.id.tvTime);
            if (tvTime == null) {
                break missingView;
            }
            TextView tvTimeAgo = ViewBindings.findChildViewById(rootView, id = R.id.tvTimeAgo);
            // The last check is inverted: a found view returns the binding, and a missing one
            // falls out of the block to the throw.
            if (tvTimeAgo != null) {
                // The cast requires the root to be a LinearLayout; any other root type throws
                // ClassCastException here.
                return new ItemInjectionDetailBinding((LinearLayout)rootView, activeIndicator, progressContainer, progressInsulin, tvDate, tvDose, tvGlucose, tvProgressPercent, tvTime, tvTimeAgo);
            }
        }
        // getResourceName turns the int ID into its package:type/name form, for example
        // com.dalretec.diamicropen:id/tvTimeAgo, so the message names the view that was missing.
        String message = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * Returns the same object as getRootLayout, typed only as View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return this.rootView;
    }
}
