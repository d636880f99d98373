package util;

/** View helpers under the name the bindings call them (≡ app.binding.AdminStatusViews). */
public abstract class ViewUtils extends app.binding.BindingAdapters {
}
