package quavero.lockappspassword;

/**
 * Class to hold the resources Id
 */

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int circleCrop = 0x7f010005;
        public static final int imageAspectRatio = 0x7f010004;
        public static final int imageAspectRatioAdjust = 0x7f010003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;

        public static final int buttons_column_margin_lift = 0x7f060002;
        public static final int buttons_column_margin_right = 0x7f060003;
        public static final int buttons_corners_radius = 0x7f060004;
        public static final int buttons_layout_margin_bottom = 0x7f060005;
        public static final int buttons_layout_margin_top = 0x7f060006;
        public static final int buttons_layout_pading = 0x7f060007;
        public static final int buttons_margin_bottom = 0x7f060008;
        public static final int buttons_text_size = 0x7f060009;

        public static final int enter_password_edittext_margin_bottom = 0x7f06000a;
        public static final int enter_password_edittext_margin_lift = 0x7f06000b;
        public static final int enter_password_edittext_margin_right = 0x7f06000c;
        public static final int enter_password_edittext_margin_top = 0x7f06000d;
        public static final int enter_password_edittext_text_size = 0x7f06000e;
        public static final int enter_password_textview_margin_bottom = 0x7f06000f;
        public static final int enter_password_textview_margin_lift = 0x7f060010;
        public static final int enter_password_textview_margin_right = 0x7f060011;
        public static final int enter_password_textview_margin_top = 0x7f060012;
        public static final int enter_password_textview_text_size = 0x7f060013;
        public static final int large_text_appearance_size = 0x7f060014;
        public static final int ok_button_lift_text_size = 0x7f060015;
        public static final int set_password_buttons_layout_margin_top = 0x7f060016;
        public static final int set_password_edit_text_layout_margin_right_left_LAND = 0x7f060017;
        public static final int set_password_textview_margin_bottom = 0x7f060018;
        public static final int set_password_textview_margin_top = 0x7f060019;
        public static final int list_left_right_padding = 0x7f06001a;
            }
    public static final class drawable {
        public static final int button = 0x7f020000;
        public static final int button_bottom = 0x7f020001;
        public static final int button_dialog = 0x7f020002;
        public static final int custum_edit_text = 0x7f020003;
        public static final int ic_active = 0x7f020004;
        public static final int ic_app = 0x7f020005;
        public static final int ic_circle_24dp = 0x7f020006;
        public static final int ic_share = 0x7f020007;
        public static final int line = 0x7f020008;
        public static final int lock = 0x7f020009;
    }
    public static final class id {
        public static final int none = 0x7f0a0002;
        public static final int adjust_height = 0x7f0a0000;
        public static final int adjust_width = 0x7f0a0001;
        public static final int ad_layout = 0x7f0a0004;
        public static final int adView = 0x7f0a0005;
        public static final int listView1 = 0x7f0a0007;
        public static final int progressBar1 = 0x7f0a0006;

        public static final int imageView1 = 0x7f0a0008;
        public static final int textView1 = 0x7f0a0009;
        public static final int imageView2 = 0x7f0a000a;
        public static final int checkBox1 = 0x7f0a000b;
        public static final int textView2 = 0x7f0a000c;
        public static final int button4 = 0x7f0a000e;
        public static final int button7 = 0x7f0a000f;
        public static final int button1 = 0x7f0a000d;
        public static final int button10 = 0x7f0a0010;
        public static final int button2 = 0x7f0a0011;
        public static final int button5 = 0x7f0a0012;
        public static final int button8 = 0x7f0a0013;
        public static final int button11 = 0x7f0a0014;
        public static final int button3 = 0x7f0a0015;
        public static final int button6 = 0x7f0a0016;
        public static final int button9 = 0x7f0a0017;
        public static final int button12 = 0x7f0a0018;
        public static final int button13 = 0x7f0a0019;
        public static final int imageView3 = 0x7f0a001a;
        public static final int textView3 = 0x7f0a001b;
        public static final int editText2 = 0x7f0a001c;
        public static final int textView4 = 0x7f0a001d;
        public static final int imageView = 0x7f0a001e;
        public static final int action_settings = 0x7f0a001f;
        public static final int show_locked_apps = 0x7f0a0020;
        public static final int share = 0x7f0a0021;
        public static final int editText1 =0x7f0a0003;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f080000;
    }
    public static final class layout {
        public static final int activity_main = 0x7f040000;
        public static final int custum_list = 0x7f040001;
        public static final int custum_locked_only_apps = 0x7f040002;
        public static final int enter_your_password = 0x7f040003;
        public static final int forget_your_passsword = 0x7f040004;
        public static final int lock_screen = 0x7f040005;
        public static final int locked_apps_list = 0x7f040006;
        public static final int set_password = 0x7f040007;
        public static final int set_security_question = 0x7f040008;
    }
    public static final class menu {
        public static final int main = 0x7f090000;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }
    public static final class string {
        public static final int accept = 0x7f05002a;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f05002b;
        public static final int auth_google_play_services_client_google_display_name = 0x7f05002c;
        public static final int create_calendar_message = 0x7f05002d;
        public static final int create_calendar_title = 0x7f05002e;
        public static final int decline = 0x7f05002f;
        public static final int locked_apps_activity_banner_id = 0x7f050030;
        public static final int locking_screen_banner_ads_id = 0x7f050031;
        public static final int main_activity_banner_ads_id = 0x7f050032;
        public static final int store_picture_message = 0x7f050033;
        public static final int store_picture_title = 0x7f050034;

        public static final int active = 0x7f050001;
        public static final int answer = 0x7f050002;
        public static final int app_name = 0x7f050003;
        public static final int cancel = 0x7f050004;
        public static final int clear = 0x7f050005;
        public static final int common_google_play_services_unknown_issue = 0x7f050000;
        public static final int do_you_want_to_unlock = 0x7f050006;
        public static final int enter_security_question = 0x7f050007;
        public static final int enter_the_new_pass = 0x7f050008;
        public static final int enter_your_pass = 0x7f050009;
        public static final int exit = 0x7f05000a;
        public static final int forget_password = 0x7f05000b;
        public static final int locked_apps = 0x7f05000c;
        public static final int lollipop_note = 0x7f05000d;
        public static final int no_app_to_handle_this_action = 0x7f05000e;
        public static final int no_locked_apps = 0x7f05000f;
        public static final int no_saved_security_question = 0x7f050010;
        public static final int ok = 0x7f050011;
        public static final int pass_reset_succes = 0x7f050012;
        public static final int reset_your_password = 0x7f050013;
        public static final int restart_app = 0x7f050014;
        public static final int retype_your_new_pass = 0x7f050015;
        public static final int retype_your_password = 0x7f050016;
        public static final int saving = 0x7f050017;
        public static final int search_list = 0x7f050018;
        public static final int security_question_is_not_setted = 0x7f050019;
        public static final int set = 0x7f05001a;
        public static final int set_your_pass = 0x7f05001b;
        public static final int share = 0x7f05001c;
        public static final int share_via = 0x7f05001d;
        public static final int short_answer = 0x7f05001e;
        public static final int show_locked_apps = 0x7f05001f;
        public static final int show_locked_apps_button = 0x7f050020;
        public static final int sorry_unable_to_lauch_usage = 0x7f050021;
        public static final int two_pass_not_match = 0x7f050022;
        public static final int unlock = 0x7f050023;
        public static final int very_short_new_password = 0x7f050024;
        public static final int very_short_pass = 0x7f050025;
        public static final int warining = 0x7f050026;
        public static final int wrong_answer = 0x7f050027;
        public static final int wrong_password = 0x7f050028;
        public static final int you_must_enter_question = 0x7f050029;

    }
    public static final class style {



        public static final int Theme_IAPTheme = 0x7f070003;

        public static final int LockScreenTheme = 0x7f070002;



        public static final int AppTheme = 0x7f070000;

        public static final int DialogTheme = 0x7f070001;
    }
    public static final class styleable {





        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int[] LoadingImageView = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
                public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;

    }
}
