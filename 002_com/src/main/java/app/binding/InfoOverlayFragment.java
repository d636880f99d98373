package app.binding;

import T5.l;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.core.LayoutIds;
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

    private W5.b timerDisposable;
    private FragmentInfoOverlayBinding binding;
    private final Random random = new Random();

    private String buildText(Long ignored) {
        return buildText();
    }

    private String buildText() {
        String time = DateUtils.formatTime(System.currentTimeMillis());
        String n = name == null ? "" : name;
        String r = range == null ? "" : range;
        return P0(StringIds.info_overlay_text, r, time, zoneLabel, n);
    }

    private void startTimer() {
        if (timerDisposable != null) {
            timerDisposable.g();
        }
        timerDisposable = l.U(0L, 5L, TimeUnit.SECONDS)
                .Z(this::buildText)
                .b0(App.getInstance().schedulerProvider.main())
                .l0(this::updateText);
    }

    private void updateText(String text) {
        if (F()) {
            binding.infoText.setText(buildText());
            ((FrameLayout.LayoutParams) binding.infoText.getLayoutParams()).gravity = randomGravity();
        }
    }

    private int randomGravity() {
        int value;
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
            timerDisposable.g();
            timerDisposable = null;
        }
    }

    @Override
    public void I1() {
        super.I1();
        stopTimer();
    }

    @Override
    public void N1() {
        super.N1();
        if (isGlobal) {
            startTimer();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.infoText.setVisibility(isGlobal ? View.VISIBLE : View.GONE);
    }

    @Override
    public void x1() {
        super.x1();
    }

    @Override
    public void r1(Bundle savedInstanceState) {
        super.r1(savedInstanceState);
        if (j0() != null) {
            name = j0().getString(KEY_NAME);
            isGlobal = j0().getBoolean(KEY_IS_GLOBAL);
            range = j0().getString(KEY_RANGE);
        }

        TimeZone tz = TimeZone.getDefault();
        zoneLabel = tz.getID() + " (UTC " + DeviceInfoUtils.utcOffset(tz) + ")";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = androidx.databinding.g.d(inflater, LAYOUT, container, false);
        binding.L(U0());
        return binding.x();
    }

    private static final String KEY_NAME = "KEY_NAME";
    public static InfoOverlayFragment newInstance(String name, boolean isGlobal, String range) {
        Bundle args = new Bundle();
        args.putString(KEY_NAME, name);
        args.putBoolean(KEY_IS_GLOBAL, isGlobal);
        args.putString(KEY_RANGE, range);
        InfoOverlayFragment fragment = new InfoOverlayFragment();
        fragment.A2(args);
        return fragment;
    }

    private static final String KEY_IS_GLOBAL = "KEY_IS_GLOBAL";
    private static final String KEY_RANGE = "KEY_RANGE";
    private static final int LAYOUT = LayoutIds.fragment_info_overlay;
}
