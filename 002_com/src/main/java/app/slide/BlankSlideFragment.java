/*
 * Slide with nothing to show: it inflates the blank layout, binds no views and reports itself as
 * not paused, leaving timing, position and tracking to BaseSlideFragment.
 */
package app.slide;

import app.di3.LayoutRes;

import android.os.Bundle;
import android.view.View;

import com.melrizo.player.view.slide.data.BlankSlideData;

public class BlankSlideFragment extends BaseSlideFragment<BlankSlideData> {

  public static BlankSlideFragment newInstance(BlankSlideData data, int position, int realPosition) {
    BlankSlideFragment instance = new BlankSlideFragment();
    // Arguments go through createArguments so BaseSlideFragment.onCreate finds the data and both
    // indexes.
    instance.setArguments(createArguments(data, position, realPosition));
    return instance;
  }

  @Override
  protected int getLayoutId() {
    return LayoutRes.blankSlide;
  }

  @Override
  protected void bindViews(View view) {

  }

  @Override
  public boolean isPaused() {
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
