/*
 * Binds the uninstall activity layout to typed view references. Every static bind and inflate
 * overload ends in a data binding library call that carries the layout id activity_uninstall. The
 * concrete binding then passes the seven looked-up views to the constructor, which stores them in
 * final fields. Overloads without a component argument use the library's default binding
 * component.
 */
package com.file.explorer.manager.space.clean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.file.explorer.manager.space.clean.R;

public abstract class ActivityUninstallBinding extends ViewDataBinding {
  @NonNull
  public final TextView cleanButton;

  @NonNull
  public final TextView exitButton;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final ImageView notifyIcon;

  @NonNull
  public final TextView reminderTip;

  @NonNull
  public final RelativeLayout settingButton;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * _localFieldCount goes to the base binding unchanged. The view arguments arrive in a different
   * order from the field declarations, so each one is assigned by name, not by position.
   */
  public ActivityUninstallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout settingButton, TextView cleanButton, TextView exitButton, ImageView appIcon,
      ImageView notifyIcon, TextView reminderTip, RelativeLayout topBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingButton = settingButton;
    this.cleanButton = cleanButton;
    this.exitButton = exitButton;
    this.appIcon = appIcon;
    this.notifyIcon = notifyIcon;
    this.reminderTip = reminderTip;
    this.topBar = topBar;
  }

  public static ActivityUninstallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUninstallBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the library binds an existing view hierarchy as this layout.
    return (ActivityUninstallBinding)bind(component, view, R.layout.activity_uninstall);
  }

  @NonNull
  public static ActivityUninstallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUninstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUninstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityUninstallBinding)inflateInternal(inflater, R.layout.activity_uninstall, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityUninstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a detached hierarchy, which the caller must
    // attach or set as content itself.
    return (ActivityUninstallBinding)inflateInternal(inflater, R.layout.activity_uninstall, null, false, component);
  }
}
