package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ScreenSettingsBaseBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout listLayout;

  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText inputEdit;

  @NonNull
  public final android.widget.ListView settingsList;

  @NonNull
  public final android.widget.LinearLayout inputLayout;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView inputLabel;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton inputButton;

  @NonNull
  public final com.melrizo.player.util.view.RotationLayout rootView;

  @NonNull
  public final android.widget.LinearLayout topLayout;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView topText;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton topButton;

  @NonNull
  public final androidx.appcompat.widget.AppCompatSpinner firstSpinner;

  @NonNull
  public final androidx.appcompat.widget.AppCompatSpinner secondSpinner;

  @NonNull
  public final androidx.appcompat.widget.AppCompatSpinner thirdSpinner;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView summaryText;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton bottomButton;

  protected ScreenSettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.LinearLayout listLayout
      , androidx.appcompat.widget.AppCompatEditText inputEdit
      , android.widget.ListView settingsList
      , android.widget.LinearLayout inputLayout
      , androidx.appcompat.widget.AppCompatTextView inputLabel
      , androidx.appcompat.widget.AppCompatButton inputButton
      , com.melrizo.player.util.view.RotationLayout rootView
      , android.widget.LinearLayout topLayout
      , androidx.appcompat.widget.AppCompatTextView topText
      , androidx.appcompat.widget.AppCompatButton topButton
      , androidx.appcompat.widget.AppCompatSpinner firstSpinner
      , androidx.appcompat.widget.AppCompatSpinner secondSpinner
      , androidx.appcompat.widget.AppCompatSpinner thirdSpinner
      , androidx.appcompat.widget.AppCompatTextView summaryText
      , androidx.appcompat.widget.AppCompatButton bottomButton
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listLayout = listLayout;
    this.inputEdit = inputEdit;
    this.settingsList = settingsList;
    this.inputLayout = inputLayout;
    this.inputLabel = inputLabel;
    this.inputButton = inputButton;
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.topText = topText;
    this.topButton = topButton;
    this.firstSpinner = firstSpinner;
    this.secondSpinner = secondSpinner;
    this.thirdSpinner = thirdSpinner;
    this.summaryText = summaryText;
    this.bottomButton = bottomButton;
  }
}
