package com.app.analyze;

public final class R {

    public static final class array {
        public static final int adv_tx_arrays = 2131230722;
        public static final int advmode_arrays = 2131230721;
        public static final int scanmode_arrays = 2131230720;
    }

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int cameraBearing = 2130771972;
        public static final int cameraTargetLat = 2130771973;
        public static final int cameraTargetLng = 2130771974;
        public static final int cameraTilt = 2130771975;
        public static final int cameraZoom = 2130771976;
        public static final int mapType = 2130771971;
        public static final int uiCompass = 2130771977;
        public static final int uiRotateGestures = 2130771978;
        public static final int uiScrollGestures = 2130771979;
        public static final int uiTiltGestures = 2130771980;
        public static final int uiZoomControls = 2130771981;
        public static final int uiZoomGestures = 2130771982;
        public static final int useViewLifecycle = 2130771983;
        public static final int zOrderOnTop = 2130771984;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2130968585;
        public static final int common_signin_btn_dark_text_default = 2130968576;
        public static final int common_signin_btn_dark_text_disabled = 2130968578;
        public static final int common_signin_btn_dark_text_focused = 2130968579;
        public static final int common_signin_btn_dark_text_pressed = 2130968577;
        public static final int common_signin_btn_default_background = 2130968584;
        public static final int common_signin_btn_light_text_default = 2130968580;
        public static final int common_signin_btn_light_text_disabled = 2130968582;
        public static final int common_signin_btn_light_text_focused = 2130968583;
        public static final int common_signin_btn_light_text_pressed = 2130968581;
        public static final int common_signin_btn_text_dark = 2130968588;
        public static final int common_signin_btn_text_light = 2130968589;
        public static final int division_line = 2130968586;
        public static final int subtitle_bg = 2130968587;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int app_icon = 2130837504;
        public static final int bluetooth_br_edr_bluetooth_category_computer = 2130837505;
        public static final int bluetooth_br_edr_bluetooth_category_peripheral = 2130837506;
        public static final int bluetooth_br_edr_bluetooth_category_phone = 2130837507;
        public static final int bluetooth_br_edr_bluetooth_category_unknown = 2130837508;
        public static final int bluetooth_br_edr_bluetooth_category_wearable = 2130837509;
        public static final int bluetooth_br_edr_bluetooth_discoverable_selector = 2130837510;
        public static final int bluetooth_br_edr_bluetooth_normal = 2130837511;
        public static final int bluetooth_br_edr_bluetooth_off = 2130837512;
        public static final int bluetooth_br_edr_bluetooth_off_selector = 2130837513;
        public static final int bluetooth_br_edr_bluetooth_on = 2130837514;
        public static final int bluetooth_br_edr_bluetooth_on_selector = 2130837515;
        public static final int bluetooth_br_edr_bluetooth_parent_close = 2130837516;
        public static final int bluetooth_br_edr_bluetooth_parent_open = 2130837517;
        public static final int bluetooth_br_edr_scan_discoverable_normal = 2130837518;
        public static final int bluetooth_br_edr_scan_discoverable_on = 2130837519;
        public static final int bluetooth_br_edr_scan_scanning_selector = 2130837520;
        public static final int bluetooth_le_scan_adv_selector = 2130837521;
        public static final int bluetooth_le_scan_lescan_selector = 2130837522;
        public static final int bluetooth_le_scan_setting_normal = 2130837523;
        public static final int bluetooth_le_scan_setting_on = 2130837524;
        public static final int bluetooth_le_scan_setting_selector = 2130837525;
        public static final int bluetooth_main_tabview_bluetooth_off = 2130837526;
        public static final int bluetooth_main_tabview_bluetooth_on = 2130837527;
        public static final int bluetooth_main_tabview_le_off = 2130837528;
        public static final int bluetooth_main_tabview_le_on = 2130837529;
        public static final int bluetooth_main_tabview_lescan_off = 2130837530;
        public static final int bluetooth_main_tabview_lescan_on = 2130837531;
        public static final int bluetooth_main_tabview_scan_off = 2130837532;
        public static final int bluetooth_main_tabview_scan_on = 2130837533;
        public static final int bluetooth_main_tabview_selector1 = 2130837534;
        public static final int bluetooth_main_tabview_selector2 = 2130837535;
        public static final int bluetooth_main_tabview_selector3 = 2130837536;
        public static final int bluetooth_main_tabview_selector4 = 2130837537;
        public static final int common_signin_btn_icon_dark = 2130837538;
        public static final int common_signin_btn_icon_disabled_dark = 2130837539;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837540;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837541;
        public static final int common_signin_btn_icon_disabled_light = 2130837542;
        public static final int common_signin_btn_icon_focus_dark = 2130837543;
        public static final int common_signin_btn_icon_focus_light = 2130837544;
        public static final int common_signin_btn_icon_light = 2130837545;
        public static final int common_signin_btn_icon_normal_dark = 2130837546;
        public static final int common_signin_btn_icon_normal_light = 2130837547;
        public static final int common_signin_btn_icon_pressed_dark = 2130837548;
        public static final int common_signin_btn_icon_pressed_light = 2130837549;
        public static final int common_signin_btn_text_dark = 2130837550;
        public static final int common_signin_btn_text_disabled_dark = 2130837551;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837552;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837553;
        public static final int common_signin_btn_text_disabled_light = 2130837554;
        public static final int common_signin_btn_text_focus_dark = 2130837555;
        public static final int common_signin_btn_text_focus_light = 2130837556;
        public static final int common_signin_btn_text_light = 2130837557;
        public static final int common_signin_btn_text_normal_dark = 2130837558;
        public static final int common_signin_btn_text_normal_light = 2130837559;
        public static final int common_signin_btn_text_pressed_dark = 2130837560;
        public static final int common_signin_btn_text_pressed_light = 2130837561;
        public static final int ic_launcher = 2130837562;
        public static final int ic_plusone_medium_off_client = 2130837563;
        public static final int ic_plusone_small_off_client = 2130837564;
        public static final int ic_plusone_standard_off_client = 2130837565;
        public static final int ic_plusone_tall_off_client = 2130837566;
        public static final int main_bg = 2130837567;
        public static final int main_bluetooth = 2130837568;
        public static final int main_bt_wifi = 2130837569;
        public static final int main_tabview_contact = 2130837570;
        public static final int main_tabview_contact1 = 2130837571;
        public static final int main_tabview_contact2 = 2130837572;
        public static final int main_tabview_help = 2130837573;
        public static final int main_tabview_help1 = 2130837574;
        public static final int main_tabview_help2 = 2130837575;
        public static final int main_tabview_others = 2130837576;
        public static final int main_tabview_others1 = 2130837577;
        public static final int main_tabview_others2 = 2130837578;
        public static final int main_wifi = 2130837579;
        public static final int wifi_main_tabview_energy_off = 2130837580;
        public static final int wifi_main_tabview_energy_on = 2130837581;
        public static final int wifi_main_tabview_iperf_off = 2130837582;
        public static final int wifi_main_tabview_iperf_on = 2130837583;
        public static final int wifi_main_tabview_scan_off = 2130837584;
        public static final int wifi_main_tabview_scan_on = 2130837585;
        public static final int wifi_main_tabview_selector1 = 2130837586;
        public static final int wifi_main_tabview_selector2 = 2130837587;
        public static final int wifi_main_tabview_selector3 = 2130837588;
        public static final int wifi_scan_dialog_router_icon = 2130837589;
        public static final int wifi_scan_gradient_progressbar = 2130837590;
        public static final int wifi_scan_refresh_normal = 2130837591;
        public static final int wifi_scan_refresh_on = 2130837592;
        public static final int wifi_scan_scanning_selector = 2130837593;
        public static final int wifi_scan_signal1 = 2130837594;
        public static final int wifi_scan_signal2 = 2130837595;
        public static final int wifi_scan_signal3 = 2130837596;
        public static final int wifi_scan_signal4 = 2130837597;
        public static final int wifi_scan_signal5 = 2130837598;
        public static final int wifi_scan_wifi_normal = 2130837599;
        public static final int wifi_scan_wifi_off = 2130837600;
        public static final int wifi_scan_wifi_off_selector = 2130837601;
        public static final int wifi_scan_wifi_on = 2130837602;
        public static final int wifi_scan_wifi_on_selector = 2130837603;
        public static final int wifi_scan_wifi_parent_close = 2130837604;
        public static final int wifi_scan_wifi_parent_open = 2130837605;
    }

    public static final class id {
        public static final int action_settings = 2131427414;
        public static final int adView = 2131427367;
        public static final int bluetooth_br_edr_button_bluetooth = 2131427337;
        public static final int bluetooth_br_edr_button_bluetooth_discoverable = 2131427338;
        public static final int bluetooth_br_edr_explistview_child_textview1 = 2131427333;
        public static final int bluetooth_br_edr_explistview_child_textview2 = 2131427334;
        public static final int bluetooth_br_edr_explistview_parent_imageview = 2131427336;
        public static final int bluetooth_br_edr_explistview_parent_textview = 2131427335;
        public static final int bluetooth_br_edr_linearlayout_listview = 2131427339;
        public static final int bluetooth_br_edr_scan_button_bluetooth = 2131427343;
        public static final int bluetooth_br_edr_scan_button_scan = 2131427344;
        public static final int bluetooth_br_edr_scan_listview = 2131427346;
        public static final int bluetooth_br_edr_scan_listview_imageview = 2131427342;
        public static final int bluetooth_br_edr_scan_listview_textview1 = 2131427340;
        public static final int bluetooth_br_edr_scan_listview_textview2 = 2131427341;
        public static final int bluetooth_br_edr_scan_progress = 2131427345;
        public static final int bluetooth_le_button_ble = 2131427352;
        public static final int bluetooth_le_button_bluetooth = 2131427351;
        public static final int bluetooth_le_explistview_child_textview1 = 2131427347;
        public static final int bluetooth_le_explistview_child_textview2 = 2131427348;
        public static final int bluetooth_le_explistview_parent_imageview = 2131427350;
        public static final int bluetooth_le_explistview_parent_textview = 2131427349;
        public static final int bluetooth_le_linearlayout_explistview = 2131427353;
        public static final int bluetooth_le_scan_button_setting = 2131427360;
        public static final int bluetooth_le_scan_linearlayout_listview = 2131427362;
        public static final int bluetooth_le_scan_listview_progressbar = 2131427357;
        public static final int bluetooth_le_scan_listview_textview1 = 2131427354;
        public static final int bluetooth_le_scan_listview_textview2 = 2131427355;
        public static final int bluetooth_le_scan_listview_textview3 = 2131427356;
        public static final int bluetooth_le_scan_progress = 2131427361;
        public static final int bluetooth_le_scan_setting_edittext_timeout = 2131427366;
        public static final int bluetooth_le_scan_setting_spinner_advmode = 2131427364;
        public static final int bluetooth_le_scan_setting_spinner_scanmode = 2131427363;
        public static final int bluetooth_le_scan_setting_spinner_tx_power = 2131427365;
        public static final int bluetooth_le_scan_togglebutton_adv = 2131427359;
        public static final int bluetooth_le_scan_togglebutton_scan = 2131427358;
        public static final int hybrid = 2131427328;
        public static final int main_layout_bluetooth = 2131427368;
        public static final int main_layout_blutooth_wifi = 2131427370;
        public static final int main_layout_tabview = 2131427371;
        public static final int main_layout_wifi = 2131427369;
        public static final int main_tabview_imagebutton1 = 2131427372;
        public static final int main_tabview_imagebutton2 = 2131427373;
        public static final int main_tabview_imagebutton3 = 2131427374;
        public static final int none = 2131427329;
        public static final int normal = 2131427330;
        public static final int satellite = 2131427331;
        public static final int scrollView = 2131427412;
        public static final int terrain = 2131427332;
        public static final int tv_spitem = 2131427375;
        public static final int wifi_energyinfo_textview1 = 2131427376;
        public static final int wifi_energyinfo_textview2 = 2131427377;
        public static final int wifi_energyinfo_textview3 = 2131427378;
        public static final int wifi_energyinfo_textview4 = 2131427379;
        public static final int wifi_energyinfo_textview5 = 2131427380;
        public static final int wifi_energyinfo_textview6 = 2131427381;
        public static final int wifi_energyinfo_textview7 = 2131427382;
        public static final int wifi_energyinfo_textview8 = 2131427383;
        public static final int wifi_energyinfo_textview9 = 2131427384;
        public static final int wifi_iperf_button_clear = 2131427410;
        public static final int wifi_iperf_button_usage = 2131427411;
        public static final int wifi_iperf_edittext_input = 2131427407;
        public static final int wifi_iperf_linearlayout_temp = 2131427408;
        public static final int wifi_iperf_textview_deviceip = 2131427405;
        public static final int wifi_iperf_textview_label = 2131427406;
        public static final int wifi_iperf_textview_log = 2131427413;
        public static final int wifi_iperf_togglebutton_run = 2131427409;
        public static final int wifi_scan_button_scan = 2131427401;
        public static final int wifi_scan_button_wifi = 2131427400;
        public static final int wifi_scan_dialog_connected_textview_dhcinfo = 2131427391;
        public static final int wifi_scan_dialog_connected_textview_networkinfo = 2131427387;
        public static final int wifi_scan_dialog_imageview_appicon = 2131427385;
        public static final int wifi_scan_dialog_progressbar = 2131427390;
        public static final int wifi_scan_dialog_textview_apinfo = 2131427388;
        public static final int wifi_scan_dialog_textview_rssi = 2131427389;
        public static final int wifi_scan_dialog_textview_ssid = 2131427386;
        public static final int wifi_scan_enabled_text = 2131427399;
        public static final int wifi_scan_explistview_child_textview = 2131427392;
        public static final int wifi_scan_explistview_parent_imageview = 2131427394;
        public static final int wifi_scan_explistview_parent_textview = 2131427393;
        public static final int wifi_scan_linearlayout_explistview = 2131427404;
        public static final int wifi_scan_linearlayout_listview = 2131427403;
        public static final int wifi_scan_listview_imageview = 2131427398;
        public static final int wifi_scan_listview_textview_capa = 2131427397;
        public static final int wifi_scan_listview_textview_freq = 2131427396;
        public static final int wifi_scan_listview_textview_ssid = 2131427395;
        public static final int wifi_scan_textview_scanresults = 2131427402;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131099648;
    }

    public static final class layout {
        public static final int bluetooth_br_edr_explistview_child_layout = 2130903040;
        public static final int bluetooth_br_edr_explistview_parent_layout = 2130903041;
        public static final int bluetooth_br_edr_main_layout = 2130903042;
        public static final int bluetooth_br_edr_scan_listview_layout = 2130903043;
        public static final int bluetooth_br_edr_scan_main_layout = 2130903044;
        public static final int bluetooth_le_explistview_child_layout = 2130903045;
        public static final int bluetooth_le_explistview_parent_layout = 2130903046;
        public static final int bluetooth_le_main_layout = 2130903047;
        public static final int bluetooth_le_scan_listview_layout = 2130903048;
        public static final int bluetooth_le_scan_main_layout = 2130903049;
        public static final int bluetooth_le_scan_setting_main_layout = 2130903050;
        public static final int bluetooth_main_dialog_layout = 2130903051;
        public static final int bluetooth_main_layout_selector1 = 2130903052;
        public static final int bluetooth_main_layout_selector2 = 2130903053;
        public static final int bluetooth_main_layout_selector3 = 2130903054;
        public static final int bluetooth_main_layout_selector4 = 2130903055;
        public static final int main_layout = 2130903056;
        public static final int main_tab = 2130903057;
        public static final int main_tab_contact_layout = 2130903058;
        public static final int main_tab_help_layout = 2130903059;
        public static final int spinner_item = 2130903060;
        public static final int wifi_and_bluetooth_main_layout = 2130903061;
        public static final int wifi_energyinfo_main_layout = 2130903062;
        public static final int wifi_main_layout_selector1 = 2130903063;
        public static final int wifi_main_layout_selector2 = 2130903064;
        public static final int wifi_main_layout_selector3 = 2130903065;
        public static final int wifi_scan_dialog_connected_layout = 2130903066;
        public static final int wifi_scan_dialog_layout = 2130903067;
        public static final int wifi_scan_explistview_child_layout = 2130903068;
        public static final int wifi_scan_explistview_parent_layout = 2130903069;
        public static final int wifi_scan_listview_layout = 2130903070;
        public static final int wifi_scan_main_layout = 2130903071;
        public static final int wifi_tput_main_layout = 2130903072;
    }

    public static final class menu {
        public static final int main = 2131361792;
    }

    public static final class string {
        public static final int action_settings = 2131034139;
        public static final int app_name = 2131034138;
        public static final int auth_client_needs_enabling_title = 2131034133;
        public static final int auth_client_needs_installation_title = 2131034134;
        public static final int auth_client_needs_update_title = 2131034135;
        public static final int auth_client_play_services_err_notification_msg = 2131034136;
        public static final int auth_client_requested_by_msg = 2131034137;
        public static final int auth_client_using_bad_version_title = 2131034132;
        public static final int clear = 2131034141;
        public static final int common_google_play_services_enable_button = 2131034118;
        public static final int common_google_play_services_enable_text = 2131034117;
        public static final int common_google_play_services_enable_title = 2131034116;
        public static final int common_google_play_services_install_button = 2131034115;
        public static final int common_google_play_services_install_text_phone = 2131034113;
        public static final int common_google_play_services_install_text_tablet = 2131034114;
        public static final int common_google_play_services_install_title = 2131034112;
        public static final int common_google_play_services_invalid_account_text = 2131034124;
        public static final int common_google_play_services_invalid_account_title = 2131034123;
        public static final int common_google_play_services_network_error_text = 2131034122;
        public static final int common_google_play_services_network_error_title = 2131034121;
        public static final int common_google_play_services_unknown_issue = 2131034125;
        public static final int common_google_play_services_unsupported_date_text = 2131034128;
        public static final int common_google_play_services_unsupported_text = 2131034127;
        public static final int common_google_play_services_unsupported_title = 2131034126;
        public static final int common_google_play_services_update_button = 2131034129;
        public static final int common_google_play_services_update_text = 2131034120;
        public static final int common_google_play_services_update_title = 2131034119;
        public static final int common_signin_button_text = 2131034130;
        public static final int common_signin_button_text_long = 2131034131;
        public static final int help_text = 2131034140;
        public static final int run = 2131034143;
        public static final int stop = 2131034144;
        public static final int usage = 2131034142;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] MapAttrs = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}
