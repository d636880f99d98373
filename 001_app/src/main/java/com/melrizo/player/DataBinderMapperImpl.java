/*
 * Maps a layout resource id and its root view to the data binding object for that layout. A static
 * table turns each resource id into a local constant from 1 to 59. getDataBinder looks the id up,
 * requires the root view's tag to equal "layout/<layout name>_0" exactly, and builds the matching
 * binding class; it throws when the tag is missing or different. Ids not in the table give null.
 * collectDependencies adds the base adapters mapper, so lookups can also go to it. The
 * array-of-views overload, getLayoutId and convertBrIdToString never return a binding, an id or a
 * name.
 */
package com.melrizo.player;

import app.di3.LayoutIds;
import app.di3.MenuIds;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import app.ui.binding.TroubleshootingNetworkInfoLayBinding;
import app.ui.binding.DialogMessageBinding;
import app.ui.binding.TroubleshootingReportLayBinding;
import app.ui.binding.DialogOrientationBinding;
import app.ui.binding.TroubleshootingStatusBinding;
import app.ui.binding.ScreenSettingsBinding;
import app.ui.binding.RadioFormBinding;
import app.ui.binding.ListPanelBinding;
import app.ui.binding.DialogStorageBinding;
import app.ui.binding.RadioSwitchBinding;
import app.ui.binding.ScrollContentBinding;
import app.ui.binding.TextTripleBinding;
import app.ui.binding.FormInputBinding;
import app.ui.binding.FormInputBindingImpl;
import app.ui.binding.RadioFormBindingImpl;
import app.ui.binding.RadioPairBindingImpl;
import app.ui.binding.DisplayItemBindingImpl;
import app.ui.binding.DisplayScreenBindingImpl;
import app.ui.binding.DisplayStandaloneBinding2;
import app.ui.binding.ConstraintOnlyBinding;
import app.ui.binding.SimpleFrameBindingImpl;
import app.ui.binding.KioskPlayerBindingImpl;
import app.ui.binding.FrameBinding2;
import app.ui.binding.FrameTextBinding;
import app.ui.binding.KioskSplitBinding;
import app.ui.binding.RecyclableImageBindingImpl;
import app.ui.binding.TroubleshootingBindingImpl;
import app.ui.binding.ImageHeaderBindingImpl;
import app.ui.binding.ItemInfoBinding;
import app.ui.binding.SummaryInfoBinding;
import app.ui.binding.MainActivityBinding2;
import app.ui.binding.ErrorContentBinding;
import app.ui.binding.MainViewBindingImpl;
import app.ui.binding.TextStatusBindingImpl;
import app.ui.binding.SlideBinding;
import app.ui.binding.MainBinding;
import app.ui.binding.RadioRotationBinding;
import app.ui.binding.RotationRadioBinding;
import app.ui.binding.DialogAutoUpdateBinding;
import app.ui.binding.EditFormBindingImpl;
import app.ui.binding.RotationTextBindingImpl;
import app.ui.binding.ScreenEditBinding;
import app.ui.binding.PanelSimpleBinding;
import app.ui.binding.FormSimpleBinding;
import app.ui.binding.ConnectivityActionsBinding;
import app.ui.binding.ConnectivityFragmentBinding;
import app.ui.binding.FragmentInfoOverlayBinding;
import app.ui.binding.ActionBinding;
import app.ui.binding.AutoUpdateHourBinding;
import app.ui.binding.DialogConfirmBinding;
import app.ui.binding.ConnectionTypeBinding;
import app.ui.binding.DurationBinding;
import app.ui.binding.DialogInputBinding;
import app.ui.binding.ModeBinding;
import app.ui.binding.DialogNetworkBinding;
import app.ui.binding.DialogOptionBinding;
import app.ui.binding.PortSettingsBinding;
import app.ui.binding.DialogPromptBinding;
import app.ui.binding.RefreshBinding;
import app.ui.binding.RotationDialogBinding;
import app.ui.binding.SecondsBinding;
import app.ui.binding.TextInputBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; all lookup data sits in the static layoutIds table, filled once at
 * class load.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local constants run consecutively from 1 to 59 and each has exactly one case below. None is 0,
   * because 0 is what SparseIntArray.get returns for an absent key.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_CONTENTERRORLAY = 2;

  private static final int LAYOUT_CONTENTPAIRCODE = 3;

  private static final int LAYOUT_CONTENTPAIRCODEPAIRED = 4;

  private static final int LAYOUT_CONTENTQRCODE = 5;

  private static final int LAYOUT_CONTENTQRCODEPORTRAIT = 6;

  private static final int LAYOUT_DIALOGAUDIOOUTPUT = 7;

  private static final int LAYOUT_DIALOGAUTOUPDATE = 8;

  private static final int LAYOUT_DIALOGAUTOUPDATEINTERVAL = 9;

  private static final int LAYOUT_DIALOGCONFIRMATION = 10;

  private static final int LAYOUT_DIALOGINTERVALSETUP = 11;

  private static final int LAYOUT_DIALOGKEEPONTOPTIMEOUT = 12;

  private static final int LAYOUT_DIALOGMASTERPASSWORD = 13;

  private static final int LAYOUT_DIALOGMESSAGE = 14;

  private static final int LAYOUT_DIALOGORIENTATION = 15;

  private static final int LAYOUT_DIALOGRS232 = 16;

  private static final int LAYOUT_DIALOGSERVERURL = 17;

  private static final int LAYOUT_DIALOGSTORAGE = 18;

  private static final int LAYOUT_DIALOGSYNCPLAYTIME = 19;

  private static final int LAYOUT_DIALOGTROUBLESHOOTING = 20;

  private static final int LAYOUT_DIALOGTUTORIAL = 21;

  private static final int LAYOUT_DIALOGUNLOCK = 22;

  private static final int LAYOUT_DIALOGVIDEOPLAYERSETTING = 23;

  private static final int LAYOUT_DIALOGWEBVIEWSETTING = 24;

  private static final int LAYOUT_DOWNLOADINGSTATUSLAY = 25;

  private static final int LAYOUT_FRAGMENTDISPLAY = 26;

  private static final int LAYOUT_FRAGMENTDISPLAYSTANDALONE = 27;

  private static final int LAYOUT_FRAGMENTINACTIVE = 28;

  private static final int LAYOUT_FRAGMENTKIOKSWEBLINK = 29;

  private static final int LAYOUT_FRAGMENTKIOSKPLAYER = 30;

  private static final int LAYOUT_FRAGMENTKIOSKSESSION = 31;

  private static final int LAYOUT_FRAGMENTREST = 32;

  private static final int LAYOUT_FRAGMENTSPLITSCREEN = 33;

  private static final int LAYOUT_SPLASHACTIVITY = 34;

  private static final int LAYOUT_TROUBLESHOOTINGBOTTOMLAY = 35;

  private static final int LAYOUT_TROUBLESHOOTINGCHECKINGLAY = 36;

  private static final int LAYOUT_TROUBLESHOOTINGINFO1LAY = 37;

  private static final int LAYOUT_TROUBLESHOOTINGINFO2LAY = 38;

  private static final int LAYOUT_TROUBLESHOOTINGNETWORKINFOLAY = 39;

  private static final int LAYOUT_TROUBLESHOOTINGREPORTLAY = 40;

  private static final int LAYOUT_TROUBLESHOOTINGTOPLAY = 41;

  private static final int LAYOUT_DIALOGACTION = 42;

  private static final int LAYOUT_DIALOGAUTOUPDATEHOUR = 43;

  private static final int LAYOUT_DIALOGCONFIRM = 44;

  private static final int LAYOUT_DIALOGCONNECTIONTYPE = 45;

  private static final int LAYOUT_DIALOGDURATION = 46;

  private static final int LAYOUT_DIALOGINPUT = 47;

  private static final int LAYOUT_DIALOGMODE = 48;

  private static final int LAYOUT_DIALOGNETWORK = 49;

  private static final int LAYOUT_DIALOGOPTION = 50;

  private static final int LAYOUT_DIALOGPORTSETTINGS = 51;

  private static final int LAYOUT_DIALOGPROMPT = 52;

  private static final int LAYOUT_DIALOGREFRESHINTERVAL = 53;

  private static final int LAYOUT_DIALOGROTATION = 54;

  private static final int LAYOUT_DIALOGSECONDS = 55;

  private static final int LAYOUT_DIALOGTEXTINPUT = 56;

  private static final int LAYOUT_FRAGMENTINFOOVERLAY = 57;

  private static final int LAYOUT_FRAGMENTCONNECTIVITY = 58;

  private static final int LAYOUT_CONNECTIVITYACTIONS = 59;

  /**
   * The initial capacity of 41 is below the 59 entries put into it. SparseIntArray grows as
   * needed, so the figure only affects early reallocation.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(41);

  static {
    // Keys are resource ids and values are local constants. If two id fields held the same value,
    // the later put would replace the earlier mapping, and the first layout would then fail the
    // later case's tag check with IllegalArgumentException.
    layoutIds.put(MenuIds.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(MenuIds.content_error_lay, LAYOUT_CONTENTERRORLAY);
    layoutIds.put(MenuIds.content_pair_code, LAYOUT_CONTENTPAIRCODE);
    layoutIds.put(MenuIds.content_pair_code_paired, LAYOUT_CONTENTPAIRCODEPAIRED);
    layoutIds.put(MenuIds.content_qr_code, LAYOUT_CONTENTQRCODE);
    layoutIds.put(MenuIds.content_qr_code_portrait, LAYOUT_CONTENTQRCODEPORTRAIT);
    layoutIds.put(MenuIds.dialog_audio_output, LAYOUT_DIALOGAUDIOOUTPUT);
    layoutIds.put(MenuIds.dialog_auto_update, LAYOUT_DIALOGAUTOUPDATE);
    layoutIds.put(MenuIds.dialog_auto_update_interval, LAYOUT_DIALOGAUTOUPDATEINTERVAL);
    layoutIds.put(MenuIds.dialog_confirmation, LAYOUT_DIALOGCONFIRMATION);
    layoutIds.put(MenuIds.dialog_interval_setup, LAYOUT_DIALOGINTERVALSETUP);
    layoutIds.put(MenuIds.dialog_keep_on_top_timeout, LAYOUT_DIALOGKEEPONTOPTIMEOUT);
    layoutIds.put(MenuIds.dialog_master_password, LAYOUT_DIALOGMASTERPASSWORD);
    layoutIds.put(MenuIds.dialog_message, LAYOUT_DIALOGMESSAGE);
    layoutIds.put(MenuIds.dialog_orientation, LAYOUT_DIALOGORIENTATION);
    layoutIds.put(MenuIds.dialog_rs232, LAYOUT_DIALOGRS232);
    layoutIds.put(MenuIds.dialog_server_url, LAYOUT_DIALOGSERVERURL);
    layoutIds.put(MenuIds.dialog_storage, LAYOUT_DIALOGSTORAGE);
    layoutIds.put(MenuIds.dialog_sync_play_time, LAYOUT_DIALOGSYNCPLAYTIME);
    layoutIds.put(MenuIds.dialog_troubleshooting, LAYOUT_DIALOGTROUBLESHOOTING);
    layoutIds.put(MenuIds.dialog_tutorial, LAYOUT_DIALOGTUTORIAL);
    layoutIds.put(MenuIds.dialog_unlock, LAYOUT_DIALOGUNLOCK);
    layoutIds.put(MenuIds.dialog_video_player_setting, LAYOUT_DIALOGVIDEOPLAYERSETTING);
    layoutIds.put(MenuIds.dialog_webview_setting, LAYOUT_DIALOGWEBVIEWSETTING);
    layoutIds.put(MenuIds.downloading_status_lay, LAYOUT_DOWNLOADINGSTATUSLAY);
    layoutIds.put(MenuIds.fragment_display, LAYOUT_FRAGMENTDISPLAY);
    layoutIds.put(MenuIds.fragment_display_standalone, LAYOUT_FRAGMENTDISPLAYSTANDALONE);
    layoutIds.put(MenuIds.fragment_inactive, LAYOUT_FRAGMENTINACTIVE);
    layoutIds.put(MenuIds.fragment_kioks_web_link, LAYOUT_FRAGMENTKIOKSWEBLINK);
    layoutIds.put(MenuIds.fragment_kiosk_player, LAYOUT_FRAGMENTKIOSKPLAYER);
    layoutIds.put(MenuIds.fragment_kiosk_session, LAYOUT_FRAGMENTKIOSKSESSION);
    layoutIds.put(MenuIds.fragment_rest, LAYOUT_FRAGMENTREST);
    layoutIds.put(MenuIds.fragment_split_screen, LAYOUT_FRAGMENTSPLITSCREEN);
    layoutIds.put(MenuIds.splash_activity, LAYOUT_SPLASHACTIVITY);
    layoutIds.put(MenuIds.troubleshooting_bottom_lay, LAYOUT_TROUBLESHOOTINGBOTTOMLAY);
    layoutIds.put(MenuIds.troubleshooting_checking_lay, LAYOUT_TROUBLESHOOTINGCHECKINGLAY);
    layoutIds.put(MenuIds.troubleshooting_info1_lay, LAYOUT_TROUBLESHOOTINGINFO1LAY);
    layoutIds.put(MenuIds.troubleshooting_info2_lay, LAYOUT_TROUBLESHOOTINGINFO2LAY);
    layoutIds.put(MenuIds.troubleshooting_network_info_lay, LAYOUT_TROUBLESHOOTINGNETWORKINFOLAY);
    layoutIds.put(MenuIds.troubleshooting_report_lay, LAYOUT_TROUBLESHOOTINGREPORTLAY);
    layoutIds.put(MenuIds.troubleshooting_top_lay, LAYOUT_TROUBLESHOOTINGTOPLAY);
    layoutIds.put(MenuIds.dialog_action, LAYOUT_DIALOGACTION);
    layoutIds.put(MenuIds.dialog_auto_update_hour, LAYOUT_DIALOGAUTOUPDATEHOUR);
    layoutIds.put(MenuIds.dialog_confirm, LAYOUT_DIALOGCONFIRM);
    layoutIds.put(MenuIds.dialogConnectionType, LAYOUT_DIALOGCONNECTIONTYPE);
    layoutIds.put(MenuIds.dialog_duration, LAYOUT_DIALOGDURATION);
    layoutIds.put(MenuIds.dialog_input, LAYOUT_DIALOGINPUT);
    layoutIds.put(MenuIds.dialog_mode, LAYOUT_DIALOGMODE);
    layoutIds.put(MenuIds.dialog_network, LAYOUT_DIALOGNETWORK);
    layoutIds.put(MenuIds.dialog_option, LAYOUT_DIALOGOPTION);
    layoutIds.put(MenuIds.dialogPortSettings, LAYOUT_DIALOGPORTSETTINGS);
    layoutIds.put(MenuIds.dialog_prompt, LAYOUT_DIALOGPROMPT);
    layoutIds.put(MenuIds.dialog_refresh_interval, LAYOUT_DIALOGREFRESHINTERVAL);
    layoutIds.put(MenuIds.dialogRotation, LAYOUT_DIALOGROTATION);
    layoutIds.put(MenuIds.dialog_seconds, LAYOUT_DIALOGSECONDS);
    layoutIds.put(MenuIds.dialog_text_input, LAYOUT_DIALOGTEXTINPUT);
    // This entry alone takes its key from LayoutIds instead of MenuIds.
    layoutIds.put(LayoutIds.fragment_info_overlay, LAYOUT_FRAGMENTINFOOVERLAY);
    layoutIds.put(MenuIds.fragment_connectivity, LAYOUT_FRAGMENTCONNECTIVITY);
    layoutIds.put(MenuIds.connectivity_actions, LAYOUT_CONNECTIVITYACTIONS);
  }

  /**
   * Builds a new single-element list on each call. The base adapters mapper in it covers layouts
   * this class does not map, so a null from getDataBinder here need not be the final answer when
   * mappers are merged.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the one dependency added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Translates layoutId through layoutIds and returns null if it is unknown; otherwise it demands
   * a tag on the root view and dispatches on the local constant. Example: for MenuIds.dialog_rs232
   * the table yields 16, the root tag must be "layout/dialog_rs232_0", and a ScreenSettingsBinding
   * is returned. The tag "layout/dialog_rs232_1" instead throws IllegalArgumentException quoting
   * that tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Absent keys read as 0, so an unknown layoutId fails the test below and the method returns
    // null without looking at the view.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be mapped, so views of unmapped layouts may
      // carry no tag at all.
      Object tag = view.getTag();
      if(tag == null) {
        // For a mapped layout, a root view without a tag is a hard failure rather than a null
        // result.
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch, but every value the table can hold, 1 through 59, has a case,
      // and each case either returns or throws. The closing return null is therefore reached only
      // for unmapped ids.
      switch(localizedLayoutId) {
        // Value 1. The tag is compared as an Object through String.equals, so a tag that is not a
        // String never matches and reaches the throw. The comparison is also case-sensitive.
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new MainActivityBinding2(bindingComponent, view);
          }
          // The received tag is joined into the message through string concatenation, so any tag
          // object appears through its toString.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // Value 2. Here and in every case, bindingComponent and view pass unchanged to the binding
        // constructor, and this mapper keeps no reference to either.
        case  LAYOUT_CONTENTERRORLAY: {
          if("layout/content_error_lay_0".equals(tag)) {
            return new ErrorContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for content_error_lay is invalid. Received: " + tag);
        }
        // Value 3. The paired variant at value 4 checks its own distinct tag, so a view inflated
        // from one layout cannot bind as the other.
        case  LAYOUT_CONTENTPAIRCODE: {
          if("layout/content_pair_code_0".equals(tag)) {
            return new MainViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for content_pair_code is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTPAIRCODEPAIRED: {
          if("layout/content_pair_code_paired_0".equals(tag)) {
            return new TextStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for content_pair_code_paired is invalid. Received: " + tag);
        }
        // Values 5 and 6 are separate layouts with separate tags. A root tagged
        // "layout/content_qr_code_portrait_0" never matches this case's string, even when passed
        // with this id.
        case  LAYOUT_CONTENTQRCODE: {
          if("layout/content_qr_code_0".equals(tag)) {
            return new SlideBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for content_qr_code is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTQRCODEPORTRAIT: {
          if("layout/content_qr_code_portrait_0".equals(tag)) {
            return new MainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for content_qr_code_portrait is invalid. Received: " + tag);
        }
        // Value 7. The binding class need not share the layout's name; the pairing is fixed only
        // by this case, so renaming a binding class means editing this return.
        case  LAYOUT_DIALOGAUDIOOUTPUT: {
          if("layout/dialog_audio_output_0".equals(tag)) {
            return new RadioRotationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_audio_output is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAUTOUPDATE: {
          if("layout/dialog_auto_update_0".equals(tag)) {
            return new DialogAutoUpdateBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_auto_update is invalid. Received: " + tag);
        }
        // Value 9, keyed by MenuIds.dialog_auto_update_interval. dialog_auto_update at value 8 and
        // dialog_auto_update_hour at value 43 each use their own tag and class.
        case  LAYOUT_DIALOGAUTOUPDATEINTERVAL: {
          if("layout/dialog_auto_update_interval_0".equals(tag)) {
            return new EditFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_auto_update_interval is invalid. Received: " + tag);
        }
        // Value 10 belongs to dialog_confirmation and is separate from dialog_confirm at value 44.
        // The two tags differ, so each case binds only its own layout.
        case  LAYOUT_DIALOGCONFIRMATION: {
          if("layout/dialog_confirmation_0".equals(tag)) {
            return new RotationTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGINTERVALSETUP: {
          if("layout/dialog_interval_setup_0".equals(tag)) {
            return new ScreenEditBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_interval_setup is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGKEEPONTOPTIMEOUT: {
          if("layout/dialog_keep_on_top_timeout_0".equals(tag)) {
            return new PanelSimpleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_keep_on_top_timeout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMASTERPASSWORD: {
          if("layout/dialog_master_password_0".equals(tag)) {
            return new FormSimpleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_master_password is invalid. Received: " + tag);
        }
        // Values 14 and 15 return classes named after their layouts. As everywhere else, the
        // constructor receives a root view whose tag has already been checked.
        case  LAYOUT_DIALOGMESSAGE: {
          if("layout/dialog_message_0".equals(tag)) {
            return new DialogMessageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_message is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGORIENTATION: {
          if("layout/dialog_orientation_0".equals(tag)) {
            return new DialogOrientationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_orientation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRS232: {
          if("layout/dialog_rs232_0".equals(tag)) {
            return new ScreenSettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_rs232 is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSERVERURL: {
          if("layout/dialog_server_url_0".equals(tag)) {
            return new RadioFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_server_url is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSTORAGE: {
          if("layout/dialog_storage_0".equals(tag)) {
            return new DialogStorageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_storage is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSYNCPLAYTIME: {
          if("layout/dialog_sync_play_time_0".equals(tag)) {
            return new RadioSwitchBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_sync_play_time is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTROUBLESHOOTING: {
          if("layout/dialog_troubleshooting_0".equals(tag)) {
            return new ScrollContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_troubleshooting is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTUTORIAL: {
          if("layout/dialog_tutorial_0".equals(tag)) {
            return new TextTripleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_tutorial is invalid. Received: " + tag);
        }
        // Value 22. A root tagged "layout/dialog_unlock_0" yields FormInputBindingImpl. The same
        // view passed with the id for dialog_master_password, value 13, throws, because that case
        // expects "layout/dialog_master_password_0".
        case  LAYOUT_DIALOGUNLOCK: {
          if("layout/dialog_unlock_0".equals(tag)) {
            return new FormInputBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_unlock is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVIDEOPLAYERSETTING: {
          if("layout/dialog_video_player_setting_0".equals(tag)) {
            return new RadioFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_video_player_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWEBVIEWSETTING: {
          if("layout/dialog_webview_setting_0".equals(tag)) {
            return new RadioPairBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_webview_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_DOWNLOADINGSTATUSLAY: {
          if("layout/downloading_status_lay_0".equals(tag)) {
            return new DisplayItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for downloading_status_lay is invalid. Received: " + tag);
        }
        // Values 26 and 27 are separate layouts. "layout/fragment_display_standalone_0" begins
        // with "layout/fragment_display", but equals compares whole strings, so neither case
        // accepts the other's tag.
        case  LAYOUT_FRAGMENTDISPLAY: {
          if("layout/fragment_display_0".equals(tag)) {
            return new DisplayScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_display is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISPLAYSTANDALONE: {
          if("layout/fragment_display_standalone_0".equals(tag)) {
            return new DisplayStandaloneBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_display_standalone is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINACTIVE: {
          if("layout/fragment_inactive_0".equals(tag)) {
            return new ConstraintOnlyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_inactive is invalid. Received: " + tag);
        }
        // Value 29. The compared tag is "layout/fragment_kioks_web_link_0", and it must agree
        // letter for letter with the tag on the view.
        case  LAYOUT_FRAGMENTKIOKSWEBLINK: {
          if("layout/fragment_kioks_web_link_0".equals(tag)) {
            return new SimpleFrameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_kioks_web_link is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTKIOSKPLAYER: {
          if("layout/fragment_kiosk_player_0".equals(tag)) {
            return new KioskPlayerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_kiosk_player is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTKIOSKSESSION: {
          if("layout/fragment_kiosk_session_0".equals(tag)) {
            return new FrameBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_kiosk_session is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREST: {
          if("layout/fragment_rest_0".equals(tag)) {
            return new FrameTextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rest is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPLITSCREEN: {
          if("layout/fragment_split_screen_0".equals(tag)) {
            return new KioskSplitBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_split_screen is invalid. Received: " + tag);
        }
        // Value 34. The splash activity layout is bound the same way as the fragments and dialogs;
        // nothing here treats activity layouts differently.
        case  LAYOUT_SPLASHACTIVITY: {
          if("layout/splash_activity_0".equals(tag)) {
            return new RecyclableImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for splash_activity is invalid. Received: " + tag);
        }
        // Values 35 to 41 cover seven troubleshooting layouts, each with its own tag and binding
        // class; dialog_troubleshooting is the separate value 20.
        case  LAYOUT_TROUBLESHOOTINGBOTTOMLAY: {
          if("layout/troubleshooting_bottom_lay_0".equals(tag)) {
            return new TroubleshootingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for troubleshooting_bottom_lay is invalid. Received: " + tag);
        }
        case  LAYOUT_TROUBLESHOOTINGCHECKINGLAY: {
          if("layout/troubleshooting_checking_lay_0".equals(tag)) {
            return new ImageHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for troubleshooting_checking_lay is invalid. Received: " + tag);
        }
        case  LAYOUT_TROUBLESHOOTINGINFO1LAY: {
          if("layout/troubleshooting_info1_lay_0".equals(tag)) {
            return new ItemInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for troubleshooting_info1_lay is invalid. Received: " + tag);
        }
        case  LAYOUT_TROUBLESHOOTINGINFO2LAY: {
          if("layout/troubleshooting_info2_lay_0".equals(tag)) {
            return new SummaryInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for troubleshooting_info2_lay is invalid. Received: " + tag);
        }
        case  LAYOUT_TROUBLESHOOTINGNETWORKINFOLAY: {
          if("layout/troubleshooting_network_info_lay_0".equals(tag)) {
            return new TroubleshootingNetworkInfoLayBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for troubleshooting_network_info_lay is invalid. Received: " + tag);
        }
        case  LAYOUT_TROUBLESHOOTINGREPORTLAY: {
          if("layout/troubleshooting_report_lay_0".equals(tag)) {
            return new TroubleshootingReportLayBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for troubleshooting_report_lay is invalid. Received: " + tag);
        }
        case  LAYOUT_TROUBLESHOOTINGTOPLAY: {
          if("layout/troubleshooting_top_lay_0".equals(tag)) {
            return new TroubleshootingStatusBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for troubleshooting_top_lay is invalid. Received: " + tag);
        }
        // Value 42. Only the numeric value selects a case, so the order of cases in the switch has
        // no effect on lookup.
        case  LAYOUT_DIALOGACTION: {
          if("layout/dialog_action_0".equals(tag)) {
            return new ActionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_action is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAUTOUPDATEHOUR: {
          if("layout/dialog_auto_update_hour_0".equals(tag)) {
            return new AutoUpdateHourBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_auto_update_hour is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONFIRM: {
          if("layout/dialog_confirm_0".equals(tag)) {
            return new DialogConfirmBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_confirm is invalid. Received: " + tag);
        }
        // Value 45 is keyed by the camel-case field MenuIds.dialogConnectionType, yet the expected
        // tag is "layout/dialog_connection_type_0"; the field name plays no part in matching.
        case  LAYOUT_DIALOGCONNECTIONTYPE: {
          if("layout/dialog_connection_type_0".equals(tag)) {
            return new ConnectionTypeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_connection_type is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDURATION: {
          if("layout/dialog_duration_0".equals(tag)) {
            return new DurationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_duration is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGINPUT: {
          if("layout/dialog_input_0".equals(tag)) {
            return new DialogInputBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_input is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMODE: {
          if("layout/dialog_mode_0".equals(tag)) {
            return new ModeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNETWORK: {
          if("layout/dialog_network_0".equals(tag)) {
            return new DialogNetworkBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_network is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGOPTION: {
          if("layout/dialog_option_0".equals(tag)) {
            return new DialogOptionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_option is invalid. Received: " + tag);
        }
        // Value 51. As with value 45, the key field is dialogPortSettings while the expected tag
        // is "layout/dialog_port_settings_0"; value 54 follows the same pattern with
        // dialogRotation.
        case  LAYOUT_DIALOGPORTSETTINGS: {
          if("layout/dialog_port_settings_0".equals(tag)) {
            return new PortSettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_port_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPROMPT: {
          if("layout/dialog_prompt_0".equals(tag)) {
            return new DialogPromptBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREFRESHINTERVAL: {
          if("layout/dialog_refresh_interval_0".equals(tag)) {
            return new RefreshBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_refresh_interval is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGROTATION: {
          if("layout/dialog_rotation_0".equals(tag)) {
            return new RotationDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_rotation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSECONDS: {
          if("layout/dialog_seconds_0".equals(tag)) {
            return new SecondsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_seconds is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTEXTINPUT: {
          if("layout/dialog_text_input_0".equals(tag)) {
            return new TextInputBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_text_input is invalid. Received: " + tag);
        }
        // Value 57, the entry keyed by LayoutIds.fragment_info_overlay; its tag check works like
        // every other case.
        case  LAYOUT_FRAGMENTINFOOVERLAY: {
          if("layout/fragment_info_overlay_0".equals(tag)) {
            return new FragmentInfoOverlayBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_info_overlay is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONNECTIVITY: {
          if("layout/fragment_connectivity_0".equals(tag)) {
            return new ConnectivityFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_connectivity is invalid. Received: " + tag);
        }
        // Value 59, the highest local constant, which closes the range the cases cover.
        case  LAYOUT_CONNECTIVITYACTIONS: {
          if("layout/connectivity_actions_0".equals(tag)) {
            return new ConnectivityActionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for connectivity_actions is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from layoutIds; this mapper then gives no binding.
    return null;
  }

  /**
   * Returns null for a null or empty array. For a mapped id it requires a tag on the first view
   * and throws if there is none; every other path also returns null, so this overload never yields
   * a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view overload; an unmapped id skips the tag check.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Returns 0 for any tag, so no tag string resolves to a layout id through this mapper.
   */
  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  /**
   * Returns null for every id; this mapper supplies no names for binding ids.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
