package com.dratemex.doctor;

/** Resource reference class. */
public final class R
{

  /** String resource ids.
    */
  public static final class string
  {
	public static final int ssdk_oks_pull_to_refresh=2131165821;
	public static final int ssdk_oks_refreshing=2131165822;
	public static final int ssdk_oks_release_to_refresh=2131165823;
	public static final int ssdk_oks_share=2131165824;
	public static final int ssdk_oks_share_canceled=2131165825;
	public static final int ssdk_oks_share_completed=2131165826;
	public static final int ssdk_oks_share_failed=2131165827;
	public static final int ssdk_oks_sharing=2131165828;
	public static final int ssdk_pinterest=2131165829;
	public static final int ssdk_pinterest_client_inavailable=2131165830;
	public static final int ssdk_plurk=2131165831;
	public static final int ssdk_pocket=2131165832;
	public static final int ssdk_qq=2131165833;
	public static final int ssdk_qq_client_inavailable=2131165834;
	public static final int ssdk_qzone=2131165835;
	public static final int ssdk_renren=2131165836;
	public static final int ssdk_share_to_facebook=2131165837;
	public static final int ssdk_share_to_googleplus=2131165838;
	public static final int ssdk_share_to_mingdao=2131165839;
	public static final int ssdk_share_to_qq=2131165840;
	public static final int ssdk_share_to_qzone=2131165841;
	public static final int ssdk_share_to_qzone_default=2131165842;
	public static final int ssdk_share_to_youtube=2131165843;
	public static final int ssdk_shortmessage=2131165844;
	public static final int ssdk_sina_web_close=2131165845;
	public static final int ssdk_sina_web_login_title=2131165846;
	public static final int ssdk_sina_web_net_error=2131165847;
	public static final int ssdk_sina_web_refresh=2131165848;
	public static final int ssdk_sina_web_title=2131165849;
	public static final int ssdk_sinaweibo=2131165850;
	public static final int ssdk_sms_btn_next=2131165851;
	public static final int ssdk_sms_btn_sende_voice=2131165852;
	public static final int ssdk_sms_btn_submit=2131165853;
	public static final int ssdk_sms_china=2131165854;
	public static final int ssdk_sms_choose_country=2131165855;
	public static final int ssdk_sms_code=2131165856;
	public static final int ssdk_sms_country_search=2131165857;
	public static final int ssdk_sms_dialog_btn_back=2131165858;
	public static final int ssdk_sms_dialog_btn_cancel=2131165859;
	public static final int ssdk_sms_dialog_btn_login=2131165860;
	public static final int ssdk_sms_dialog_btn_ok=2131165861;
	public static final int ssdk_sms_dialog_btn_sure=2131165862;
	public static final int ssdk_sms_dialog_btn_wait=2131165863;
	public static final int ssdk_sms_dialog_close_identify_page=2131165864;
	public static final int ssdk_sms_dialog_confirm_des=2131165865;
	public static final int ssdk_sms_dialog_confirm_title=2131165866;
	public static final int ssdk_sms_dialog_error_code=2131165867;
	public static final int ssdk_sms_dialog_error_des=2131165868;
	public static final int ssdk_sms_dialog_error_desc_100=2131165869;
	public static final int ssdk_sms_dialog_error_desc_101=2131165870;
	public static final int ssdk_sms_dialog_error_desc_102=2131165871;
	public static final int ssdk_sms_dialog_error_desc_103=2131165872;
	public static final int ssdk_sms_dialog_error_desc_104=2131165873;
	public static final int ssdk_sms_dialog_error_desc_105=2131165874;
	public static final int ssdk_sms_dialog_error_desc_106=2131165875;
	public static final int ssdk_sms_dialog_error_desc_107=2131165876;
	public static final int ssdk_sms_dialog_error_desc_108=2131165877;
	public static final int ssdk_sms_dialog_error_desc_109=2131165878;
	public static final int ssdk_sms_dialog_error_title=2131165879;
	public static final int ssdk_sms_dialog_login_success=2131165880;
	public static final int ssdk_sms_dialog_net_error=2131165881;
	public static final int ssdk_sms_dialog_send_success=2131165882;
	public static final int ssdk_sms_dialog_smart_dec=2131165883;
	public static final int ssdk_sms_dialog_smart_title=2131165884;
	public static final int ssdk_sms_dialog_system_error=2131165885;
	public static final int ssdk_sms_dialog_voice_text=2131165886;
	public static final int ssdk_sms_input_code_hint=2131165887;
	public static final int ssdk_sms_input_phone_hint=2131165888;
	public static final int ssdk_sms_input_voice_code=2131165889;
	public static final int ssdk_sms_login=2131165890;
	public static final int ssdk_sms_phone=2131165891;
	public static final int ssdk_sms_send_again=2131165892;
	public static final int ssdk_sms_top_identify_text=2131165893;
	public static final int ssdk_sms_top_text=2131165894;
	public static final int ssdk_sms_zone=2131165895;
	public static final int ssdk_sohumicroblog=2131165896;
	public static final int ssdk_sohusuishenkan=2131165897;
	public static final int ssdk_symbol_ellipsis=2131165898;
	public static final int ssdk_telegram=2131165899;
	public static final int ssdk_telegram_client_inavailable=2131165900;
	public static final int ssdk_tencentweibo=2131165901;
	public static final int ssdk_tumblr=2131165902;
	public static final int ssdk_twitter=2131165903;
	public static final int ssdk_use_login_button=2131165904;
	public static final int ssdk_vkontakte=2131165905;
	public static final int ssdk_website=2131165906;
	public static final int ssdk_wechat=2131165907;
	public static final int ssdk_wechat_client_inavailable=2131165908;
	public static final int ssdk_wechatfavorite=2131165909;
	public static final int ssdk_wechatmoments=2131165910;
	public static final int ssdk_weibo_oauth_regiseter=2131165911;
	public static final int ssdk_weibo_upload_content=2131165912;
	public static final int ssdk_whatsapp=2131165913;
	public static final int ssdk_whatsapp_client_inavailable=2131165914;
	public static final int ssdk_yixin=2131165915;
	public static final int ssdk_yixin_client_inavailable=2131165916;
	public static final int ssdk_yixinmoments=2131165917;
	public static final int ssdk_youdao=2131165918;
	public static final int ssdk_youtube=2131165919;
    public static final int startVideo = 0x7f0702e0;
    public static final int start_bluetooth_connect = 0x7f0702e1;
    public static final int start_service = 0x7f0702e2;
    public static final int status = 0x7f0702e3;
    public static final int step_length_setting_details = 0x7f0702e4;
    public static final int step_length_setting_title = 0x7f0702e5;
    public static final int steps = 0x7f0702e6;
    public static final int steps_per_minute = 0x7f0702e7;
    public static final int steps_settings_title = 0x7f0702e8;
    public static final int stop_search = 0x7f0702e9;
    public static final int str_accept = 0x7f0702ea;
    public static final int str_againlogin = 0x7f0702eb;
    public static final int str_call = 0x7f0702ec;
    public static final int str_calling = 0x7f0702ed;
    public static final int str_cancel = 0x7f0702ee;
    public static final int str_dialog_title_protip = 0x7f0702ef;
    public static final int str_endsession = 0x7f0702f0;
    public static final int str_enterroom_failed = 0x7f0702f1;
    public static final int str_exit = 0x7f0702f2;
    public static final int str_exitresume = 0x7f0702f3;
    public static final int str_funcTitle = 0x7f0702f4;
    public static final int str_lggin_failed = 0x7f0702f5;
    public static final int str_login_failed = 0x7f0702f6;
    public static final int str_networkcheck = 0x7f0702f7;
    public static final int str_pause = 0x7f0702f8;
    public static final int str_refuse = 0x7f0702f9;
    public static final int str_resume = 0x7f0702fa;
    public static final int str_returncode_bussiness = 0x7f0702fb;
    public static final int str_returncode_disconnect = 0x7f0702fc;
    public static final int str_returncode_offline = 0x7f0702fd;
    public static final int str_returncode_requestcancel = 0x7f0702fe;
    public static final int str_returncode_requestrefuse = 0x7f0702ff;
    public static final int str_returncode_timeout = 0x7f070300;
    public static final int str_rolesListTitle = 0x7f070301;
    public static final int str_serverip = 0x7f070302;
    public static final int str_serveripinput = 0x7f070303;
    public static final int str_serverlink_close = 0x7f070304;
    public static final int str_serverport = 0x7f070305;
    public static final int str_serverportinput = 0x7f070306;
    public static final int str_user_offline = 0x7f070307;
    public static final int str_welecoeTitle = 0x7f070308;
    public static final int tab_text1 = 0x7f070309;
    public static final int tab_text2 = 0x7f07030a;
    public static final int tab_text3 = 0x7f07030b;
    public static final int tab_text4 = 0x7f07030c;
    public static final int tell_fasterslower_setting_details = 0x7f07030d;
    public static final int tell_what = 0x7f07030e;
    public static final int textChat = 0x7f07030f;
    public static final int text_test = 0x7f070310;
    public static final int textview_back = 0x7f070311;
    public static final int title_activity_func_menu = 0x7f070312;
    public static final int title_activity_part = 0x7f070313;
    public static final int title_activity_test = 0x7f070314;
    public static final int title_activity_video_server = 0x7f070315;
    public static final int title_connected_to = 0x7f070316;
    public static final int title_connecting = 0x7f070317;
    public static final int title_devices = 0x7f070318;
    public static final int title_not_connected = 0x7f070319;
    public static final int title_other_devices = 0x7f07031a;
    public static final int title_paired_devices = 0x7f07031b;
    public static final int tocoReset = 0x7f07031c;
    public static final int tv_contacts = 0x7f07031d;
    public static final int tv_discuss = 0x7f07031e;
    public static final int tv_friend = 0x7f07031f;
    public static final int tv_group = 0x7f070320;
    public static final int tv_loading = 0x7f070321;
    public static final int tv_nh = 0x7f070322;
    public static final int tv_phone = 0x7f070323;
    public static final int tv_search = 0x7f070324;
    public static final int udpTrace = 0x7f070325;
    public static final int unknown_characteristic = 0x7f070326;
    public static final int unknown_device = 0x7f070327;
    public static final int unknown_service = 0x7f070328;
    public static final int unrecoverable_error = 0x7f070329;
    public static final int username_exist = 0x7f07032a;
    public static final int username_not_null = 0x7f07032b;
    public static final int uuid_read = 0x7f07032c;
    public static final int uuid_service = 0x7f07032d;
    public static final int uuid_write = 0x7f07032e;
    public static final int very_high = 0x7f07032f;
    public static final int very_low = 0x7f070330;
    public static final int videoCall = 0x7f070331;
    public static final int voiceVideoInteraction = 0x7f070332;
    public static final int voice_setting = 0x7f070333;
    public static final int voice_setting_details = 0x7f070334;
    public static final int voice_settings_title = 0x7f070335;
    public static final int wake_up = 0x7f070336;
    public static final int xlistview_footer_hint_normal = 0x7f070337;
    public static final int xlistview_footer_hint_ready = 0x7f070338;
    public static final int xlistview_header_hint_loading = 0x7f070339;
    public static final int xlistview_header_hint_normal = 0x7f07033a;
    public static final int xlistview_header_hint_ready = 0x7f07033b;
    public static final int xlistview_header_last_time = 0x7f07033c;
    public static final int yes = 0x7f07033d;
  }

  /** Raw resource ids.
    */
  public static final class raw
  {
    public static final int audio=0x7f060000;
    public static final int beep=0x7f060001;
    public static final int call=0x7f060002;
    public static final int msg=0x7f060003;
    public static final int photossound=0x7f060004;
    public static final int videoring=0x7f060005;
    public static final int voip_outgoing_ring=0x7f060006;
  }

  /** Menu resource ids.
    */
  public static final class menu
  {
    public static final int gatt_services=0x7f0f0000;
    public static final int main=0x7f0f0001;
    public static final int patientviewmenu=0x7f0f0002;
  }
}
