/*
 * Abstract binding holder for a form layout, exposing fifteen views as public final fields: three
 * spinners, three buttons, three linear layouts, three text views, an edit field, a list and a
 * rotation layout. A subclass passes each view through the constructor, which forwards the binding
 * component, root and observable-field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class FormBinding extends ViewDataBinding {
    public final LinearLayout actionLayout;
    public final AppCompatButton cancelButton;
    public final AppCompatSpinner firstSpinner;
    public final AppCompatTextView footerView;
    public final AppCompatButton footerButton;
    public final AppCompatEditText inputField;
    public final LinearLayout detailLayout;
    public final AppCompatTextView errorView;
    public final AppCompatTextView headerView;
    public final ListView itemList;
    public final LinearLayout rootLayout;
    public final AppCompatSpinner secondSpinner;
    public final RotationLayout settingsLayout;
    public final AppCompatButton submitButton;
    public final AppCompatSpinner thirdSpinner;

    /**
     * Parameter order differs from field order and many parameters share a type, so a subclass
     * that swaps two spinners, buttons, layouts or text views still compiles but binds the wrong
     * view to each field.
     */
    protected FormBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, AppCompatEditText inputField, ListView itemList, LinearLayout actionLayout, AppCompatTextView headerView, AppCompatButton submitButton, RotationLayout settingsLayout, LinearLayout detailLayout, AppCompatTextView errorView, AppCompatButton cancelButton, AppCompatSpinner firstSpinner, AppCompatSpinner secondSpinner, AppCompatSpinner thirdSpinner, AppCompatTextView footerView, AppCompatButton footerButton) {
        // localFieldCount sizes the table of observable fields the subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.inputField = inputField;
        this.itemList = itemList;
        this.actionLayout = actionLayout;
        this.headerView = headerView;
        this.submitButton = submitButton;
        this.settingsLayout = settingsLayout;
        this.detailLayout = detailLayout;
        this.errorView = errorView;
        this.cancelButton = cancelButton;
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.thirdSpinner = thirdSpinner;
        this.footerView = footerView;
        this.footerButton = footerButton;
    }
}
