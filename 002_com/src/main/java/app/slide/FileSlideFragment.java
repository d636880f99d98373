/*
 * Base for file-backed slides; warnIfLowStorage shows a toast only when the fragment has a
 * context, the slide's file is missing and AppUtils.getCacheSizeMb() is below 1024.
 */
package app.slide;

import app.di3.StringIds;

import android.content.Context;

import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.ToastUtils;
import com.melrizo.player.view.slide.data.FileSlideData;

public abstract class FileSlideFragment<DATA extends FileSlideData> extends BaseSlideFragment<DATA> {
  protected void warnIfLowStorage() {
    Context context = getContext();
    if (context != null
        && !slideData.fileExists()
        && AppUtils.getCacheSizeMb() < 1024) {
      ToastUtils.showToast(getContext(),
          context.getResources().getString(StringIds.lowStorageWarning));
    }
  }
}
