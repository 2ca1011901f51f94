/*
 * Binds the views of the activity_glucose_impact layout to typed fields so callers can reach each
 * one without repeated lookups. Callers either use an inflate overload, which inflates the layout
 * and then hands the result to bind, or pass an already inflated view tree straight to bind. bind
 * looks up fourteen child views by resource ID in a fixed order and stops at the first one it
 * cannot find. It then throws an exception that names that view's resource, so a binding object
 * only exists when every field holds a view.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ActivityGlucoseImpactBinding {
    public final LinearLayout activeContainer;
    public final LinearLayout breadFactorByTypeContainer;
    public final LinearLayout breadFactorSummaryContainer;
    public final ImageButton btnBack;
    public final ImageButton btnHelpBreadFactor;
    public final ImageButton btnNextDay;
    public final ImageButton btnPrevDay;
    public final LinearLayout completedContainer;
    public final TextView tvAvgBreadFactor;
    public final TextView tvBreadFactorRecommendation;
    public final TextView tvBreadFactorRecordCount;
    public final TextView tvDateTitle;
    public final TextView tvNoActive;
    public final TextView tvNoCompleted;
    /**
     * Kept private and exposed through getRoot and getRootLayout, which return the same object.
     */
    private final LinearLayout rootView;

    /**
     * Private so that bind is the only way to build an instance, and bind calls it only after all
     * fourteen lookups have returned non-null views.
     */
    private ActivityGlucoseImpactBinding(
            LinearLayout rootView,
            LinearLayout activeContainer,
            LinearLayout breadFactorByTypeContainer,
            LinearLayout breadFactorSummaryContainer,
            ImageButton btnBack,
            ImageButton btnHelpBreadFactor,
            ImageButton btnNextDay,
            ImageButton btnPrevDay,
            LinearLayout completedContainer,
            TextView tvAvgBreadFactor,
            TextView tvBreadFactorRecommendation,
            TextView tvBreadFactorRecordCount,
            TextView tvDateTitle,
            TextView tvNoActive,
            TextView tvNoCompleted) {
        this.rootView = rootView;
        this.activeContainer = activeContainer;
        this.breadFactorByTypeContainer = breadFactorByTypeContainer;
        this.breadFactorSummaryContainer = breadFactorSummaryContainer;
        this.btnBack = btnBack;
        this.btnHelpBreadFactor = btnHelpBreadFactor;
        this.btnNextDay = btnNextDay;
        this.btnPrevDay = btnPrevDay;
        this.completedContainer = completedContainer;
        this.tvAvgBreadFactor = tvAvgBreadFactor;
        this.tvBreadFactorRecommendation = tvBreadFactorRecommendation;
        this.tvBreadFactorRecordCount = tvBreadFactorRecordCount;
        this.tvDateTitle = tvDateTitle;
        this.tvNoActive = tvNoActive;
        this.tvNoCompleted = tvNoCompleted;
    }

    /**
     * Returns the same object as getRootLayout but typed as View, for callers that only need a
     * plain view, such as when setting an activity's content.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    /**
     * With a null parent, LayoutInflater creates no LayoutParams for the root element. This suits
     * an activity root but not a view meant to sit inside another container.
     */
    public static ActivityGlucoseImpactBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGlucoseImpactBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false and adds the view by hand afterwards, so bind always
        // receives the layout's own root and not the parent. The parent is still passed so that
        // LayoutParams suited to it are created. When attachToParent is true, parent must be
        // non-null, or addView fails with a NullPointerException.
        View root = inflater.inflate(R.layout.activity_glucose_impact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup goes through ViewBindings.findChildViewById on rootView. The final cast requires
     * the layout's top-level view to be a LinearLayout; any other type fails with a
     * ClassCastException once every lookup has succeeded.
     */
    public static ActivityGlucoseImpactBinding bind(View rootView) {
        // id always holds the ID of the lookup in progress, so after a break it names the view
        // that was not found. For example, if btnBack is absent, id is R.id.btnBack when control
        // leaves the block.
        int id = R.id.activeContainer;
        // Any break jumps past the rest of the lookups straight to the throw below. Leaving this
        // block without returning is the only way control reaches that throw.
        missingId:
        {
            LinearLayout activeContainer = ViewBindings.findChildViewById(rootView, R.id.activeContainer);
            if (activeContainer == null) {
                break missingId;
            }

            id = R.id.breadFactorByTypeContainer;
            LinearLayout breadFactorByTypeContainer = ViewBindings.findChildViewById(rootView, R.id.breadFactorByTypeContainer);
            if (breadFactorByTypeContainer == null) {
                break missingId;
            }

            id = R.id.breadFactorSummaryContainer;
            LinearLayout breadFactorSummaryContainer = ViewBindings.findChildViewById(rootView, R.id.breadFactorSummaryContainer);
            if (breadFactorSummaryContainer == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, R.id.btnBack);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnHelpBreadFactor;
            ImageButton btnHelpBreadFactor = ViewBindings.findChildViewById(rootView, R.id.btnHelpBreadFactor);
            if (btnHelpBreadFactor == null) {
                break missingId;
            }

            id = R.id.btnNextDay;
            ImageButton btnNextDay = ViewBindings.findChildViewById(rootView, R.id.btnNextDay);
            if (btnNextDay == null) {
                break missingId;
            }

            id = R.id.btnPrevDay;
            ImageButton btnPrevDay = ViewBindings.findChildViewById(rootView, R.id.btnPrevDay);
            if (btnPrevDay == null) {
                break missingId;
            }

            id = R.id.completedContainer;
            LinearLayout completedContainer = ViewBindings.findChildViewById(rootView, R.id.completedContainer);
            if (completedContainer == null) {
                break missingId;
            }

            id = R.id.tvAvgBreadFactor;
            TextView tvAvgBreadFactor = ViewBindings.findChildViewById(rootView, R.id.tvAvgBreadFactor);
            if (tvAvgBreadFactor == null) {
                break missingId;
            }

            id = R.id.tvBreadFactorRecommendation;
            TextView tvBreadFactorRecommendation = ViewBindings.findChildViewById(rootView, R.id.tvBreadFactorRecommendation);
            if (tvBreadFactorRecommendation == null) {
                break missingId;
            }

            id = R.id.tvBreadFactorRecordCount;
            TextView tvBreadFactorRecordCount = ViewBindings.findChildViewById(rootView, R.id.tvBreadFactorRecordCount);
            if (tvBreadFactorRecordCount == null) {
                break missingId;
            }

            id = R.id.tvDateTitle;
            TextView tvDateTitle = ViewBindings.findChildViewById(rootView, R.id.tvDateTitle);
            if (tvDateTitle == null) {
                break missingId;
            }

            id = R.id.tvNoActive;
            TextView tvNoActive = ViewBindings.findChildViewById(rootView, R.id.tvNoActive);
            if (tvNoActive == null) {
                break missingId;
            }

            id = R.id.tvNoCompleted;
            TextView tvNoCompleted = ViewBindings.findChildViewById(rootView, R.id.tvNoCompleted);
            // The test is inverted here. On success the method returns from inside the block, and
            // on failure control simply falls out of the block to the throw without needing a
            // break.
            if (tvNoCompleted != null) {
                return new ActivityGlucoseImpactBinding(
                        (LinearLayout) rootView,
                        activeContainer,
                        breadFactorByTypeContainer,
                        breadFactorSummaryContainer,
                        btnBack,
                        btnHelpBreadFactor,
                        btnNextDay,
                        btnPrevDay,
                        completedContainer,
                        tvAvgBreadFactor,
                        tvBreadFactorRecommendation,
                        tvBreadFactorRecordCount,
                        tvDateTitle,
                        tvNoActive,
                        tvNoCompleted);
            }
        }
        // The resource name in the message makes the absent view readable, for example
        // "com.dalretec.diamicropen:id/btnBack" rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException, so callers that catch this failure
        // must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
