package app.di;

public abstract class BaseModule {
}
