package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;

import com.melrizo.player.data.local.room.CacheDatabase;

public final class ProvideDatabaseFactory implements Provider {
  private final AppModule module;

  private final Provider contextProvider;

  public ProvideDatabaseFactory(AppModule module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ProvideDatabaseFactory create(AppModule module, Provider contextProvider) {
    return new ProvideDatabaseFactory(module, contextProvider);
  }

  public static CacheDatabase provideInstance(AppModule module, Provider contextProvider) {
    return proxyProvideDatabase(module, (Context) contextProvider.get());
  }

  public static CacheDatabase proxyProvideDatabase(AppModule instance, Context context) {
    return (CacheDatabase) Preconditions.checkNotNull(instance.provideDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CacheDatabase get() {
    return provideInstance(module, contextProvider);
  }
}
