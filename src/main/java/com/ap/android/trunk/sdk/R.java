package com.ap.android.trunk.sdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int ap_x_t_animation_dismiss = 2130771968;
        public static final int ap_x_t_animation_show = 2130771969;
        public static final int appic_ad_activity_dialog_in = 2130771970;
        public static final int appic_ad_activity_dialog_out = 2130771971;

        private anim() {
        }
    }

    public static final class attr {
        public static final int font = 2130837504;
        public static final int fontProviderAuthority = 2130837505;
        public static final int fontProviderCerts = 2130837506;
        public static final int fontProviderFetchStrategy = 2130837507;
        public static final int fontProviderFetchTimeout = 2130837508;
        public static final int fontProviderPackage = 2130837509;
        public static final int fontProviderQuery = 2130837510;
        public static final int fontStyle = 2130837511;
        public static final int fontWeight = 2130837512;
        public static final int freezesAnimation = 2130837513;
        public static final int gifSource = 2130837514;
        public static final int isOpaque = 2130837515;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;
        public static final int acra_enable_job_service = 2130903041;
        public static final int acra_enable_legacy_service = 2130903042;
        public static final int appicsdk_isPhone = 2130903043;

        private bool() {
        }
    }

    public static final class color {
        public static final int ap_x_t_alert_dialog_confirm_btn_left_color = 2130968576;
        public static final int ap_x_t_alert_dialog_confirm_btn_left_text_color = 2130968577;
        public static final int ap_x_t_alert_dialog_confirm_btn_right_color = 2130968578;
        public static final int ap_x_t_alert_dialog_confirm_btn_right_text_color = 2130968579;
        public static final int ap_x_t_alert_dialog_confirm_message_color = 2130968580;
        public static final int ap_x_t_alert_dialog_confirm_solid_color = 2130968581;
        public static final int ap_x_t_alert_dialog_confirm_stroke_color = 2130968582;
        public static final int ap_x_t_appdownloader_detail_download_blue = 2130968583;
        public static final int ap_x_t_appdownloader_detail_download_blue_pressed = 2130968584;
        public static final int ap_x_t_appdownloader_detail_download_divider = 2130968585;
        public static final int ap_x_t_appdownloader_detail_download_gray = 2130968586;
        public static final int ap_x_t_appdownloader_detail_download_white = 2130968587;
        public static final int ap_x_t_appdownloader_detail_download_white_pressed = 2130968588;
        public static final int ap_x_t_appdownloader_notification_material_background_color = 2130968589;
        public static final int ap_x_t_appdownloader_notification_title_color = 2130968590;
        public static final int ap_x_t_appdownloader_s1 = 2130968591;
        public static final int ap_x_t_appdownloader_s13 = 2130968592;
        public static final int ap_x_t_appdownloader_s18 = 2130968593;
        public static final int ap_x_t_appdownloader_s4 = 2130968594;
        public static final int ap_x_t_appdownloader_s8 = 2130968595;
        public static final int ap_x_t_cancle_bg = 2130968596;
        public static final int ap_x_t_divider = 2130968597;
        public static final int ap_x_t_download_app_name = 2130968598;
        public static final int ap_x_t_download_bar_background = 2130968599;
        public static final int ap_x_t_download_bar_background_new = 2130968600;
        public static final int ap_x_t_download_text_background = 2130968601;
        public static final int ap_x_t_draw_btn_back = 2130968602;
        public static final int ap_x_t_full_screen_skip_bg = 2130968603;
        public static final int ap_x_t_header_font = 2130968604;
        public static final int ap_x_t_heise3 = 2130968605;
        public static final int ap_x_t_listview = 2130968606;
        public static final int ap_x_t_listview_press = 2130968607;
        public static final int ap_x_t_rating_comment = 2130968608;
        public static final int ap_x_t_rating_comment_vertical = 2130968609;
        public static final int ap_x_t_rating_star = 2130968610;
        public static final int ap_x_t_skip_red = 2130968611;
        public static final int ap_x_t_ssxinbaise4 = 2130968612;
        public static final int ap_x_t_ssxinbaise4_press = 2130968613;
        public static final int ap_x_t_ssxinheihui3 = 2130968614;
        public static final int ap_x_t_ssxinhongse1 = 2130968615;
        public static final int ap_x_t_ssxinmian1 = 2130968616;
        public static final int ap_x_t_ssxinmian11 = 2130968617;
        public static final int ap_x_t_ssxinmian15 = 2130968618;
        public static final int ap_x_t_ssxinmian6 = 2130968619;
        public static final int ap_x_t_ssxinmian7 = 2130968620;
        public static final int ap_x_t_ssxinmian8 = 2130968621;
        public static final int ap_x_t_ssxinxian11 = 2130968622;
        public static final int ap_x_t_ssxinxian11_selected = 2130968623;
        public static final int ap_x_t_ssxinxian3 = 2130968624;
        public static final int ap_x_t_ssxinxian3_press = 2130968625;
        public static final int ap_x_t_ssxinzi12 = 2130968626;
        public static final int ap_x_t_ssxinzi15 = 2130968627;
        public static final int ap_x_t_ssxinzi4 = 2130968628;
        public static final int ap_x_t_ssxinzi9 = 2130968629;
        public static final int ap_x_t_text_font = 2130968630;
        public static final int ap_x_t_titlebar_background_dark = 2130968631;
        public static final int ap_x_t_titlebar_background_ffffff = 2130968632;
        public static final int ap_x_t_titlebar_background_light = 2130968633;
        public static final int ap_x_t_trans_black = 2130968634;
        public static final int ap_x_t_trans_half_black = 2130968635;
        public static final int ap_x_t_transparent = 2130968636;
        public static final int ap_x_t_video_player_text = 2130968637;
        public static final int ap_x_t_video_player_text_withoutnight = 2130968638;
        public static final int ap_x_t_video_playerbg_color = 2130968639;
        public static final int ap_x_t_video_shadow_color = 2130968640;
        public static final int ap_x_t_video_shaoow_color_fullscreen = 2130968641;
        public static final int ap_x_t_video_time_color = 2130968642;
        public static final int ap_x_t_video_traffic_tip_background_color = 2130968643;
        public static final int ap_x_t_video_transparent = 2130968644;
        public static final int ap_x_t_white = 2130968645;
        public static final int notification_action_color_filter = 2130968646;
        public static final int notification_icon_bg_color = 2130968647;
        public static final int primary_text_default_material_dark = 2130968649;
        public static final int ripple_material_light = 2130968650;
        public static final int secondary_text_default_material_dark = 2130968651;
        public static final int secondary_text_default_material_light = 2130968652;

        private color() {
        }
    }

    public static final class dimen {
        public static final int ap_x_t_alert_dialog_confirm_btn_padding = 2131034112;
        public static final int ap_x_t_alert_dialog_confirm_btn_text_size = 2131034113;
        public static final int ap_x_t_alert_dialog_confirm_corners = 2131034114;
        public static final int ap_x_t_alert_dialog_confirm_img_padding = 2131034115;
        public static final int ap_x_t_alert_dialog_confirm_margin = 2131034116;
        public static final int ap_x_t_alert_dialog_confirm_message_padding = 2131034117;
        public static final int ap_x_t_alert_dialog_confirm_message_text_size = 2131034118;
        public static final int ap_x_t_video_container_maxheight = 2131034119;
        public static final int ap_x_t_video_container_minheight = 2131034120;
        public static final int ap_x_t_video_cover_padding_horizon = 2131034121;
        public static final int ap_x_t_video_cover_padding_vertical = 2131034122;
        public static final int compat_button_inset_horizontal_material = 2131034123;
        public static final int compat_button_inset_vertical_material = 2131034124;
        public static final int compat_button_padding_horizontal_material = 2131034125;
        public static final int compat_button_padding_vertical_material = 2131034126;
        public static final int compat_control_corner_material = 2131034127;
        public static final int notification_action_icon_size = 2131034128;
        public static final int notification_action_text_size = 2131034129;
        public static final int notification_big_circle_margin = 2131034130;
        public static final int notification_content_margin_start = 2131034131;
        public static final int notification_large_icon_height = 2131034132;
        public static final int notification_large_icon_width = 2131034133;
        public static final int notification_main_column_padding_top = 2131034134;
        public static final int notification_media_narrow_margin = 2131034135;
        public static final int notification_right_icon_size = 2131034136;
        public static final int notification_right_side_padding_top = 2131034137;
        public static final int notification_small_icon_background_padding = 2131034138;
        public static final int notification_small_icon_size_as_large = 2131034139;
        public static final int notification_subtext_size = 2131034140;
        public static final int notification_top_pad = 2131034141;
        public static final int notification_top_pad_large_text = 2131034142;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ap_x_splash_mute = 2131099649;
        public static final int ap_x_splash_unmute = 2131099650;
        public static final int ap_x_t_ad_cover_btn_begin_bg = 2131099651;
        public static final int ap_x_t_ad_cover_btn_draw_begin_bg = 2131099652;
        public static final int ap_x_t_ad_download_progress_bar_horizontal = 2131099653;
        public static final int ap_x_t_ad_logo_small = 2131099654;
        public static final int ap_x_t_ad_skip_btn_bg = 2131099655;
        public static final int ap_x_t_appdownloader_action_bg = 2131099656;
        public static final int ap_x_t_appdownloader_ad_detail_download_progress = 2131099657;
        public static final int ap_x_t_appdownloader_detail_download_progress_bar_horizontal = 2131099658;
        public static final int ap_x_t_appdownloader_detail_download_success_bg = 2131099659;
        public static final int ap_x_t_appdownloader_download_progress_bar_horizontal = 2131099660;
        public static final int ap_x_t_appdownloader_download_progress_bar_horizontal_night = 2131099661;
        public static final int ap_x_t_back_video = 2131099662;
        public static final int ap_x_t_browser_download_selector = 2131099663;
        public static final int ap_x_t_browser_progress_style = 2131099664;
        public static final int ap_x_t_circle_solid_mian = 2131099665;
        public static final int ap_x_t_close_move_detail = 2131099666;
        public static final int ap_x_t_close_move_details_normal = 2131099667;
        public static final int ap_x_t_close_move_details_pressed = 2131099668;
        public static final int ap_x_t_custom_dialog_bg = 2131099669;
        public static final int ap_x_t_detail_video_btn_bg = 2131099670;
        public static final int ap_x_t_dislike_bottom_seletor = 2131099671;
        public static final int ap_x_t_dislike_cancle_bg_selector = 2131099672;
        public static final int ap_x_t_dislike_icon = 2131099673;
        public static final int ap_x_t_dislike_middle_seletor = 2131099674;
        public static final int ap_x_t_dislike_top_bg = 2131099675;
        public static final int ap_x_t_dislike_top_seletor = 2131099676;
        public static final int ap_x_t_download_corner_bg = 2131099677;
        public static final int ap_x_t_enlarge_video = 2131099678;
        public static final int ap_x_t_forward_video = 2131099679;
        public static final int ap_x_t_leftbackbutton_titlebar_photo_preview = 2131099680;
        public static final int ap_x_t_leftbackicon_selector = 2131099681;
        public static final int ap_x_t_leftbackicon_selector_for_dark = 2131099682;
        public static final int ap_x_t_lefterbackicon_titlebar = 2131099683;
        public static final int ap_x_t_lefterbackicon_titlebar_for_dark = 2131099684;
        public static final int ap_x_t_lefterbackicon_titlebar_press = 2131099685;
        public static final int ap_x_t_lefterbackicon_titlebar_press_for_dark = 2131099686;
        public static final int ap_x_t_mute = 2131099687;
        public static final int ap_x_t_mute_btn_bg = 2131099688;
        public static final int ap_x_t_new_pause_video = 2131099689;
        public static final int ap_x_t_new_pause_video_press = 2131099690;
        public static final int ap_x_t_new_play_video = 2131099691;
        public static final int ap_x_t_normalscreen_loading = 2131099692;
        public static final int ap_x_t_play_movebar_textpage = 2131099693;
        public static final int ap_x_t_refreshing_video_textpage = 2131099694;
        public static final int ap_x_t_refreshing_video_textpage_normal = 2131099695;
        public static final int ap_x_t_refreshing_video_textpage_pressed = 2131099696;
        public static final int ap_x_t_reward_countdown_bg = 2131099697;
        public static final int ap_x_t_reward_full_new_bar_bg = 2131099698;
        public static final int ap_x_t_reward_full_new_bar_btn_bg = 2131099699;
        public static final int ap_x_t_reward_full_video_backup_btn_bg = 2131099700;
        public static final int ap_x_t_reward_video_download_btn_bg = 2131099701;
        public static final int ap_x_t_sec_dlg_btn_shap = 2131099702;
        public static final int ap_x_t_sec_dlg_shap = 2131099703;
        public static final int ap_x_t_seek_progress = 2131099704;
        public static final int ap_x_t_seek_thumb = 2131099705;
        public static final int ap_x_t_seek_thumb_fullscreen = 2131099706;
        public static final int ap_x_t_seek_thumb_fullscreen_press = 2131099707;
        public static final int ap_x_t_seek_thumb_fullscreen_selector = 2131099708;
        public static final int ap_x_t_seek_thumb_normal = 2131099709;
        public static final int ap_x_t_seek_thumb_press = 2131099710;
        public static final int ap_x_t_shadow_btn_back = 2131099711;
        public static final int ap_x_t_shadow_btn_back_withoutnight = 2131099712;
        public static final int ap_x_t_shadow_fullscreen_top = 2131099713;
        public static final int ap_x_t_shadow_lefterback_titlebar = 2131099714;
        public static final int ap_x_t_shadow_lefterback_titlebar_press = 2131099715;
        public static final int ap_x_t_shadow_lefterback_titlebar_press_withoutnight = 2131099716;
        public static final int ap_x_t_shadow_lefterback_titlebar_withoutnight = 2131099717;
        public static final int ap_x_t_shrink_fullscreen = 2131099718;
        public static final int ap_x_t_shrink_video = 2131099719;
        public static final int ap_x_t_skip_text_bg = 2131099720;
        public static final int ap_x_t_star_empty_bg = 2131099721;
        public static final int ap_x_t_star_full_bg = 2131099722;
        public static final int ap_x_t_stop_movebar_textpage = 2131099723;
        public static final int ap_x_t_titlebar_close_drawable = 2131099724;
        public static final int ap_x_t_titlebar_close_for_dark = 2131099725;
        public static final int ap_x_t_titlebar_close_press = 2131099726;
        public static final int ap_x_t_titlebar_close_press_for_dark = 2131099727;
        public static final int ap_x_t_titlebar_close_seletor = 2131099728;
        public static final int ap_x_t_titlebar_close_seletor_for_dark = 2131099729;
        public static final int ap_x_t_video_black_desc_gradient = 2131099730;
        public static final int ap_x_t_video_close_drawable = 2131099731;
        public static final int ap_x_t_video_loading_progress_bar = 2131099732;
        public static final int ap_x_t_video_progress_drawable = 2131099733;
        public static final int ap_x_t_video_traffic_continue_play_bg = 2131099734;
        public static final int ap_x_t_white_lefterbackicon_titlebar = 2131099735;
        public static final int ap_x_t_white_lefterbackicon_titlebar_press = 2131099736;
        public static final int ap_x_tt_unmute = 2131099737;
        public static final int appic_ad_banner1 = 2131099739;
        public static final int appic_ad_banner2 = 2131099740;
        public static final int appic_ad_banner3 = 2131099741;
        public static final int appic_ad_banner4 = 2131099742;
        public static final int appic_ad_banner5 = 2131099743;
        public static final int appic_ad_close = 2131099744;
        public static final int appic_ad_pb_selector = 2131099745;
        public static final int appic_ad_toast_bg = 2131099746;
        public static final int appic_ad_toast_icon = 2131099747;
        public static final int appic_ad_video_count = 2131099748;
        public static final int appic_ad_wall_btn = 2131099749;
        public static final int appic_ad_wall_btn_disable = 2131099750;
        public static final int appic_ad_wall_btn_enable = 2131099751;
        public static final int appic_pay_bg = 2131099752;
        public static final int appic_pay_close = 2131099753;
        public static final int appic_pay_icon_alipay = 2131099754;
        public static final int appic_pay_icon_default = 2131099755;
        public static final int appic_pay_icon_qq = 2131099756;
        public static final int appic_pay_icon_wx = 2131099757;
        public static final int appic_webview_close = 2131099758;
        public static final int appicplay_color_light_blue = 2131099759;
        public static final int notification_action_background = 2131099760;
        public static final int notification_bg = 2131099761;
        public static final int notification_bg_low = 2131099762;
        public static final int notification_bg_low_normal = 2131099763;
        public static final int notification_bg_low_pressed = 2131099764;
        public static final int notification_bg_normal = 2131099765;
        public static final int notification_bg_normal_pressed = 2131099766;
        public static final int notification_icon_background = 2131099767;
        public static final int notification_template_icon_bg = 2131099768;
        public static final int notification_template_icon_low_bg = 2131099769;
        public static final int notification_tile_bg = 2131099770;
        public static final int notify_panel_notification_icon_bg = 2131099771;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165188;
        public static final int actions = 2131165189;
        public static final int adAPIView = 2131165190;
        public static final int adSwitchView = 2131165191;
        public static final int alertdialogcomfirm_view = 2131165192;
        public static final int alertdialogconfirm_cancel = 2131165193;
        public static final int alertdialogconfirm_confirm = 2131165194;
        public static final int alertdialogconfirm_message = 2131165195;
        public static final int alertdialogconfirm_message_scroll = 2131165196;
        public static final int alertdialogconfirm_title = 2131165197;
        public static final int ap_sdk_closeBtn = 2131165198;
        public static final int ap_sdk_jsonBtn = 2131165199;
        public static final int ap_sdk_textView = 2131165200;
        public static final int ap_sdk_titleView = 2131165201;
        public static final int ap_x_browser_download_btn = 2131165206;
        public static final int ap_x_browser_download_btn_stub = 2131165207;
        public static final int ap_x_browser_progress = 2131165208;
        public static final int ap_x_browser_titlebar_dark_view_stub = 2131165209;
        public static final int ap_x_browser_titlebar_view_stub = 2131165210;
        public static final int ap_x_browser_webview = 2131165211;
        public static final int ap_x_browser_webview_loading = 2131165212;
        public static final int ap_x_click_lower_non_content_layout = 2131165213;
        public static final int ap_x_click_upper_non_content_layout = 2131165214;
        public static final int ap_x_column_line = 2131165215;
        public static final int ap_x_comment_backup = 2131165216;
        public static final int ap_x_comment_vertical = 2131165217;
        public static final int ap_x_dislike_header_back = 2131165218;
        public static final int ap_x_dislike_header_tv = 2131165219;
        public static final int ap_x_dislike_title_content = 2131165220;
        public static final int ap_x_filer_words_lv = 2131165221;
        public static final int ap_x_filer_words_lv_second = 2131165222;
        public static final int ap_x_image = 2131165223;
        public static final int ap_x_insert_ad_img = 2131165224;
        public static final int ap_x_insert_ad_logo = 2131165225;
        public static final int ap_x_insert_ad_text = 2131165226;
        public static final int ap_x_insert_dislike_icon_img = 2131165227;
        public static final int ap_x_insert_express_ad_fl = 2131165228;
        public static final int ap_x_insert_express_dislike_icon_img = 2131165229;
        public static final int ap_x_item_arrow = 2131165230;
        public static final int ap_x_item_tv = 2131165231;
        public static final int ap_x_message = 2131165232;
        public static final int ap_x_native_video_container = 2131165233;
        public static final int ap_x_native_video_frame = 2131165234;
        public static final int ap_x_native_video_img_cover = 2131165235;
        public static final int ap_x_native_video_img_cover_viewStub = 2131165236;
        public static final int ap_x_native_video_img_id = 2131165237;
        public static final int ap_x_native_video_play = 2131165238;
        public static final int ap_x_native_video_titlebar = 2131165239;
        public static final int ap_x_negtive = 2131165240;
        public static final int ap_x_playable_ad_close = 2131165241;
        public static final int ap_x_playable_ad_close_layout = 2131165242;
        public static final int ap_x_positive = 2131165243;
        public static final int ap_x_rb_score = 2131165244;
        public static final int ap_x_rb_score_backup = 2131165245;
        public static final int ap_x_reward_ad_appname = 2131165246;
        public static final int ap_x_reward_ad_appname_backup = 2131165247;
        public static final int ap_x_reward_ad_countdown = 2131165248;
        public static final int ap_x_reward_ad_download = 2131165249;
        public static final int ap_x_reward_ad_download_backup = 2131165250;
        public static final int ap_x_reward_ad_download_layout = 2131165251;
        public static final int ap_x_reward_ad_icon = 2131165252;
        public static final int ap_x_reward_ad_icon_backup = 2131165253;
        public static final int ap_x_reward_browser_webview = 2131165254;
        public static final int ap_x_reward_full_endcard_backup = 2131165255;
        public static final int ap_x_reward_root = 2131165256;
        public static final int ap_x_rl_download = 2131165257;
        public static final int ap_x_root_view = 2131165258;
        public static final int ap_x_splash_ad_gif = 2131165259;
        public static final int ap_x_splash_ad_logo = 2131165260;
        public static final int ap_x_splash_skip_btn = 2131165261;
        public static final int ap_x_splash_video_ad_mute = 2131165262;
        public static final int ap_x_splash_video_container = 2131165263;
        public static final int ap_x_title = 2131165264;
        public static final int ap_x_titlebar_back = 2131165265;
        public static final int ap_x_titlebar_close = 2131165266;
        public static final int ap_x_titlebar_title = 2131165267;
        public static final int ap_x_video_ad_button = 2131165268;
        public static final int ap_x_video_ad_button_draw = 2131165269;
        public static final int ap_x_video_ad_close = 2131165270;
        public static final int ap_x_video_ad_close_layout = 2131165271;
        public static final int ap_x_video_ad_cover = 2131165272;
        public static final int ap_x_video_ad_cover_center_layout = 2131165273;
        public static final int ap_x_video_ad_cover_center_layout_draw = 2131165274;
        public static final int ap_x_video_ad_covers = 2131165275;
        public static final int ap_x_video_ad_finish_cover_image = 2131165276;
        public static final int ap_x_video_ad_logo_image = 2131165277;
        public static final int ap_x_video_ad_mute = 2131165278;
        public static final int ap_x_video_ad_name = 2131165279;
        public static final int ap_x_video_ad_replay = 2131165280;
        public static final int ap_x_video_btn_ad_image_tv = 2131165281;
        public static final int ap_x_video_draw_layout_viewStub = 2131165282;
        public static final int ap_x_video_loading_cover_image = 2131165283;
        public static final int ap_x_video_loading_progress = 2131165284;
        public static final int ap_x_video_loading_retry_layout = 2131165285;
        public static final int ap_x_video_play = 2131165286;
        public static final int ap_x_video_progress = 2131165287;
        public static final int ap_x_video_reward_bar = 2131165288;
        public static final int ap_x_video_reward_container = 2131165289;
        public static final int ap_x_video_skip_ad_btn = 2131165290;
        public static final int ap_x_video_traffic_continue_play_btn = 2131165291;
        public static final int ap_x_video_traffic_continue_play_tv = 2131165292;
        public static final int ap_x_video_traffic_tip_layout = 2131165293;
        public static final int ap_x_video_traffic_tip_layout_viewStub = 2131165294;
        public static final int ap_x_video_traffic_tip_tv = 2131165295;
        public static final int appIDView = 2131165296;
        public static final int appdownloader_action = 2131165297;
        public static final int appdownloader_desc = 2131165298;
        public static final int appdownloader_download_progress = 2131165299;
        public static final int appdownloader_download_size = 2131165300;
        public static final int appdownloader_download_status = 2131165301;
        public static final int appdownloader_download_success = 2131165302;
        public static final int appdownloader_download_success_size = 2131165303;
        public static final int appdownloader_download_success_status = 2131165304;
        public static final int appdownloader_download_text = 2131165305;
        public static final int appdownloader_icon = 2131165306;
        public static final int appdownloader_root = 2131165307;
        public static final int appic_ad_confirm_dialog_cancelBtn = 2131165308;
        public static final int appic_ad_confirm_dialog_msgView = 2131165309;
        public static final int appic_ad_confirm_dialog_okBtn = 2131165310;
        public static final int appic_ad_end_card_landstyle_descView = 2131165311;
        public static final int appic_ad_end_card_landstyle_downloadBtn = 2131165312;
        public static final int appic_ad_end_card_landstyle_iconView = 2131165313;
        public static final int appic_ad_end_card_landstyle_imgView = 2131165314;
        public static final int appic_ad_end_card_landstyle_titleView = 2131165315;
        public static final int appic_ad_end_card_portstyle_rich = 2131165316;
        public static final int appic_ad_end_card_portstyle_rich_actionBtn = 2131165317;
        public static final int appic_ad_end_card_portstyle_rich_descView = 2131165318;
        public static final int appic_ad_end_card_portstyle_rich_iconView = 2131165319;
        public static final int appic_ad_end_card_portstyle_rich_imgView = 2131165320;
        public static final int appic_ad_end_card_portstyle_rich_ratingBar = 2131165321;
        public static final int appic_ad_end_card_portstyle_rich_titleView = 2131165322;
        public static final int appic_ad_end_card_portstyle_standard = 2131165323;
        public static final int appic_ad_end_card_portstyle_standard_descView = 2131165324;
        public static final int appic_ad_end_card_portstyle_standard_downloadBtn = 2131165325;
        public static final int appic_ad_end_card_portstyle_standard_iconView = 2131165326;
        public static final int appic_ad_end_card_portstyle_standard_imgView = 2131165327;
        public static final int appic_ad_end_card_portstyle_standard_titleView = 2131165328;
        public static final int appic_ad_end_card_progress_bar = 2131165329;
        public static final int appic_ad_end_card_web_view = 2131165330;
        public static final int appic_ad_endcard_landstyle = 2131165331;
        public static final int appic_ad_rewardvideo_endcard_closeBtn = 2131165332;
        public static final int appic_ad_toast_tipsView = 2131165333;
        public static final int appic_ad_wall_closeBtn = 2131165334;
        public static final int appic_ad_wall_item_descView = 2131165335;
        public static final int appic_ad_wall_item_iconView = 2131165336;
        public static final int appic_ad_wall_item_rewardView = 2131165337;
        public static final int appic_ad_wall_item_titleView = 2131165338;
        public static final int appic_ad_wall_listView = 2131165339;
        public static final int appic_ad_wall_loadingView = 2131165340;
        public static final int appic_ad_wall_tipsView = 2131165341;
        public static final int appic_ad_webview_closeBtn = 2131165342;
        public static final int appic_ad_webview_progressView = 2131165343;
        public static final int appic_ad_webview_titleView = 2131165344;
        public static final int appic_ad_webview_webview = 2131165345;
        public static final int appic_api_adD_video_bottomLayout = 2131165346;
        public static final int appic_api_adD_video_containerView = 2131165347;
        public static final int appic_api_adD_video_countdownView = 2131165348;
        public static final int appic_api_adD_video_descView = 2131165349;
        public static final int appic_api_adD_video_downloadBtn = 2131165350;
        public static final int appic_api_adD_video_iconView = 2131165351;
        public static final int appic_api_adD_video_skipBtn = 2131165352;
        public static final int appic_api_adD_video_titleView = 2131165353;
        public static final int appic_api_adD_video_volumeView = 2131165354;
        public static final int appic_api_ad_video_close = 2131165355;
        public static final int appic_api_ad_video_coverView = 2131165356;
        public static final int appic_interstitial_adContainer = 2131165357;
        public static final int appic_interstitial_closeView = 2131165358;
        public static final int appic_interstitial_outmostView = 2131165359;
        public static final int appic_interstitial_rootLayout = 2131165360;
        public static final int appic_pay_check_failedBtn = 2131165361;
        public static final int appic_pay_check_phoneView = 2131165362;
        public static final int appic_pay_check_recheckBtn = 2131165363;
        public static final int appic_pay_dialog_closeBtn = 2131165364;
        public static final int appic_pay_dialog_contactView = 2131165365;
        public static final int appic_pay_dialog_methodLayout = 2131165366;
        public static final int appic_pay_dialog_moneyView = 2131165367;
        public static final int appic_pay_dialog_productView = 2131165368;
        public static final int appic_pay_dialog_titleView = 2131165369;
        public static final int appic_pay_item_iconView = 2131165370;
        public static final int appic_pay_item_nameView = 2131165371;
        public static final int appic_pay_paying_closeBtn = 2131165372;
        public static final int appic_pay_paying_tipsView = 2131165373;
        public static final int appic_pay_paying_webView = 2131165374;
        public static final int appic_pub_debug_channelNameView = 2131165375;
        public static final int appic_pub_debug_clearLogBtn = 2131165376;
        public static final int appic_pub_debug_codeAPIView = 2131165377;
        public static final int appic_pub_debug_codeEditView = 2131165378;
        public static final int appic_pub_debug_codeSwitchBtn = 2131165379;
        public static final int appic_pub_debug_codeSwitchView = 2131165380;
        public static final int appic_pub_debug_completOrderAPIView = 2131165381;
        public static final int appic_pub_debug_contentLayout = 2131165382;
        public static final int appic_pub_debug_iapListTitleView = 2131165383;
        public static final int appic_pub_debug_iapListView = 2131165384;
        public static final int appic_pub_debug_iapProgressView = 2131165385;
        public static final int appic_pub_debug_iapTipView = 2131165386;
        public static final int appic_pub_debug_logView = 2131165387;
        public static final int appic_pub_debug_noConfigView = 2131165388;
        public static final int appic_pub_debug_paySwitchView = 2131165389;
        public static final int appic_pub_debug_presalAPIView = 2131165390;
        public static final int appic_pub_permission_tips_grantBtn = 2131165391;
        public static final int appicplay_api_banner_layout_descView = 2131165392;
        public static final int appicplay_api_banner_layout_iconView = 2131165393;
        public static final int appicplay_api_banner_layout_titleView = 2131165394;
        public static final int appicplay_sdk_debug_appIDView = 2131165395;
        public static final int appicplay_sdk_debug_appVersionView = 2131165396;
        public static final int appicplay_sdk_debug_channelIDView = 2131165397;
        public static final int appicplay_sdk_debug_imeiView = 2131165398;
        public static final int appicplay_sdk_debug_moduleGridView = 2131165399;
        public static final int appicplay_sdk_debug_pkgView = 2131165400;
        public static final int appicplay_sdk_debug_versionView = 2131165401;
        public static final int async = 2131165402;
        public static final int bannerContainerView = 2131165403;
        public static final int bannerListView = 2131165404;
        public static final int bannerSwitchView = 2131165405;
        public static final int bannerTitleView = 2131165406;
        public static final int blocking = 2131165407;
        public static final int channelIAPIDView = 2131165409;
        public static final int chronometer = 2131165410;
        public static final int clearLogBtn = 2131165411;
        public static final int contentLayoutID = 2131165412;
        public static final int dlg_layout = 2131165413;
        public static final int forever = 2131165416;
        public static final int iapBuyBtn = 2131165417;
        public static final int iapIDView = 2131165418;
        public static final int iapMoneyView = 2131165419;
        public static final int iapNameView = 2131165420;
        public static final int icon = 2131165421;
        public static final int icon_group = 2131165422;
        public static final int info = 2131165423;
        public static final int interstitialListView = 2131165424;
        public static final int interstitialSwitchView = 2131165425;
        public static final int interstitialTitleView = 2131165426;
        public static final int italic = 2131165427;
        public static final int item_appicplay_sdk_debug_moduleNameView = 2131165428;
        public static final int line1 = 2131165429;
        public static final int line3 = 2131165430;
        public static final int loadBtn = 2131165431;
        public static final int logView = 2131165432;
        public static final int muteBtn = 2131165435;
        public static final int nativeListView = 2131165436;
        public static final int nativeSwitchView = 2131165437;
        public static final int nativeTitleView = 2131165438;
        public static final int noConfigViewID = 2131165439;
        public static final int normal = 2131165440;
        public static final int notification_background = 2131165441;
        public static final int notification_main_column = 2131165442;
        public static final int notification_main_column_container = 2131165443;
        public static final int pauseVideoBtn = 2131165445;
        public static final int pay_dialog_title = 2131165446;
        public static final int playVideoBtn = 2131165447;
        public static final int progressBar = 2131165448;
        public static final int repeatedCheckBox = 2131165449;
        public static final int right_icon = 2131165450;
        public static final int right_side = 2131165451;
        public static final int sec_webview = 2131165452;
        public static final int showBtn = 2131165453;
        public static final int slotIDView = 2131165454;
        public static final int splashAdSwitchView = 2131165455;
        public static final int splashContainer = 2131165456;
        public static final int splashListView = 2131165457;
        public static final int splashShowTimeView = 2131165458;
        public static final int splashTimeoutView = 2131165459;
        public static final int splashTitleView = 2131165460;
        public static final int testBtn = 2131165462;
        public static final int text = 2131165463;
        public static final int text2 = 2131165464;
        public static final int thirdSdkView = 2131165465;
        public static final int thirdSlotIDWeightView = 2131165466;
        public static final int time = 2131165467;
        public static final int title = 2131165468;
        public static final int titleView = 2131165469;
        public static final int top_layout = 2131165470;
        public static final int tt_battery_time_layout = 2131165471;
        public static final int tt_native_video_layout = 2131165472;
        public static final int tt_video_ad_bottom_layout = 2131165473;
        public static final int tt_video_ad_full_screen = 2131165474;
        public static final int tt_video_back = 2131165475;
        public static final int tt_video_close = 2131165476;
        public static final int tt_video_current_time = 2131165477;
        public static final int tt_video_fullscreen_back = 2131165478;
        public static final int tt_video_loading_retry = 2131165479;
        public static final int tt_video_retry = 2131165480;
        public static final int tt_video_retry_des = 2131165481;
        public static final int tt_video_seekbar = 2131165482;
        public static final int tt_video_time_left_time = 2131165483;
        public static final int tt_video_time_play = 2131165484;
        public static final int tt_video_title = 2131165485;
        public static final int tt_video_top_layout = 2131165486;
        public static final int tt_video_top_title = 2131165487;
        public static final int unmuteBtn = 2131165488;
        public static final int videoBtn = 2131165489;
        public static final int videoController = 2131165490;
        public static final int videoSlotView = 2131165491;
        public static final int videoSwitchView = 2131165492;
        public static final int videoTitleView = 2131165493;
        public static final int webView = 2131165494;
        public static final int webview_layout = 2131165495;

        private id() {
        }
    }

    public static final class integer {
        public static final int ap_x_t_video_progress_max = 2131230720;
        public static final int cancel_button_image_alpha = 2131230721;
        public static final int status_bar_notification_info_maxnum = 2131230723;

        private integer() {
        }
    }

    public static final class layout {
        public static final int ap_x_sec_dlg = 2131296257;
        public static final int ap_x_t_activity_full_video = 2131296258;
        public static final int ap_x_t_activity_full_video_new_bar_3_style = 2131296259;
        public static final int ap_x_t_activity_full_video_newstyle = 2131296260;
        public static final int ap_x_t_activity_reward_and_full_video_bar = 2131296261;
        public static final int ap_x_t_activity_reward_and_full_video_new_bar = 2131296262;
        public static final int ap_x_t_activity_reward_video_newstyle = 2131296263;
        public static final int ap_x_t_activity_rewardvideo = 2131296264;
        public static final int ap_x_t_activity_rewardvideo_new_bar_3_style = 2131296265;
        public static final int ap_x_t_activity_ttlandingpage = 2131296266;
        public static final int ap_x_t_activity_ttlandingpage_playable = 2131296267;
        public static final int ap_x_t_activity_videolandingpage = 2131296268;
        public static final int ap_x_t_alert_dialog_retry_cancel = 2131296269;
        public static final int ap_x_t_appdownloader_notification_layout = 2131296270;
        public static final int ap_x_t_browser_download_layout = 2131296271;
        public static final int ap_x_t_browser_titlebar = 2131296272;
        public static final int ap_x_t_browser_titlebar_for_dark = 2131296273;
        public static final int ap_x_t_custom_dailog_layout = 2131296274;
        public static final int ap_x_t_dialog_listview_item = 2131296275;
        public static final int ap_x_t_dislike_dialog_layout = 2131296276;
        public static final int ap_x_t_insert_ad_layout = 2131296277;
        public static final int ap_x_t_insert_express_ad_layout = 2131296278;
        public static final int ap_x_t_native_video_ad_view = 2131296279;
        public static final int ap_x_t_native_video_img_cover_layout = 2131296280;
        public static final int ap_x_t_splash_view = 2131296281;
        public static final int ap_x_t_video_ad_cover_layout = 2131296282;
        public static final int ap_x_t_video_detail_layout = 2131296283;
        public static final int ap_x_t_video_draw_btn_layout = 2131296284;
        public static final int ap_x_t_video_play_layout_for_live = 2131296285;
        public static final int ap_x_t_video_traffic_tip = 2131296286;
        public static final int ap_x_t_video_traffic_tips_layout = 2131296287;
        public static final int appic_ad_confirm_dialog = 2131296288;
        public static final int appic_ad_debug = 2131296289;
        public static final int appic_ad_debug_item = 2131296290;
        public static final int appic_ad_debug_run = 2131296291;
        public static final int appic_ad_endcard_default = 2131296292;
        public static final int appic_ad_endcard_rich = 2131296293;
        public static final int appic_ad_endcard_webview = 2131296294;
        public static final int appic_ad_toast = 2131296295;
        public static final int appic_ad_wall = 2131296296;
        public static final int appic_ad_wall_item = 2131296297;
        public static final int appic_ad_webview = 2131296298;
        public static final int appic_api_ad_video = 2131296299;
        public static final int appic_pay_check = 2131296300;
        public static final int appic_pay_dialog = 2131296301;
        public static final int appic_pay_item = 2131296302;
        public static final int appic_pay_paying = 2131296303;
        public static final int appic_pay_web_view = 2131296304;
        public static final int appic_pub_debug = 2131296305;
        public static final int appic_pub_permission_tips = 2131296306;
        public static final int appicplay_api_banner_layout = 2131296307;
        public static final int appicplay_banner_container = 2131296308;
        public static final int appicplay_interstitial = 2131296309;
        public static final int appicplay_sdk_config = 2131296310;
        public static final int appicplay_sdk_debug = 2131296311;
        public static final int appicplay_sdk_item_debug = 2131296312;
        public static final int item_appic_pub_iap_debug = 2131296313;
        public static final int notification_action = 2131296314;
        public static final int notification_action_tombstone = 2131296315;
        public static final int notification_template_custom_big = 2131296322;
        public static final int notification_template_icon_group = 2131296323;
        public static final int notification_template_part_chronometer = 2131296327;
        public static final int notification_template_part_time = 2131296328;

        private layout() {
        }
    }

    public static final class string {
        public static final int ap_x_t_00_00 = 2131427328;
        public static final int ap_x_t_ad = 2131427329;
        public static final int ap_x_t_app_name = 2131427330;
        public static final int ap_x_t_appdownloader_button_cancel_download = 2131427331;
        public static final int ap_x_t_appdownloader_button_queue_for_wifi = 2131427332;
        public static final int ap_x_t_appdownloader_button_start_now = 2131427333;
        public static final int ap_x_t_appdownloader_download_percent = 2131427334;
        public static final int ap_x_t_appdownloader_download_remaining = 2131427335;
        public static final int ap_x_t_appdownloader_download_unknown_title = 2131427336;
        public static final int ap_x_t_appdownloader_duration_hours = 2131427337;
        public static final int ap_x_t_appdownloader_duration_minutes = 2131427338;
        public static final int ap_x_t_appdownloader_duration_seconds = 2131427339;
        public static final int ap_x_t_appdownloader_label_cancel = 2131427340;
        public static final int ap_x_t_appdownloader_label_ok = 2131427341;
        public static final int ap_x_t_appdownloader_notification_download = 2131427342;
        public static final int ap_x_t_appdownloader_notification_download_complete_open = 2131427343;
        public static final int ap_x_t_appdownloader_notification_download_complete_with_install = 2131427344;
        public static final int ap_x_t_appdownloader_notification_download_complete_without_install = 2131427345;
        public static final int ap_x_t_appdownloader_notification_download_delete = 2131427346;
        public static final int ap_x_t_appdownloader_notification_download_failed = 2131427347;
        public static final int ap_x_t_appdownloader_notification_download_install = 2131427348;
        public static final int ap_x_t_appdownloader_notification_download_open = 2131427349;
        public static final int ap_x_t_appdownloader_notification_download_pause = 2131427350;
        public static final int ap_x_t_appdownloader_notification_download_restart = 2131427351;
        public static final int ap_x_t_appdownloader_notification_download_resume = 2131427352;
        public static final int ap_x_t_appdownloader_notification_download_space_failed = 2131427353;
        public static final int ap_x_t_appdownloader_notification_downloading = 2131427354;
        public static final int ap_x_t_appdownloader_notification_need_wifi_for_size = 2131427355;
        public static final int ap_x_t_appdownloader_notification_paused_in_background = 2131427356;
        public static final int ap_x_t_appdownloader_notification_prepare = 2131427357;
        public static final int ap_x_t_appdownloader_tip = 2131427358;
        public static final int ap_x_t_appdownloader_wifi_recommended_body = 2131427359;
        public static final int ap_x_t_appdownloader_wifi_recommended_title = 2131427360;
        public static final int ap_x_t_appdownloader_wifi_required_body = 2131427361;
        public static final int ap_x_t_appdownloader_wifi_required_title = 2131427362;
        public static final int ap_x_t_auto_play_cancel_text = 2131427363;
        public static final int ap_x_t_cancel = 2131427364;
        public static final int ap_x_t_comment_num = 2131427365;
        public static final int ap_x_t_comment_num_backup = 2131427366;
        public static final int ap_x_t_comment_score = 2131427367;
        public static final int ap_x_t_confirm_download = 2131427368;
        public static final int ap_x_t_confirm_download_have_app_name = 2131427369;
        public static final int ap_x_t_dislike_header_tv_back = 2131427370;
        public static final int ap_x_t_dislike_header_tv_title = 2131427371;
        public static final int ap_x_t_full_screen_skip_tx = 2131427372;
        public static final int ap_x_t_label_cancel = 2131427373;
        public static final int ap_x_t_label_ok = 2131427374;
        public static final int ap_x_t_no_network = 2131427375;
        public static final int ap_x_t_permission_denied = 2131427376;
        public static final int ap_x_t_request_permission_descript_external_storage = 2131427377;
        public static final int ap_x_t_request_permission_descript_location = 2131427378;
        public static final int ap_x_t_request_permission_descript_read_phone_state = 2131427379;
        public static final int ap_x_t_reward_screen_skip_tx = 2131427380;
        public static final int ap_x_t_splash_skip_tv_text = 2131427381;
        public static final int ap_x_t_tip = 2131427382;
        public static final int ap_x_t_unlike = 2131427383;
        public static final int ap_x_t_video_bytesize = 2131427384;
        public static final int ap_x_t_video_bytesize_M = 2131427385;
        public static final int ap_x_t_video_bytesize_MB = 2131427386;
        public static final int ap_x_t_video_continue_play = 2131427387;
        public static final int ap_x_t_video_dial_phone = 2131427388;
        public static final int ap_x_t_video_download_apk = 2131427389;
        public static final int ap_x_t_video_mobile_go_detail = 2131427390;
        public static final int ap_x_t_video_retry_des_txt = 2131427391;
        public static final int ap_x_t_video_without_wifi_tips = 2131427392;
        public static final int ap_x_t_web_title_default = 2131427393;
        public static final int ap_x_t_will_play = 2131427394;
        public static final int app_name = 2131427395;
        public static final int check_content_text = 2131427396;
        public static final int check_failed_btn = 2131427397;
        public static final int check_phone_text = 2131427398;
        public static final int check_recheck_btn = 2131427399;
        public static final int check_title_text = 2131427400;
        public static final int dialog_order_generate_text = 2131427402;
        public static final int dialog_pay_result_check_text = 2131427403;
        public static final int status_bar_notification_info_overflow = 2131427408;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131492865;
        public static final int TextAppearance_Compat_Notification_Info = 2131492866;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492868;
        public static final int TextAppearance_Compat_Notification_Time = 2131492871;
        public static final int TextAppearance_Compat_Notification_Title = 2131492873;
        public static final int Theme_Dialog_ap_x_t_Download = 2131492875;
        public static final int Theme_Dialog_ap_x_t_DownloadOld = 2131492876;
        public static final int Widget_Compat_NotificationActionContainer = 2131492879;
        public static final int Widget_Compat_NotificationActionText = 2131492880;
        public static final int ap_x_t_Widget_ProgressBar_Horizontal = 2131492881;
        public static final int ap_x_t_appdownloader_style_detail_download_progress_bar = 2131492882;
        public static final int ap_x_t_appdownloader_style_notification_text = 2131492883;
        public static final int ap_x_t_appdownloader_style_notification_title = 2131492884;
        public static final int ap_x_t_appdownloader_style_progress_bar = 2131492885;
        public static final int ap_x_t_back_view = 2131492886;
        public static final int ap_x_t_custom_dialog = 2131492887;
        public static final int ap_x_t_dislikeDialog = 2131492888;
        public static final int ap_x_t_dislikeDialogAnimation = 2131492889;
        public static final int ap_x_t_ss_popup_toast_anim = 2131492890;
        public static final int ap_x_t_style_alert_confirm_dialog = 2131492891;
        public static final int ap_x_t_style_dialog = 2131492892;
        public static final int ap_x_t_wg_insert_dialog = 2131492893;
        public static final int appic_ad_activity_to_dialog_anim = 2131492894;
        public static final int appic_ad_activity_to_dialog_style = 2131492895;
        public static final int appic_ad_confirmDialog_fullScreen = 2131492896;
        public static final int appic_ad_confirmDialog_withBar = 2131492897;
        public static final int appic_interstitial = 2131492898;
        public static final int appic_paySelectDialog = 2131492899;
        public static final int appic_payingDialog = 2131492900;
        public static final int appic_pb = 2131492901;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130837505, 2130837506, 2130837507, 2130837508, 2130837509, 2130837510};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{2130837504, 2130837511, 2130837512};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifTextureView = new int[]{2130837514, 2130837515};
        public static final int GifView_freezesAnimation = 0;
        public static final int[] GifView = new int[]{2130837513};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int appicplay_file_path = 2131623936;
        public static final int apx_extra_paths = 2131623937;

        private xml() {
        }
    }
}
