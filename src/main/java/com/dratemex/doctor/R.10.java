package com.dratemex.doctor;

// Resource-ID class; each nested class maps resource names to their integer IDs.
public final class R {
    public static final class anim {
        public static final int animation = 2130968576;
        public static final int im_radio_in_anim = 2130968577;
        public static final int im_radio_out_anim = 2130968578;
        public static final int interpolator_cycle = 2130968579;
        public static final int pop_enter = 2130968580;
        public static final int pop_out = 2130968581;
        public static final int pophidden_anim = 2130968582;
        public static final int popshow_anim = 2130968583;
        public static final int progress_round = 2130968584;
        public static final int push_bottom_in = 2130968585;
        public static final int push_bottom_in2 = 2130968586;
        public static final int push_bottom_out = 2130968587;
        public static final int push_left_in = 2130968588;
        public static final int push_left_out = 2130968589;
        public static final int shake_x = 2130968590;
    }

    public static final class array {
        public static final int connect_message = 2131361792;
        public static final int connect_state = 2131361793;
        public static final int patient_list = 2131361794;
        public static final int rc_audio_file_suffix = 2131361795;
        public static final int rc_emoji_code = 2131361796;
        public static final int rc_emoji_res = 2131361797;
        public static final int rc_excel_file_suffix = 2131361798;
        public static final int rc_file_file_suffix = 2131361799;
        public static final int rc_image_file_suffix = 2131361800;
        public static final int rc_other_file_suffix = 2131361801;
        public static final int rc_pdf_file_suffix = 2131361802;
        public static final int rc_ppt_file_suffix = 2131361803;
        public static final int rc_video_file_suffix = 2131361804;
        public static final int rc_word_file_suffix = 2131361805;
        public static final int searching = 2131361806;
        public static final int smssdk_country_group_a = 2131361807;
        public static final int smssdk_country_group_b = 2131361808;
        public static final int smssdk_country_group_c = 2131361809;
        public static final int smssdk_country_group_d = 2131361810;
        public static final int smssdk_country_group_e = 2131361811;
        public static final int smssdk_country_group_f = 2131361812;
        public static final int smssdk_country_group_g = 2131361813;
        public static final int smssdk_country_group_h = 2131361814;
        public static final int smssdk_country_group_i = 2131361815;
        public static final int smssdk_country_group_j = 2131361816;
        public static final int smssdk_country_group_k = 2131361817;
        public static final int smssdk_country_group_l = 2131361818;
        public static final int smssdk_country_group_m = 2131361819;
        public static final int smssdk_country_group_n = 2131361820;
        public static final int smssdk_country_group_o = 2131361821;
        public static final int smssdk_country_group_p = 2131361822;
        public static final int smssdk_country_group_q = 2131361823;
        public static final int smssdk_country_group_r = 2131361824;
        public static final int smssdk_country_group_s = 2131361825;
        public static final int smssdk_country_group_t = 2131361826;
        public static final int smssdk_country_group_u = 2131361827;
        public static final int smssdk_country_group_v = 2131361828;
        public static final int smssdk_country_group_w = 2131361829;
        public static final int smssdk_country_group_x = 2131361830;
        public static final int smssdk_country_group_y = 2131361831;
        public static final int smssdk_country_group_z = 2131361832;
    }

    public static final class attr {
        public static final int RCCornerRadius = 2130771969;
        public static final int RCDefDrawable = 2130771972;
        public static final int RCMask = 2130771970;
        public static final int RCMinShortSideSize = 2130771968;
        public static final int RCShape = 2130771971;
        public static final int RCStyle = 2130772014;
        public static final int arrowGreenUp = 2130772002;
        public static final int arrowRedUp = 2130772003;
        public static final int aspect = 2130771995;
        public static final int btnNormal = 2130771997;
        public static final int btnTouched = 2130771998;
        public static final int circleGreen = 2130772000;
        public static final int circleNormal = 2130771999;
        public static final int circleRed = 2130772001;
        public static final int civ_border_color = 2130771974;
        public static final int civ_border_overlay = 2130771975;
        public static final int civ_border_width = 2130771973;
        public static final int civ_fill_color = 2130771976;
        public static final int click_remove_id = 2130771993;
        public static final int collapsed_height = 2130771977;
        public static final int drag_enabled = 2130771987;
        public static final int drag_handle_id = 2130771991;
        public static final int drag_scroll_start = 2130771978;
        public static final int drag_start_mode = 2130771990;
        public static final int drop_animation_duration = 2130771986;
        public static final int fling_handle_id = 2130771992;
        public static final int float_alpha = 2130771983;
        public static final int float_background_color = 2130771980;
        public static final int ios = 2130772023;
        public static final int leftSwipe = 2130772024;
        public static final int line = 2130771996;
        public static final int matProg_barColor = 2130772005;
        public static final int matProg_barSpinCycleTime = 2130772009;
        public static final int matProg_barWidth = 2130772012;
        public static final int matProg_circleRadius = 2130772010;
        public static final int matProg_fillRadius = 2130772011;
        public static final int matProg_linearProgress = 2130772013;
        public static final int matProg_progressIndeterminate = 2130772004;
        public static final int matProg_rimColor = 2130772006;
        public static final int matProg_rimWidth = 2130772007;
        public static final int matProg_spinSpeed = 2130772008;
        public static final int max_drag_scroll_speed = 2130771979;
        public static final int remove_animation_duration = 2130771985;
        public static final int remove_enabled = 2130771989;
        public static final int remove_mode = 2130771981;
        public static final int slide_shuffle_speed = 2130771984;
        public static final int sort_enabled = 2130771988;
        public static final int sriv_border_color = 2130772020;
        public static final int sriv_border_width = 2130772019;
        public static final int sriv_left_bottom_corner_radius = 2130772017;
        public static final int sriv_left_top_corner_radius = 2130772015;
        public static final int sriv_oval = 2130772021;
        public static final int sriv_right_bottom_corner_radius = 2130772018;
        public static final int sriv_right_top_corner_radius = 2130772016;
        public static final int swipeEnable = 2130772022;
        public static final int track_drag_sort = 2130771982;
        public static final int use_default_controller = 2130771994;
    }

    public static final class bool {
        public static final int is_autologin = 2131427328;
        public static final int is_novisible = 2131427329;
        public static final int is_remember = 2131427330;
        public static final int rc_enable_mentioned_message = 2131427331;
        public static final int rc_enable_message_recall = 2131427332;
        public static final int rc_enable_sync_read_status = 2131427333;
        public static final int rc_extension_history = 2131427334;
        public static final int rc_is_show_warning_notification = 2131427335;
        public static final int rc_play_audio_continuous = 2131427336;
        public static final int rc_read_receipt = 2131427337;
        public static final int rc_stop_custom_service_when_quit = 2131427338;
        public static final int rc_typing_status = 2131427339;
    }
}
