package com.dalbelio.ads;

public final class R {

    public static final class attr {
        public static final int adSize = 2130772001;
        public static final int adSizes = 2130772002;
        public static final int adUnitId = 2130772003;
        public static final int buttonSize = 2130772318;
        public static final int circleCrop = 2130772271;
        public static final int colorScheme = 2130772319;
        public static final int imageAspectRatio = 2130772270;
        public static final int imageAspectRatioAdjust = 2130772269;
        public static final int scopeUris = 2130772320;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131558583;
        public static final int common_google_signin_btn_text_dark_default = 2131558446;
        public static final int common_google_signin_btn_text_dark_disabled = 2131558447;
        public static final int common_google_signin_btn_text_dark_focused = 2131558448;
        public static final int common_google_signin_btn_text_dark_pressed = 2131558449;
        public static final int common_google_signin_btn_text_light = 2131558584;
        public static final int common_google_signin_btn_text_light_default = 2131558450;
        public static final int common_google_signin_btn_text_light_disabled = 2131558451;
        public static final int common_google_signin_btn_text_light_focused = 2131558452;
        public static final int common_google_signin_btn_text_light_pressed = 2131558453;
        public static final int common_google_signin_btn_tint = 2131558585;
        public static final int mobvista_interstitial_black = 2131558526;
        public static final int mobvista_interstitial_white = 2131558527;
        public static final int mobvista_reward_black = 2131558528;
        public static final int mobvista_reward_cta_bg = 2131558529;
        public static final int mobvista_reward_desc_textcolor = 2131558530;
        public static final int mobvista_reward_endcard_hor_bg = 2131558531;
        public static final int mobvista_reward_endcard_land_bg = 2131558532;
        public static final int mobvista_reward_endcard_line_bg = 2131558533;
        public static final int mobvista_reward_endcard_vast_bg = 2131558534;
        public static final int mobvista_reward_minicard_bg = 2131558535;
        public static final int mobvista_reward_six_black_transparent = 2131558536;
        public static final int mobvista_reward_title_textcolor = 2131558537;
        public static final int mobvista_reward_white = 2131558538;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837618;
        public static final int common_google_signin_btn_icon_dark = 2130837619;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837620;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837621;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837622;
        public static final int common_google_signin_btn_icon_disabled = 2130837623;
        public static final int common_google_signin_btn_icon_light = 2130837624;
        public static final int common_google_signin_btn_icon_light_focused = 2130837625;
        public static final int common_google_signin_btn_icon_light_normal = 2130837626;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837627;
        public static final int common_google_signin_btn_text_dark = 2130837628;
        public static final int common_google_signin_btn_text_dark_focused = 2130837629;
        public static final int common_google_signin_btn_text_dark_normal = 2130837630;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837631;
        public static final int common_google_signin_btn_text_disabled = 2130837632;
        public static final int common_google_signin_btn_text_light = 2130837633;
        public static final int common_google_signin_btn_text_light_focused = 2130837634;
        public static final int common_google_signin_btn_text_light_normal = 2130837635;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837636;
        public static final int googleg_disabled_color_18 = 2130837644;
        public static final int googleg_standard_color_18 = 2130837645;
        public static final int mobvista_cm_backward = 2130837702;
        public static final int mobvista_cm_backward_disabled = 2130837703;
        public static final int mobvista_cm_backward_nor = 2130837704;
        public static final int mobvista_cm_backward_selected = 2130837705;
        public static final int mobvista_cm_end_animation = 2130837706;
        public static final int mobvista_cm_exits = 2130837707;
        public static final int mobvista_cm_exits_nor = 2130837708;
        public static final int mobvista_cm_exits_selected = 2130837709;
        public static final int mobvista_cm_forward = 2130837710;
        public static final int mobvista_cm_forward_disabled = 2130837711;
        public static final int mobvista_cm_forward_nor = 2130837712;
        public static final int mobvista_cm_forward_selected = 2130837713;
        public static final int mobvista_cm_head = 2130837714;
        public static final int mobvista_cm_highlight = 2130837715;
        public static final int mobvista_cm_progress = 2130837716;
        public static final int mobvista_cm_refresh = 2130837717;
        public static final int mobvista_cm_refresh_nor = 2130837718;
        public static final int mobvista_cm_refresh_selected = 2130837719;
        public static final int mobvista_cm_tail = 2130837720;
        public static final int mobvista_interstitial_close = 2130837721;
        public static final int mobvista_interstitial_over = 2130837722;
        public static final int mobvista_reward_activity_ad_end_land_des_rl_hot = 2130837723;
        public static final int mobvista_reward_close = 2130837724;
        public static final int mobvista_reward_end_close_shape_oval = 2130837725;
        public static final int mobvista_reward_end_land_shape = 2130837726;
        public static final int mobvista_reward_end_pager_logo = 2130837727;
        public static final int mobvista_reward_end_shape_oval = 2130837728;
        public static final int mobvista_reward_shape_end_pager = 2130837729;
        public static final int mobvista_reward_shape_progress = 2130837730;
        public static final int mobvista_reward_sound_close = 2130837731;
        public static final int mobvista_reward_sound_open = 2130837732;
        public static final int mobvista_reward_vast_end_close = 2130837733;
        public static final int mobvista_reward_vast_end_ok = 2130837734;
        public static final int mobvista_video_common_full_star = 2130837735;
        public static final int mobvista_video_common_full_while_star = 2130837736;
        public static final int mobvista_video_common_half_star = 2130837737;
    }

    public static final class id {
        public static final int adjust_height = 2131689548;
        public static final int adjust_width = 2131689549;
        public static final int auto = 2131689523;
        public static final int dark = 2131689564;
        public static final int icon_only = 2131689561;
        public static final int light = 2131689565;
        public static final int mobvista_interstitial_iv_close = 2131689811;
        public static final int mobvista_interstitial_pb = 2131689809;
        public static final int mobvista_interstitial_rl_close = 2131689810;
        public static final int mobvista_interstitial_wv = 2131689808;
        public static final int mobvista_iv_adbanner = 2131689827;
        public static final int mobvista_iv_appicon = 2131689821;
        public static final int mobvista_iv_close = 2131689829;
        public static final int mobvista_iv_hottag = 2131689834;
        public static final int mobvista_iv_icon = 2131689836;
        public static final int mobvista_iv_iconbg = 2131689835;
        public static final int mobvista_iv_vastclose = 2131689845;
        public static final int mobvista_iv_vastok = 2131689846;
        public static final int mobvista_ll_bottomlayout = 2131689841;
        public static final int mobvista_playercommon_ll_loading = 2131689814;
        public static final int mobvista_playercommon_ll_sur_container = 2131689813;
        public static final int mobvista_playercommon_rl_root = 2131689812;
        public static final int mobvista_rl_bodycontainer = 2131689833;
        public static final int mobvista_rl_bottomcontainer = 2131689830;
        public static final int mobvista_rl_content = 2131689842;
        public static final int mobvista_rl_playing_close = 2131689850;
        public static final int mobvista_rl_topcontainer = 2131689826;
        public static final int mobvista_sound_switch = 2131689849;
        public static final int mobvista_sv_starlevel = 2131689838;
        public static final int mobvista_tv_adtag = 2131689828;
        public static final int mobvista_tv_appdesc = 2131689839;
        public static final int mobvista_tv_apptitle = 2131689837;
        public static final int mobvista_tv_cta = 2131689832;
        public static final int mobvista_tv_desc = 2131689822;
        public static final int mobvista_tv_install = 2131689823;
        public static final int mobvista_tv_sound = 2131689848;
        public static final int mobvista_tv_vasttag = 2131689844;
        public static final int mobvista_tv_vasttitle = 2131689843;
        public static final int mobvista_vfpv = 2131689847;
        public static final int mobvista_video_templete_container = 2131689818;
        public static final int mobvista_video_templete_progressbar = 2131689819;
        public static final int mobvista_video_templete_videoview = 2131689817;
        public static final int mobvista_video_templete_webview = 2131689816;
        public static final int mobvista_view_bottomline = 2131689831;
        public static final int mobvista_view_shadow = 2131689840;
        public static final int mobvista_viewgroup_ctaroot = 2131689820;
        public static final int mobvista_windwv_close = 2131689825;
        public static final int mobvista_windwv_content = 2131689824;
        public static final int none = 2131689505;
        public static final int progressBar = 2131689815;
        public static final int standard = 2131689562;
        public static final int wide = 2131689563;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492871;
    }

    public static final class layout {
        public static final int mobvista_interstitial_activity = 2130903143;
        public static final int mobvista_playercommon_player_view = 2130903144;
        public static final int mobvista_reward_activity_video_templete = 2130903145;
        public static final int mobvista_reward_clickable_cta = 2130903146;
        public static final int mobvista_reward_endcard_h5 = 2130903147;
        public static final int mobvista_reward_endcard_native_hor = 2130903148;
        public static final int mobvista_reward_endcard_native_land = 2130903149;
        public static final int mobvista_reward_endcard_vast = 2130903150;
        public static final int mobvista_reward_videoview_item = 2130903151;
    }

    public static final class string {
        public static final int admob_app_id = 0x7f11002a;
        public static final int admob_intesrtitial = 0x7f11002b;
        public static final int admob_video = 0x7f11002c;
        public static final int app_name = 2131165387;
        public static final int common_google_play_services_enable_button = 2131165226;
        public static final int common_google_play_services_enable_text = 2131165227;
        public static final int common_google_play_services_enable_title = 2131165228;
        public static final int common_google_play_services_install_button = 2131165229;
        public static final int common_google_play_services_install_text = 2131165230;
        public static final int common_google_play_services_install_title = 2131165231;
        public static final int common_google_play_services_notification_ticker = 2131165232;
        public static final int common_google_play_services_unknown_issue = 2131165233;
        public static final int common_google_play_services_unsupported_text = 2131165234;
        public static final int common_google_play_services_update_button = 2131165235;
        public static final int common_google_play_services_update_text = 2131165236;
        public static final int common_google_play_services_update_title = 2131165237;
        public static final int common_google_play_services_updating_text = 2131165238;
        public static final int common_google_play_services_wear_update_text = 2131165239;
        public static final int common_open_on_phone = 2131165240;
        public static final int common_signin_button_text = 2131165241;
        public static final int common_signin_button_text_long = 2131165242;
        public static final int heyzap_publisher_id = 2131165396;
        public static final int mobvista_api_key = 2131165400;
        public static final int mobvista_app_id = 2131165401;
        public static final int mobvista_interstitial_id = 2131165402;
        public static final int mobvista_reward_appdesc = 2131165403;
        public static final int mobvista_reward_apptitle = 2131165404;
        public static final int mobvista_reward_clickable_cta_btntext = 2131165405;
        public static final int mobvista_reward_endcard_ad = 2131165406;
        public static final int mobvista_reward_endcard_vast_notice = 2131165407;
        public static final int mobvista_reward_install = 2131165408;
        public static final int mobvista_video_id = 2131165409;
        public static final int mobvista_video_rewarded_id = 2131165410;
        public static final int s1 = 2131165243;
        public static final int s2 = 2131165244;
        public static final int s3 = 2131165245;
        public static final int s4 = 2131165246;
        public static final int s5 = 2131165247;
        public static final int s6 = 2131165248;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131362146;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130772001, 2130772002, 2130772003};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130772269, 2130772270, 2130772271};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {2130772318, 2130772319, 2130772320};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
