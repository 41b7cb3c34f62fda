package com.daldaro.zeecoupons;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int red=0x7f040000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int activate_deal=0x7f020000;
        public static final int already_icon=0x7f020001;
        public static final int app_icon=0x7f020002;
        public static final int arrow_right=0x7f020003;
        public static final int back_btn=0x7f020004;
        public static final int back_btn_icon=0x7f020005;
        public static final int banne=0x7f020006;
        public static final int bell_icon=0x7f020007;
        public static final int bg=0x7f020008;
        public static final int border=0x7f020009;
        public static final int categories_icon=0x7f02000a;
        public static final int category_icon=0x7f02000b;
        public static final int coupon_copied=0x7f02000c;
        public static final int coupon_copy=0x7f02000d;
        public static final int coupon_main_bg1=0x7f02000e;
        public static final int coupons_icon=0x7f02000f;
        public static final int coupons_icon_1=0x7f020010;
        public static final int create_account=0x7f020011;
        public static final int createaccount=0x7f020012;
        public static final int deal_activated=0x7f020013;
        public static final int editorpick_con=0x7f020014;
        public static final int error_retry_btn=0x7f020015;
        public static final int errorbg=0x7f020016;
        public static final int facebook_login=0x7f020017;
        public static final int favourite=0x7f020018;
        public static final int favourite_icon=0x7f020019;
        public static final int favourites_icon=0x7f02001a;
        public static final int hd_01=0x7f02001b;
        public static final int ic_launcher=0x7f02001c;
        public static final int icon3=0x7f02001d;
        public static final int image=0x7f02001e;
        public static final int innerpage_bg=0x7f02001f;
        public static final int latestcoupon_icon=0x7f020020;
        public static final int lazyloadingcouponlist=0x7f020021;
        public static final int left_menubar_icon=0x7f020022;
        public static final int login_bg=0x7f020023;
        public static final int logout_icon=0x7f020024;
        public static final int nav_sidebar_bg=0x7f020025;
        public static final int no_icon=0x7f020026;
        public static final int nofavouritebg=0x7f020027;
        public static final int nothing_found=0x7f020028;
        public static final int password_icon=0x7f020029;
        public static final int pick_icon=0x7f02002a;
        public static final int save_icon=0x7f02002b;
        public static final int share=0x7f02002c;
        public static final int share_icon=0x7f02002d;
        public static final int sign_in=0x7f02002e;
        public static final int sign_up_with_email=0x7f02002f;
        public static final int signup_icon=0x7f020030;
        public static final int skip=0x7f020031;
        public static final int skip_icon=0x7f020032;
        public static final int store_icon=0x7f020033;
        public static final int stores_icon=0x7f020034;
        public static final int topcoupon_icon=0x7f020035;
        public static final int username_icon=0x7f020036;
        public static final int welcomescreen=0x7f020037;
        public static final int yes=0x7f020038;
        public static final int zee_icon=0x7f020039;
    }
    public static final class id {
        public static final int BtnSlide=0x7f09000f;
        public static final int action_settings=0x7f09002b;
        public static final int app=0x7f09000e;
        public static final int back=0x7f090000;
        public static final int editText1=0x7f090021;
        public static final int editText2=0x7f090022;
        public static final int gridView1=0x7f090023;
        public static final int headerText=0x7f09001f;
        public static final int headerText2=0x7f090020;
        public static final int image=0x7f090006;
        public static final int imageView1=0x7f09001e;
        public static final int imageView10=0x7f090025;
        public static final int imageView2=0x7f090001;
        public static final int imageView3=0x7f090002;
        public static final int imageView4=0x7f090010;
        public static final int imageView5=0x7f090011;
        public static final int imageView6=0x7f090012;
        public static final int imageView7=0x7f090013;
        public static final int imageView8=0x7f090014;
        public static final int imageView9=0x7f090015;
        public static final int imageview100=0x7f090007;
        public static final int jsdhgfi=0x7f090009;
        public static final int l_fav=0x7f09000a;
        public static final int l_logout=0x7f09000c;
        public static final int l_top=0x7f090024;
        public static final int list=0x7f090029;
        public static final int listView1=0x7f090003;
        public static final int llayout=0x7f09002a;
        public static final int menu=0x7f090005;
        public static final int name=0x7f090008;
        public static final int scrollView1=0x7f090004;
        public static final int t_fav=0x7f09000b;
        public static final int t_logout=0x7f09000d;
        public static final int textView1=0x7f090016;
        public static final int textView111=0x7f090026;
        public static final int textView2=0x7f090017;
        public static final int textView3=0x7f090018;
        public static final int textView4=0x7f090019;
        public static final int textView5=0x7f09001a;
        public static final int textView6=0x7f09001b;
        public static final int textView7=0x7f09001c;
        public static final int textView8=0x7f09001d;
        public static final int textView9=0x7f090027;
        public static final int webView1=0x7f090028;
    }
    public static final class layout {
        public static final int activity_catdetail=0x7f030000;
        public static final int activity_category=0x7f030001;
        public static final int activity_home=0x7f030002;
        public static final int activity_login=0x7f030003;
        public static final int activity_nonet=0x7f030004;
        public static final int activity_sign=0x7f030005;
        public static final int activity_splash=0x7f030006;
        public static final int activity_storelist=0x7f030007;
        public static final int catlist=0x7f030008;
        public static final int commonlist=0x7f030009;
        public static final int coupondetail=0x7f03000a;
        public static final int editorpick=0x7f03000b;
        public static final int favlist=0x7f03000c;
        public static final int signup=0x7f03000d;
        public static final int slide_animation_then_call_layout=0x7f03000e;
        public static final int stordetail=0x7f03000f;
        public static final int storelist=0x7f030010;
        public static final int webview=0x7f030011;
    }
    public static final class menu {
        public static final int splash=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
