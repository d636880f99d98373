/*
 * Shows each storage directory known to StorageCache with its kind, shortened path, and used and
 * available space, plus the device's external-storage flag and path. Between onStart and onStop it
 * polls the directories every five seconds, polls again at once when StorageCache reports a
 * change, and follows the device repository; results reach the list on the UI scheduler. onStop
 * removes the listener and disposes both subscriptions, so nothing updates a stopped dialog.
 */
package app.dialog;

import app.playback2.StorageCache;
import app.di3.LayoutRes;
import app.di3.ViewIds;
import app.settings.AppSettings;
import app.ui.binding.DialogStorageBinding;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrizo.player.App;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.LayoutUtil;
import com.melrizo.player.util.StorageUtils;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.StorageStat;

import app.cache.PageCache;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StorageDialog extends BaseDialog<DialogStorageBinding> implements StorageCache.StorageListener {
    /**
     * Immutable row data: byte counts for used and available space, both zero when stats could not
     * be read.
     */
    private static class StorageItem {
        final boolean external;
        final String name;
        final long used, available;
        private StorageItem(boolean isExternal, String name, long used, long available) {
            this.external = isExternal;
            this.name = name;
            this.used = used;
            this.available = available;
        }
    }
    private class StorageAdapter extends BaseAdapter {
        private final List<StorageItem> items = new ArrayList<>();
        /**
         * Replaces the whole list and tells the ListView to redraw.
         */
        public void setItems(List<StorageItem> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
        @Override
        public StorageItem getItem(int i) { return items.get(i); }
        @Override
        public int getCount() {
            return items.size();
        }
        /**
         * The position doubles as the id, so ids are not stable across refreshes.
         */
        @Override
        public long getItemId(int i) { return i; }
        @Override
        public View getView(int i, View view, ViewGroup parent) {
            View v = view;
            // Reuses a recycled row when one is given and inflates a new one otherwise; every
            // field is rewritten, so no old values remain.
            if (v == null) {
                v = getLayoutInflater().inflate(LayoutRes.item_storage, parent, false);
            }
            StorageItem item = getItem(i);
            TextView storageText = v.findViewById(ViewIds.storage_type);
            storageText.setText(item.external ? "External" : "Internal");

            TextView pathText = v.findViewById(ViewIds.storage_path);
            pathText.setText(null != item.name ? item.name : "");

            String usedText = StorageUtils.formatFileSize(item.used);
            TextView usedTextView = v.findViewById(ViewIds.storage_used);
            usedTextView.setText(usedText);

            String availText = StorageUtils.formatFileSize(item.available);
            TextView availTextView = v.findViewById(ViewIds.storage_available);
            availTextView.setText(availText);

            return v;
        }
    }

    private final PageCache schedulers;
    private final StorageCache storageManager;
    private StorageAdapter adapter;
    /**
     * These are null when not subscribed; each start method disposes the previous subscription
     * first, so repeated starts keep only one.
     */
    private Disposable pollSubscription, deviceSubscription;
    public StorageDialog(Context context) {
        super(context);
        schedulers = App.getInstance().schedulerProvider; storageManager =  App.getInstance().storageCache;
    }

    @Override
    protected int getLayoutId() { return LayoutRes.dialog_storage; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window takes 80% of the screen width and height, e.g. 1536 by 864 px on a 1920 by
        // 1080 screen.
        getWindow().setLayout((int)(DeviceInfoUtils.getScreenWidth() * 0.8), (int)(DeviceInfoUtils.getScreenHeight() * 0.8));
        AppSettings appSettings = App.getInstance().settings;
        String titleColor = appSettings.getRotation();
        LayoutUtil.applyRotation(binding.getRoot(), titleColor);

        initList();
    }

    private void initList() {
        adapter = new StorageAdapter();
        ((DialogStorageBinding) binding).storageList.setAdapter(adapter);
        ((DialogStorageBinding) binding).closeButton.setOnClickListener(this::onClose);
        ((DialogStorageBinding) binding).closeButton.requestFocus();
    }


    @Override
    protected void onStart() {
        super.onStart();
        storageManager.addListener(this);
        subscribeDevice();
        startPolling();
    }

    @Override
    protected void onStop() {
        super.onStop();
        storageManager.removeListener(this);
        if (null != deviceSubscription) {
            deviceSubscription.dispose();
            deviceSubscription = null;
        }
        stopPolling();
    }

    /**
     * Restarting the interval polls at once and resets the five-second cycle, e.g. a change 3 s
     * after a poll gives a poll now and the next one 5 s later.
     */
    public void refresh() {
        startPolling();
    }

    @Override
    public void onChanged() {
        refresh();
    }

    private Single<List<StorageItem>> createStorageSingle() {
        // This is deferred: the directories are read only when a poll subscribes.
        return Single.fromCallable(this::buildStorageItems);
    }

    private List<StorageItem> buildStorageItems() {
        List<StorageItem> list = new ArrayList<>();
        List<File> cacheDirs = storageManager.getStorageDirs();
        int n = cacheDirs.size();
        for (int i = 0; i < n; ++i) {
            File file = cacheDirs.get(i);
            // every directory but the last one is external storage
            boolean isExternal = i < n - 1;
            String path = file.getAbsolutePath();
            path = StorageUtils.stripAndroidDataPath(path);
            // Missing stats count as zero used and zero available.
            StorageStat stats = StorageUtils.getStorageStat(file);
            long used = null != stats ? stats.used : 0,
                    available = null != stats ? stats.available : 0;
            StorageItem item = new StorageItem(isExternal, path, used, available);
            list.add(item);
        }
        return list;
    }

    private void subscribeDevice() {
        if (null != deviceSubscription) {
            deviceSubscription.dispose();
        }
        deviceSubscription = App.getInstance().deviceRepository.observeDevice()
                .observeOn(schedulers.ui())
                .subscribe(this::updateExternalStorage);
    }

    private void updateExternalStorage(Device device) {
        ((CompoundButton)((DialogStorageBinding) binding).externalStorageSwitch).setChecked(device.externalStorage);
        // The path row shows only when external storage is on and a path is set; otherwise it is
        // hidden and its old text is left as it was.
        boolean show = device.externalStorage && !TextUtils.isEmpty(device.feature.externalStoragePath);
        ((DialogStorageBinding) binding).externalPathLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ((TextView)((DialogStorageBinding) binding).externalPathText).setText(device.feature.externalStoragePath);
        }
    }

    private void startPolling() {
        if (null != pollSubscription) { pollSubscription.dispose(); }
        // An initial delay of 0 gives a first poll at once and then one every 5 s; each tick's
        // list goes to showItems.
        pollSubscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                .flatMapSingle(this::pollStorage)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(this::showItems);

    }

    /**
     * The tick value is unused; each tick rebuilds the full list.
     */
    private SingleSource<List<StorageItem>> pollStorage(Long tick) {
        return createStorageSingle();
    }

    private void stopPolling() {
        if (null != pollSubscription) {
            pollSubscription.dispose();
            pollSubscription = null;
        }
    }

    private void showItems(List<StorageItem> items) {
        adapter.setItems(items);
    }

    private void onClose(View view) {
        dismiss();
    }
}
