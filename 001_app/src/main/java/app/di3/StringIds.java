package app.di3;

import com.melrizo.player.R;

public abstract class StringIds {
    public static int stringAA = 0x7f120044;

    public static int stringAA0 = 0x7f12018b;

    public static int stringAA1 = 0x7f1201dc;

    public static int stringBB = 0x7f12004e;

    public static int stringBB0 = 0x7f12018c;

    public static int stringBB1 = 0x7f1201dd;

    public static int stringCC = 0x7f12004f;

    public static int stringCC0 = 0x7f12018d;

    public static int stringCC1 = 0x7f1201df;

    public static int stringDD = 0x7f120050;

    public static int stringDD0 = 0x7f12018f;

    public static int stringDD1 = 0x7f1201e0;

    public static int stringEE = 0x7f120055;

    public static int stringEE0 = 0x7f120199;

    public static int stringEE1 = 0x7f1201e1;

    public static int stringFF = 0x7f120056;

    public static int stringFF0 = 0x7f12019b;

    public static int stringFF1 = 0x7f1201e5;

    public static int stringGG = 0x7f12005b;

    public static int stringGG0 = 0x7f12019c;

    public static int stringGG1 = 0x7f1201e8;

    public static int stringHH = 0x7f12005c;

    public static int stringHH0 = 0x7f12019d;

    public static int stringHH1 = 0x7f1201e9;

    public static int stringII = 0x7f120073;

    public static int stringII0 = 0x7f12019e;

    public static int stringII1 = 0x7f1201ea;

    public static int stringJJ = 0x7f120074;

    public static int stringJJ0 = 0x7f12019f;

    public static int stringJJ1 = 0x7f1201f0;

    public static int stringKK = 0x7f120076;

    public static int stringKK0 = 0x7f1201a0;

    public static int stringKK1 = 0x7f1201f4;

    public static int stringLL = 0x7f120077;

    public static int stringLL0 = 0x7f1201a1;

    public static int stringLL1 = 0x7f12020c;

    public static int stringMM = 0x7f12007a;

    public static int stringMM0 = 0x7f1201a2;

    public static int stringMM1 = 0x7f12021e;

    public static int stringNN = 0x7f12007b;

    public static int stringNN0 = 0x7f1201a3;

    public static int stringNN1 = 0x7f12022f;

    public static int stringOO = 0x7f12007e;

    public static int stringOO0 = 0x7f1201a4;

    public static int stringOO1 = 0x7f120247;

    public static int stringPP = 0x7f120082;

    public static int stringPP0 = 0x7f1201a5;

    public static int stringPP1 = 0x7f12026e;

    public static int stringQQ = 0x7f120083;

    public static int stringQQ0 = 0x7f1201a6;

    public static int stringQQ1 = 0x7f12026f;

    public static int stringRR = 0x7f120084;

    public static int stringRR0 = 0x7f1201a7;

    public static int stringRR1 = 0x7f120271;

    public static int stringSS = 0x7f120085;

    public static int stringSS0 = 0x7f1201a8;

    public static int stringSS1 = 0x7f120272;

    public static int stringTT = 0x7f120086;

    public static int stringTT0 = 0x7f1201aa;

    public static int stringTT1 = 0x7f120273;

    public static int stringUU = 0x7f120087;

    public static int stringUU0 = 0x7f1201ab;

    public static int stringUU1 = 0x7f120274;

    public static int stringVV = 0x7f120089;

    public static int stringVV0 = 0x7f1201ad;

    public static int stringVV1 = 0x7f120276;

    public static int stringWW = 0x7f12008a;

    public static int stringWW0 = 0x7f1201af;

    public static int stringWW1 = 0x7f120277;

    public static int stringXX = 0x7f12008b;

    public static int stringXX0 = 0x7f1201b2;

    public static int stringXX1 = 0x7f120278;

    public static int stringYY = 0x7f12008d;

    public static int stringYY0 = 0x7f1201b3;

    public static int stringYY1 = 0x7f12027e;

    public static int stringZZ = 0x7f12008e;

    public static int stringZZ0 = 0x7f1201b5;

    public static int stringZZ1 = 0x7f120282;

    public static int stringA = 0x7f12001c;

    public static int stringA0 = 0x7f1200c8;

    public static int stringA1 = 0x7f1201b6;

    public static int stringA2 = 0x7f120284;

    public static int stringB = 0x7f12001d;

    public static int stringB0 = 0x7f1200d1;

    public static int stringB1 = 0x7f1201b7;

    public static int stringB2 = 0x7f120286;

    public static int stringC = 0x7f12001e;

    public static int stringC0 = 0x7f1200d5;

    public static int stringC1 = 0x7f1201b8;

    public static int stringC2 = 0x7f120287;

    public static int stringD = 0x7f120020;

    public static int stringD0 = 0x7f1200d8;

    public static int stringD1 = 0x7f1201b9;

    public static int stringE = 0x7f120021;

    public static int stringE0 = 0x7f1200dc;

    public static int stringE1 = 0x7f1201ba;

    public static int stringF = 0x7f120022;

    public static int stringF0 = 0x7f1200df;

    public static int stringF1 = 0x7f1201bb;

    public static int stringG = 0x7f120023;

    public static int stringG0 = 0x7f1200e0;

    public static int stringG1 = 0x7f1201bc;

    public static int stringH = 0x7f120024;

    public static int stringH0 = 0x7f1200e1;

    public static int stringH1 = 0x7f1201bd;

    public static int stringI = 0x7f120026;

    public static int stringI0 = 0x7f1200e2;

    public static int stringI1 = 0x7f1201c7;

    public static int stringJ = 0x7f120028;

    public static int stringJ0 = 0x7f1200e3;

    public static int stringJ1 = 0x7f1201c8;

    public static int stringK = 0x7f120029;

    public static int stringK0 = 0x7f1200e5;

    public static int stringK1 = 0x7f1201c9;

    public static int stringL = 0x7f12002a;

    public static int stringL0 = 0x7f1200e6;

    public static int stringL1 = 0x7f1201ca;

    public static int stringM = 0x7f12002b;

    public static int stringM0 = 0x7f1200e7;

    public static int stringM1 = 0x7f1201cb;

    public static int stringN = 0x7f12002c;

    public static int stringN0 = 0x7f1200e8;

    public static int stringN1 = 0x7f1201cc;

    public static int stringO = 0x7f12002e;

    public static int stringO0 = 0x7f1200e9;

    public static int stringO1 = 0x7f1201cd;

    public static int stringP = 0x7f12002f;

    public static int stringP0 = 0x7f1200ed;

    public static int stringP1 = 0x7f1201ce;

    public static int stringQ = 0x7f120030;

    public static int stringQ0 = 0x7f1200ff;

    public static int stringQ1 = 0x7f1201cf;

    public static int stringR = 0x7f120031;

    public static int stringR0 = 0x7f120116;

    public static int stringR1 = 0x7f1201d0;

    public static int stringS = 0x7f120032;

    public static int stringS0 = 0x7f120117;

    public static int stringS1 = 0x7f1201d1;

    public static int stringT = 0x7f120033;

    public static int stringT0 = 0x7f12011a;

    public static int stringT1 = 0x7f1201d2;

    public static int stringU = 0x7f120036;

    public static int stringU0 = 0x7f12013d;

    public static int stringU1 = 0x7f1201d4;

    public static int stringV = 0x7f120039;

    public static int stringV0 = 0x7f12017c;

    public static int stringV1 = 0x7f1201d5;

    public static int stringW = 0x7f12003a;

    public static int stringW0 = 0x7f12017d;

    public static int stringW1 = 0x7f1201d7;

    public static int stringX = 0x7f12003b;

    public static int stringX0 = 0x7f12017f;

    public static int stringX1 = 0x7f1201d8;

    public static int stringY = 0x7f12003c;

    public static int stringY0 = 0x7f120180;

    public static int stringY1 = 0x7f1201da;

    public static int stringZ = 0x7f12003d;

    public static int stringZ0 = 0x7f120183;

    public static int stringZ1 = 0x7f1201db;

    public static final int admin_mode = R.string.admin_mode;
    public static final int admin_status_code_1 = R.string.admin_status_code_1;
    public static final int admin_status_code_2 = R.string.admin_status_code_2;
    public static final int admin_status_code_3 = R.string.admin_status_code_3;
    public static final int advanced_header = R.string.advanced_header;
    public static final int advanced_mode_cancel = R.string.advanced_mode_cancel;
    public static final int advanced_mode_title = R.string.advanced_mode_title;
    public static final int app_version = R.string.app_version;
    public static final int app_version_latest = R.string.app_version_latest;
    public static final int auto_pair_failed = R.string.auto_pair_failed;
    public static final int auto_pairing_code = R.string.auto_pairing_code;
    public static final int auto_start_unavailable = R.string.auto_start_unavailable;
    public static final int auto_update_every_hours = R.string.auto_update_every_hours;
    public static final int auto_update_everyday_at = R.string.auto_update_everyday_at;
    public static final int auto_update_format = R.string.auto_update_format;
    public static final int auto_update_interval = R.string.auto_update_interval;
    public static final int auto_update_never = R.string.auto_update_never;
    public static final int auto_update_time = R.string.auto_update_time;
    public static final int background_color = R.string.background_color;
    public static final int background_play = R.string.background_play;
    public static final int background_play_summary = R.string.background_play_summary;
    public static final int cancel = R.string.cancel;
    public static final int clear = R.string.clear;
    public static final int clear_summary = R.string.clear_summary;
    public static final int confirm = R.string.confirm;
    public static final int connection_message_code_1 = R.string.connection_message_code_1;
    public static final int connection_message_code_2 = R.string.connection_message_code_2;
    public static final int connection_message_code_3 = R.string.connection_message_code_3;
    public static final int connection_message_default = R.string.connection_message_default;
    public static final int console_log = R.string.console_log;
    public static final int cpl_does_not_support_auto_paired = R.string.cpl_does_not_support_auto_paired;
    public static final int debug = R.string.debug;
    public static final int defaultSocketServer = R.string.defaultSocketServer;
    public static final int device_group = R.string.device_group;
    public static final int device_request_failed = R.string.device_request_failed;
    public static final int device_request_rejected = R.string.device_request_rejected;
    public static final int diagnosis = R.string.diagnosis;
    public static final int download_complete_format = R.string.download_complete_format;
    public static final int download_completed = R.string.download_completed;
    public static final int download_count_format = R.string.download_count_format;
    public static final int download_idle = R.string.download_idle;
    public static final int download_processing = R.string.download_processing;
    public static final int download_progress_format = R.string.download_progress_format;
    public static final int download_size_format = R.string.download_size_format;
    public static final int ethernet = R.string.ethernet;
    public static final int exit = R.string.exit;
    public static final int exit_title = R.string.exit_title;
    public static final int fileMissing = R.string.fileMissing;
    public static final int fileMissingDetail = R.string.fileMissingDetail;
    public static final int fileMissingShort = R.string.fileMissingShort;
    public static final int file_not_found = R.string.file_not_found;
    public static final int files = R.string.files;
    public static final int fixed_resolution = R.string.fixed_resolution;
    public static final int game_mode = R.string.game_mode;
    public static final int game_mode_summary = R.string.game_mode_summary;
    public static final int game_mode_unavailable = R.string.game_mode_unavailable;
    public static final int hdmi = R.string.hdmi;
    public static final int hint_link = R.string.hint_link;
    public static final int hint_prefix = R.string.hint_prefix;
    public static final int hint_suffix = R.string.hint_suffix;
    public static final int hls_format = R.string.hls_format;
    public static final int info_overlay_text = R.string.info_overlay_text;
    public static final int invalid_primary_duration = R.string.invalid_primary_duration;
    public static final int invalid_refresh_interval = R.string.invalid_refresh_interval;
    public static final int invalid_secondary_duration = R.string.invalid_secondary_duration;
    public static final int invalid_seconds = R.string.invalid_seconds;
    public static final int keep_on_top_message = R.string.keep_on_top_message;
    public static final int last_update = R.string.last_update;
    public static final int last_update_summary = R.string.last_update_summary;
    public static final int loadFailedDetail = R.string.loadFailedDetail;
    public static final int loadFailedMessage = R.string.loadFailedMessage;
    public static final int loadFailedTitle = R.string.loadFailedTitle;
    public static final int loadingMessage = R.string.loadingMessage;
    public static final int localFolderError = R.string.localFolderError;
    public static final int local_loop_format = R.string.local_loop_format;
    public static final int lowStorageMessage = R.string.lowStorageMessage;
    public static final int lowStorageWarning = R.string.lowStorageWarning;
    public static final int menu_header_title = R.string.menu_header_title;
    public static final int menu_advanced_mode = R.string.menu_advanced_mode;
    public static final int menu_auto_start = R.string.menu_auto_start;
    public static final int menu_camera = R.string.menu_camera;
    public static final int menu_connection_type = R.string.menu_connection_type;
    public static final int menu_details = R.string.menu_details;
    public static final int menu_duration = R.string.menu_duration;
    public static final int menu_hardware_acceleration = R.string.menu_hardware_acceleration;
    public static final int menu_keep_screen_on = R.string.menu_keep_screen_on;
    public static final int menu_legacy_player = R.string.menu_legacy_player;
    public static final int menu_logout = R.string.menu_logout;
    public static final int menu_mode = R.string.menu_mode;
    public static final int menu_mute = R.string.menu_mute;
    public static final int menu_online = R.string.menu_online;
    public static final int menu_options = R.string.menu_options;
    public static final int menu_port_settings = R.string.menu_port_settings;
    public static final int menu_refresh_interval = R.string.menu_refresh_interval;
    public static final int menu_reporting = R.string.menu_reporting;
    public static final int menu_rotation = R.string.menu_rotation;
    public static final int menu_send_logs = R.string.menu_send_logs;
    public static final int menu_settings_lock = R.string.menu_settings_lock;
    public static final int menu_show_info = R.string.menu_show_info;
    public static final int menu_test_crash = R.string.menu_test_crash;
    public static final int menu_texture_view = R.string.menu_texture_view;
    public static final int menu_troubleshoot = R.string.menu_troubleshoot;
    public static final int multiple_sd_card = R.string.multiple_sd_card;
    public static final int network = R.string.network;
    public static final int network_connected = R.string.network_connected;
    public static final int network_ip = R.string.network_ip;
    public static final int network_summary = R.string.network_summary;
    public static final int no_connection = R.string.no_connection;
    public static final int no_sd_card = R.string.no_sd_card;
    public static final int notification_log = R.string.notification_log;
    public static final int ok = R.string.ok;
    public static final int paired_text = R.string.paired_text;
    public static final int permission_required = R.string.permission_required;
    public static final int playbackErrorHint = R.string.playbackErrorHint;
    public static final int playbackErrorMessage = R.string.playbackErrorMessage;
    public static final int power = R.string.power;
    public static final int power_state_off = R.string.power_state_off;
    public static final int power_state_on = R.string.power_state_on;
    public static final int power_state_standby = R.string.power_state_standby;
    public static final int prompt_message = R.string.prompt_message;
    public static final int proof_of_play = R.string.proof_of_play;
    public static final int proof_of_play_offline = R.string.proof_of_play_offline;
    public static final int provisioning_failed = R.string.provisioning_failed;
    public static final int provisioning_launching = R.string.provisioning_launching;
    public static final int provisioning_multiple_cfg = R.string.provisioning_multiple_cfg;
    public static final int provisioning_multiple_csv = R.string.provisioning_multiple_csv;
    public static final int provisioning_pairing_code = R.string.provisioning_pairing_code;
    public static final int provisioning_started = R.string.provisioning_started;
    public static final int provisioning_summary = R.string.provisioning_summary;
    public static final int provisioning_timezone = R.string.provisioning_timezone;
    public static final int provisioning_wifi = R.string.provisioning_wifi;
    public static final int recoverableErrorHint = R.string.recoverableErrorHint;
    public static final int recoverableErrorMessage = R.string.recoverableErrorMessage;
    public static final int send_proof_of_play = R.string.send_proof_of_play;
    public static final int settings_lock_title = R.string.settings_lock_title;
    public static final int storage = R.string.storage;
    public static final int storage_header = R.string.storage_header;
    public static final int storage_status = R.string.storage_status;
    public static final int sync_play = R.string.sync_play;
    public static final int sync_play_delay = R.string.sync_play_delay;
    public static final int sync_play_summary = R.string.sync_play_summary;
    public static final int time_sync_auto = R.string.time_sync_auto;
    public static final int time_sync_no_host = R.string.time_sync_no_host;
    public static final int transition_notice = R.string.transition_notice;
    public static final int typeBuild = R.string.typeBuild;
    public static final int type_build = R.string.type_build;
    public static final int usb_format = R.string.usb_format;
    public static final int uuid_collision_exhausted = R.string.uuid_collision_exhausted;
    public static final int version = R.string.version;
    public static final int wifi = R.string.wifi;
    public static final int wifi_info = R.string.wifi_info;
    public static final int wifi_summary = R.string.wifi_summary;
}
