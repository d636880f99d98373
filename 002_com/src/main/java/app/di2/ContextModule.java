package app.di2;

import android.content.Context;

/** Root module: the application context. */
public class ContextModule {

  private final Context context;

  public ContextModule(Context context) {
    this.context = context;
  }

  Context provideContext() {
    return context;
  }
}
