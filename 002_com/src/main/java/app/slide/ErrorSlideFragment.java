/*
 * Shows an error slide: BaseSlideFragment inflates the error layout, and once the view exists
 * bindViews puts the slide data's message into its error text view.
 */
package app.slide;

import app.di3.LayoutRes;
import app.di3.ViewIds;

import android.view.View;
import android.widget.TextView;

import com.melrizo.player.view.slide.data.ErrorSlideData;

public class ErrorSlideFragment extends BaseSlideFragment<ErrorSlideData> {

  public static ErrorSlideFragment newInstance(ErrorSlideData data, int position, int realPosition) {
    ErrorSlideFragment instance = new ErrorSlideFragment();
    instance.setArguments(createArguments(data, position, realPosition));
    return instance;
  }

  @Override
  protected int getLayoutId() {
    return LayoutRes.errorSlide;
  }

  @Override
  protected void bindViews(View view) {
    TextView tvError = view.findViewById(ViewIds.errorText);
    // slideData is already set here, because onCreate runs before onViewCreated calls bindViews.
    tvError.setText(slideData.message);
  }

  @Override
  public boolean isPaused() {
    return false;
  }
}
