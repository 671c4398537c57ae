package cn.weltalin.asxhl2007.uiframework;

public final class R {
    public static final class anim {
        public static final int cma1=0x7f040000;
        public static final int cmanimation=0x7f040001;
    }
    public static final class attr {
        public static final int layout=0x7f010002;
        public static final int pHeight=0x7f010001;
        public static final int pWidth=0x7f010000;
    }
    public static final class color {
        public static final int of_transparent=0x7f080000;
    }
    public static final class drawable {
        public static final int anim_fg=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int bg_top=0x7f020002;
        public static final int game_intro_bb_01=0x7f020003;
        public static final int game_intro_bb_01_240=0x7f020004;
        public static final int game_intro_bb_05=0x7f020005;
        public static final int game_intro_bb_05_240=0x7f020006;
        public static final int game_intro_tbb_05=0x7f020007;
        public static final int game_intro_twb_05=0x7f020008;
        public static final int game_intro_wb_01=0x7f020009;
        public static final int game_intro_wb_05=0x7f02000a;
        public static final int game_logo=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int draderel=0x7f02000d;
        public static final int last=0x7f02000e;
        public static final int logo0=0x7f02000f;
        public static final int logo1=0x7f020010;
        public static final int logo2=0x7f020011;
        public static final int logo3=0x7f020012;
        public static final int logo4=0x7f020013;
        public static final int logo5=0x7f020014;
        public static final int logo51=0x7f020015;
        public static final int logo52=0x7f020016;
        public static final int logo_cm_mm=0x7f020017;
        public static final int logo_cmb=0x7f020018;
        public static final int logo_sz=0x7f020019;
        public static final int logo_the9=0x7f02001a;
        public static final int machine=0x7f02001b;
        public static final int of_achievement_icon_frame=0x7f02001c;
        public static final int of_achievement_icon_locked=0x7f02001d;
        public static final int of_achievement_icon_unlocked=0x7f02001e;
        public static final int of_achievement_notification_bkg=0x7f02001f;
        public static final int of_achievement_notification_locked=0x7f020020;
        public static final int of_feint_points_white=0x7f020021;
        public static final int of_icon_dashboard_exit=0x7f020022;
        public static final int of_icon_dashboard_home=0x7f020023;
        public static final int of_icon_dashboard_settings=0x7f020024;
        public static final int of_icon_highscore_notification=0x7f020025;
        public static final int of_native_loader=0x7f020026;
        public static final int of_native_loader_progress=0x7f020027;
        public static final int of_native_loader_progress_01=0x7f020028;
        public static final int of_native_loader_progress_02=0x7f020029;
        public static final int of_native_loader_progress_03=0x7f02002a;
        public static final int of_native_loader_progress_04=0x7f02002b;
        public static final int of_native_loader_progress_05=0x7f02002c;
        public static final int of_native_loader_progress_06=0x7f02002d;
        public static final int of_native_loader_progress_07=0x7f02002e;
        public static final int of_native_loader_progress_08=0x7f02002f;
        public static final int of_native_loader_progress_09=0x7f020030;
        public static final int of_native_loader_progress_10=0x7f020031;
        public static final int of_native_loader_progress_11=0x7f020032;
        public static final int of_native_loader_progress_12=0x7f020033;
        public static final int of_notification_bkg=0x7f020034;
        public static final int sound_ask=0x7f020035;
        public static final int star=0x7f020036;
        public static final int the9gamecenter_logo_120=0x7f020037;
        public static final int the9gamecenter_logo_240=0x7f020038;
    }
    public static final class id {
        public static final int button1=0x7f0b0011;
        public static final int exit_feint=0x7f0b0014;
        public static final int gfantxt=0x7f0b000f;
        public static final int home=0x7f0b0012;
        public static final int linearLayout1=0x7f0b000e;
        public static final int linearLayout2=0x7f0b0010;
        public static final int nativebrowser=0x7f0b0008;
        public static final int of_achievement_icon=0x7f0b0001;
        public static final int of_achievement_icon_frame=0x7f0b0002;
        public static final int of_achievement_notification=0x7f0b0000;
        public static final int of_achievement_progress_icon=0x7f0b0006;
        public static final int of_achievement_score=0x7f0b0004;
        public static final int of_achievement_score_icon=0x7f0b0005;
        public static final int of_achievement_text=0x7f0b0003;
        public static final int of_icon=0x7f0b0009;
        public static final int of_text=0x7f0b000a;
        public static final int of_text1=0x7f0b000b;
        public static final int of_text2=0x7f0b000c;
        public static final int progress=0x7f0b0007;
        public static final int settings=0x7f0b0013;
        public static final int webview=0x7f0b000d;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int of_achievement_notification=0x7f030001;
        public static final int of_native_loader=0x7f030002;
        public static final int of_nativebrowser=0x7f030003;
        public static final int of_simple_notification=0x7f030004;
        public static final int of_two_line_notification=0x7f030005;
        public static final int of_webnav=0x7f030006;
        public static final int paylayout=0x7f030007;
        public static final int paylayout_failure=0x7f030008;
        public static final int paylayout_successful=0x7f030009;
    }
    public static final class menu {
        public static final int of_dashboard=0x7f0a0000;
    }
    public static final class raw {
        public static final int mus01_c1_101=0x7f060000;
        public static final int mus02_d1_102=0x7f060001;
        public static final int mus03_e1_103=0x7f060002;
        public static final int mus04_f1_104=0x7f060003;
        public static final int mus05_g1_105=0x7f060004;
        public static final int mus06_a1_106=0x7f060005;
        public static final int mus07_h1_107=0x7f060006;
        public static final int mus08_c2_108=0x7f060007;
        public static final int mus09_d2_109=0x7f060008;
        public static final int mus10_e2_110=0x7f060009;
        public static final int mus11_viva_pinada=0x7f06000a;
        public static final int mus12_good=0x7f06000b;
        public static final int mus13_bad=0x7f06000c;
        public static final int mus26_minigame_begin=0x7f06000d;
        public static final int mus27_minigame_end_good=0x7f06000e;
        public static final int mus28_minigame_end_bad=0x7f06000f;
        public static final int sfx14_normal_no_hit=0x7f060010;
        public static final int sfx15_normal_hit=0x7f060011;
        public static final int sfx16_normal_hit_helmet=0x7f060012;
        public static final int sfx17_bat_no_hit=0x7f060013;
        public static final int sfx18_bat_hit=0x7f060014;
        public static final int sfx19_bat_hit_helmet=0x7f060015;
        public static final int sfx20_power_no_hit=0x7f060016;
        public static final int sfx21_power_hit=0x7f060017;
        public static final int sfx22_power_hit_helmet=0x7f060018;
        public static final int sfx23_giddy=0x7f060019;
        public static final int sfx24_pickup=0x7f06001a;
        public static final int sfx25_cork=0x7f06001b;
        public static final int sound1=0x7f06001c;
    }
    public static final class string {
        public static final int app_name=0x7f070004;
        public static final int ask_exit=0x7f07000c;
        public static final int back_game_store=0x7f07003d;
        public static final int begin_check=0x7f07001e;
        public static final int btn_cancel=0x7f070009;
        public static final int btn_exit=0x7f07000b;
        public static final int btn_no=0x7f070007;
        public static final int btn_ok=0x7f070008;
        public static final int btn_select=0x7f07000a;
        public static final int btn_yes=0x7f070006;
        public static final int cmmm_url=0x7f07000e;
        public static final int cp_store_non_game_tip=0x7f070045;
        public static final int default_store=0x7f070044;
        public static final int download_game_store=0x7f07003c;
        public static final int download_game_tip=0x7f07003e;
        public static final int emarket_store=0x7f070042;
        public static final int end_check=0x7f070037;
        public static final int fail_open_game_store=0x7f070040;
        public static final int gfan1=0x7f070000;
        public static final int gfan_failure=0x7f070002;
        public static final int gfan_successful=0x7f070001;
        public static final int hello=0x7f070003;
        public static final int mm_store=0x7f070041;
        public static final int more_games=0x7f07000d;
        public static final int of_achievement_load_null=0x7f070017;
        public static final int of_achievement_unlock_null=0x7f070016;
        public static final int of_achievement_unlocked=0x7f070022;
        public static final int of_banned_dialog=0x7f07002f;
        public static final int of_bitmap_decode_error=0x7f070024;
        public static final int of_cancel=0x7f07001d;
        public static final int of_cant_compress_blob=0x7f070020;
        public static final int of_crash_report_query=0x7f07002c;
        public static final int of_device=0x7f07003b;
        public static final int of_error_parsing_error_message=0x7f070026;
        public static final int of_exit_feint=0x7f070031;
        public static final int of_file_not_found=0x7f070025;
        public static final int of_home=0x7f07002e;
        public static final int of_id_cannot_be_null=0x7f070011;
        public static final int of_io_exception_on_download=0x7f07001f;
        public static final int of_ioexception_reading_body=0x7f070028;
        public static final int of_key_cannot_be_null=0x7f07000f;
        public static final int of_loading_feint=0x7f070035;
        public static final int of_low_memory_profile_pic=0x7f070019;
        public static final int of_name_cannot_be_null=0x7f070012;
        public static final int of_no=0x7f07001a;
        public static final int of_no_blob=0x7f070021;
        public static final int of_no_video=0x7f07002d;
        public static final int of_nodisk=0x7f070039;
        public static final int of_now_logged_in_as_format=0x7f07002a;
        public static final int of_null_icon_url=0x7f070015;
        public static final int of_offline_notification=0x7f070032;
        public static final int of_offline_notification_line2=0x7f070033;
        public static final int of_ok=0x7f07001c;
        public static final int of_profile_pic_changed=0x7f07002b;
        public static final int of_profile_picture_download_failed=0x7f070038;
        public static final int of_profile_url_null=0x7f070018;
        public static final int of_score_submitted_notification=0x7f070034;
        public static final int of_sdcard=0x7f07003a;
        public static final int of_secret_cannot_be_null=0x7f070010;
        public static final int of_server_error_code_format=0x7f070027;
        public static final int of_settings=0x7f070030;
        public static final int of_switched_accounts=0x7f070029;
        public static final int of_timeout=0x7f070023;
        public static final int of_unexpected_response_format=0x7f070013;
        public static final int of_unknown_server_error=0x7f070014;
        public static final int of_welcome_back_format=0x7f070036;
        public static final int of_yes=0x7f07001b;
        public static final int old_version_game_store=0x7f07003f;
        public static final int soundask_txt=0x7f070005;
        public static final int uninstall_game_store=0x7f070046;
        public static final int wo_store=0x7f070043;
    }
    public static final class style {
        public static final int OFLoading=0x7f090000;
    }
    public static final class styleable {
        public static final int[] PerfectLayout = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int PerfectLayout_layout = 2;
        public static final int PerfectLayout_pHeight = 1;
        public static final int PerfectLayout_pWidth = 0;
    };
    public static final class xml {
        public static final int openfeint_internal_settings=0x7f050000;
    }
}
