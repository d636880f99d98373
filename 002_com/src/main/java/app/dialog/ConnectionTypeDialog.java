/*
 * Lets the user pick a connection mode from two radio groups, or enter a custom server URL, and
 * then rewrites the stored settings around that choice. onCreate restores the saved mode and URL
 * into the views, and only then attaches the listeners. Each server or source choice is turned
 * into a mode number from 0 to 5 and passed to applyModeAndClose. That method resets the settings,
 * keeps a few flags, notifies the listener and closes the dialog. updateFocusChain rewires D-pad
 * focus whenever the URL or extra-source rows change visibility.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.api.UrlParser;
import app.ui.binding.ConnectionTypeBinding;
import app.di3.LayoutRes;
import app.di3.ViewIds;
import app.settings.AppSettings;

import com.melrizo.player.util.LayoutUtil;

public class ConnectionTypeDialog extends BaseDialog<ConnectionTypeBinding> {

    /**
     * Called with the chosen mode after the settings have been rewritten and before the dialog is
     * dismissed.
     */
    public interface ConnectionTypeListener {
        void onConnectionTypeChosen(int mode);
    }

    private final ConnectionTypeListener listener;
    private final AppSettings settings;
    /**
     * When true, onCreate shows the extra-source row. Nothing in this class hides it again.
     */
    private final boolean showServerInput;

    public ConnectionTypeDialog(Context ctx, ConnectionTypeListener listener, AppSettings settings, boolean showServerInput) {
        super(ctx);
        this.settings = settings;
        this.listener = listener;
        this.showServerInput = showServerInput;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialogConnectionType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutUtil.bindValue(binding.contentLayout, settings.getRotation());

        // restore saved mode and url
        int mode = settings.getMode();
        // The row is shown before updateFocusChain runs, so the focus links can take it into
        // account.
        if (showServerInput) {
            binding.extraSourceLayout.setVisibility(View.VISIBLE);
        }
        // Radios are checked before the change listeners are attached, so restoring the saved mode
        // does not fire applyModeAndClose. A mode outside 0–5 leaves every radio unchecked. Mode 5
        // also reveals the URL row.
        switch (mode) {
            case 0:
                binding.primaryServerRadio.setChecked(true);
                break;
            case 1:
                binding.defaultSourceRadio.setChecked(true);
                break;
            case 2:
                binding.secondaryServerRadio.setChecked(true);
                break;
            case 3:
                binding.alternateSourceRadio.setChecked(true);
                break;
            case 4:
                binding.extraSourceRadio.setChecked(true);
                break;
            case 5:
                binding.customUrlRadio.setChecked(true);
                binding.urlLayout.setVisibility(View.VISIBLE);
                break;
        }
        String savedUrl = settings.getServerUrl();
        if (!TextUtils.isEmpty(savedUrl)) {
            binding.urlInput.setText(savedUrl);
        }
        updateFocusChain();

        // setup listeners
        binding.serverGroup.setOnCheckedChangeListener(this::onModeChecked);
        binding.sourceGroup.setOnCheckedChangeListener(this::onSourceChecked);
        binding.saveUrlButton.setOnClickListener(this::onSaveUrlClicked);
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void onModeChecked(RadioGroup radioGroup, int selectedId) {
        // Each handler clears the other group, which fires that group's listener with NO_ID. This
        // guard turns that re-entrant call into a no-op, so one tap applies exactly one mode.
        if (selectedId == RadioGroup.NO_ID) return;
        binding.sourceGroup.clearCheck();
        int selectedMode = 0;
        // The custom URL choice is not applied here. It only reveals the input and waits for the
        // save button, which applies mode 5.
        if (selectedId == ViewIds.customUrlRadio) {
            binding.urlLayout.setVisibility(View.VISIBLE);
            updateFocusChain();
            return;
        } else if (selectedId != ViewIds.primaryServerRadio) {
            selectedMode = 2;
        }
        binding.urlLayout.setVisibility(View.GONE);
        updateFocusChain();
        applyModeAndClose(selectedMode);
    }

    private void onSourceChecked(RadioGroup radioGroup, int selectedId) {
        if (selectedId == RadioGroup.NO_ID) return;
        binding.serverGroup.clearCheck();
        binding.urlLayout.setVisibility(View.GONE);
        updateFocusChain();
        // Source radios map as follows: extra source gives 4, alternate gives 3, and anything
        // else, including the default source, gives 1.
        int selectedMode = 1;
        if (selectedId == ViewIds.extraSourceRadio) {
            selectedMode = 4;
        } else if (selectedId == ViewIds.alternateSourceRadio) {
            selectedMode = 3;
        }
        applyModeAndClose(selectedMode);
    }

    private void onSaveUrlClicked(View view) {
        String url = binding.urlInput.getText().toString().trim();
        // Rejects input that is blank after trimming, and input whose parsed host is empty. The
        // error is shown on the field and the dialog stays open.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(UrlParser.parse(url).host)) {
            ((TextView) binding.urlInput).setError("Enter a server URL");
            return;
        }
        // The URL is stored first because applyModeAndClose reads it back before the reset, so it
        // survives into mode 5.
        settings.setServerUrl(url);
        applyModeAndClose(5);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Snapshots the time-sync, auto-update and auto-start flags and the server URL, then calls
     * reset. After that it writes back the new mode and those three flags. Any other setting is
     * left as reset makes it.
     */
    private void applyModeAndClose(int mode) {
        boolean isTimeSync = settings.isTimeSync();
        boolean isAutoUpdate = settings.isAutoUpdate();
        boolean isAutoStart = settings.isAutoStart();
        String serverUrl = settings.getServerUrl();
        settings.reset();
        settings.setMode(mode);
        settings.setTimeSync(isTimeSync);
        settings.setAutoUpdate(isAutoUpdate);
        settings.setAutoStart(isAutoStart);
        // The URL is restored only for mode 5. Any other mode leaves the URL as reset made it.
        if (mode == 5) {
            settings.setServerUrl(serverUrl);
        }
        listener.onConnectionTypeChosen(mode);
        dismiss();
    }

    /**
     * Rewires D-pad focus around the rows that may be hidden. Example: if the URL row is visible
     * and the extra row is hidden, the custom-URL radio moves down to urlInput, the save button
     * moves down to nextSourceRadio, and the extra radio moves up to saveUrlButton.
     */
    private void updateFocusChain() {
        // Determine visibility of each source row
        boolean urlVisible = binding.urlLayout.getVisibility() == View.VISIBLE;
        boolean fileVisible = binding.extraSourceLayout.getVisibility() == View.VISIBLE;
        // below the URL option: URL input, extra source option or the next source option
        int serverGroupBottom;
        if (urlVisible) {
            serverGroupBottom = ViewIds.urlInput;
        } else if (fileVisible) {
            serverGroupBottom = ViewIds.extraSourceRadio;
        } else {
            serverGroupBottom = ViewIds.nextSourceRadio;
        }
        binding.customUrlRadio.setNextFocusDownId(serverGroupBottom);
        // below the save button: extra source option or the next source option
        int fileBottom = fileVisible ? ViewIds.extraSourceRadio : ViewIds.nextSourceRadio;
        binding.saveUrlButton.setNextFocusDownId(fileBottom);
        // above the extra source option: save button or the URL option
        int urlSaveBottom = urlVisible ? ViewIds.saveUrlButton : ViewIds.customUrlRadio;
        binding.extraSourceRadio.setNextFocusUpId(urlSaveBottom);
    }
}
