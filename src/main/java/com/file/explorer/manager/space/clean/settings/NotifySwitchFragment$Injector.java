/*
 * Copies the "notify_setting" argument into NotifySwitchFragment.settingType; with no arguments
 * the field keeps its value, and unInject does nothing.
 */
package com.file.explorer.manager.space.clean.settings;

import android.os.Bundle;

import androidx.arch.router.service.LinkQueryInjector;

public class NotifySwitchFragment$Injector implements LinkQueryInjector
{
  @Override
  public void inject(Object instance)
  {
    NotifySwitchFragment target = ((NotifySwitchFragment)instance);
    Bundle $bundle = target.getArguments();
    if($bundle != null) {
      target.settingType = $bundle.getString("notify_setting");
    }
  }

  @Override
  public void unInject(Object instance)
  {

  }
}
