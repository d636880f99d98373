/*
 * Shows an info text built from a name, a range, the current time and the device time zone, and
 * moves it to a random one of nine positions every five seconds. newInstance puts the values into
 * arguments, onCreate reads them back and builds the zone label, onCreateView inflates the binding
 * and onViewCreated shows or hides the text by the isGlobal flag. The timer runs only between
 * onResume and onPause and only when isGlobal is set, so a non-global overlay stays hidden and
 * static.
 */
package app.binding;
import app.core.LayoutIds;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.di3.StringIds;
import app.ui.binding.FragmentInfoOverlayBinding;

import com.melrizo.player.App;
import com.melrizo.player.util.DateUtils;
import com.melrizo.player.util.DeviceInfoUtils;

import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class InfoOverlayFragment extends Fragment {
    private String name;
    private boolean isGlobal;
    private String range;
    private String zoneLabel;

    private Disposable timerDisposable;
    private FragmentInfoOverlayBinding binding;
    private final Random random = new Random();

    /**
     * Adapter for map: the interval tick value is not needed to build the text.
     */
    private String buildText(Long ignored) {
        return buildText();
    }

    private String buildText() {
        String time = DateUtils.formatTime(System.currentTimeMillis());
        String n = name == null ? "" : name;
        String r = range == null ? "" : range;
        // Null name and range become empty strings; zoneLabel is set in onCreate, so this must not
        // run before it.
        return getString(StringIds.info_overlay_text, r, time, zoneLabel, n);
    }

    private void startTimer() {
        // Any earlier subscription is disposed first, so repeated resumes never leave two timers
        // running.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        // The first tick fires at once and then every 5 seconds; map runs on RxJava's interval
        // thread and results are delivered on the main scheduler for the view update.
        timerDisposable = Observable.interval(0L, 5L, TimeUnit.SECONDS)
                .map(this::buildText)
                .observeOn(App.getInstance().schedulerProvider.main())
                .subscribe(this::updateText);
    }

    private void updateText(String text) {
        // isAdded skips a tick that arrives after the fragment has left its host.
        if (isAdded()) {
            // The text is rebuilt at delivery time, so the shown time is the moment of display,
            // and the same tick also picks a new position.
            binding.infoText.setText(buildText());
            ((FrameLayout.LayoutParams) binding.infoText.getLayoutParams()).gravity = randomGravity();
        }
    }

    private int randomGravity() {
        int value;
        // nextInt(9) yields 0 to 8, each position with equal chance; 0 and any other value centre
        // the text.
        switch (random.nextInt(9)) {
            case 1:
                value = Gravity.LEFT | Gravity.TOP;
                break;
            case 2:
                value = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case 3:
                value = Gravity.RIGHT | Gravity.TOP;
                break;
            case 4:
                value = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 5:
                value = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            case 6:
                value = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 7:
                value = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case 8:
                value = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case 0:
            default:
                value = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                break;
        }
        return value;
    }

    private void stopTimer() {
        if (timerDisposable != null) {
            // Nulling the field lets startTimer and a repeated stopTimer see that no timer is
            // live.
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a global overlay moves; otherwise the text is GONE and no timer starts.
        if (isGlobal) {
            startTimer();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // binding is assigned in onCreateView, which the framework runs before this method.
        binding.infoText.setVisibility(isGlobal ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            name = getArguments().getString(KEY_NAME);
            isGlobal = getArguments().getBoolean(KEY_IS_GLOBAL);
            range = getArguments().getString(KEY_RANGE);
        }

        // Computed once per creation, e.g. a zone with ID Europe/Berlin gives "Europe/Berlin (UTC
        // " plus the offset and ")"; a zone change while the fragment lives is not picked up.
        TimeZone tz = TimeZone.getDefault();
        zoneLabel = tz.getID() + " (UTC " + DeviceInfoUtils.utcOffset(tz) + ")";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the returned root, hence attachToParent is false.
        binding = DataBindingUtil.inflate(inflater, LAYOUT, container, false);
        // Ties binding updates to the view's lifecycle, which ends before the fragment's own.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    private static final String KEY_NAME = "KEY_NAME";
    /**
     * Values go into the arguments bundle so they survive the fragment being recreated; onCreate
     * reads them back by the same keys.
     */
    public static InfoOverlayFragment newInstance(String name, boolean isGlobal, String range) {
        Bundle args = new Bundle();
        args.putString(KEY_NAME, name);
        args.putBoolean(KEY_IS_GLOBAL, isGlobal);
        args.putString(KEY_RANGE, range);
        InfoOverlayFragment fragment = new InfoOverlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String KEY_IS_GLOBAL = "KEY_IS_GLOBAL";
    private static final String KEY_RANGE = "KEY_RANGE";
    private static final int LAYOUT = LayoutIds.fragment_info_overlay;
}
