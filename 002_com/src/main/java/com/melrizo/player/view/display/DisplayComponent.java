package com.melrizo.player.view.display;

import app.binding.MainComponent;
import injection.DisplayFragmentComponent;

import checks.Preconditions;

public final class DisplayComponent implements DisplayFragmentComponent {
  private MainComponent module;

  private DisplayFragment injectFragment(DisplayFragment displayFragment) {
    DisplayFragmentInjector.setAppRepository(displayFragment, Preconditions.checkNotNullWithMessage(module.appSettings(), "Cannot return null from a non-@Nullable component method"));
    DisplayFragmentInjector.setContentRepository(displayFragment,Preconditions.checkNotNullWithMessage(module.bedSink(), "Cannot return null from a non-@Nullable component method"));
    DisplayFragmentInjector.setContext(displayFragment,Preconditions.checkNotNullWithMessage(module.context(), "Cannot return null from a non-@Nullable component method"));
    DisplayFragmentInjector.setSchedulers(displayFragment,Preconditions.checkNotNullWithMessage(module.appComponent(), "Cannot return null from a non-@Nullable component method"));
    DisplayFragmentInjector.setDeviceRepository(displayFragment,Preconditions.checkNotNullWithMessage(module.bedSink(), "Cannot return null from a non-@Nullable component method"));
    DisplayFragmentInjector.setMainViewModel(displayFragment,Preconditions.checkNotNullWithMessage(module.mainViewModel(), "Cannot return null from a non-@Nullable component method"));
    return displayFragment;
  }

  @Override
  public void inject(DisplayFragment injectable) {
    injectFragment(injectable);
  }

  private DisplayComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.module = builder.module;
  }

  public static final class Builder {
    private MainComponent module;

    public DisplayFragmentComponent build() {
      if (module == null) {
        throw new IllegalStateException(MainComponent.class.getCanonicalName() + " must be set");
      }
      return new DisplayComponent(this);
    }

    public Builder setModule(MainComponent module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    private Builder() {
    }
  }
}
