/*
 * Dependency-injection component for DisplayFragment, fed by a MainComponent. The Builder must
 * receive the module before build, which otherwise throws IllegalStateException. inject copies six
 * values from the module into the fragment through DisplayFragmentInjector, in a fixed order.
 */
package com.melrizo.player.view.display;

import app.binding.MainComponent;
import app.slideshow.DisplayFragmentComponent;

import dagger.internal.Preconditions;

public final class DisplayComponent implements DisplayFragmentComponent {
  private MainComponent module;

  private DisplayFragment injectFragment(DisplayFragment displayFragment) {
    // checkNotNull throws NullPointerException with this message when the module returns null,
    // which stops the injection partway through.
    DisplayFragmentInjector.setAppRepository(displayFragment, Preconditions.checkNotNull(module.getAppSettings(), "Cannot return null from a non-@Nullable component method"));
    // Both the content repository and, below, the device repository receive the same getBedSink
    // result.
    DisplayFragmentInjector.setContentRepository(displayFragment,Preconditions.checkNotNull(module.getBedSink(), "Cannot return null from a non-@Nullable component method"));
    DisplayFragmentInjector.setContext(displayFragment,Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable component method"));
    // The schedulers come from the module's getAppComponent.
    DisplayFragmentInjector.setSchedulers(displayFragment,Preconditions.checkNotNull(module.getAppComponent(), "Cannot return null from a non-@Nullable component method"));
    DisplayFragmentInjector.setDeviceRepository(displayFragment,Preconditions.checkNotNull(module.getBedSink(), "Cannot return null from a non-@Nullable component method"));
    DisplayFragmentInjector.setMainViewModel(displayFragment,Preconditions.checkNotNull(module.getMainViewModel(), "Cannot return null from a non-@Nullable component method"));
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
      // A missing module fails here at build time rather than later during inject.
      if (module == null) {
        throw new IllegalStateException(MainComponent.class.getCanonicalName() + " must be set");
      }
      return new DisplayComponent(this);
    }

    public Builder setModule(MainComponent module) {
      // A null module throws NullPointerException at once, so build only ever sees a non-null
      // value.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    private Builder() {
    }
  }
}
