/*
 * Holds int ids in two groups: public non-final fields named menu with literal values, and final
 * fields copied from the generated R.layout class. Every final field refers to a layout resource,
 * so these ids suit layout inflation, not menu inflation. Several final fields repeat fields of
 * LayoutIds with the same R value. A few pairs inside this class also share one R entry, so a
 * reader must pick one name per layout and expect the other to give the same id.
 */
package app.di3;

import com.melrizo.player.R;

public abstract class MenuIds {
    /**
     * The double-letter group is declared first, yet its values start above those of menuA through
     * menuZ; menuA0 through menuI0 then continue on from menuZZ.
     */
    public static int menuAA = 0x7f0d0047;

    public static int menuBB = 0x7f0d0048;

    public static int menuCC = 0x7f0d0049;

    public static int menuDD = 0x7f0d0055;

    public static int menuEE = 0x7f0d0056;

    public static int menuFF = 0x7f0d0057;

    public static int menuGG = 0x7f0d0058;

    public static int menuHH = 0x7f0d0059;

    public static int menuII = 0x7f0d005a;

    public static int menuJJ = 0x7f0d005b;

    public static int menuKK = 0x7f0d005c;

    public static int menuLL = 0x7f0d005d;

    /**
     * Values jump between some neighbours, for example from menuLL to menuMM and from menuPP to
     * menuQQ, so the ids do not form a contiguous range.
     */
    public static int menuMM = 0x7f0d0060;

    public static int menuNN = 0x7f0d0064;

    public static int menuOO = 0x7f0d0067;

    public static int menuPP = 0x7f0d0068;

    public static int menuQQ = 0x7f0d00ba;

    public static int menuRR = 0x7f0d00c0;

    public static int menuSS = 0x7f0d00c2;

    public static int menuTT = 0x7f0d00c3;

    public static int menuUU = 0x7f0d00c4;

    public static int menuVV = 0x7f0d00c5;

    public static int menuWW = 0x7f0d00c6;

    public static int menuXX = 0x7f0d00c7;

    public static int menuYY = 0x7f0d00c8;

    public static int menuZZ = 0x7f0d00c9;

    /**
     * The single-letter fields alternate with the zero-suffixed ones in source, but the two series
     * hold values from separate ranges: menuA sits near the low end, and menuA0 comes right after
     * menuZZ.
     */
    public static int menuA = 0x7f0d001d;

    public static int menuA0 = 0x7f0d00ca;

    public static int menuB = 0x7f0d001e;

    public static int menuB0 = 0x7f0d00cb;

    public static int menuC = 0x7f0d001f;

    public static int menuC0 = 0x7f0d00cc;

    public static int menuD = 0x7f0d0020;

    public static int menuD0 = 0x7f0d00cd;

    public static int menuE = 0x7f0d0021;

    public static int menuE0 = 0x7f0d00ce;

    public static int menuF = 0x7f0d0022;

    /**
     * menuF0 skips one value after menuE0, so the zero-suffixed series is not contiguous either.
     */
    public static int menuF0 = 0x7f0d00d0;

    public static int menuG = 0x7f0d0023;

    public static int menuG0 = 0x7f0d00d1;

    public static int menuH = 0x7f0d0025;

    public static int menuH0 = 0x7f0d00d2;

    /**
     * menuI jumps well past menuH, so stepping from menuA by a fixed offset would not reach it.
     */
    public static int menuI = 0x7f0d0035;

    public static int menuI0 = 0x7f0d00d3;

    public static int menuJ = 0x7f0d0036;

    public static int menuK = 0x7f0d0037;

    public static int menuL = 0x7f0d0038;

    public static int menuM = 0x7f0d0039;

    public static int menuN = 0x7f0d003a;

    public static int menuO = 0x7f0d003b;

    public static int menuP = 0x7f0d003c;

    public static int menuQ = 0x7f0d003d;

    public static int menuR = 0x7f0d003e;

    public static int menuS = 0x7f0d003f;

    public static int menuT = 0x7f0d0040;

    public static int menuU = 0x7f0d0041;

    public static int menuV = 0x7f0d0042;

    public static int menuW = 0x7f0d0043;

    public static int menuX = 0x7f0d0044;

    public static int menuY = 0x7f0d0045;

    public static int menuZ = 0x7f0d0046;

    /**
     * Each final field equals the R.layout entry it names; a field whose name differs from its R
     * entry, such as advancedWeb for advanced_web, still points at that one layout.
     */
    public static final int activity_main = R.layout.activity_main;
    public static final int advancedWeb = R.layout.advanced_web;
    public static final int blankSlide = R.layout.blank_slide;
    /**
     * content_error_lay, content_pair_code_paired, content_qr_code, content_qr_code_portrait and
     * downloading_status_lay duplicate fields of LayoutIds with the same R values, so either class
     * yields the same id for them.
     */
    public static final int content_error_lay = R.layout.content_error_lay;
    public static final int content_pair_code = R.layout.content_pair_code;
    public static final int content_pair_code_paired = R.layout.content_pair_code_paired;
    public static final int content_qr_code = R.layout.content_qr_code;
    public static final int content_qr_code_portrait = R.layout.content_qr_code_portrait;
    /**
     * dialogConnectionType and the other camel-case dialog names map to snake_case R entries such
     * as dialog_connection_type.
     */
    public static final int dialogConnectionType = R.layout.dialog_connection_type;
    public static final int dialogPortSettings = R.layout.dialog_port_settings;
    public static final int dialogRotation = R.layout.dialog_rotation;
    public static final int dialog_action = R.layout.dialog_action;
    public static final int dialog_audio_output = R.layout.dialog_audio_output;
    public static final int dialog_auto_update = R.layout.dialog_auto_update;
    public static final int dialog_auto_update_hour = R.layout.dialog_auto_update_hour;
    public static final int dialog_auto_update_interval = R.layout.dialog_auto_update_interval;
    public static final int dialog_confirm = R.layout.dialog_confirm;
    public static final int dialog_confirmation = R.layout.dialog_confirmation;
    public static final int dialog_duration = R.layout.dialog_duration;
    public static final int dialog_input = R.layout.dialog_input;
    public static final int dialog_interval_setup = R.layout.dialog_interval_setup;
    public static final int dialog_keep_on_top_timeout = R.layout.dialog_keep_on_top_timeout;
    public static final int dialog_master_password = R.layout.dialog_master_password;
    public static final int dialog_message = R.layout.dialog_message;
    public static final int dialog_mode = R.layout.dialog_mode;
    public static final int dialog_network = R.layout.dialog_network;
    public static final int dialog_option = R.layout.dialog_option;
    public static final int dialog_orientation = R.layout.dialog_orientation;
    public static final int dialog_prompt = R.layout.dialog_prompt;
    public static final int dialog_refresh_interval = R.layout.dialog_refresh_interval;
    public static final int dialog_rs232 = R.layout.dialog_rs232;
    public static final int dialog_seconds = R.layout.dialog_seconds;
    public static final int dialog_server_url = R.layout.dialog_server_url;
    public static final int dialog_storage = R.layout.dialog_storage;
    public static final int dialog_sync_play_time = R.layout.dialog_sync_play_time;
    public static final int dialog_text_input = R.layout.dialog_text_input;
    public static final int dialog_troubleshooting = R.layout.dialog_troubleshooting;
    public static final int dialog_tutorial = R.layout.dialog_tutorial;
    public static final int dialog_unlock = R.layout.dialog_unlock;
    public static final int dialog_video_player_setting = R.layout.dialog_video_player_setting;
    public static final int dialog_webview_setting = R.layout.dialog_webview_setting;
    public static final int downloading_status_lay = R.layout.downloading_status_lay;
    public static final int errorSlide = R.layout.error_slide;
    /**
     * fragmentInactiveAccount and fragment_inactive both read R.layout.fragment_inactive, so they
     * are one id under two names.
     */
    public static final int fragmentInactiveAccount = R.layout.fragment_inactive;
    public static final int fragment_connectivity = R.layout.fragment_connectivity;
    public static final int fragment_display = R.layout.fragment_display;
    public static final int fragment_display_standalone = R.layout.fragment_display_standalone;
    public static final int fragment_inactive = R.layout.fragment_inactive;
    public static final int fragment_kioks_web_link = R.layout.fragment_kioks_web_link;
    /**
     * fragment_kiosk_player holds the same value as LayoutIds.kiosk_player.
     */
    public static final int fragment_kiosk_player = R.layout.fragment_kiosk_player;
    public static final int fragment_kiosk_session = R.layout.fragment_kiosk_session;
    public static final int fragment_rest = R.layout.fragment_rest;
    public static final int fragment_split_screen = R.layout.fragment_split_screen;
    /**
     * fragment_web_page reads R.layout.fragment_kioks_web_link, the same entry as the
     * fragment_kioks_web_link field above, so both names give one id.
     */
    public static final int fragment_web_page = R.layout.fragment_kioks_web_link;
    public static final int imageSlide = R.layout.image_slide;
    public static final int itemPortLog = R.layout.item_port_log;
    public static final int item_slide_menu = R.layout.item_slide_menu;
    public static final int item_storage = R.layout.item_storage;
    public static final int kioskVideoView = R.layout.kiosk_video_view;
    public static final int logDialog = R.layout.log_dialog;
    public static final int logItem = R.layout.log_item;
    public static final int menu_header = R.layout.menu_header;
    public static final int nativeWebSlide = R.layout.native_web_slide;
    public static final int pdfSlide = R.layout.pdf_slide;
    public static final int splash_activity = R.layout.splash_activity;
    public static final int troubleshooting_bottom_lay = R.layout.troubleshooting_bottom_lay;
    public static final int troubleshooting_checking_lay = R.layout.troubleshooting_checking_lay;
    public static final int troubleshooting_info1_lay = R.layout.troubleshooting_info1_lay;
    public static final int troubleshooting_info2_lay = R.layout.troubleshooting_info2_lay;
    public static final int troubleshooting_network_info_lay = R.layout.troubleshooting_network_info_lay;
    public static final int troubleshooting_report_lay = R.layout.troubleshooting_report_lay;
    public static final int troubleshooting_top_lay = R.layout.troubleshooting_top_lay;
    public static final int videoSlide = R.layout.video_slide;
    public static final int videoView = R.layout.video_view;
    public static final int videoViewLoop = R.layout.video_view_loop;
    public static final int youtubeWeb = R.layout.youtube_web;
    /**
     * connectivity_actions sits after youtubeWeb, outside the otherwise alphabetical order of this
     * group.
     */
    public static final int connectivity_actions = R.layout.connectivity_actions;
}
