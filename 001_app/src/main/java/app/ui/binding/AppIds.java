package app.ui.binding;

/** Resource id holders under the names the bindings use (AppIds.ViewIds = view ids, AppIds.LayoutIds = layouts). */
public final class AppIds {
    public abstract static class ViewIds extends app.di3.ViewIds {
    }

    public abstract static class LayoutIds extends app.di3.LayoutIds {
    }
}
