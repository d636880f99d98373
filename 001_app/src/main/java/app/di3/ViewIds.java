package app.di3;

import com.melrizo.player.R;

public abstract class ViewIds {
    public static int viewAA = 0x7f0a00df;

    public static int viewAA0 = 0x7f0a024e;

    public static int viewAA1 = 0x7f0a02b1;

    public static int viewBB = 0x7f0a00e0;

    public static int viewBB0 = 0x7f0a024f;

    public static int viewBB1 = 0x7f0a02ba;

    public static int viewCC = 0x7f0a00e2;

    public static int viewCC0 = 0x7f0a0250;

    public static int viewCC1 = 0x7f0a02bb;

    public static int viewDD = 0x7f0a00e3;

    public static int viewDD0 = 0x7f0a0251;

    public static int viewDD1 = 0x7f0a02bc;

    public static int viewEE = 0x7f0a00e4;

    public static int viewEE0 = 0x7f0a0253;

    public static int viewEE1 = 0x7f0a02be;

    public static int viewFF = 0x7f0a00e5;

    public static int viewFF0 = 0x7f0a0254;

    public static int viewFF1 = 0x7f0a02d0;

    public static int viewGG = 0x7f0a011a;

    public static int viewGG0 = 0x7f0a0257;

    public static int viewGG1 = 0x7f0a02d1;

    public static int viewHH = 0x7f0a011b;

    public static int viewHH0 = 0x7f0a0258;

    public static int viewHH1 = 0x7f0a02d2;

    public static int viewII = 0x7f0a011c;

    public static int viewII0 = 0x7f0a0259;

    public static int viewII1 = 0x7f0a02d3;

    public static int viewJJ = 0x7f0a011e;

    public static int viewJJ0 = 0x7f0a025a;

    public static int viewJJ1 = 0x7f0a02d4;

    public static int viewKK = 0x7f0a0139;

    public static int viewKK0 = 0x7f0a025b;

    public static int viewKK1 = 0x7f0a02db;

    public static int viewLL = 0x7f0a013d;

    public static int viewLL0 = 0x7f0a025c;

    public static int viewLL1 = 0x7f0a02f6;

    public static int viewMM = 0x7f0a0149;

    public static int viewMM0 = 0x7f0a025d;

    public static int viewMM1 = 0x7f0a02fe;

    public static int viewNN = 0x7f0a014e;

    public static int viewNN0 = 0x7f0a0262;

    public static int viewNN1 = 0x7f0a02ff;

    public static int viewOO = 0x7f0a0158;

    public static int viewOO0 = 0x7f0a026b;

    public static int viewOO1 = 0x7f0a0312;

    public static int viewPP = 0x7f0a0159;

    public static int viewPP0 = 0x7f0a026d;

    public static int viewPP1 = 0x7f0a0313;

    public static int viewQQ = 0x7f0a015a;

    public static int viewQQ0 = 0x7f0a0282;

    public static int viewQQ1 = 0x7f0a0314;

    public static int viewRR = 0x7f0a015d;

    public static int viewRR0 = 0x7f0a0283;

    public static int viewRR1 = 0x7f0a0316;

    public static int viewSS = 0x7f0a0160;

    public static int viewSS0 = 0x7f0a0284;

    public static int viewSS1 = 0x7f0a0317;

    public static int viewTT = 0x7f0a0161;

    public static int viewTT0 = 0x7f0a0290;

    public static int viewTT1 = 0x7f0a0318;

    public static int viewUU = 0x7f0a016c;

    public static int viewUU0 = 0x7f0a0291;

    public static int viewUU1 = 0x7f0a0319;

    public static int viewVV = 0x7f0a0170;

    public static int viewVV0 = 0x7f0a0292;

    public static int viewVV1 = 0x7f0a031a;

    public static int viewWW = 0x7f0a0193;

    public static int viewWW0 = 0x7f0a0293;

    public static int viewWW1 = 0x7f0a031b;

    public static int viewXX = 0x7f0a01f2;

    public static int viewXX0 = 0x7f0a0294;

    public static int viewXX1 = 0x7f0a031c;

    public static int viewYY = 0x7f0a01f3;

    public static int viewYY0 = 0x7f0a0295;

    public static int viewYY1 = 0x7f0a031d;

    public static int viewZZ = 0x7f0a01fb;

    public static int viewZZ0 = 0x7f0a0296;

    public static int viewZZ1 = 0x7f0a031e;

    public static int viewA = 0x7f0a0040;

    public static int viewA0 = 0x7f0a01fc;

    public static int viewA1 = 0x7f0a0297;

    public static int viewA2 = 0x7f0a031f;

    public static int viewB = 0x7f0a0064;

    public static int viewB0 = 0x7f0a0228;

    public static int viewB1 = 0x7f0a0298;

    public static int viewB2 = 0x7f0a0321;

    public static int viewC = 0x7f0a006c;

    public static int viewC0 = 0x7f0a0229;

    public static int viewC1 = 0x7f0a0299;

    public static int viewC2 = 0x7f0a0323;

    public static int viewD = 0x7f0a006d;

    public static int viewD0 = 0x7f0a022b;

    public static int viewD1 = 0x7f0a029a;

    public static int viewD2 = 0x7f0a0324;

    public static int viewE = 0x7f0a006e;

    public static int viewE0 = 0x7f0a022c;

    public static int viewE1 = 0x7f0a029b;

    public static int viewE2 = 0x7f0a0325;

    public static int viewF = 0x7f0a006f;

    public static int viewF0 = 0x7f0a0230;

    public static int viewF1 = 0x7f0a029c;

    public static int viewF2 = 0x7f0a0326;

    public static int viewG = 0x7f0a0070;

    public static int viewG0 = 0x7f0a0232;

    public static int viewG1 = 0x7f0a029d;

    public static int viewG2 = 0x7f0a0327;

    public static int viewH = 0x7f0a0085;

    public static int viewH0 = 0x7f0a0233;

    public static int viewH1 = 0x7f0a029e;

    public static int viewH2 = 0x7f0a0328;

    public static int viewI = 0x7f0a0086;

    public static int viewI0 = 0x7f0a0236;

    public static int viewI1 = 0x7f0a029f;

    public static int viewI2 = 0x7f0a0329;

    public static int viewJ = 0x7f0a008c;

    public static int viewJ0 = 0x7f0a0238;

    public static int viewJ1 = 0x7f0a02a0;

    public static int viewJ2 = 0x7f0a032a;

    public static int viewK = 0x7f0a008e;

    public static int viewK0 = 0x7f0a0239;

    public static int viewK1 = 0x7f0a02a1;

    public static int viewK2 = 0x7f0a032b;

    public static int viewL = 0x7f0a0091;

    public static int viewL0 = 0x7f0a023f;

    public static int viewL1 = 0x7f0a02a2;

    public static int viewL2 = 0x7f0a032c;

    public static int viewM = 0x7f0a0094;

    public static int viewM0 = 0x7f0a0240;

    public static int viewM1 = 0x7f0a02a3;

    public static int viewM2 = 0x7f0a032f;

    public static int viewN = 0x7f0a0095;

    public static int viewN0 = 0x7f0a0241;

    public static int viewN1 = 0x7f0a02a4;

    public static int viewN2 = 0x7f0a0330;

    public static int viewO = 0x7f0a0098;

    public static int viewO0 = 0x7f0a0242;

    public static int viewO1 = 0x7f0a02a5;

    public static int viewO2 = 0x7f0a0331;

    public static int viewP = 0x7f0a00a5;

    public static int viewP0 = 0x7f0a0243;

    public static int viewP1 = 0x7f0a02a6;

    public static int viewP2 = 0x7f0a0333;

    public static int viewQ = 0x7f0a00bc;

    public static int viewQ0 = 0x7f0a0244;

    public static int viewQ1 = 0x7f0a02a7;

    public static int viewQ2 = 0x7f0a0334;

    public static int viewR = 0x7f0a00bd;

    public static int viewR0 = 0x7f0a0245;

    public static int viewR1 = 0x7f0a02a8;

    public static int viewR2 = 0x7f0a0335;

    public static int viewS = 0x7f0a00c7;

    public static int viewS0 = 0x7f0a0246;

    public static int viewS1 = 0x7f0a02a9;

    public static int viewS2 = 0x7f0a0336;

    public static int viewT = 0x7f0a00ce;

    public static int viewT0 = 0x7f0a0247;

    public static int viewT1 = 0x7f0a02aa;

    public static int viewT2 = 0x7f0a0337;

    public static int viewU = 0x7f0a00cf;

    public static int viewU0 = 0x7f0a0248;

    public static int viewU1 = 0x7f0a02ab;

    public static int viewU2 = 0x7f0a033c;

    public static int viewV = 0x7f0a00d0;

    public static int viewV0 = 0x7f0a0249;

    public static int viewV1 = 0x7f0a02ac;

    public static int viewV2 = 0x7f0a0340;

    public static int viewW = 0x7f0a00d1;

    public static int viewW0 = 0x7f0a024a;

    public static int viewW1 = 0x7f0a02ad;

    public static int viewW2 = 0x7f0a0342;

    public static int viewX = 0x7f0a00d2;

    public static int viewX0 = 0x7f0a024b;

    public static int viewX1 = 0x7f0a02ae;

    public static int viewX2 = 0x7f0a0343;

    public static int viewY = 0x7f0a00d4;

    public static int viewY0 = 0x7f0a024c;

    public static int viewY1 = 0x7f0a02af;

    public static int viewY2 = 0x7f0a0344;

    public static int viewZ = 0x7f0a00de;

    public static int viewZ0 = 0x7f0a024d;

    public static int viewZ1 = 0x7f0a02b0;

    public static int viewZ2 = 0x7f0a034e;

    public static final int alternateSourceRadio = R.id.alternateSourceRadio;
    public static final int backgroundMusicView = R.id.backgroundMusicView;
    public static final int closeButton = R.id.closeButton;
    public static final int container = R.id.container;
    public static final int contentContainer = R.id.contentContainer;
    public static final int customUrlRadio = R.id.customUrlRadio;
    public static final int displayImage = R.id.displayImage;
    public static final int displayPager = R.id.displayPager;
    public static final int divider = R.id.divider;
    public static final int errorLayout = R.id.errorLayout;
    public static final int errorMessage = R.id.errorMessage;
    public static final int errorOverlay = R.id.errorOverlay;
    public static final int errorText = R.id.errorText;
    public static final int error_image = R.id.error_image;
    public static final int experimental_radio = R.id.experimental_radio;
    public static final int extraSourceRadio = R.id.extraSourceRadio;
    public static final int fifthText = R.id.fifthText;
    public static final int first_pane = R.id.first_pane;
    public static final int footer = R.id.footer;
    public static final int footerText = R.id.footerText;
    public static final int fourthText = R.id.fourthText;
    public static final int gradeText = R.id.gradeText;
    public static final int header_title = R.id.header_title;
    public static final int icon = R.id.icon;
    public static final int info = R.id.info;
    public static final int inputEdit = R.id.inputEdit;
    public static final int inputField = R.id.inputField;
    public static final int inputLayout = R.id.inputLayout;
    public static final int item_switch = R.id.item_switch;
    public static final int kioskView = R.id.kioskView;
    public static final int labelOne = R.id.labelOne;
    public static final int labelThree = R.id.labelThree;
    public static final int labelTwo = R.id.labelTwo;
    public static final int landscapeRadio = R.id.landscapeRadio;
    public static final int logDataText = R.id.logDataText;
    public static final int logMessageText = R.id.logMessageText;
    public static final int menu_admin_mode = R.id.menu_admin_mode;
    public static final int menu_advanced_header = R.id.menu_advanced_header;
    public static final int menu_advanced_mode = R.id.menu_advanced_mode;
    public static final int menu_app_version = R.id.menu_app_version;
    public static final int menu_auto_start = R.id.menu_auto_start;
    public static final int menu_auto_update = R.id.menu_auto_update;
    public static final int menu_background_color = R.id.menu_background_color;
    public static final int menu_background_play = R.id.menu_background_play;
    public static final int menu_camera = R.id.menu_camera;
    public static final int menu_clear = R.id.menu_clear;
    public static final int menu_clear_cache = R.id.menu_clear_cache;
    public static final int menu_connection_type = R.id.menu_connection_type;
    public static final int menu_console_log = R.id.menu_console_log;
    public static final int menu_daily_time = R.id.menu_daily_time;
    public static final int menu_debug = R.id.menu_debug;
    public static final int menu_details = R.id.menu_details;
    public static final int menu_device_group = R.id.menu_device_group;
    public static final int menu_diagnosis = R.id.menu_diagnosis;
    public static final int menu_duration = R.id.menu_duration;
    public static final int menu_ethernet = R.id.menu_ethernet;
    public static final int menu_exit = R.id.menu_exit;
    public static final int menu_files = R.id.menu_files;
    public static final int menu_fixed_resolution = R.id.menu_fixed_resolution;
    public static final int menu_game_mode = R.id.menu_game_mode;
    public static final int menu_hardware_acceleration = R.id.menu_hardware_acceleration;
    public static final int menu_hdmi = R.id.menu_hdmi;
    public static final int menu_hls = R.id.menu_hls;
    public static final int menu_keep_screen_on = R.id.menu_keep_screen_on;
    public static final int menu_last_update = R.id.menu_last_update;
    public static final int menu_legacy_player = R.id.menu_legacy_player;
    public static final int menu_local_loop = R.id.menu_local_loop;
    public static final int menu_logout = R.id.menu_logout;
    public static final int menu_mode = R.id.menu_mode;
    public static final int menu_mute = R.id.menu_mute;
    public static final int menu_network = R.id.menu_network;
    public static final int menu_network_ip = R.id.menu_network_ip;
    public static final int menu_notification_log = R.id.menu_notification_log;
    public static final int menu_online = R.id.menu_online;
    public static final int menu_options = R.id.menu_options;
    public static final int menu_port_settings = R.id.menu_port_settings;
    public static final int menu_power = R.id.menu_power;
    public static final int menu_proof_of_play = R.id.menu_proof_of_play;
    public static final int menu_refresh_interval = R.id.menu_refresh_interval;
    public static final int menu_reporting = R.id.menu_reporting;
    public static final int menu_rotation = R.id.menu_rotation;
    public static final int menu_send_logs = R.id.menu_send_logs;
    public static final int menu_send_proof_of_play = R.id.menu_send_proof_of_play;
    public static final int menu_settings_lock = R.id.menu_settings_lock;
    public static final int menu_show_info = R.id.menu_show_info;
    public static final int menu_storage = R.id.menu_storage;
    public static final int menu_storage_header = R.id.menu_storage_header;
    public static final int menu_storage_status = R.id.menu_storage_status;
    public static final int menu_sync_play = R.id.menu_sync_play;
    public static final int menu_sync_play_delay = R.id.menu_sync_play_delay;
    public static final int menu_test_crash = R.id.menu_test_crash;
    public static final int menu_texture_view = R.id.menu_texture_view;
    public static final int menu_troubleshoot = R.id.menu_troubleshoot;
    public static final int menu_usb = R.id.menu_usb;
    public static final int menu_version = R.id.menu_version;
    public static final int menu_wifi = R.id.menu_wifi;
    public static final int menu_wifi_info = R.id.menu_wifi_info;
    public static final int messageContainer = R.id.messageContainer;
    public static final int messageLabel = R.id.messageLabel;
    public static final int messageSubtitle = R.id.messageSubtitle;
    public static final int messageText = R.id.messageText;
    public static final int messageTitle = R.id.messageTitle;
    public static final int nameEdit = R.id.nameEdit;
    public static final int navLayout = R.id.navLayout;
    public static final int nextSourceRadio = R.id.nextSourceRadio;
    public static final int optionInputField = R.id.optionInputField;
    public static final int optionsGroup = R.id.optionsGroup;
    public static final int orientationGroup = R.id.orientationGroup;
    public static final int orientationLayout = R.id.orientationLayout;
    public static final int orientationOptionFour = R.id.orientationOptionFour;
    public static final int orientationOptionOne = R.id.orientationOptionOne;
    public static final int orientationOptionThree = R.id.orientationOptionThree;
    public static final int orientationOptionTwo = R.id.orientationOptionTwo;
    public static final int orientationSubtitle = R.id.orientationSubtitle;
    public static final int orientationTitle = R.id.orientationTitle;
    public static final int pairRadioGroup = R.id.pairRadioGroup;
    public static final int pairRadioOne = R.id.pairRadioOne;
    public static final int pairRadioTwo = R.id.pairRadioTwo;
    public static final int pdfPage = R.id.pdfPage;
    public static final int playbackControlNav = R.id.playbackControlNav;
    public static final int primaryEdit = R.id.primaryEdit;
    public static final int primaryLabel = R.id.primaryLabel;
    public static final int primaryServerRadio = R.id.primaryServerRadio;
    public static final int primaryText = R.id.primaryText;
    public static final int qrLayout = R.id.qrLayout;
    public static final int radioElement = R.id.radioElement;
    public static final int radioGooglePhoto = R.id.radioGooglePhoto;
    public static final int radioGroup = R.id.radioGroup;
    public static final int radioOne = R.id.radioOne;
    public static final int radioRow = R.id.radioRow;
    public static final int radioSuperwide = R.id.radioSuperwide;
    public static final int radioTwo = R.id.radioTwo;
    public static final int radio_client = R.id.radio_client;
    public static final int radio_every_day = R.id.radio_every_day;
    public static final int radio_every_hours = R.id.radio_every_hours;
    public static final int radio_off = R.id.radio_off;
    public static final int radio_server = R.id.radio_server;
    public static final int radio_update_off = R.id.radio_update_off;
    public static final int reconnectLabel = R.id.reconnectLabel;
    public static final int recyclableImage = R.id.recyclableImage;
    public static final int recyclerView = R.id.recyclerView;
    public static final int reportContent = R.id.reportContent;
    public static final int reportPrimaryText = R.id.reportPrimaryText;
    public static final int reportSecondaryText = R.id.reportSecondaryText;
    public static final int rotation180Radio = R.id.rotation180Radio;
    public static final int rotation270Radio = R.id.rotation270Radio;
    public static final int rotation90Radio = R.id.rotation90Radio;
    public static final int rotationLayout = R.id.rotationLayout;
    public static final int saveUrlButton = R.id.saveUrlButton;
    public static final int second_pane = R.id.second_pane;
    public static final int secondaryEdit = R.id.secondaryEdit;
    public static final int secondaryLabel = R.id.secondaryLabel;
    public static final int secondaryText = R.id.secondaryText;
    public static final int sixthText = R.id.sixthText;
    public static final int slideImage = R.id.slideImage;
    public static final int splitScreen = R.id.splitScreen;
    public static final int statusProgressBar = R.id.statusProgressBar;
    public static final int statusSubtitleText = R.id.statusSubtitleText;
    public static final int statusTitleText = R.id.statusTitleText;
    public static final int storage_available = R.id.storage_available;
    public static final int storage_path = R.id.storage_path;
    public static final int storage_type = R.id.storage_type;
    public static final int storage_used = R.id.storage_used;
    public static final int subtitleText = R.id.subtitleText;
    public static final int textView = R.id.textView;
    public static final int thirdText = R.id.thirdText;
    public static final int title = R.id.title;
    public static final int titleLabel = R.id.titleLabel;
    public static final int titleText = R.id.titleText;
    public static final int title_text = R.id.title_text;
    public static final int toggle = R.id.toggle;
    public static final int urlInput = R.id.urlInput;
    public static final int value = R.id.value;
    public static final int wifi_button = R.id.wifi_button;
    public static final int navIconView = R.id.navIconView;
}
