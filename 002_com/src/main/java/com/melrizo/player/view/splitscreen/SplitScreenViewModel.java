/*
 * Binds the split-screen view model to ScreenCallbacks and passes the context and page cache
 * straight to BaseViewModel.
 */
package com.melrizo.player.view.splitscreen;

import android.content.Context;

import com.melrizo.player.view.base.BaseViewModel;
import com.melrizo.player.view.base.ScreenCallbacks;

import app.cache.PageCache;

public class SplitScreenViewModel
    extends BaseViewModel<ScreenCallbacks> {
  public SplitScreenViewModel(Context context, PageCache appComponent) {
    super(context, appComponent);
  }
}
