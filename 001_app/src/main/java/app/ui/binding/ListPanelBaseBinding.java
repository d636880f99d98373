/*
 * Holds final references to the views of a list panel, so callers reach each view directly instead
 * of looking it up by id. A subclass finds the views and passes them up through the protected
 * constructor. The class adds no binding logic of its own, and the set of views cannot change once
 * it is constructed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class ListPanelBaseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final RotationLayout rotationPanel;

  @NonNull
  public final ListView itemList;

  @NonNull
  public final AppCompatTextView summaryText;

  @NonNull
  public final AppCompatTextView hintText;

  @NonNull
  public final AppCompatCheckBox enabledCheckBox;

  /**
   * Passes the component, root and observed-field count to ViewDataBinding, then stores each view.
   * The caller decides which view object lands in which field, because several parameters share a
   * type and a swap would still compile.
   */
  protected ListPanelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout headerLayout, LinearLayout bodyLayout, View dividerView,
      AppCompatTextView titleText, LinearLayout footerLayout, RotationLayout rotationPanel,
      ListView itemList, AppCompatTextView summaryText, AppCompatTextView hintText,
      AppCompatCheckBox enabledCheckBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.dividerView = dividerView;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.rotationPanel = rotationPanel;
    this.itemList = itemList;
    this.summaryText = summaryText;
    this.hintText = hintText;
    this.enabledCheckBox = enabledCheckBox;
  }
}
