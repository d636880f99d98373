/*
 * Loads standalone slides on the io scheduler and publishes them, or a localized error message, to
 * bound views on the ui scheduler. create() starts the first load and reload() restarts it. Each
 * load first cancels the previous load and any pending retry, so at most one of each is active. A
 * failed result or a stream error arms a 4-second timer whose tick calls load() again, which
 * repeats until slides arrive. The destroyed flag, set in onCleared, stops late callbacks from
 * touching state.
 */
package com.melrizo.player.view.displaystandalone;

import app.di3.StringIds;

import app.playback2.StandaloneSlideLoader;
import app.cache.PageCache;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import android.content.Context;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.melrizo.player.view.base.BaseViewModel;
import com.melrizo.player.view.base.ScreenCallbacks;

import java.util.concurrent.TimeUnit;

public class DisplayStandaloneViewModel extends BaseViewModel<ScreenCallbacks> {
    public final MutableLiveData slides = new MutableLiveData();
    public final ObservableBoolean errorVisible = new ObservableBoolean();
    public final ObservableField errorMessage = new ObservableField();

    private Disposable loadTask;
    private Disposable retryTask;
    /**
     * Set true in onCleared and false in create. Both callbacks check it, because a result or a
     * timer tick can arrive after clearing.
     */
    private boolean destroyed;

    public DisplayStandaloneViewModel(Context context, PageCache dataStore) {
        super(context, dataStore);
    }

    /**
     * An error of an unknown type still shows the error view and schedules a retry, but with an
     * empty message. A result with neither field set changes nothing.
     */
    private void showResult(DisplayStandaloneSlideData result) {
        if (result.error != null) {
            errorVisible.set(true);
            if (result.error instanceof DisplayStandaloneSlideData.NoSDCard) {
                errorMessage.set(context.getString(StringIds.no_sd_card));
            } else if (result.error instanceof DisplayStandaloneSlideData.MultipleSDCard) {
                errorMessage.set(context.getString(StringIds.multiple_sd_card));
            } else if (result.error instanceof DisplayStandaloneSlideData.FileNotFound) {
                errorMessage.set(context.getString(StringIds.file_not_found));
            } else {
                errorMessage.set("");
            }
            scheduleRetry();
        } else if (result.dataList != null) {
            errorVisible.set(false);
            slides.setValue(result.dataList);
        }
    }

    private void onLoaded(DisplayStandaloneSlideData result) {
        if (!destroyed) showResult(result);
    }

    private void onRetryTick(Long t) {
        if (!destroyed) load();
    }

    private void load() {
        // Clearing both tasks here also cancels a waiting retry timer when reload() is called
        // during the 4-second pause.
        cancelTasks();
        loadTask = new StandaloneSlideLoader().createTask()
                .subscribeOn(dependencies.io())
                .observeOn(dependencies.ui())
                .subscribe(result -> onLoaded((DisplayStandaloneSlideData) result), error -> scheduleRetry());
    }

    // Retries loading 4 seconds after an error.
    private void scheduleRetry() {
        if (retryTask != null) {
            retryTask.dispose();
        }
        retryTask = Single.timer(4000, TimeUnit.MILLISECONDS)
                .observeOn(dependencies.ui())
                .subscribe(t -> onRetryTick((Long) t));
    }

    private void cancelTasks() {
        if (loadTask != null) {
            loadTask.dispose();
            loadTask = null;
        }
        if (retryTask != null) {
            retryTask.dispose();
            retryTask = null;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        destroyed = true;
        cancelTasks();
    }

    public void reload() {
        load();
    }

    @Override
    public void create() {
        super.create();
        destroyed = false;
        load();
    }
}
