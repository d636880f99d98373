/*
 * Shows the connectivity self-test as a full-screen dialog whose layout is data-bound to a
 * ConnectivityViewModel built for the device UUID passed to newInstance. The fragment starts the
 * view model's checks and report timer in onStart and stops them in onStop. It registers itself as
 * the view model's SnapshotProvider, so periodic reports can pull device details from
 * MainActivity. It also wires the dismiss and confirm buttons, and only confirm notifies the
 * DismissListener.
 */
package app.connectivity;

import app.di3.LayoutRes;
import app.settings.AppSettings;
import app.ui.binding.ConnectivityFragmentBinding;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melrizo.player.App;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.LayoutUtil;
import com.melrizo.player.view.main.MainActivity;

public class ConnectivityFragment extends DialogFragment implements SnapshotProvider {
    private ConnectivityViewModel viewModel;
    private ConnectivityFragmentBinding binding;
    private DismissListener dismissListener;

    /**
     * Stores the UUID in the arguments bundle under "UUID_KEY" so onCreateView can read it back,
     * including after the framework recreates the fragment.
     */
    public static ConnectivityFragment newInstance(String string) {
        Bundle bundle = new Bundle();
        bundle.putString("UUID_KEY", string);
        ConnectivityFragment connectivityFragment = new ConnectivityFragment();
        connectivityFragment.setArguments(bundle);
        return connectivityFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // requireArguments throws when the fragment was created without an arguments bundle, as
        // happens when newInstance is bypassed.
        String string = this.requireArguments().getString("UUID_KEY");
        this.binding = DataBindingUtil.inflate(layoutInflater, LayoutRes.fragment_connectivity, viewGroup, false);
        // The provider is scoped to this fragment's ViewModelStore, so the factory only runs when
        // no ConnectivityViewModel is stored there yet.
        this.viewModel = new ViewModelProvider(this, new ConnectivityViewModelFactory(string)).get(ConnectivityViewModel.class);
        // The view model holds this weakly and calls snapshot through it from buildReport on every
        // timer tick.
        this.viewModel.setHostReference(this);
        this.binding.setViewModel(this.viewModel);
        this.binding.setLifecycleOwner(this);
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // stop clears running, so each start after a stop resets every status and reruns the chain
        // from the first check.
        this.viewModel.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.viewModel.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // getDialog is null when the fragment is not shown as a dialog; otherwise the window is
        // stretched to full screen with a transparent (colour 0) background.
        if (this.getDialog() != null && this.getDialog().getWindow() != null) {
            this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        AppSettings appSettings = App.getInstance().settings;
        // The layout variant follows the app setting here, independent of the view model's
        // resource-based standardLayout field.
        LayoutUtil.applyLayout(this.binding.layoutContainer, appSettings.isStandardLayout());
        this.binding.actionButtons.dismissButton.setOnClickListener(this::onDismissClicked);
        this.binding.actionButtons.dismissButton.requestFocus();
        this.binding.actionButtons.confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public DeviceSnapshot snapshot() {
        // Returns null when the fragment is detached (getActivity is null) or hosted by another
        // activity; buildReport then skips populate.
        FragmentActivity activity = this.getActivity();
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getDeviceInfo();
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only tabletMode is refreshed on a configuration change; the other bound values keep what
        // they had.
        this.viewModel.tabletMode.set(DeviceInfoUtils.isTablet());
    }

    private void onDismissClicked(View view) {
        this.dismiss();
    }

    private void onConfirmClicked(View view) {
        // The dialog is dismissed before the listener is called; a null listener is skipped, and
        // the dismiss button never reaches this path.
        this.dismiss();
        DismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public static interface DismissListener {
        public void onDismiss();
    }
}
