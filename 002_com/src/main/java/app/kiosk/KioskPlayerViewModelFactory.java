/*
 * Builds kiosk player view models from dependencies captured in the constructor, so every model it
 * creates shares the same context, caches, data source, request proxy, database and player.
 */
package app.kiosk;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.view.kioskplayer.KioskPlayerViewModel;
import com.melrizo.player.vo.KioskPlayer;

import app.cache.PageCache;

import app.repository.BedSink;

public class KioskPlayerViewModelFactory extends ViewModelProvider.NewInstanceFactory {

  private final Context context;
  private final PageCache sessionRepository;
  private final BedSink dataSource;
  private final RequestProxy requestProxy;
  private final CacheDatabase cacheDatabase;
  private final KioskPlayer kioskPlayer;

  public KioskPlayerViewModelFactory(Context context,
                                    PageCache sessionRepository,
                                    BedSink dataSource,
                                    RequestProxy requestProxy,
                                       CacheDatabase cacheDatabase,
                                       KioskPlayer kioskPlayer) {
    this.context = context;
    this.sessionRepository = sessionRepository;
    this.dataSource = dataSource;
    this.requestProxy = requestProxy;
    this.cacheDatabase = cacheDatabase;
    this.kioskPlayer = kioskPlayer;
  }

  /**
   * Ignores modelClass and always builds a KioskPlayerViewModel. The unchecked cast therefore only
   * holds when callers request that class or a supertype; any other type fails with a
   * ClassCastException where the result is used.
   */
  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {
    return (T) new KioskPlayerViewModel(context,
                                    sessionRepository,
                                    dataSource, requestProxy,
                                    cacheDatabase, kioskPlayer);
  }
}
