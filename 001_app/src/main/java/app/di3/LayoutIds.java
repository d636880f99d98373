/*
 * Holds layout ids as four literal non-final fields and as final fields copied from R, mostly
 * R.layout with three R.array entries mixed in.
 */
package app.di3;

import com.melrizo.player.R;

public abstract class LayoutIds {
    public static int layoutA = 0x7f030000;

    public static int layoutB = 0x7f030001;

    public static int layoutC = 0x7f030002;

    public static int layoutD = 0x7f030004;

    /**
     * OFFLINE_INDICATOR and kiosk_player differ in name from their R entries, offline_indicator
     * and fragment_kiosk_player.
     */
    public static final int OFFLINE_INDICATOR = R.layout.offline_indicator;
    public static final int content_error_lay = R.layout.content_error_lay;
    public static final int content_pair_code_paired = R.layout.content_pair_code_paired;
    public static final int content_qr_code = R.layout.content_qr_code;
    public static final int content_qr_code_portrait = R.layout.content_qr_code_portrait;
    public static final int downloading_status_lay = R.layout.downloading_status_lay;
    /**
     * encodings, lineEndings and portModes are array ids, so they suit array lookups, not layout
     * inflation.
     */
    public static final int encodings = R.array.encodings;
    public static final int fragment_info_overlay = R.layout.fragment_info_overlay;
    public static final int kiosk_player = R.layout.fragment_kiosk_player;
    public static final int lineEndings = R.array.lineEndings;
    public static final int portModes = R.array.portModes;
}
