/*
 * Holds typed references to the four text views of the item_injection_history layout. Inflation
 * and binding follow the same path as the other item bindings: inflate always builds the view
 * detached, attaches it only on request, then bind finds each child or throws.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ItemInjectionHistoryBinding {
    public final TextView tvDate;

    public final TextView tvDose;

    public final TextView tvGlucose;

    public final TextView tvTime;

    private final LinearLayout rootView;

    private ItemInjectionHistoryBinding(LinearLayout rootView, TextView tvDate, TextView tvDose,
            TextView tvGlucose, TextView tvTime) {
        this.rootView = rootView;
        this.tvDate = tvDate;
        this.tvDose = tvDose;
        this.tvGlucose = tvGlucose;
        this.tvTime = tvTime;
    }

    public static ItemInjectionHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemInjectionHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent true, parent must be non-null or addView throws
        // NullPointerException.
        View view = inflater.inflate(R.layout.item_injection_history, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ItemInjectionHistoryBinding bind(View rootView) {
        // Each lookup records its ID before the null check, so the exception names the first
        // missing view among tvDate, tvDose, tvGlucose and tvTime, in that order.
        int id;
        missingView: {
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
            TextView tvTime = ViewBindings.findChildViewById(rootView, id = R.id.tvTime);
            // Success of the final lookup returns; its failure falls through with id already set
            // to tvTime.
            if (tvTime != null) {
                return new ItemInjectionHistoryBinding((LinearLayout)rootView, tvDate, tvDose, tvGlucose, tvTime);
            }
        }
        // Builds a readable name such as com.dalretec.diamicropen:id/tvDose from the int ID, then
        // throws instead of returning a binding with a null field.
        String message = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return this.rootView;
    }
}
