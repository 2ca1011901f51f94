/*
 * Inflates the settings-menu layout and holds typed references to its eleven card views and its
 * ScrollView root. The inflate methods produce the view tree and then pass it to bind, and bind
 * may also be called on a view inflated elsewhere. bind checks each card by id before it builds
 * the object, so no field of a finished binding is null. The fields are final and are set once by
 * the private constructor.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.dalretec.diamicropen.R;
import com.google.android.material.card.MaterialCardView;

/**
 * The fields hold references to the views that bind found, and each one is non-null once an
 * instance exists.
 */
public final class ActivitySettingsMenuBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView aboutCard;

  @NonNull
  public final CardView activeInsulinCard;

  @NonNull
  public final CardView apiSettingsCard;

  @NonNull
  public final CardView backgroundCard;

  @NonNull
  public final CardView backupCard;

  /**
   * Typed as MaterialCardView while the other cards are CardView; because MaterialCardView extends
   * CardView, callers get the Material-specific API on this card only.
   */
  @NonNull
  public final MaterialCardView connectionSettingsCard;

  @NonNull
  public final CardView exportCard;

  @NonNull
  public final CardView glucoseCard;

  @NonNull
  public final CardView notificationsCard;

  @NonNull
  public final CardView timeZoneCard;

  @NonNull
  public final CardView widgetCard;

  /**
   * Only bind calls this constructor, after every card has passed its null check.
   */
  private ActivitySettingsMenuBinding(@NonNull ScrollView rootView, @NonNull CardView aboutCard,
      @NonNull CardView activeInsulinCard, @NonNull CardView apiSettingsCard,
      @NonNull CardView backgroundCard, @NonNull CardView backupCard,
      @NonNull MaterialCardView connectionSettingsCard,
      @NonNull CardView exportCard, @NonNull CardView glucoseCard,
      @NonNull CardView notificationsCard, @NonNull CardView timeZoneCard,
      @NonNull CardView widgetCard) {
    this.rootView = rootView;
    this.aboutCard = aboutCard;
    this.activeInsulinCard = activeInsulinCard;
    this.apiSettingsCard = apiSettingsCard;
    this.backgroundCard = backgroundCard;
    this.backupCard = backupCard;
    this.connectionSettingsCard = connectionSettingsCard;
    this.exportCard = exportCard;
    this.glucoseCard = glucoseCard;
    this.notificationsCard = notificationsCard;
    this.timeZoneCard = timeZoneCard;
    this.widgetCard = widgetCard;
  }

  /**
   * Returns the ScrollView root widened to View; both getters return the same object.
   */
  @NonNull
  public View getRoot() {
    return getRootScrollView();
  }

  @NonNull
  public ScrollView getRootScrollView() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the returned value is its own root, which bind
    // requires; any attaching happens on the next line.
    View root = inflater.inflate(R.layout.activity_settings_menu, parent, false);
    // Passing true with a null parent would call addView on null, so attaching requires a real
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsMenuBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one aborts binding.
    int id;
    // Each failed lookup breaks out of this block, and the return at its end runs only when all
    // eleven cards are present.
    missingId: {
      id = R.id.aboutCard;
      CardView aboutCard = ViewBindings.findChildViewById(rootView, id);
      if (aboutCard == null) {
        break missingId;
      }

      id = R.id.activeInsulinCard;
      CardView activeInsulinCard = ViewBindings.findChildViewById(rootView, id);
      if (activeInsulinCard == null) {
        break missingId;
      }

      id = R.id.apiSettingsCard;
      CardView apiSettingsCard = ViewBindings.findChildViewById(rootView, id);
      if (apiSettingsCard == null) {
        break missingId;
      }

      id = R.id.backgroundCard;
      CardView backgroundCard = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCard == null) {
        break missingId;
      }

      id = R.id.backupCard;
      CardView backupCard = ViewBindings.findChildViewById(rootView, id);
      if (backupCard == null) {
        break missingId;
      }

      id = R.id.connectionSettingsCard;
      // The assignment casts the found view to MaterialCardView, so a plain CardView under this id
      // would throw ClassCastException.
      MaterialCardView connectionSettingsCard = ViewBindings.findChildViewById(rootView, id);
      if (connectionSettingsCard == null) {
        break missingId;
      }

      id = R.id.exportCard;
      CardView exportCard = ViewBindings.findChildViewById(rootView, id);
      if (exportCard == null) {
        break missingId;
      }

      id = R.id.glucoseCard;
      CardView glucoseCard = ViewBindings.findChildViewById(rootView, id);
      if (glucoseCard == null) {
        break missingId;
      }

      id = R.id.notificationsCard;
      CardView notificationsCard = ViewBindings.findChildViewById(rootView, id);
      if (notificationsCard == null) {
        break missingId;
      }

      id = R.id.timeZoneCard;
      CardView timeZoneCard = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneCard == null) {
        break missingId;
      }

      id = R.id.widgetCard;
      CardView widgetCard = ViewBindings.findChildViewById(rootView, id);
      if (widgetCard == null) {
        break missingId;
      }

      // The cast of the root happens last, after the child checks, so a missing card is reported
      // before a wrong root type.
      return new ActivitySettingsMenuBinding((ScrollView) rootView, aboutCard, activeInsulinCard,
          apiSettingsCard, backgroundCard, backupCard, connectionSettingsCard, exportCard, glucoseCard,
          notificationsCard, timeZoneCard, widgetCard);
    }
    // id still holds the last id tried, which is the missing one. Because lookups go in
    // alphabetical order of id name, it is the first absent card by name. getResourceName throws
    // Resources.NotFoundException if the id has no entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
