package com.sytavel.sdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int matProg_barColor = 2130837673;
        public static final int matProg_barSpinCycleTime = 2130837674;
        public static final int matProg_barWidth = 2130837675;
        public static final int matProg_circleRadius = 2130837676;
        public static final int matProg_fillRadius = 2130837677;
        public static final int matProg_linearProgress = 2130837678;
        public static final int matProg_progressIndeterminate = 2130837679;
        public static final int matProg_rimColor = 2130837680;
        public static final int matProg_rimWidth = 2130837681;
        public static final int matProg_spinSpeed = 2130837682;

        private attr() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2130968614;
        public static final int colorGrayMiddle = 2130968615;
        public static final int colorPrimary = 2130968616;
        public static final int colorPrimaryDark = 2130968617;
        public static final int greyColor = 2130968637;
        public static final int sd_overlay_color = 2130968664;

        private color() {
        }
    }

    public static final class drawable {
        public static final int sytavel_sdk_bg = 2131099753;
        public static final int sytavel_sdk_btn_close = 2131099754;
        public static final int sytavel_sdk_checkbox_style = 2131099755;
        public static final int sytavel_sdk_close = 2131099756;
        public static final int sytavel_sdk_false = 2131099757;
        public static final int sytavel_sdk_google_icon = 2131099758;
        public static final int sytavel_sdk_input = 2131099759;
        public static final int sytavel_sdk_logo = 2131099760;
        public static final int sytavel_sdk_password = 2131099761;
        public static final int sytavel_sdk_password_off = 2131099762;
        public static final int sytavel_sdk_password_on = 2131099763;
        public static final int sytavel_sdk_phone = 2131099764;
        public static final int sytavel_sdk_shape_input_bg = 2131099765;
        public static final int sytavel_sdk_shape_login_btn = 2131099766;
        public static final int sytavel_sdk_shape_register_btn = 2131099767;
        public static final int sytavel_sdk_shape_view_bg = 2131099768;
        public static final int sytavel_sdk_true = 2131099769;
        public static final int sytavel_sdk_useraccount = 2131099770;
        public static final int handzonesdk_float_action_button_bg = 2131099771;
        public static final int handzonesdk_float_button_close = 2131099772;
        public static final int handzonesdk_float_button_logo = 2131099773;
        public static final int handzonesdk_float_button_logo_bg = 2131099774;
        public static final int handzonesdk_float_button_right_bg = 2131099775;
        public static final int shadow = 2131099788;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back_item = 2131165217;
        public static final int bottom = 2131165220;
        public static final int btn_change = 2131165221;
        public static final int btn_close = 2131165222;
        public static final int btn_forget_password = 2131165223;
        public static final int btn_google = 2131165224;
        public static final int btn_other = 2131165225;
        public static final int btn_private = 2131165226;
        public static final int btn_register = 2131165227;
        public static final int close_item = 2131165236;
        public static final int content = 2131165238;
        public static final int end = 2131165247;
        public static final int icon = 2131165257;
        public static final int imageView4 = 2131165262;
        public static final int left = 2131165265;
        public static final int logo = 2131165271;
        public static final int private_checkBox = 2131165282;
        public static final int progressWheel = 2131165283;
        public static final int right = 2131165287;
        public static final int showPassword = 2131165308;
        public static final int start = 2131165316;
        public static final int textView3 = 2131165327;
        public static final int textView4 = 2131165328;
        public static final int textView5 = 2131165329;
        public static final int textView6 = 2131165330;
        public static final int text_name = 2131165331;
        public static final int text_password = 2131165332;
        public static final int text_username = 2131165333;
        public static final int top = 2131165338;
        public static final int webView = 2131165343;

        private id() {
        }
    }

    public static final class layout {
        public static final int handzonesdk_autologin = 2131296284;
        public static final int handzonesdk_float_window_left = 2131296285;
        public static final int handzonesdk_float_window_logo = 2131296286;
        public static final int handzonesdk_float_window_right = 2131296287;
        public static final int handzonesdk_kf = 2131296288;
        public static final int handzonesdk_kf_webview = 2131296289;
        public static final int handzonesdk_loading = 2131296290;
        public static final int handzonesdk_login = 2131296291;
        public static final int handzonesdk_register = 2131296292;
        public static final int handzonesdk_webview = 2131296293;

        private layout() {
        }
    }

    public static final class string {
        public static final int agree_protocol = 2131427367;
        public static final int auto_changeusern = 2131427369;
        public static final int btn_have_usern = 2131427370;
        public static final int btn_register = 2131427371;
        public static final int filter_vcode = 2131427391;
        public static final int foget_password = 2131427393;
        public static final int hello = 2131427399;
        public static final int input_password = 2131427400;
        public static final int input_username = 2131427401;
        public static final int kf_google_mode = 2131427402;
        public static final int kf_mode = 2131427403;
        public static final int kf_other_mode = 2131427404;
        public static final int length_empty = 2131427405;
        public static final int login_game = 2131427406;
        public static final int login_success = 2131427407;
        public static final int login_usern = 2131427408;
        public static final int network_fail = 2131427409;
        public static final int online_kf = 2131427410;
        public static final int password = 2131427411;
        public static final int password_check_tip1 = 2131427412;
        public static final int password_check_tip2 = 2131427413;
        public static final int private_protocol = 2131427414;
        public static final int quick_register = 2131427416;
        public static final int register_agree_protocol = 2131427417;
        public static final int register_username = 2131427418;
        public static final int user_center = 2131427421;
        public static final int username = 2131427422;
        public static final int username_check_tip1 = 2131427423;
        public static final int username_check_tip2 = 2131427424;
        public static final int username_check_tip3 = 2131427425;
        public static final int view_password = 2131427426;
        public static final int view_username = 2131427427;
        public static final int welcome = 2131427428;

        private string() {
        }
    }

    public static final class styleable {
        public static final int ProgressWheel_matProg_barColor = 0;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 1;
        public static final int ProgressWheel_matProg_barWidth = 2;
        public static final int ProgressWheel_matProg_circleRadius = 3;
        public static final int ProgressWheel_matProg_fillRadius = 4;
        public static final int ProgressWheel_matProg_linearProgress = 5;
        public static final int ProgressWheel_matProg_progressIndeterminate = 6;
        public static final int ProgressWheel_matProg_rimColor = 7;
        public static final int ProgressWheel_matProg_rimWidth = 8;
        public static final int ProgressWheel_matProg_spinSpeed = 9;
        public static final int[] ProgressWheel = {R.attr.matProg_barColor, R.attr.matProg_barSpinCycleTime, R.attr.matProg_barWidth, R.attr.matProg_circleRadius, R.attr.matProg_fillRadius, R.attr.matProg_linearProgress, R.attr.matProg_progressIndeterminate, R.attr.matProg_rimColor, R.attr.matProg_rimWidth, R.attr.matProg_spinSpeed};

        private styleable() {
        }
    }
}
