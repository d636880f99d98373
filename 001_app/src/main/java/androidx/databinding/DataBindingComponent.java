package androidx.databinding;

/**
 * The app's binding component (the data-binding compiler writes this interface into each app; our bindings call their
 * adapters statically, so it declares no getters).
 */
public interface DataBindingComponent {
}
