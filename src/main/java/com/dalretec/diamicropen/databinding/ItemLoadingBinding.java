/*
 * Binds the item_loading layout, whose only required child is a progress bar. inflate builds the
 * view detached, adds it to the parent when asked, and passes it to bind, which returns the
 * binding or throws naming the missing ID.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ItemLoadingBinding {
    public final ProgressBar progressBar;

    private final LinearLayout rootView;

    private ItemLoadingBinding(LinearLayout rootView, ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    public static ItemLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_loading, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ItemLoadingBinding bind(View rootView) {
        int id;
        // With a single required view, one null check replaces the labeled block, and id is still
        // recorded for the message.
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id = R.id.progressBar);
        if (progressBar != null) {
            // Requires the root to be a LinearLayout, otherwise the cast throws
            // ClassCastException.
            return new ItemLoadingBinding((LinearLayout)rootView, progressBar);
        }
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
