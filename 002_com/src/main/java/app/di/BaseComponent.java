package app.di;

public abstract class BaseComponent {
}
