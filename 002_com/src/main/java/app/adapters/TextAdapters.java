package app.adapters;

/** The binding adapters under this name (≡ app.binding.AdminStatusViews). */
public abstract class TextAdapters extends app.binding.BindingAdapters {
}
