/*
 * Binds the event list item layout: a LinearLayout root with an icon container, an icon, three
 * text views and a plain view. inflate produces the view tree and hands it to bind, and bind may
 * also be called on an existing item view. bind resolves the six children by ID in sequence. It
 * builds the binding only when all six exist, and otherwise reports the first missing ID and
 * returns null.
 */
package com.dalretec.diamicropen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalretec.diamicropen.R;

import androidx.viewbinding.ViewBindings;


public final class ItemEventBinding implements ViewBinding {
  /**
   * getRoot returns this root as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final ImageView ivEventIcon;

  @NonNull
  public final TextView tvEventDescription;

  @NonNull
  public final TextView tvEventTime;

  @NonNull
  public final TextView tvEventTitle;

  /**
   * This field is typed as a plain View, so bind accepts any widget with this ID and needs no cast
   * for it.
   */
  @NonNull
  public final View unreadDot;

  /**
   * The constructor is private, so only bind creates instances, and only when none of the
   * arguments is null.
   */
  private ItemEventBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout iconContainer,
      @NonNull ImageView ivEventIcon, @NonNull TextView tvEventDescription,
      @NonNull TextView tvEventTime, @NonNull TextView tvEventTitle, @NonNull View unreadDot) {
    this.rootView = rootView;
    this.iconContainer = iconContainer;
    this.ivEventIcon = ivEventIcon;
    this.tvEventDescription = tvEventDescription;
    this.tvEventTime = tvEventTime;
    this.tvEventTitle = tvEventTitle;
    this.unreadDot = unreadDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent, so the root gets no container layout params.
   */
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only so the inflater can build layout params. Because attachToRoot is
    // false, the inflated root, not the parent, comes back for bind.
    View root = inflater.inflate(R.layout.item_event, parent, false);
    // When attaching is requested, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup is checked before the next one, and id tracks the current ID. If ivEventIcon is
   * missing, for example, the search stops after iconContainer and the report names ivEventIcon.
   */
  public static ItemEventBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iconContainer;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.ivEventIcon;
      ImageView ivEventIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEventIcon == null) {
        break missingId;
      }

      id = R.id.tvEventDescription;
      TextView tvEventDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDescription == null) {
        break missingId;
      }

      id = R.id.tvEventTime;
      TextView tvEventTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEventTime == null) {
        break missingId;
      }

      id = R.id.tvEventTitle;
      TextView tvEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEventTitle == null) {
        break missingId;
      }

      id = R.id.unreadDot;
      // Unlike the other lookups, this result is not cast, so only the null check can fail here.
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the layout root is not a LinearLayout, before
      // any binding is built.
      return new ItemEventBinding((LinearLayout) rootView, iconContainer, ivEventIcon,
          tvEventDescription, tvEventTime, tvEventTitle, unreadDot);
    }
    // Reached only through a break, this line converts the failing numeric ID into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
