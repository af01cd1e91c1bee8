/*
 * Holds a fixed table of named int constants inside the nested class Id. There are no methods, no
 * mutable state and no required call order. Each value shares the upper half 0x7f0a, and the lower
 * half counts up by one from 0x0000 to 0x0254 in listing order. So the 597 values are distinct,
 * and a value minus 0x7f0a0000 gives its zero-based position. Names are listed in case-sensitive
 * character-code order, the order String.compareTo gives. Numbering follows that order, not any
 * digits inside a name. Since every field is a compile-time constant, Java inlines its value into
 * each class that reads it.
 */
package com.att.cso.fn.MKapp;

/**
 * Declared final, so it cannot be subclassed. It has no fields of its own and serves only as the
 * outer name in references such as ResourceIds.Id.ALT. Under the Java rules for constant
 * variables, reading one of these constants does not trigger class initialization. The value is
 * also copied into the calling class at compile time, so a changed number here reaches callers
 * only once they are recompiled.
 */
public final class ResourceIds {
    
    /**
     * Groups all 597 constants. The count follows from the numbering: the first value ends in
     * 0x0000 and the last in 0x0254, which is 596, and no value is skipped or repeated, giving 596
     * + 1 entries. Because they are distinct compile-time constants, any subset can serve as case
     * labels in a single switch without a duplicate-label compile error.
     */
    public static final class Id{

        /**
         * First entry, at position 0. The six upper-case names ALT through SYM come before every
         * lower-case name, because the codes for 'A' to 'Z' (65 to 90) are lower than those for
         * 'a' to 'z' (97 to 122). The base 0x7f0a0000 equals 2,131,361,792, which is below
         * Integer.MAX_VALUE of 2,147,483,647, so every value in the table is a positive int.
         */
        public static final int ALT=0x7f0a0000;
        public static final int CTRL=0x7f0a0001;
        public static final int FUNCTION=0x7f0a0002;
        public static final int META=0x7f0a0003;
        public static final int SHIFT=0x7f0a0004;
        /**
         * SYM at 0x7f0a0005 is the last upper-case name; subtracting the base gives 5, its
         * zero-based position, and access_permission_id follows at position 6.
         */
        public static final int SYM=0x7f0a0005;
        public static final int access_permission_id=0x7f0a0006;
        public static final int accessibility_action_clickable_span=0x7f0a0007;
        /**
         * The accessibility_custom_action_ names sort by characters, not by their numeric suffix,
         * so _1 is followed by _10 through _19 before _2 appears. Adding a suffix to the _0 value
         * therefore does not reach another entry: _0 is 0x7f0a0008, while _2 is 0x7f0a0014, an
         * offset of 12 rather than 2.
         */
        public static final int accessibility_custom_action_0=0x7f0a0008;
        public static final int accessibility_custom_action_1=0x7f0a0009;
        public static final int accessibility_custom_action_10=0x7f0a000a;
        public static final int accessibility_custom_action_11=0x7f0a000b;
        public static final int accessibility_custom_action_12=0x7f0a000c;
        public static final int accessibility_custom_action_13=0x7f0a000d;
        public static final int accessibility_custom_action_14=0x7f0a000e;
        public static final int accessibility_custom_action_15=0x7f0a000f;
        public static final int accessibility_custom_action_16=0x7f0a0010;
        public static final int accessibility_custom_action_17=0x7f0a0011;
        public static final int accessibility_custom_action_18=0x7f0a0012;
        public static final int accessibility_custom_action_19=0x7f0a0013;
        /**
         * _2 lands at 0x14 (20) because the ten names _10 to _19 took 0x0a to 0x13 after _1 at
         * 0x09.
         */
        public static final int accessibility_custom_action_2=0x7f0a0014;
        public static final int accessibility_custom_action_20=0x7f0a0015;
        public static final int accessibility_custom_action_21=0x7f0a0016;
        public static final int accessibility_custom_action_22=0x7f0a0017;
        public static final int accessibility_custom_action_23=0x7f0a0018;
        public static final int accessibility_custom_action_24=0x7f0a0019;
        public static final int accessibility_custom_action_25=0x7f0a001a;
        public static final int accessibility_custom_action_26=0x7f0a001b;
        public static final int accessibility_custom_action_27=0x7f0a001c;
        public static final int accessibility_custom_action_28=0x7f0a001d;
        public static final int accessibility_custom_action_29=0x7f0a001e;
        /**
         * The same pattern repeats: _20 to _29 occupy 0x15 to 0x1e, which pushes _3 to 0x1f, and
         * _30 and _31 follow at 0x20 and 0x21.
         */
        public static final int accessibility_custom_action_3=0x7f0a001f;
        public static final int accessibility_custom_action_30=0x7f0a0020;
        public static final int accessibility_custom_action_31=0x7f0a0021;
        public static final int accessibility_custom_action_4=0x7f0a0022;
        public static final int accessibility_custom_action_5=0x7f0a0023;
        public static final int accessibility_custom_action_6=0x7f0a0024;
        public static final int accessibility_custom_action_7=0x7f0a0025;
        public static final int accessibility_custom_action_8=0x7f0a0026;
        /**
         * _9 closes the run at 0x27; counting from 0x08 gives 0x27 − 0x08 + 1 = 32 names, matching
         * suffixes 0 through 31.
         */
        public static final int accessibility_custom_action_9=0x7f0a0027;
        /**
         * action0 precedes action_bar because the digit '0' (code 48) sorts below the underscore
         * (code 95). Every later action_ name then follows in character order.
         */
        public static final int action0=0x7f0a0028;
        public static final int action_bar=0x7f0a0029;
        public static final int action_bar_activity_content=0x7f0a002a;
        public static final int action_bar_container=0x7f0a002b;
        public static final int action_bar_root=0x7f0a002c;
        public static final int action_bar_spinner=0x7f0a002d;
        public static final int action_bar_subtitle=0x7f0a002e;
        public static final int action_bar_title=0x7f0a002f;
        public static final int action_container=0x7f0a0030;
        public static final int action_context_bar=0x7f0a0031;
        public static final int action_divider=0x7f0a0032;
        public static final int action_image=0x7f0a0033;
        public static final int action_menu_divider=0x7f0a0034;
        public static final int action_menu_presenter=0x7f0a0035;
        public static final int action_mode_bar=0x7f0a0036;
        public static final int action_mode_bar_stub=0x7f0a0037;
        public static final int action_mode_close_button=0x7f0a0038;
        public static final int action_text=0x7f0a0039;
        public static final int actions=0x7f0a003a;
        public static final int activity_chooser_view_content=0x7f0a003b;
        /**
         * add sits at 0x3c, which is 60, so it is the 61st entry; the same subtraction locates any
         * name from its value.
         */
        public static final int add=0x7f0a003c;
        public static final int adjust_height=0x7f0a003d;
        public static final int adjust_width=0x7f0a003e;
        public static final int alertDescription=0x7f0a003f;
        public static final int alertImage=0x7f0a0040;
        public static final int alertLinkBtn=0x7f0a0041;
        public static final int alertTitle=0x7f0a0042;
        public static final int all=0x7f0a0043;
        public static final int allow_biometric_btn=0x7f0a0044;
        public static final int allow_btn=0x7f0a0045;
        public static final int always=0x7f0a0046;
        public static final int anchored_view=0x7f0a0047;
        public static final int app_bar_layout=0x7f0a0048;
        public static final int async=0x7f0a0049;
        public static final int autaunticate_with__tv=0x7f0a004a;
        public static final int auth_enroll_tool_bar_text=0x7f0a004b;
        public static final int auth_success_tool_bar_text=0x7f0a004c;
        public static final int auth_tool_bar_text=0x7f0a004d;
        public static final int authenication_header=0x7f0a004e;
        public static final int authenticated_image=0x7f0a004f;
        public static final int authenticatingFrame=0x7f0a0050;
        public static final int authenticatingFrameLayout=0x7f0a0051;
        public static final int authenticatingFrameWebView=0x7f0a0052;
        public static final int auto=0x7f0a0053;
        /**
         * Each initial letter owns one contiguous range of values. The b names run from back_btn
         * at 0x54 to button_forgot_pin at 0x71, so 0x71 − 0x54 + 1 = 30 names.
         */
        public static final int back_btn=0x7f0a0054;
        public static final int backarrow=0x7f0a0055;
        public static final int barrier=0x7f0a0056;
        public static final int beginning=0x7f0a0057;
        public static final int bio_description=0x7f0a0058;
        public static final int bio_failed_descTv=0x7f0a0059;
        public static final int biometric_id=0x7f0a005a;
        public static final int biometric_image=0x7f0a005b;
        public static final int biometric_success_image=0x7f0a005c;
        public static final int blocking=0x7f0a005d;
        public static final int bottom=0x7f0a005e;
        public static final int bottom_separator=0x7f0a005f;
        public static final int browser_actions_header_text=0x7f0a0060;
        public static final int browser_actions_menu_item_icon=0x7f0a0061;
        public static final int browser_actions_menu_item_text=0x7f0a0062;
        public static final int browser_actions_menu_items=0x7f0a0063;
        public static final int browser_actions_menu_view=0x7f0a0064;
        /**
         * btnContinue and btnSubmit precede btn_back because upper-case 'C' (67) and 'S' (83) sort
         * below '_' (95). Ordering is case-sensitive throughout, so names that differ only in case
         * or separator style land in separate places.
         */
        public static final int btnContinue=0x7f0a0065;
        public static final int btnSubmit=0x7f0a0066;
        public static final int btn_back=0x7f0a0067;
        public static final int btn_continue=0x7f0a0068;
        public static final int btn_continue_pwd_change_success=0x7f0a0069;
        public static final int btn_forgot_password=0x7f0a006a;
        public static final int btn_go_to_fn_com=0x7f0a006b;
        public static final int btn_submit=0x7f0a006c;
        public static final int btn_try_again=0x7f0a006d;
        public static final int button=0x7f0a006e;
        public static final int buttonPanel=0x7f0a006f;
        public static final int button_cancel=0x7f0a0070;
        public static final int button_forgot_pin=0x7f0a0071;
        /**
         * cancel precedes cancel_action and cancel_button because a name that is a prefix of
         * another sorts first.
         */
        public static final int cancel=0x7f0a0072;
        public static final int cancel_action=0x7f0a0073;
        public static final int cancel_button=0x7f0a0074;
        public static final int center=0x7f0a0075;
        public static final int centerLL=0x7f0a0076;
        public static final int center_horizontal=0x7f0a0077;
        public static final int center_scroll=0x7f0a0078;
        public static final int center_vertical=0x7f0a0079;
        public static final int chains=0x7f0a007a;
        public static final int change_password_id=0x7f0a007b;
        public static final int change_password_title=0x7f0a007c;
        public static final int change_pin_desc=0x7f0a007d;
        public static final int change_pin_id=0x7f0a007e;
        public static final int change_pin_title=0x7f0a007f;
        public static final int change_pwd_back=0x7f0a0080;
        public static final int change_pwd_desc=0x7f0a0081;
        public static final int checkbox=0x7f0a0082;
        public static final int checked=0x7f0a0083;
        public static final int chronometer=0x7f0a0084;
        public static final int circular=0x7f0a0085;
        public static final int clear_button=0x7f0a0086;
        public static final int clip_horizontal=0x7f0a0087;
        public static final int clip_vertical=0x7f0a0088;
        public static final int close_bio_setting=0x7f0a0089;
        public static final int close_btn=0x7f0a008a;
        public static final int close_button=0x7f0a008b;
        public static final int close_push_screen=0x7f0a008c;
        public static final int collapseActionView=0x7f0a008d;
        /**
         * confirm_newPin_editText comes before confirm_new_password_edittext because, after the
         * shared 'confirm_new', 'P' (80) is lower than '_' (95).
         */
        public static final int confirm_newPin_editText=0x7f0a008e;
        public static final int confirm_new_password_edittext=0x7f0a008f;
        public static final int confirm_new_pin_label=0x7f0a0090;
        public static final int confirm_new_pwd_editText=0x7f0a0091;
        public static final int consent_description=0x7f0a0092;
        public static final int consent_recyclerview=0x7f0a0093;
        public static final int consent_shared_info_txt=0x7f0a0094;
        public static final int constrant=0x7f0a0095;
        public static final int container=0x7f0a0096;
        public static final int content=0x7f0a0097;
        public static final int contentPanel=0x7f0a0098;
        public static final int coordinator=0x7f0a0099;
        public static final int ct_button=0x7f0a009a;
        public static final int current_pwd_editText=0x7f0a009b;
        public static final int current_user_email=0x7f0a009c;
        public static final int current_user_text=0x7f0a009d;
        /**
         * custom comes first as the shared prefix. customPanel comes before custom_imsi because
         * 'P' (80) is below '_' (95).
         */
        public static final int custom=0x7f0a009e;
        public static final int customPanel=0x7f0a009f;
        public static final int custom_imsi=0x7f0a00a0;
        public static final int dark=0x7f0a00a1;
        public static final int decor_content_parent=0x7f0a00a2;
        public static final int default_activity_button=0x7f0a00a3;
        public static final int deny_biometric_btn=0x7f0a00a4;
        public static final int deny_btn=0x7f0a00a5;
        public static final int design_bottom_sheet=0x7f0a00a6;
        public static final int design_menu_item_action_area=0x7f0a00a7;
        public static final int design_menu_item_action_area_stub=0x7f0a00a8;
        public static final int design_menu_item_text=0x7f0a00a9;
        public static final int design_navigation_view=0x7f0a00aa;
        public static final int device_pin=0x7f0a00ab;
        public static final int device_pinLL=0x7f0a00ac;
        public static final int dialog_button=0x7f0a00ad;
        public static final int dimensions=0x7f0a00ae;
        public static final int direct=0x7f0a00af;
        public static final int disableHome=0x7f0a00b0;
        public static final int dismissBtn=0x7f0a00b1;
        public static final int dismissLL=0x7f0a00b2;
        public static final int displaypin=0x7f0a00b3;
        public static final int divider=0x7f0a00b4;
        public static final int do_not_sell_my_info=0x7f0a00b5;
        public static final int do_not_sell_my_info_fed=0x7f0a00b6;
        public static final int drawer_layout=0x7f0a00b7;
        public static final int dynamic=0x7f0a00b8;
        public static final int edit_query=0x7f0a00b9;
        public static final int edtConfirmPin=0x7f0a00ba;
        public static final int edtPin=0x7f0a00bb;
        public static final int end=0x7f0a00bc;
        public static final int end_padder=0x7f0a00bd;
        public static final int enterAlways=0x7f0a00be;
        public static final int enterAlwaysCollapsed=0x7f0a00bf;
        public static final int enter_text=0x7f0a00c0;
        public static final int eula_label_fed_link=0x7f0a00c1;
        public static final int eula_label_fed_text=0x7f0a00c2;
        public static final int eula_label_link=0x7f0a00c3;
        public static final int eula_label_text=0x7f0a00c4;
        public static final int exitUntilCollapsed=0x7f0a00c5;
        public static final int exit_nav_menu=0x7f0a00c6;
        public static final int expand_activities_button=0x7f0a00c7;
        public static final int expanded_menu=0x7f0a00c8;
        public static final int expire_password_body=0x7f0a00c9;
        public static final int expire_password_ok=0x7f0a00ca;
        public static final int expired_pin_desc=0x7f0a00cb;
        public static final int extend_session=0x7f0a00cc;
        public static final int federated_agency_label=0x7f0a00cd;
        public static final int federated_agency_name_et=0x7f0a00ce;
        public static final int federated_cancel_icon=0x7f0a00cf;
        public static final int federated_et_relativelayout=0x7f0a00d0;
        public static final int federated_login_layout=0x7f0a00d1;
        public static final int federated_login_webview=0x7f0a00d2;
        /**
         * fill, fill_horizontal and fill_vertical precede filled because, after the shared 'fill',
         * '_' (95) is below 'e' (101).
         */
        public static final int fill=0x7f0a00d3;
        public static final int fill_horizontal=0x7f0a00d4;
        public static final int fill_vertical=0x7f0a00d5;
        public static final int filled=0x7f0a00d6;
        public static final int fingerprint_description=0x7f0a00d7;
        public static final int fingerprint_error=0x7f0a00d8;
        public static final int fingerprint_icon=0x7f0a00d9;
        public static final int fingerprint_subtitle=0x7f0a00da;
        public static final int first_net_logo=0x7f0a00db;
        public static final int fixed=0x7f0a00dc;
        public static final int fn_text_logo=0x7f0a00dd;
        public static final int forever=0x7f0a00de;
        public static final int forgot_password_button=0x7f0a00df;
        public static final int forgot_password_continue=0x7f0a00e0;
        public static final int forgot_password_desc=0x7f0a00e1;
        public static final int forgot_password_last_editext=0x7f0a00e2;
        public static final int forgot_password_lastname=0x7f0a00e3;
        public static final int forgot_password_username=0x7f0a00e4;
        public static final int forgot_password_username_editext=0x7f0a00e5;
        public static final int forgot_pin=0x7f0a00e6;
        public static final int forgot_pin_desc=0x7f0a00e7;
        public static final int forgot_pin_title=0x7f0a00e8;
        public static final int forgotpin_txtview=0x7f0a00e9;
        public static final int ghost_view=0x7f0a00ea;
        public static final int go_to_setting_panel=0x7f0a00eb;
        public static final int go_to_setting_panel_success=0x7f0a00ec;
        public static final int gone=0x7f0a00ed;
        public static final int group_divider=0x7f0a00ee;
        public static final int group_title=0x7f0a00ef;
        public static final int groups=0x7f0a00f0;
        public static final int handshake_image=0x7f0a00f1;
        public static final int header=0x7f0a00f2;
        public static final int header_text_cardview=0x7f0a00f3;
        public static final int home=0x7f0a00f4;
        public static final int homeAsUp=0x7f0a00f5;
        public static final int horizontal=0x7f0a00f6;
        /**
         * i_agree sorts ahead of icon because '_' (95) is below 'c' (99), even though underscore
         * sorts after every upper-case letter.
         */
        public static final int i_agree=0x7f0a00f7;
        public static final int icon=0x7f0a00f8;
        public static final int icon_group=0x7f0a00f9;
        public static final int icon_only=0x7f0a00fa;
        /**
         * idp_count, idp_lis and idp_not_found precede ifRoom because, at the second character,
         * 'd' (100) is below 'f' (102).
         */
        public static final int idp_count=0x7f0a00fb;
        public static final int idp_lis=0x7f0a00fc;
        public static final int idp_not_found=0x7f0a00fd;
        public static final int ifRoom=0x7f0a00fe;
        public static final int image=0x7f0a00ff;
        /**
         * imageView crosses a byte boundary. image holds 0x7f0a00ff, and adding one carries into
         * the next byte, giving 0x7f0a0100. The values are whole ints, so the carry changes
         * nothing about comparing or switching on them.
         */
        public static final int imageView=0x7f0a0100;
        public static final int imageView2=0x7f0a0101;
        public static final int imageView3=0x7f0a0102;
        public static final int imageView4=0x7f0a0103;
        public static final int img_btn_close=0x7f0a0104;
        public static final int imsi_spinner=0x7f0a0105;
        public static final int info=0x7f0a0106;
        public static final int invisible=0x7f0a0107;
        public static final int italic=0x7f0a0108;
        public static final int item_touch_helper_previous_elevation=0x7f0a0109;
        public static final int labeled=0x7f0a010a;
        public static final int largeLabel=0x7f0a010b;
        public static final int left=0x7f0a010c;
        public static final int light=0x7f0a010d;
        public static final int line1=0x7f0a010e;
        public static final int line3=0x7f0a010f;
        public static final int linear1=0x7f0a0110;
        public static final int linear2=0x7f0a0111;
        public static final int linearLayout=0x7f0a0112;
        public static final int linear_button=0x7f0a0113;
        public static final int linear_layout_bullet_point=0x7f0a0114;
        public static final int listMode=0x7f0a0115;
        public static final int list_item=0x7f0a0116;
        public static final int ll_app_permission_holder=0x7f0a0117;
        public static final int ll_close_button=0x7f0a0118;
        public static final int ll_expired_pin_edittext=0x7f0a0119;
        public static final int ll_recyclerview=0x7f0a011a;
        public static final int ll_shared_info=0x7f0a011b;
        public static final int ll_tabs=0x7f0a011c;
        public static final int loading_image=0x7f0a011d;
        public static final int loginFromLL=0x7f0a011e;
        public static final int loginTv=0x7f0a011f;
        public static final int login_different_id_bt=0x7f0a0120;
        public static final int login_fed_nonfed_layout=0x7f0a0121;
        public static final int login_federated_continue=0x7f0a0122;
        public static final int login_federated_layout=0x7f0a0123;
        public static final int login_federated_radio_button=0x7f0a0124;
        public static final int login_header_text=0x7f0a0125;
        public static final int login_non_federated_layout=0x7f0a0126;
        public static final int login_non_federated_radio_button=0x7f0a0127;
        public static final int login_recycle_view=0x7f0a0128;
        public static final int login_search_for_another=0x7f0a0129;
        public static final int login_selected_agency_name=0x7f0a012a;
        public static final int logout_remainder_ok=0x7f0a012b;
        public static final int main_content=0x7f0a012c;
        public static final int main_screen_content=0x7f0a012d;
        public static final int main_screen_content_constraint=0x7f0a012e;
        public static final int manage_permissions_title=0x7f0a012f;
        public static final int masked=0x7f0a0130;
        /**
         * The three md_buttonDefault names are ordered Negative, Neutral, Positive. After the
         * shared 'Ne', 'g' (103) is below 'u' (117), and 'N' sorts below 'P'.
         */
        public static final int md_buttonDefaultNegative=0x7f0a0131;
        public static final int md_buttonDefaultNeutral=0x7f0a0132;
        public static final int md_buttonDefaultPositive=0x7f0a0133;
        public static final int md_content=0x7f0a0134;
        public static final int md_contentListViewFrame=0x7f0a0135;
        public static final int md_contentRecyclerView=0x7f0a0136;
        public static final int md_contentScrollView=0x7f0a0137;
        public static final int md_control=0x7f0a0138;
        public static final int md_customViewFrame=0x7f0a0139;
        public static final int md_icon=0x7f0a013a;
        public static final int md_label=0x7f0a013b;
        public static final int md_minMax=0x7f0a013c;
        public static final int md_promptCheckbox=0x7f0a013d;
        public static final int md_root=0x7f0a013e;
        public static final int md_title=0x7f0a013f;
        public static final int md_titleFrame=0x7f0a0140;
        public static final int media_actions=0x7f0a0141;
        public static final int menu_list=0x7f0a0142;
        public static final int message=0x7f0a0143;
        public static final int middle=0x7f0a0144;
        public static final int middleTv=0x7f0a0145;
        public static final int mini=0x7f0a0146;
        public static final int mobile_icon=0x7f0a0147;
        public static final int mtrl_child_content_container=0x7f0a0148;
        public static final int mtrl_internal_children_alpha_tag=0x7f0a0149;
        public static final int multiply=0x7f0a014a;
        public static final int nav_app_version=0x7f0a014b;
        public static final int nav_drawer_layout=0x7f0a014c;
        public static final int nav_view1=0x7f0a014d;
        public static final int navigation_header_container=0x7f0a014e;
        public static final int never=0x7f0a014f;
        /**
         * never precedes newPin_editText because 'v' (118) is below 'w' (119). newPin_editText
         * precedes new_password_edittext because 'P' (80) is below '_' (95).
         */
        public static final int newPin_editText=0x7f0a0150;
        public static final int new_password_edittext=0x7f0a0151;
        public static final int new_pin_confirm=0x7f0a0152;
        public static final int new_pin_edittext_layout=0x7f0a0153;
        public static final int new_pin_label=0x7f0a0154;
        public static final int new_pwd_edittext=0x7f0a0155;
        public static final int none=0x7f0a0156;
        public static final int normal=0x7f0a0157;
        public static final int notificationFL=0x7f0a0158;
        public static final int notification_background=0x7f0a0159;
        public static final int notification_main_column=0x7f0a015a;
        public static final int notification_main_column_container=0x7f0a015b;
        public static final int off=0x7f0a015c;
        public static final int ok_btn=0x7f0a015d;
        public static final int on=0x7f0a015e;
        public static final int or=0x7f0a015f;
        public static final int outline=0x7f0a0160;
        public static final int packed=0x7f0a0161;
        public static final int page_img=0x7f0a0162;
        public static final int parallax=0x7f0a0163;
        public static final int parent=0x7f0a0164;
        public static final int parentPanel=0x7f0a0165;
        public static final int parent_matrix=0x7f0a0166;
        public static final int passwordLL=0x7f0a0167;
        public static final int password_change_heading_title=0x7f0a0168;
        public static final int password_editText=0x7f0a0169;
        public static final int password_label=0x7f0a016a;
        public static final int percent=0x7f0a016b;
        public static final int permission_desc_id=0x7f0a016c;
        public static final int permission_tile_id=0x7f0a016d;
        public static final int pin=0x7f0a016e;
        /**
         * pin_confirm_ok precedes pin_confirmation because, after the shared 'pin_confirm', '_'
         * (95) is below 'a' (97).
         */
        public static final int pin_confirm_ok=0x7f0a016f;
        public static final int pin_confirmation=0x7f0a0170;
        public static final int pin_confirmation_body=0x7f0a0171;
        public static final int pin_confirmation_et=0x7f0a0172;
        public static final int pin_confirmation_header=0x7f0a0173;
        public static final int pin_editText=0x7f0a0174;
        public static final int pin_expired_constrant=0x7f0a0175;
        public static final int prod_button=0x7f0a0176;
        public static final int progress_circular=0x7f0a0177;
        public static final int progress_horizontal=0x7f0a0178;
        public static final int push_description=0x7f0a0179;
        public static final int push_eula_body=0x7f0a017a;
        public static final int push_eula_link=0x7f0a017b;
        public static final int push_notif_body=0x7f0a017c;
        public static final int push_notif_body2=0x7f0a017d;
        public static final int push_notif_body3=0x7f0a017e;
        public static final int push_notif_status_tv=0x7f0a017f;
        /**
         * The push_notif_ names with a trailing underscore, body through status_tv, come before
         * push_notification_body because '_' (95) is below 'i' (105) at that character.
         */
        public static final int push_notification_body=0x7f0a0180;
        public static final int push_notification_id=0x7f0a0181;
        public static final int push_notification_image=0x7f0a0182;
        public static final int push_notification_ok=0x7f0a0183;
        public static final int push_notification_tool_bar_text=0x7f0a0184;
        public static final int push_status_header_tv=0x7f0a0185;
        public static final int pwd_rule_cardview=0x7f0a0186;
        public static final int radio=0x7f0a0187;
        public static final int request_expired_desc=0x7f0a0188;
        public static final int resend_pin_bt=0x7f0a0189;
        public static final int resend_pin_bt_test=0x7f0a018a;
        public static final int right=0x7f0a018b;
        public static final int right_icon=0x7f0a018c;
        public static final int right_side=0x7f0a018d;
        public static final int rl_toolbar=0x7f0a018e;
        /**
         * rule1_tv through rule8_tv take the consecutive values 0x18f to 0x196. With one-digit
         * suffixes, character order and numeric order agree here, so rule8_tv minus rule1_tv is 7,
         * unlike the accessibility_custom_action_ run.
         */
        public static final int rule1_tv=0x7f0a018f;
        public static final int rule2_tv=0x7f0a0190;
        public static final int rule3_tv=0x7f0a0191;
        public static final int rule4_tv=0x7f0a0192;
        public static final int rule5_tv=0x7f0a0193;
        public static final int rule6_tv=0x7f0a0194;
        public static final int rule7_tv=0x7f0a0195;
        public static final int rule8_tv=0x7f0a0196;
        public static final int rv_list_of_attributes=0x7f0a0197;
        public static final int rv_list_of_consent=0x7f0a0198;
        public static final int save_button=0x7f0a0199;
        public static final int save_image_matrix=0x7f0a019a;
        public static final int save_non_transition_alpha=0x7f0a019b;
        public static final int save_scale_type=0x7f0a019c;
        public static final int screen=0x7f0a019d;
        public static final int scroll=0x7f0a019e;
        /**
         * scrollIndicatorDown and scrollIndicatorUp come before scrollView because 'I' (73) is
         * below 'V' (86). scrollView comes before scrollable because upper-case 'V' (86) is below
         * lower-case 'a' (97).
         */
        public static final int scrollIndicatorDown=0x7f0a019f;
        public static final int scrollIndicatorUp=0x7f0a01a0;
        public static final int scrollView=0x7f0a01a1;
        public static final int scrollView2=0x7f0a01a2;
        public static final int scrollView4=0x7f0a01a3;
        public static final int scrollable=0x7f0a01a4;
        public static final int scroller=0x7f0a01a5;
        public static final int search_badge=0x7f0a01a6;
        public static final int search_bar=0x7f0a01a7;
        public static final int search_button=0x7f0a01a8;
        public static final int search_close_btn=0x7f0a01a9;
        public static final int search_edit_frame=0x7f0a01aa;
        public static final int search_go_btn=0x7f0a01ab;
        public static final int search_mag_icon=0x7f0a01ac;
        public static final int search_plate=0x7f0a01ad;
        public static final int search_src_text=0x7f0a01ae;
        public static final int search_voice_btn=0x7f0a01af;
        public static final int select_dialog_listview=0x7f0a01b0;
        public static final int select_imsi=0x7f0a01b1;
        public static final int select_your_agency_from_tv=0x7f0a01b2;
        public static final int select_your_agency_tv=0x7f0a01b3;
        public static final int selected=0x7f0a01b4;
        public static final int separator=0x7f0a01b5;
        public static final int settingBtn=0x7f0a01b6;
        public static final int setting_btn_id=0x7f0a01b7;
        public static final int setting_title=0x7f0a01b8;
        public static final int shared_info_attributes_title=0x7f0a01b9;
        public static final int shared_info_textView=0x7f0a01ba;
        public static final int shortcut=0x7f0a01bb;
        public static final int showCustom=0x7f0a01bc;
        public static final int showHome=0x7f0a01bd;
        public static final int showTitle=0x7f0a01be;
        public static final int signin_button=0x7f0a01bf;
        public static final int signout_button=0x7f0a01c0;
        public static final int signout_confirmation_body=0x7f0a01c1;
        public static final int signout_confirmation_header=0x7f0a01c2;
        public static final int signout_confirmation_ok=0x7f0a01c3;
        public static final int signout_confirmation_text=0x7f0a01c4;
        public static final int skipBtn=0x7f0a01c5;
        public static final int smallLabel=0x7f0a01c6;
        public static final int snackbar_action=0x7f0a01c7;
        public static final int snackbar_text=0x7f0a01c8;
        public static final int snap=0x7f0a01c9;
        public static final int snapMargins=0x7f0a01ca;
        public static final int sounds_good_button=0x7f0a01cb;
        public static final int spacer=0x7f0a01cc;
        public static final int spinner_container=0x7f0a01cd;
        public static final int split_action_bar=0x7f0a01ce;
        public static final int spread=0x7f0a01cf;
        public static final int spread_inside=0x7f0a01d0;
        public static final int src_atop=0x7f0a01d1;
        public static final int src_in=0x7f0a01d2;
        public static final int src_over=0x7f0a01d3;
        public static final int standard=0x7f0a01d4;
        public static final int start=0x7f0a01d5;
        public static final int status_bar_latest_event_content=0x7f0a01d6;
        public static final int stretch=0x7f0a01d7;
        public static final int subheader_text_cardview=0x7f0a01d8;
        public static final int subheader_text_cardview1=0x7f0a01d9;
        public static final int submenuarrow=0x7f0a01da;
        public static final int submit_area=0x7f0a01db;
        public static final int submit_button=0x7f0a01dc;
        public static final int success_image=0x7f0a01dd;
        public static final int success_layout=0x7f0a01de;
        public static final int success_pin_desc=0x7f0a01df;
        public static final int success_text=0x7f0a01e0;
        public static final int switch_lab=0x7f0a01e1;
        public static final int switch_layout_id=0x7f0a01e2;
        public static final int tabMode=0x7f0a01e3;
        /**
         * tag_accessibility_actions through tag_unhandled_key_listeners form one block at 0x1e4 to
         * 0x1eb; 0x1eb − 0x1e4 + 1 = 8 names.
         */
        public static final int tag_accessibility_actions=0x7f0a01e4;
        public static final int tag_accessibility_clickable_spans=0x7f0a01e5;
        public static final int tag_accessibility_heading=0x7f0a01e6;
        public static final int tag_accessibility_pane_title=0x7f0a01e7;
        public static final int tag_screen_reader_focusable=0x7f0a01e8;
        public static final int tag_transition_group=0x7f0a01e9;
        public static final int tag_unhandled_key_event_manager=0x7f0a01ea;
        public static final int tag_unhandled_key_listeners=0x7f0a01eb;
        public static final int temporary_password_editText=0x7f0a01ec;
        public static final int temporary_password_email=0x7f0a01ed;
        public static final int temporary_textview=0x7f0a01ee;
        /**
         * temprorary_pass_nav_text follows temporary_textview because, at the fifth character, 'o'
         * (111) is below 'r' (114). The temprorary_ names precede the temproray_ names because,
         * after the shared 'temprora', 'r' (114) is below 'y' (121). Names are ordered exactly as
         * spelled, so a respelling moves an entry and, if numbering stays contiguous and ordered,
         * renumbers everything after it.
         */
        public static final int temprorary_pass_nav_text=0x7f0a01ef;
        public static final int temprorary_password_continue=0x7f0a01f0;
        public static final int temproray_password_email=0x7f0a01f1;
        public static final int temproray_password_text=0x7f0a01f2;
        public static final int temproray_password_text2=0x7f0a01f3;
        public static final int temproray_password_text3=0x7f0a01f4;
        /**
         * text, text1 and text2 precede textSpacerNoButtons. A name that is a prefix of another
         * sorts first, and digits (48 to 57) sort below upper-case letters.
         */
        public static final int text=0x7f0a01f5;
        public static final int text1=0x7f0a01f6;
        public static final int text2=0x7f0a01f7;
        public static final int textSpacerNoButtons=0x7f0a01f8;
        public static final int textSpacerNoTitle=0x7f0a01f9;
        public static final int textStart=0x7f0a01fa;
        public static final int textView=0x7f0a01fb;
        public static final int textView2=0x7f0a01fc;
        public static final int textView3=0x7f0a01fd;
        public static final int textView4=0x7f0a01fe;
        public static final int textView5=0x7f0a01ff;
        public static final int textViewHeader=0x7f0a0200;
        public static final int textViewTitle=0x7f0a0201;
        /**
         * text_1 follows textViewTitle because '_' (95) is above 'V' (86). It precedes
         * textinput_counter because '_' is below 'i' (105). The same rule puts the text_view_
         * names, 0x205 to 0x20b, before textinput_counter at 0x20c.
         */
        public static final int text_1=0x7f0a0202;
        public static final int text_input_password_toggle=0x7f0a0203;
        public static final int text_layout_confirm_pwd=0x7f0a0204;
        public static final int text_view_1=0x7f0a0205;
        public static final int text_view_2=0x7f0a0206;
        public static final int text_view_3=0x7f0a0207;
        public static final int text_view_4=0x7f0a0208;
        public static final int text_view_5=0x7f0a0209;
        public static final int text_view_6=0x7f0a020a;
        public static final int text_view_7=0x7f0a020b;
        public static final int textinput_counter=0x7f0a020c;
        public static final int textinput_error=0x7f0a020d;
        public static final int textinput_helper_text=0x7f0a020e;
        public static final int time=0x7f0a020f;
        public static final int title=0x7f0a0210;
        public static final int titleDividerNoCustom=0x7f0a0211;
        public static final int title_template=0x7f0a0212;
        /**
         * toolBarText precedes toolbar because upper-case 'B' (66) sorts below lower-case 'b'
         * (98).
         */
        public static final int toolBarText=0x7f0a0213;
        public static final int toolbar=0x7f0a0214;
        /**
         * toolbar__bio_on_off, with a doubled underscore, precedes toolbar_bio_enroll because, at
         * the ninth character, '_' (95) is below 'b' (98).
         */
        public static final int toolbar__bio_on_off=0x7f0a0215;
        public static final int toolbar_bio_enroll=0x7f0a0216;
        public static final int toolbar_bio_success=0x7f0a0217;
        public static final int toolbar_change_pin=0x7f0a0218;
        public static final int toolbar_change_pwd=0x7f0a0219;
        public static final int toolbar_forgot_pin=0x7f0a021a;
        public static final int toolbar_help_desk=0x7f0a021b;
        public static final int toolbar_login=0x7f0a021c;
        public static final int toolbar_manage_permissions=0x7f0a021d;
        public static final int toolbar_push_on_off=0x7f0a021e;
        public static final int toolbar_shared_info=0x7f0a021f;
        public static final int top=0x7f0a0220;
        public static final int topPanel=0x7f0a0221;
        public static final int topTV=0x7f0a0222;
        public static final int top_bar=0x7f0a0223;
        public static final int top_bar_header=0x7f0a0224;
        public static final int top_bar_web_view=0x7f0a0225;
        public static final int touch_outside=0x7f0a0226;
        public static final int transition_current_scene=0x7f0a0227;
        public static final int transition_layout_save=0x7f0a0228;
        public static final int transition_position=0x7f0a0229;
        public static final int transition_scene_layoutid_cache=0x7f0a022a;
        public static final int transition_transform=0x7f0a022b;
        public static final int turn_on_biometric=0x7f0a022c;
        public static final int tv_app_name=0x7f0a022d;
        public static final int tv_bio_success_enrolled_dscptn=0x7f0a022e;
        public static final int tv_body_text=0x7f0a022f;
        public static final int tv_current_auth_user=0x7f0a0230;
        public static final int tv_delete_swipe_warning=0x7f0a0231;
        public static final int tv_info_body=0x7f0a0232;
        public static final int tv_warning=0x7f0a0233;
        /**
         * txtCreatePinMsg follows every tv_ name because, at the second character, 'v' (118) is
         * below 'x' (120).
         */
        public static final int txtCreatePinMsg=0x7f0a0234;
        public static final int txtToolbarTitle=0x7f0a0235;
        public static final int type_of_biometric=0x7f0a0236;
        public static final int unchecked=0x7f0a0237;
        public static final int uniform=0x7f0a0238;
        public static final int unlabeled=0x7f0a0239;
        public static final int up=0x7f0a023a;
        public static final int updateAppDescriptionTv=0x7f0a023b;
        public static final int updateAppHeaderTv=0x7f0a023c;
        /**
         * updateOSHeaderTv precedes updateOsDescriptionTv because, after 'updateO', upper-case 'S'
         * (83) is below lower-case 's' (115). The order is settled at that character, so the
         * letters after it are never compared.
         */
        public static final int updateOSHeaderTv=0x7f0a023d;
        public static final int updateOsDescriptionTv=0x7f0a023e;
        public static final int useLogo=0x7f0a023f;
        public static final int userNameLL=0x7f0a0240;
        public static final int user_name=0x7f0a0241;
        public static final int username_editText=0x7f0a0242;
        public static final int username_label=0x7f0a0243;
        public static final int username_label_masked=0x7f0a0244;
        public static final int version_number=0x7f0a0245;
        public static final int view_horizontal_bar=0x7f0a0246;
        public static final int view_offset_helper=0x7f0a0247;
        public static final int visible=0x7f0a0248;
        public static final int webView=0x7f0a0249;
        public static final int webView_back=0x7f0a024a;
        public static final int welcomeFNImg=0x7f0a024b;
        public static final int welcomeHeadingTv=0x7f0a024c;
        public static final int welcomeLockImg=0x7f0a024d;
        public static final int welcomeSubTV=0x7f0a024e;
        public static final int wide=0x7f0a024f;
        public static final int withText=0x7f0a0250;
        public static final int would_you_enroll_tv=0x7f0a0251;
        /**
         * wrap precedes wrap_content because it is a prefix of it, giving 0x252 and 0x253.
         */
        public static final int wrap=0x7f0a0252;
        public static final int wrap_content=0x7f0a0253;
        /**
         * xyz is the last entry, at 0x7f0a0254, which is 2,131,362,388 and position 596. A new
         * name that sorts after it can take 0x7f0a0255 without changing any other value. Inserting
         * a name earlier while keeping the list ordered and contiguous shifts every later value by
         * one, and callers compiled against the old numbers would keep those old numbers.
         */
        public static final int xyz=0x7f0a0254;
	}
}
