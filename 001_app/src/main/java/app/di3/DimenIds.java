/*
 * Holds two groups of int ids: twenty-five public non-final fields initialized from literal
 * values, and final fields copied from the generated R.bool class. Every final field refers to an
 * R.bool entry, so a reader resolves it with a boolean lookup such as Resources.getBoolean, not a
 * dimension lookup. Any code can reassign the literal fields at run time, while the final group
 * keeps the R value read when the class initializes.
 */
package app.di3;

import com.melrizo.player.R;

public abstract class DimenIds {
    /**
     * The literal values rise through the list but skip numbers, for example between dimenF and
     * dimenG, between dimenO and dimenP, and between dimenX and dimenY, so no field can be
     * computed from a base id plus its position.
     */
    public static int dimenA = 0x7f050002;

    public static int dimenB = 0x7f050003;

    public static int dimenC = 0x7f050004;

    public static int dimenD = 0x7f050005;

    public static int dimenE = 0x7f050006;

    public static int dimenF = 0x7f050007;

    public static int dimenG = 0x7f05000c;

    public static int dimenH = 0x7f05000d;

    public static int dimenI = 0x7f05000e;

    public static int dimenJ = 0x7f05000f;

    public static int dimenK = 0x7f050010;

    public static int dimenL = 0x7f050011;

    public static int dimenM = 0x7f050012;

    public static int dimenN = 0x7f050013;

    public static int dimenO = 0x7f050014;

    public static int dimenP = 0x7f050017;

    public static int dimenQ = 0x7f050018;

    public static int dimenR = 0x7f050019;

    public static int dimenS = 0x7f05001a;

    public static int dimenT = 0x7f05001b;

    public static int dimenU = 0x7f05001c;

    public static int dimenV = 0x7f05001d;

    public static int dimenW = 0x7f05001e;

    public static int dimenX = 0x7f05001f;

    public static int dimenY = 0x7f050021;

    /**
     * Each final field equals the R.bool entry it names, so renaming a resource means editing the
     * matching line here.
     */
    public static final int alternate_layout = R.bool.alternate_layout;
    public static final int ask_auto_start = R.bool.ask_auto_start;
    public static final int autoPairEnabled = R.bool.autoPairEnabled;
    public static final int bCPL4K = R.bool.bCPL4K;
    public static final int bWebViewAericast = R.bool.bWebViewAericast;
    public static final int clear_cache_on_load_errors = R.bool.clear_cache_on_load_errors;
    public static final int compact_layout = R.bool.compact_layout;
    public static final int defaultCrashHandler = R.bool.defaultCrashHandler;
    public static final int enableUpdateWorker = R.bool.enableUpdateWorker;
    public static final int encryptedFlashConfig = R.bool.encryptedFlashConfig;
    public static final int encryptedWifiConfig = R.bool.encryptedWifiConfig;
    /**
     * esperEnabled and esper_enabled point at two separate R.bool entries, so they can resolve to
     * different values and a caller must pick the one its resource files define.
     */
    public static final int esperEnabled = R.bool.esperEnabled;
    public static final int esper_enabled = R.bool.esper_enabled;
    public static final int has_auto_update = R.bool.has_auto_update;
    public static final int has_ethernet = R.bool.has_ethernet;
    public static final int has_hdmi = R.bool.has_hdmi;
    public static final int has_proof_of_play = R.bool.has_proof_of_play;
    public static final int hide_console_log = R.bool.hide_console_log;
    public static final int hide_footer = R.bool.hide_footer;
    public static final int image_error_enabled = R.bool.image_error_enabled;
    public static final int isAndroidPlayer = R.bool.isAndroidPlayer;
    public static final int isAppOnScreen = R.bool.isAppOnScreen;
    public static final int isKiosk = R.bool.isKiosk;
    public static final int isProductionApiServer = R.bool.isProductionApiServer;
    public static final int is_tablet = R.bool.is_tablet;
    public static final int largeStorageThreshold = R.bool.largeStorageThreshold;
    public static final int leadingRunOption = R.bool.leadingRunOption;
    public static final int mdm_enabled = R.bool.mdm_enabled;
    public static final int network_error_enabled = R.bool.network_error_enabled;
    public static final int overlayFallback = R.bool.overlayFallback;
    public static final int overlayNotRequired = R.bool.overlayNotRequired;
    public static final int pairing_enabled = R.bool.pairing_enabled;
    public static final int persist_uuid = R.bool.persist_uuid;
    public static final int plain_admin_connected_text = R.bool.plain_admin_connected_text;
    public static final int preNougatRestricted = R.bool.preNougatRestricted;
    public static final int showLabel = R.bool.showLabel;
    public static final int show_auto_pairing_url = R.bool.show_auto_pairing_url;
    public static final int strictHostChecks = R.bool.strictHostChecks;
    public static final int text_error_enabled = R.bool.text_error_enabled;
    public static final int trailingRunOption = R.bool.trailingRunOption;
    public static final int use_lock_task = R.bool.use_lock_task;
    public static final int youtubeCacheEnabled = R.bool.youtubeCacheEnabled;
}
