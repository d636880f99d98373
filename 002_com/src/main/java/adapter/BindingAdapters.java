package adapter;

/** The binding adapters under this name (≡ app.binding.AdminStatusViews). */
public abstract class BindingAdapters extends app.binding.BindingAdapters {
}
