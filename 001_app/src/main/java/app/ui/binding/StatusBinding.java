/*
 * Abstract binding holder for a status layout with primary and secondary text views, a label and a
 * content layout, plus a protected ConnectivityViewModel slot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.connectivity.ConnectivityViewModel;

public abstract class StatusBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final TextView labelView;
    public final AppCompatTextView primaryTextView;
    public final AppCompatTextView secondaryTextView;
    protected ConnectivityViewModel viewModel;

    /**
     * Primary comes before secondary, and both are AppCompatTextView, so swapping them compiles
     * without error.
     */
    protected StatusBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView primaryTextView, AppCompatTextView secondaryTextView, TextView labelView, LinearLayout contentLayout) {
        super(bindingComponent, root, localFieldCount);
        this.primaryTextView = primaryTextView;
        this.secondaryTextView = secondaryTextView;
        this.labelView = labelView;
        this.contentLayout = contentLayout;
    }

    /**
     * Implementations store the model in viewModel and schedule a rebind, as
     * TroubleshootingReportLayBinding does.
     */
    public abstract void setViewModel(ConnectivityViewModel viewModel);
}
