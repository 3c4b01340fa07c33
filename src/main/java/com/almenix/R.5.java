package com.almenix;

public final class R {

    public static final class string {
        public static final int viewer_menu_view_pptslide = 0x7f0c006f;
        public static final int viewer_menu_view_reflow = 0x7f0c0326;
        public static final int viewer_menu_view_view = 0x7f0c009c;
        public static final int viewer_menu_zoom_view = 0x7f0c013c;
        public static final int viewer_msg_cannot_gopage = 0x7f0c0036;
        public static final int viewer_msg_chapter_firstpage = 0x7f0c032a;
        public static final int viewer_msg_chapter_lastpage = 0x7f0c0329;
        public static final int viewer_msg_firstpage = 0x7f0c0035;
        public static final int viewer_msg_lastpage = 0x7f0c0034;
        public static final int viewer_msg_load_document_err = 0x7f0c0062;
        public static final int viewer_only_once = 0x7f0c0046;
        public static final int viewer_openRubber = 0x7f0c02e2;
        public static final int viewer_open_gravity_sensing = 0x7f0c0086;
        public static final int viewer_page_large_notselect = 0x7f0c0039;
        public static final int viewer_redcolor = 0x7f0c0009;
        public static final int viewer_repeat_slide_close = 0x7f0c008d;
        public static final int viewer_repeat_slide_open = 0x7f0c0070;
        public static final int viewer_repeat_slide_sum = 0x7f0c001f;
        public static final int viewer_repeat_slide_title = 0x7f0c001d;
        public static final int viewer_sdcard = 0x7f0c0111;
        public static final int viewer_search_backward = 0x7f0c0021;
        public static final int viewer_search_btn_find = 0x7f0c0077;
        public static final int viewer_search_close_bar = 0x7f0c0023;
        public static final int viewer_search_forward = 0x7f0c0022;
        public static final int viewer_selectbackcolor = 0x7f0c0026;
        public static final int viewer_selectbackgroundcolor = 0x7f0c00b5;
        public static final int viewer_selectcellcolor = 0x7f0c00b6;
        public static final int viewer_selectfontcolor = 0x7f0c0025;
        public static final int viewer_selectfontsize = 0x7f0c0024;
        public static final int viewer_setting_sildeeffect_fade = 0x7f0c0088;
        public static final int viewer_setting_sildeeffect_horz = 0x7f0c0089;
        public static final int viewer_setting_sildeeffect_right_down = 0x7f0c008b;
        public static final int viewer_setting_sildeeffect_shrink = 0x7f0c008c;
        public static final int viewer_setting_sildeeffect_vert = 0x7f0c008a;
        public static final int viewer_setting_time_fiften = 0x7f0c0095;
        public static final int viewer_setting_time_five = 0x7f0c0093;
        public static final int viewer_setting_time_ten = 0x7f0c0094;
        public static final int viewer_setting_time_twenty = 0x7f0c0096;
        public static final int viewer_share_header = 0x7f0c004a;
        public static final int viewer_slide_effect_use_close = 0x7f0c0097;
        public static final int viewer_slide_effect_use_open = 0x7f0c0071;
        public static final int viewer_slide_effect_use_sum = 0x7f0c0020;
        public static final int viewer_slide_effect_use_title = 0x7f0c001e;
        public static final int viewer_slide_interval_sum = 0x7f0c0017;
        public static final int viewer_slide_interval_title = 0x7f0c0018;
        public static final int viewer_slide_preferences = 0x7f0c0016;
        public static final int viewer_slide_transition_sum = 0x7f0c001a;
        public static final int viewer_slide_transition_title = 0x7f0c001b;
        public static final int viewer_storage_space_full = 0x7f0c003d;
        public static final int viewer_thickLine = 0x7f0c009a;
        public static final int viewer_title_input_pwd = 0x7f0c0041;
        public static final int viewer_transparency = 0x7f0c0149;
        public static final int viewer_viewfont = 0x7f0c0027;
        public static final int viewer_warn_bookmark_empty = 0x7f0c0092;
        public static final int viewer_warn_bookmark_exist = 0x7f0c00a2;
        public static final int viewer_warn_bookmark_file_overflow = 0x7f0c0030;
        public static final int viewer_warn_bookmark_overflow = 0x7f0c0031;
        public static final int viewer_warn_input_find_string = 0x7f0c013e;
        public static final int viewer_warn_load_document_err = 0x7f0c0061;
        public static final int viewer_warn_load_document_tips = 0x7f0c023d;
        public static final int viewer_warn_load_too_long = 0x7f0c023e;
        public static final int viewer_warn_map_not_exist = 0x7f0c0033;
        public static final int viewer_warn_not_input_bookmark_name = 0x7f0c002e;
        public static final int viewer_warn_not_input_pagenumber = 0x7f0c003e;
        public static final int viewer_warn_not_outline_exsit = 0x7f0c0013;
        public static final int viewer_warn_not_pdfoutline = 0x7f0c003f;
        public static final int viewer_warn_password_empty = 0x7f0c0038;
        public static final int viewer_warn_password_error = 0x7f0c0037;
        public static final int viewer_warn_searching_text = 0x7f0c0032;
        public static final int viewer_warn_system_low_memory = 0x7f0c0240;
        public static final int viewer_warn_system_low_memory_tips = 0x7f0c023f;
        public static final int viewer_whitecolor = 0x7f0c0004;
        public static final int viewer_yellowcolor = 0x7f0c0006;
        public static final int voice_error = 0x7f0c0133;
        public static final int wait_dialog_message = 0x7f0c0069;
        public static final int warn_filelist_no_file = 0x7f0c00d5;
        public static final int warn_filelist_null = 0x7f0c00e4;
        public static final int warn_invalidate_file_type = 0x7f0c0044;
        public static final int watermark = 0x7f0c01e7;
        public static final int welcome = 0x7f0c01ec;
        public static final int welcome_expire = 0x7f0c01ed;
        public static final int whether_to_save_before_exit = 0x7f0c0169;
        public static final int width = 0x7f0c026e;
        public static final int wm_0_print = 0x7f0c03cd;
        public static final int wm_359_print = 0x7f0c03ce;
        public static final int wm_clear_print = 0x7f0c03cc;
        public static final int wm_pen_setting_print = 0x7f0c03c9;
        public static final int wm_save_fail_print = 0x7f0c03d0;
        public static final int wm_save_succeed_print = 0x7f0c03cf;
        public static final int wm_text_angle_change_print = 0x7f0c03d1;
        public static final int wm_text_angle_print = 0x7f0c03cb;
        public static final int wm_text_setting_print = 0x7f0c03ca;
        public static final int wordeditor_alert_dialog_cancel = 0x7f0c0067;
        public static final int wordeditor_alert_dialog_cannot_save_text_file = 0x7f0c00be;
        public static final int wordeditor_alert_dialog_discard = 0x7f0c0068;
        public static final int wordeditor_alert_dialog_file_not_exists = 0x7f0c004c;
        public static final int wordeditor_alert_dialog_ok = 0x7f0c02e6;
        public static final int wordeditor_alert_dialog_save = 0x7f0c0066;
        public static final int wordeditor_alert_dialog_saveas = 0x7f0c016d;
        public static final int wordeditor_autoaligntypemsg = 0x7f0c0316;
        public static final int wordeditor_cancel = 0x7f0c006b;
        public static final int wordeditor_closefile = 0x7f0c0084;
        public static final int wordeditor_custom = 0x7f0c00b4;
        public static final int wordeditor_file = 0x7f0c0055;
        public static final int wordeditor_file_changed = 0x7f0c0065;
        public static final int wordeditor_file_exists = 0x7f0c010f;
        public static final int wordeditor_file_exists_message = 0x7f0c01df;
        public static final int wordeditor_find = 0x7f0c0306;
        public static final int wordeditor_findreplace = 0x7f0c0303;
        public static final int wordeditor_fontcolor = 0x7f0c0314;
        public static final int wordeditor_fontsize = 0x7f0c0313;
        public static final int wordeditor_fontsizemsg = 0x7f0c0286;
        public static final int wordeditor_format = 0x7f0c0059;
        public static final int wordeditor_insert = 0x7f0c0058;
        public static final int wordeditor_menu_details = 0x7f0c0080;
        public static final int wordeditor_menu_details_attrname_filename = 0x7f0c00fa;
        public static final int wordeditor_menu_fileexplore_filedelete = 0x7f0c0105;
        public static final int wordeditor_newafile = 0x7f0c00c7;
        public static final int wordeditor_ok = 0x7f0c006a;
        public static final int wordeditor_paraaligntypemsg = 0x7f0c0315;
        public static final int wordeditor_picture = 0x7f0c031b;
        public static final int wordeditor_reflow = 0x7f0c0324;
        public static final int wordeditor_save = 0x7f0c0081;
        public static final int wordeditor_saveas = 0x7f0c0082;
        public static final int wordeditor_unreflow = 0x7f0c0325;
        public static final int wordeditor_zoom = 0x7f0c031f;
        public static final int xjt_web = 0x7f0c018b;
        public static final int xjt_web_x = 0x7f0c018c;
        public static final int zoom_in_min_size = 0x7f0c013d;
        public static final int zoom_out_max_size = 0x7f0c013b;
    }

    public static final class style {
        public static final int AnimationFade = 0x7f0d000d;
        public static final int LoginDialogTheme_print = 0x7f0d001c;
        public static final int LoginTitleStyle_print = 0x7f0d001d;
        public static final int MyActivityTheme_print = 0x7f0d0015;
        public static final int MyDialogTheme_print = 0x7f0d0017;
        public static final int PopupAnimation = 0x7f0d0007;
        public static final int PopupAnimation1 = 0x7f0d0008;
        public static final int StatusBarBackground = 0x7f0d0002;
        public static final int TabTheme_print = 0x7f0d001a;
        public static final int TextAppearance = 0x7f0d000a;
        public static final int TextAppearanceListItemOne = 0x7f0d0000;
        public static final int TextAppearanceListItemTwo = 0x7f0d0001;
        public static final int TextAppearance_Small = 0x7f0d000b;
        public static final int TextFormat = 0x7f0d0004;
        public static final int TextSize = 0x7f0d0005;
        public static final int Theme = 0x7f0d0014;
        public static final int Theme_Light_Dialog = 0x7f0d000e;
        public static final int Theme_Light_Dialog2 = 0x7f0d0010;
        public static final int TitleStyle_print = 0x7f0d0018;
        public static final int TitleText_print = 0x7f0d0019;
        public static final int TitlebarBackgroundStyle = 0x7f0d0016;
        public static final int XTheme = 0x7f0d001f;
        public static final int XThemeTwo = 0x7f0d0020;
        public static final int XThemeTwo2 = 0x7f0d0021;
        public static final int XWindowTitle = 0x7f0d0003;
        public static final int animPopupAnimation = 0x7f0d000f;
        public static final int dialog = 0x7f0d0009;
        public static final int dialog_anim = 0x7f0d0011;
        public static final int dialog_print = 0x7f0d001b;
        public static final int mydialog = 0x7f0d000c;
        public static final int pay_dialog = 0x7f0d001e;
        public static final int text_style = 0x7f0d0012;
        public static final int th_TextFormat = 0x7f0d0006;
        public static final int title_image_style = 0x7f0d0013;
    }

    public static final class styleable {
        public static final int GestureOverlayView_fadeDuration = 0x00000004;
        public static final int GestureOverlayView_fadeEnabled = 0x0000000a;
        public static final int GestureOverlayView_fadeOffset = 0x00000003;
        public static final int GestureOverlayView_gestureColor = 0x00000001;
        public static final int GestureOverlayView_gestureStrokeAngleThreshold = 0x00000008;
        public static final int GestureOverlayView_gestureStrokeLengthThreshold = 0x00000006;
        public static final int GestureOverlayView_eventsInterceptionEnabled = 0x00000009;
        public static final int GestureOverlayView_gestureStrokeSquarenessThreshold = 0x00000007;
        public static final int GestureOverlayView_gestureStrokeType = 0x00000005;
        public static final int GestureOverlayView_gestureStrokeWidth = 0x00000000;
        public static final int GestureOverlayView_orientation = 0x0000000b;
        public static final int GestureOverlayView_uncertainGestureColor = 0x00000002;
        public static final int RotatableSeekBarStyle_DisableAlphaDefine_android_disabledAlpha = 0x00000000;
        public static final int RotatableSeekBarStyle_android_maxHeight = 0x00000001;
        public static final int RotatableSeekBarStyle_android_maxWidth = 0x00000000;
        public static final int RotatableSeekBarStyle_android_minHeight = 0x00000003;
        public static final int RotatableSeekBarStyle_android_minWidth = 0x00000002;
        public static final int RotatableSeekBarStyle_android_thumb = 0x00000004;
        public static final int RotatableSeekBarStyle_android_thumbOffset = 0x00000005;
        public static final int Theme_gestureOverlayViewStyle = 0x00000000;
        public static final int[] GestureOverlayView = {
                0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
                0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
                0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static final int[] RotatableSeekBarStyle = {
                0x0101011f, 0x01010120, 0x0101013f, 0x01010140,
                0x01010142, 0x01010143
        };
        public static final int[] RotatableSeekBarStyle_DisableAlphaDefine = {
                0x01010033
        };
        public static final int[] Theme = {
                0x7f010000
        };
    }

    public static final class xml {
        public static final int preferences = 0x7f050000;
    }
}
