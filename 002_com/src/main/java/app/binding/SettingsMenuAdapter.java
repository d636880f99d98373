/*
 * Supplies the rows of a settings list, one per SlideMenuItem id. rebuildMenuItems chooses which
 * ids appear and in what order; getView inflates a row and fills it for its id from AppSettings,
 * BedSink, DisplayController and AudioOutputManager; isEnabled decides which rows accept clicks.
 * setSyncPlay, updateDevice and refreshMenu rebuild the list before notifyDataSetChanged, so the
 * row count stays in step with the flags. Several row widgets are kept in fields while bound,
 * letting the set…Checked and refresh… methods update them in place; each field stays null until
 * its row has been drawn.
 */
package app.binding;

import app.bgmusic.AudioOutputManager;
import app.settings.AppSettings;
import app.di3.BoolResourceIds;
import app.di3.ColorPalette;
import app.di3.IconRes;
import app.di3.LayoutRes;
import app.di3.StringIds;
import app.di3.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.melrizo.player.util.DateUtils;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.view.ImageViewRecyclable;
import com.melrizo.player.vo.AutoUpdate;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.FeatureRest;
import com.melrizo.player.vo.SlideMenuItem;

import java.util.ArrayList;

import app.repository.BedSink;

import app.display.DisplayController;

/**
 * Settings Adapter.
 */
public class SettingsMenuAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final AppSettings settings;
    private final BedSink userSession;
    private final DisplayController deviceInfo;
    private final AudioOutputManager versionInfo;

    /**
     * Read once from the is_tablet resource; it decides both whether the storage row is added and
     * whether getView shows it at full height.
     */
    private final boolean isTablet;
    /**
     * Stays false until updateDevice runs; when true, rebuildMenuItems appends the admin mode row
     * and, if isOnline, the send proof of play and background colour rows.
     */
    private boolean hasAdminMode = false;
    private boolean hasProofOfPlay = false;
    /**
     * Set only by updateDevice from device.syncPlay, so the device group row is absent until a
     * device has been applied.
     */
    private boolean hasSyncPlay;
    /**
     * Starts from settings.isSyncPlay(); when this is true and isOnline is true, the sync play
     * delay row is added straight after the sync play row.
     */
    private boolean isSyncPlay;
    /**
     * Changed only by setOffline, which does not redraw; the proof of play title picks up the new
     * value the next time that row is bound.
     */
    private boolean isOffline = false;
    private boolean isDisplayed;
    /**
     * False until updateDevice runs; while false, the clear row is drawn at half alpha and
     * isEnabled rejects it.
     */
    private boolean isPaired = false;
    /**
     * Reassigned at the start of every rebuildMenuItems, which the constructor calls, so this
     * initial true is replaced before getView or isEnabled read it.
     */
    private boolean isOnline = true;
    /**
     * When true, isEnabled refuses every row except the settings lock row, and that row's switch
     * shows this value.
     */
    private boolean settingsLocked;

    /**
     * These point at the value views of the most recently bound background play and last update
     * rows; refreshUpdateTime and refreshLastUpdated write into them.
     */
    private AppCompatTextView updateTimeView;
    private AppCompatTextView lastUpdatedView;
    /**
     * Raw list of SlideMenuItem objects, cast back on every read; rebuildMenuItems clears and
     * refills the same instance.
     */
    ArrayList menuItems;


    /**
     * Captured in getView for their rows, so the matching set…Checked method can change a switch
     * without a redraw; autoUpdateSwitch is taken from the admin mode row.
     */
    private SwitchCompat autoUpdateSwitch;
    private SwitchCompat debugSwitch;
    private SwitchCompat proofOfPlaySwitch;
    private SwitchCompat wifiSwitch;
    private SwitchCompat ethernetSwitch;

    public SettingsMenuAdapter(Context context,
                               AppSettings settings,
                               BedSink userSession,
                               DisplayController deviceInfo, AudioOutputManager versionInfo) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.settings = settings;
        this.userSession = userSession;
        this.deviceInfo = deviceInfo;
        this.versionInfo = versionInfo;
        // These flags are read before rebuildMenuItems because it consults isTablet and
        // isSyncPlay; the list must also exist before the adapter is asked for its count.
        isTablet = context.getResources().getBoolean(BoolResourceIds.is_tablet);
        isSyncPlay = settings.isSyncPlay();
        isDisplayed = settings.isDisplayed();
        settingsLocked = settings.isSettingsLocked();
        rebuildMenuItems();
    }

    /**
     * Turns an AutoUpdate into the text inserted into the auto update title; the argument must be
     * non-null because its type is read directly. For example, TYPE_EVERY with everyHour 6 fills
     * auto_update_every_hours with "6", and a type matching none of the three constants yields an
     * empty string.
     */
    private String formatAutoUpdate(AutoUpdate autoUpdate) {
        if (autoUpdate.type == AutoUpdate.TYPE_EVERY) {
            return context.getResources().getString(StringIds.auto_update_every_hours,
                    String.valueOf(autoUpdate.everyHour));
        } else if (autoUpdate.type == AutoUpdate.TYPE_EVERY_DAY) {
            return context.getResources().getString(StringIds.auto_update_everyday_at,
                    DateUtils.formatTime(autoUpdate.everydayHour,
                            autoUpdate.everydayMinute));
        } else if (autoUpdate.type == AutoUpdate.TYPE_OFF) {
            return context.getResources().getString(StringIds.auto_update_never);
        }
        return "";
    }

    /**
     * Maps a DisplayController power state to a label: 1 is on, 2 is standby, and 3 and 4 are both
     * off. Any other value, including 0, returns null, and the power row then hides its info text.
     */
    private String getPowerLabel(int powerState) {
        switch (powerState) {
            case 1:
                return context.getString(StringIds.power_state_on);
            case 2:
                return context.getString(StringIds.power_state_standby);
            case 3:
            case 4:
                return context.getString(StringIds.power_state_off);
            default:
                return null;
        }
    }

    /**
     * The add order is the on-screen order. Sync play, fixed resolution and background play need
     * isOnline, and the delay row also needs isSyncPlay. Storage needs a tablet; ethernet, console
     * log, auto update with version, and hdmi follow resource booleans; power follows
     * DisplayController support. Device group, test crash, admin and proof of play rows follow
     * their flags. For example, when online with sync play off, the list starts wifi, network,
     * game mode, sync play, fixed resolution, last update, clear, background play.
     */
    private void rebuildMenuItems() {
        // Refreshed here so the online-only rows and the game mode row's state and summary match
        // the state at each rebuild.
        isOnline = AppUtils.isOverlayAllowed(context);
        // The list is cleared and refilled rather than replaced, so the ArrayList created on the
        // first call is kept for the adapter's whole life.
        if (menuItems != null)
            menuItems.clear();
        else
            menuItems = new ArrayList();
        menuItems.add(new SlideMenuItem(ViewIds.menu_wifi));
        menuItems.add(new SlideMenuItem(ViewIds.menu_network));
        menuItems.add(new SlideMenuItem(ViewIds.menu_game_mode));

        if (isOnline){
            menuItems.add(new SlideMenuItem(ViewIds.menu_sync_play));
            if (isSyncPlay) {
                menuItems.add(new SlideMenuItem(ViewIds.menu_sync_play_delay));
            }
            menuItems.add(new SlideMenuItem(ViewIds.menu_fixed_resolution));
        }

        menuItems.add(new SlideMenuItem(ViewIds.menu_last_update));
        menuItems.add(new SlideMenuItem(ViewIds.menu_clear));
        if (isOnline) {
            menuItems.add(new SlideMenuItem(ViewIds.menu_background_play));
        }

        if (context.getResources()
                .getBoolean(BoolResourceIds.has_ethernet)) {
            menuItems.add(new SlideMenuItem(ViewIds.menu_ethernet));
        }

        menuItems.add(new SlideMenuItem(ViewIds.menu_files));
        menuItems.add(new SlideMenuItem(ViewIds.menu_storage_header));
        if (isTablet)
            menuItems.add(new SlideMenuItem(ViewIds.menu_storage));


        menuItems.add(new SlideMenuItem(ViewIds.menu_storage_status));
        menuItems.add(new SlideMenuItem(ViewIds.menu_diagnosis));

        menuItems.add(new SlideMenuItem(ViewIds.menu_debug));
        menuItems.add(new SlideMenuItem(ViewIds.menu_wifi_info));

        menuItems.add(new SlideMenuItem(ViewIds.menu_app_version));

        menuItems.add(new SlideMenuItem(ViewIds.menu_notification_log));

        if (deviceInfo.isPowerSupported())
            menuItems.add(new SlideMenuItem(ViewIds.menu_power));


        if (hasSyncPlay)
            menuItems.add(new SlideMenuItem(ViewIds.menu_device_group));

        if (!context.getResources().getBoolean(BoolResourceIds.hide_console_log))
            menuItems.add(new SlideMenuItem(ViewIds.menu_console_log));

        if (context.getResources().getBoolean(BoolResourceIds.has_auto_update)) {
            menuItems.add(new SlideMenuItem(ViewIds.menu_auto_update));
            menuItems.add(new SlideMenuItem(ViewIds.menu_version));
        }

        menuItems.add(new SlideMenuItem(ViewIds.menu_advanced_header));

        menuItems.add(new SlideMenuItem(ViewIds.menu_network_ip));

        menuItems.add(new SlideMenuItem(ViewIds.menu_usb));
        menuItems.add(new SlideMenuItem(ViewIds.menu_hls));
        menuItems.add(new SlideMenuItem(ViewIds.menu_local_loop));

        if (context.getResources().getBoolean(BoolResourceIds.has_hdmi)) {
            menuItems.add(new SlideMenuItem(ViewIds.menu_hdmi));
        }

        menuItems.add(new SlideMenuItem(ViewIds.menu_rotation));
        menuItems.add(new SlideMenuItem(ViewIds.menu_mode));
        menuItems.add(new SlideMenuItem(ViewIds.menu_refresh_interval));
        menuItems.add(new SlideMenuItem(ViewIds.menu_duration));
        menuItems.add(new SlideMenuItem(ViewIds.menu_options));
        menuItems.add(new SlideMenuItem(ViewIds.menu_auto_start));
        menuItems.add(new SlideMenuItem(ViewIds.menu_hardware_acceleration));
        menuItems.add(new SlideMenuItem(ViewIds.menu_keep_screen_on));
        menuItems.add(new SlideMenuItem(ViewIds.menu_show_info));
        menuItems.add(new SlideMenuItem(ViewIds.menu_texture_view));
        menuItems.add(new SlideMenuItem(ViewIds.menu_legacy_player));
        menuItems.add(new SlideMenuItem(ViewIds.menu_reporting));
        menuItems.add(new SlideMenuItem(ViewIds.menu_mute));
        menuItems.add(new SlideMenuItem(ViewIds.menu_online));
        menuItems.add(new SlideMenuItem(ViewIds.menu_camera));
        menuItems.add(new SlideMenuItem(ViewIds.menu_port_settings));
        menuItems.add(new SlideMenuItem(ViewIds.menu_connection_type));
        menuItems.add(new SlideMenuItem(ViewIds.menu_details));
        menuItems.add(new SlideMenuItem(ViewIds.menu_troubleshoot));
        menuItems.add(new SlideMenuItem(ViewIds.menu_send_logs));
        menuItems.add(new SlideMenuItem(ViewIds.menu_settings_lock));
        menuItems.add(new SlideMenuItem(ViewIds.menu_advanced_mode));
        menuItems.add(new SlideMenuItem(ViewIds.menu_logout));
        if (settings.isDebugMode())
            menuItems.add(new SlideMenuItem(ViewIds.menu_test_crash));
        menuItems.add(new SlideMenuItem(ViewIds.menu_exit));

        // Admin and proof of play rows are appended after exit, so when present they appear below
        // it.
        if (hasAdminMode) {
            menuItems.add(new SlideMenuItem(ViewIds.menu_admin_mode));
            if (isOnline) {
                menuItems.add(new SlideMenuItem(ViewIds.menu_send_proof_of_play));
                menuItems.add(new SlideMenuItem(ViewIds.menu_background_color));
            }

        }
        if (hasProofOfPlay)
            menuItems.add(new SlideMenuItem(ViewIds.menu_proof_of_play));
    }

    /**
     * Rebuilds as well as notifying, because turning sync play on or off adds or removes the delay
     * row.
     */
    public void setSyncPlay(boolean sync) {
        isSyncPlay = sync;
        rebuildMenuItems();
        notifyDataSetChanged();
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    /** While locked only the lock row acts. */
    public void setSettingsLocked(boolean locked) {
        // Only notifies, with no rebuild, because locking leaves the row set unchanged; isEnabled
        // and the lock row's switch read this flag.
        settingsLocked = locked;
        notifyDataSetChanged();
    }

    public void setDisplayed(boolean displayed) {
        // Only the power row reads this, checking its switch from it when the power state is 0.
        isDisplayed = displayed;
        notifyDataSetChanged();
    }

    public void refreshUpdateTime() {
        // Does nothing until the background play row has been drawn, or when settings holds no
        // update time.
        if (settings.hasUpdateTime() && updateTimeView != null) {
            updateTimeView.setText(settings.getUpdateTime());
        }
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are identified through getItemId instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the ViewIds value given to SlideMenuItem, the same value getView and isEnabled
        // compare against; the position is returned only for a null entry.
        SlideMenuItem item = (SlideMenuItem) menuItems.get(position);
        if(item!=null){
            return item.getItemId();
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A new row is inflated on every call without using convertView, so each row starts from
        // the layout defaults and each branch sets only what differs. Any widget stored in a field
        // therefore belongs to the newest row drawn for that id.
        View view = inflater.inflate(LayoutRes.item_slide_menu, parent, false);
        ImageViewRecyclable imageView = (ImageViewRecyclable) view.findViewById(ViewIds.icon);

        AppCompatTextView titleView = (AppCompatTextView) view.findViewById(ViewIds.title);
        AppCompatTextView valueView = (AppCompatTextView) view.findViewById(ViewIds.value);
        AppCompatTextView infoView = (AppCompatTextView) view.findViewById(ViewIds.info);
        SwitchCompat switchView = (SwitchCompat) view.findViewById(ViewIds.toggle);
        View dividerView = view.findViewById(ViewIds.divider);
        SlideMenuItem item = (SlideMenuItem) menuItems.get(position);

        int id = item.getItemId();

        if (id == ViewIds.menu_wifi) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(IconRes.ic_wifi);
            titleView.setText(StringIds.wifi);
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(StringIds.wifi_summary);
        } else if (id == ViewIds.menu_network) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(IconRes.ic_network);
            titleView.setText(StringIds.network);
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(StringIds.network_summary);
        } else if (id == ViewIds.menu_game_mode) {
            // When isOnline is false, the game mode row is drawn at half alpha, shows the
            // unavailable summary and an unchecked switch regardless of settings.isGameMode(),
            // matching isEnabled.
            view.setAlpha(isOnline ? 1.0f : 0.5f);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(IconRes.ic_game_mode);
            titleView.setText(StringIds.game_mode);
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(isOnline?StringIds.game_mode_summary:StringIds.game_mode_unavailable);
            switchView.setVisibility(View.VISIBLE);
            switchView.setChecked(isOnline && settings.isGameMode());
        } else if (id == ViewIds.menu_sync_play) {
            // INVISIBLE hides the icon but keeps its space in the layout, unlike GONE.
            imageView.setVisibility(View.INVISIBLE);
            imageView.setImageResource(IconRes.ic_game_mode);
            titleView.setText(StringIds.sync_play);

            infoView.setVisibility(View.VISIBLE);
            infoView.setText(StringIds.sync_play_summary);

            switchView.setVisibility(View.VISIBLE);
            switchView.setChecked(isSyncPlay);
        } else if (id == ViewIds.menu_sync_play_delay) {
            titleView.setText(StringIds.sync_play_delay);

            valueView.setVisibility(View.VISIBLE);
            // The delay is joined with a fixed suffix, so a delay of 5 shows as "5 (seconds)".
            valueView.setText(settings.getSyncPlayDelay() + " (seconds)");
        } else if (id == ViewIds.menu_fixed_resolution) {
            imageView.setVisibility(View.INVISIBLE);
            imageView.setImageResource(IconRes.ic_game_mode);
            titleView.setText(StringIds.fixed_resolution);

            infoView.setVisibility(View.GONE);
            switchView.setVisibility(View.VISIBLE);
            switchView.setChecked(settings.isFixedResolution());
        } else if (id == ViewIds.menu_last_update) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(IconRes.ic_last_update);
            titleView.setText(StringIds.last_update);

            valueView.setVisibility(View.VISIBLE);
            valueView.setText(settings.getLastUpdated());
            // Saved so refreshLastUpdated can change this text after updateDevice stores a new
            // date.
            lastUpdatedView = valueView;

            infoView.setVisibility(View.VISIBLE);
            infoView.setText(StringIds.last_update_summary);
        } else if (id == ViewIds.menu_clear) {
            // Half alpha matches isEnabled, which rejects this row until updateDevice reports the
            // device as paired.
            view.setAlpha(isPaired ? 1.0f : .5f);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(IconRes.ic_clear);
            titleView.setText(StringIds.clear);

            infoView.setVisibility(View.VISIBLE);
            infoView.setText(StringIds.clear_summary);
        } else if (id == ViewIds.menu_background_play) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(IconRes.ic_background_play);
            titleView.setText(StringIds.background_play);

            infoView.setVisibility(View.VISIBLE);
            infoView.setText(StringIds.background_play_summary);

            switchView.setVisibility(View.VISIBLE);

            // The switch is checked and the time shown only when settings has an update time; this
            // value view is also kept for refreshUpdateTime.
            updateTimeView = valueView;
            if (settings.hasUpdateTime()) {
                updateTimeView.setVisibility(View.VISIBLE);
                switchView.setChecked(true);
                updateTimeView.setText(settings.getUpdateTime());
            } else {
                switchView.setChecked(false);
            }
        } else if (id == ViewIds.menu_files) {
            titleView.setText(context.getString(StringIds.files));
        } else if (id == ViewIds.menu_storage_header) {
            titleView.setText(StringIds.storage_header);
            // Section headers share the normal row layout and differ only by this background.
            view.setBackgroundResource(ColorPalette.header_background);
        } else if (id == ViewIds.menu_storage) {
            titleView.setText(StringIds.storage);

            // On tablets the row gets full height and its divider; otherwise it is collapsed to 1
            // pixel and hidden along with its divider.
            if (isTablet) {
                view.setVisibility(View.VISIBLE);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                dividerView.setVisibility(View.VISIBLE);
            } else {
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                view.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
        } else if (id == ViewIds.menu_usb) {
            // The USB, HLS and local loop rows substitute the word On or Off into their format
            // strings, so enabled USB yields usb_format filled with "On".
            String status = settings.isUsbEnabled() ? "On" : "Off";
            titleView.setText(String.format(context.getResources().getString(StringIds.usb_format), status));
        } else if (id == ViewIds.menu_hls) {
            String status = settings.isHlsEnabled() ? "On" : "Off";
            titleView.setText(String.format(context.getResources().getString(StringIds.hls_format), status));
        } else if (id == ViewIds.menu_local_loop) {
            String status = settings.isLocalLoopEnabled() ? "On" : "Off";
            titleView.setText(String.format(context.getResources().getString(StringIds.local_loop_format), status));
        }else if (id == ViewIds.menu_storage_status) {
            titleView.setText(StringIds.storage_status);
        } else if (id == ViewIds.menu_diagnosis) {
            titleView.setText(StringIds.diagnosis);
        } else if (id == ViewIds.menu_auto_update) {
            // Reads AutoUpdate from BedSink rather than from AppSettings and inserts the
            // formatAutoUpdate text into auto_update_format.
            AutoUpdate autoUpdate = userSession.getAutoUpdate();
            titleView.setText(String.format(context.getResources().getString(StringIds.auto_update_format), formatAutoUpdate(autoUpdate)));
        } else if (id == ViewIds.menu_version) {
            titleView.setText(StringIds.version);
        } else if (id == ViewIds.menu_admin_mode) {

            if (hasAdminMode) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(IconRes.ic_admin_mode);
                titleView.setText(StringIds.admin_mode);

                // This switch is stored as autoUpdateSwitch and checked from
                // settings.isAutoUpdate(), so setAutoUpdateChecked changes the admin mode row's
                // switch; the row is only added when hasAdminMode is true.
                autoUpdateSwitch = switchView;
                autoUpdateSwitch.setVisibility(View.VISIBLE);
                autoUpdateSwitch.setChecked(settings.isAutoUpdate());
                if (hasAdminMode) {
                    view.setVisibility(View.VISIBLE);
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    dividerView.setVisibility(View.VISIBLE);
                } else {
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                    view.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                }
            } else {
                titleView.setText(StringIds.diagnosis);
            }
        } else if (id == ViewIds.menu_hdmi) {
            titleView.setText(StringIds.hdmi);
            // The row is added only when has_hdmi is true, and this same check gives it full
            // height and its divider.
            if (context.getResources()
                    .getBoolean(BoolResourceIds.has_hdmi)) {
                view.setVisibility(View.VISIBLE);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                dividerView.setVisibility(View.VISIBLE);
            }
        } else if (id == ViewIds.menu_proof_of_play) {
            // The title follows isOffline as last set by setOffline.
            if (isOffline) {
                titleView.setText(StringIds.proof_of_play_offline);
            } else {
                titleView.setText(StringIds.proof_of_play);
            }
        } else if (id == ViewIds.menu_send_proof_of_play) {
            titleView.setText(StringIds.send_proof_of_play);
            // Kept so setProofOfPlayChecked can flip this switch in place.
            proofOfPlaySwitch = switchView;
            proofOfPlaySwitch.setVisibility(View.VISIBLE);
            proofOfPlaySwitch.setChecked(settings.isProofOfPlay());
        } else if (id == ViewIds.menu_background_color) {
            titleView.setText(StringIds.background_color);
        } else if (id == ViewIds.menu_debug) {
            titleView.setText(StringIds.debug);
            // Kept for setDebugChecked, which has no effect until this row has been drawn.
            debugSwitch = switchView;
            debugSwitch.setVisibility(View.VISIBLE);
            debugSwitch.setChecked(settings.isDebug());
        } else if (id == ViewIds.menu_wifi_info) {
            titleView.setText(StringIds.wifi_info);
            // Kept for setWifiChecked, which has no effect until this row has been drawn.
            wifiSwitch = switchView;
            wifiSwitch.setVisibility(View.VISIBLE);
            wifiSwitch.setChecked(settings.isWifi());
        } else if (id == ViewIds.menu_device_group) {
            titleView.setText(StringIds.device_group);
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(DeviceGroupFormatter.format(settings.getDeviceGroup()));
        } else if (id == ViewIds.menu_console_log) {
            titleView.setText(StringIds.console_log);
            valueView.setVisibility(View.VISIBLE);
        } else if (id == ViewIds.menu_power) {
            // For example, state 2 shows the standby label and no switch; state 0 shows no label
            // but a switch checked from isDisplayed; state 3 shows the off label and no switch.
            int powerState = this.deviceInfo.getPowerState();
            titleView.setText(StringIds.power);
            String powerLabel = getPowerLabel(powerState);
            if (powerLabel != null) {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(powerLabel);
            } else {
                infoView.setVisibility(View.GONE);
            }

            if (powerState == 0) {
                switchView.setVisibility(View.VISIBLE);
                switchView.setChecked(isDisplayed);
            } else {
                switchView.setVisibility(View.GONE);
            }
        } else if (id == ViewIds.menu_notification_log) {
            titleView.setText(StringIds.notification_log);
        } else if (id == ViewIds.menu_ethernet) {
            titleView.setText(StringIds.ethernet);
            // Kept for setEthernetChecked; this row exists only when has_ethernet is true.
            ethernetSwitch = switchView;
            ethernetSwitch.setVisibility(View.VISIBLE);
            ethernetSwitch.setChecked(settings.isEthernet());
        }else if (item.getItemId() == ViewIds.menu_network_ip) {
            titleView.setText(StringIds.network_ip);
        }
        else if (item.getItemId() == ViewIds.menu_advanced_header) {
            titleView.setText(StringIds.advanced_header);
            view.setBackgroundResource(ColorPalette.header_background);
        } else if (id == ViewIds.menu_app_version) {
            titleView.setText(StringIds.app_version);
            infoView.setVisibility(View.VISIBLE);
            // The info text is AudioOutputManager.getCurrentName() exactly as returned.
            infoView.setText(versionInfo.getCurrentName());
        } else if (id == ViewIds.menu_rotation) {
            titleView.setText(StringIds.menu_rotation);
        } else if (id == ViewIds.menu_mode) {
            titleView.setText(StringIds.menu_mode);
        } else if (id == ViewIds.menu_refresh_interval) {
            titleView.setText(StringIds.menu_refresh_interval);
        } else if (id == ViewIds.menu_duration) {
            titleView.setText(StringIds.menu_duration);
        } else if (id == ViewIds.menu_options) {
            titleView.setText(StringIds.menu_options);
        } else if (id == ViewIds.menu_auto_start) {
            titleView.setText(StringIds.menu_auto_start);
            showSwitch(switchView, settings.isAutoStart());
        } else if (id == ViewIds.menu_hardware_acceleration) {
            titleView.setText(StringIds.menu_hardware_acceleration);
            showSwitch(switchView, settings.isHardwareAccelerated());
        } else if (id == ViewIds.menu_keep_screen_on) {
            titleView.setText(StringIds.menu_keep_screen_on);
            showSwitch(switchView, settings.isKeepScreenOn());
        } else if (id == ViewIds.menu_show_info) {
            titleView.setText(StringIds.menu_show_info);
            showSwitch(switchView, settings.isShowInfo());
        } else if (id == ViewIds.menu_texture_view) {
            titleView.setText(StringIds.menu_texture_view);
            showSwitch(switchView, settings.isUseTextureView());
        } else if (id == ViewIds.menu_legacy_player) {
            titleView.setText(StringIds.menu_legacy_player);
            showSwitch(switchView, settings.isUseLegacyPlayer());
        } else if (id == ViewIds.menu_reporting) {
            titleView.setText(StringIds.menu_reporting);
            showSwitch(switchView, settings.isReportingEnabled());
        } else if (id == ViewIds.menu_mute) {
            titleView.setText(StringIds.menu_mute);
            showSwitch(switchView, settings.isMuted());
        } else if (id == ViewIds.menu_online) {
            titleView.setText(StringIds.menu_online);
            showSwitch(switchView, settings.isOnline());
        } else if (id == ViewIds.menu_camera) {
            titleView.setText(StringIds.menu_camera);
            showSwitch(switchView, settings.isCameraEnabled());
        } else if (id == ViewIds.menu_port_settings) {
            titleView.setText(StringIds.menu_port_settings);
        } else if (id == ViewIds.menu_connection_type) {
            titleView.setText(StringIds.menu_connection_type);
        } else if (id == ViewIds.menu_details) {
            titleView.setText(StringIds.menu_details);
        } else if (id == ViewIds.menu_troubleshoot) {
            titleView.setText(StringIds.menu_troubleshoot);
        } else if (id == ViewIds.menu_send_logs) {
            titleView.setText(StringIds.menu_send_logs);
        } else if (id == ViewIds.menu_settings_lock) {
            titleView.setText(StringIds.menu_settings_lock);
            // Reflects the adapter's settingsLocked field rather than a settings read, so
            // setSettingsLocked updates it on the redraw it triggers.
            showSwitch(switchView, settingsLocked);
        } else if (id == ViewIds.menu_advanced_mode) {
            titleView.setText(StringIds.menu_advanced_mode);
        } else if (id == ViewIds.menu_logout) {
            titleView.setText(StringIds.menu_logout);
        } else if (id == ViewIds.menu_test_crash) {
            titleView.setText(StringIds.menu_test_crash);
        } else if (id == ViewIds.menu_exit) {
            titleView.setText(StringIds.exit);
        }

        return view;
    }

    /**
     * Shared by the plain toggle rows: it makes the switch visible and sets its checked state from
     * the given value.
     */
    private static void showSwitch(SwitchCompat switchView, boolean checked) {
        switchView.setVisibility(View.VISIBLE);
        switchView.setChecked(checked);
    }

    public void setProofOfPlayChecked(boolean b) {
        // No effect until the send proof of play row has been drawn, because the field is null
        // before then.
        if (proofOfPlaySwitch != null) {
            proofOfPlaySwitch.setChecked(b);
        }
    }

    public void refreshMenu() {
        // Rebuilds so that values read inside rebuildMenuItems, such as the
        // AppUtils.isOverlayAllowed result or settings.isDebugMode(), take effect in the row set.
        rebuildMenuItems();
        notifyDataSetChanged();
    }
    @Override
    public boolean isEnabled(int position) {

        SlideMenuItem item = (SlideMenuItem) menuItems.get(position);
        if(item!=null){
            // The lock check runs first, so while locked even a paired clear row or an online game
            // mode row is disabled; rows not singled out fall back to BaseAdapter, which enables
            // them.
            if (settingsLocked && item.getItemId() != ViewIds.menu_settings_lock) {
                return false;
            } else if (item.getItemId() == ViewIds.menu_clear) {
                return isPaired;
            } else if (item.getItemId() == ViewIds.menu_game_mode) {
                return isOnline;
            }
        }
        return super.isEnabled(position);
    }
    public void setAutoUpdateChecked(boolean b) {
        // Targets the switch captured from the admin mode row; has no effect before that row is
        // drawn.
        if (autoUpdateSwitch != null) {
            autoUpdateSwitch.setChecked(b);
        }
    }

    public void updateDevice(Device device) {

        // device must be non-null. Admin mode is on when settings reports a nonzero admin mode or
        // the device flag is set. Proof of play needs a non-null feature, its proofOfPlay flag and
        // the has_proof_of_play resource. The new flags change the rows only through the rebuild
        // that follows.
        isPaired = device.isPaired();
        // Stored in settings so the last update row and refreshLastUpdated read the new date.
        settings.setLastUpdated(device.lastUpdatedDate);

        hasAdminMode = settings.getAdminMode() != 0
                || device.isAdminMode();

        FeatureRest feature = device.feature;

        hasProofOfPlay = feature != null
                && feature.proofOfPlay
                && context.getResources().getBoolean(BoolResourceIds.has_proof_of_play);
        hasSyncPlay = device.syncPlay;

        rebuildMenuItems();
        notifyDataSetChanged();
    }

    public void setDebugChecked(boolean b) {
        if (debugSwitch != null) {
            debugSwitch.setChecked(b);
        }
    }

    public void refreshLastUpdated() {
        // Updates the last update row in place; has no effect before that row is drawn.
        if (lastUpdatedView != null) {
            lastUpdatedView.setText(settings.getLastUpdated());
        }
    }

    public void setWifiChecked(boolean b) {
        if (wifiSwitch != null) {
            wifiSwitch.setChecked(b);
        }
    }

    public void setEthernetChecked(boolean b) {
        // Has no effect when the ethernet row was never added or not yet drawn, because the field
        // is still null.
        if (ethernetSwitch != null) {
            ethernetSwitch.setChecked(b);
        }
    }
}
