package com.talvatix.BaseInputMethod;

public final class R {
    public static final class array {
        public static final int pref_list_empty_types = 2130837511;
        public static final int pref_list_empty_values = 2130837512;
        public static final int settings_key_long_press_timeout_names = 2130837513;
        public static final int settings_key_long_press_timeout_values = 2130837514;
        public static final int settings_key_multitap_timeout_names = 2130837515;
        public static final int settings_key_multitap_timeout_values = 2130837516;
        public static final int settings_key_swipe_distance_threshold_values = 2130837517;
        public static final int settings_key_swipe_velocity_threshold_values = 2130837518;
        public static final int voice_input_modes = 2130837519;
        public static final int voice_input_modes_summary = 2130837520;
        public static final int voice_input_modes_values = 2130837521;
        public static final int english_initial_suggestions = 2130837504;
        private array() {
        }
    }
    public static final class anim {
        public static final int key_preview_fadein = 2130771980;
        public static final int key_preview_fadeout = 2130771981;
        public static final int mini_keyboard_fadein = 2130771982;
        public static final int mini_keyboard_fadeout = 2130771983;
        private anim() {
        }
    }
    public static final class color {
        public static final int button_text = 2131034150;
        public static final int candidate_background = 2131034151;
        public static final int candidate_background_recommended = 2131034152;
        public static final int candidate_normal = 2131034153;
        public static final int candidate_other = 2131034154;
        public static final int candidate_recommended = 2131034155;
        public static final int word_seperator = 2131034214;
        private color() {
        }
    }
    public static final class dimen {
        public static final int candidate_font_height = 2131099723;
        public static final int candidate_min_touchable_width = 2131099724;
        public static final int candidate_strip_fading_edge_length = 2131099725;
        public static final int candidate_strip_height = 2131099726;
        public static final int candidate_vertical_padding = 2131099727;
        public static final int kb_horizontal_gap = 2131099744;
        public static final int kb_key_height = 2131099745;
        public static final int kb_key_height_thai = 2131099746;
        public static final int kb_key_width = 2131099747;
        public static final int kb_land_arrow_key_height = 2131099748;
        public static final int kb_land_arrow_key_vgap = 2131099749;
        public static final int kb_land_arrow_key_width = 2131099750;
        public static final int kb_port_arrow_key_height = 2131099751;
        public static final int kb_port_arrow_key_height_thai = 2131099752;
        public static final int kb_port_arrow_key_hgap = 2131099753;
        public static final int kb_port_arrow_key_width = 2131099754;
        public static final int kb_port_arrow_vertical_gap = 2131099755;
        public static final int kb_sp_height = 2131099756;
        public static final int kb_vertical_gap = 2131099757;
        public static final int kb_vertical_gap_thai = 2131099758;
        public static final int key_bg0_corner_radius = 2131099759;
        public static final int key_bg0_left_padding = 2131099760;
        public static final int key_bg0_right_padding = 2131099761;
        public static final int key_bg1_bottom_padding = 2131099762;
        public static final int key_bg1_corner_radius = 2131099763;
        public static final int key_bg1_top_padding = 2131099764;
        public static final int key_text_size = 2131099769;
        public static final int key_text_size_tamil = 2131099771;
        private dimen() {
        }
    }
    public static final class drawable {
        public static final int blank = 2131165268;
        public static final int btn_close_normal = 2131165269;
        public static final int button = 2131165270;
        public static final int button_close = 2131165271;
        public static final int button_dark = 2131165272;
        public static final int button_focused = 2131165273;
        public static final int button_normal = 2131165274;
        public static final int button_pressed = 2131165275;
        public static final int caution = 2131165276;
        public static final int close_suggestions_strip_icon = 2131165277;
        public static final int count_bg_red = 2131165297;
        public static final int ic_mic_dialog = 2131165301;
        public static final int ic_suggest_strip_microphone = 2131165302;
        public static final int ic_suggest_strip_microphone_swipe = 2131165303;
        public static final int icon = 2131165304;
        public static final int icon_default = 2131165306;
        public static final int key_preview_background = 2131165316;
        public static final int key_preview_drawable = 2131165317;
        public static final int keyboard_background = 2131165318;
        public static final int keyboard_suggest_strip = 2131165319;
        public static final int keyboard_suggest_strip_divider = 2131165320;
        public static final int mic_slash = 2131165321;
        public static final int ok_cancel = 2131165334;
        public static final int popup_background = 2131165335;
        public static final int speak_now_level0 = 2131165339;
        public static final int speak_now_level1 = 2131165340;
        public static final int speak_now_level2 = 2131165341;
        public static final int speak_now_level3 = 2131165342;
        public static final int speak_now_level4 = 2131165343;
        public static final int speak_now_level5 = 2131165344;
        public static final int speak_now_level6 = 2131165345;
        public static final int sym_key_icon_123_en = 2131165347;
        public static final int sym_key_icon_1of2_en = 2131165348;
        public static final int sym_key_icon_2of2_en = 2131165349;
        public static final int sym_key_icon_abc_en = 2131165350;
        public static final int sym_key_icon_arrow_down = 2131165351;
        public static final int sym_key_icon_arrow_left = 2131165352;
        public static final int sym_key_icon_arrow_right = 2131165353;
        public static final int sym_key_icon_arrow_up = 2131165354;
        public static final int sym_key_icon_delete = 2131165355;
        public static final int sym_key_icon_done_en = 2131165356;
        public static final int sym_key_icon_lang_bm = 2131165357;
        public static final int sym_key_icon_lang_en = 2131165358;
        public static final int sym_key_icon_lang_jawi = 2131165359;
        public static final int sym_key_icon_lang_rumitojawi = 2131165360;
        public static final int sym_key_icon_return = 2131165361;
        public static final int sym_key_icon_shift_capslock = 2131165362;
        public static final int sym_key_icon_shift_normal = 2131165363;
        public static final int sym_key_icon_shift_shifted = 2131165364;
        public static final int sym_key_lang_bn = 2131165365;
        public static final int sym_key_preview_123_en = 2131165367;
        public static final int sym_key_preview_123_jw = 2131165368;
        public static final int sym_key_preview_abc_en = 2131165369;
        public static final int sym_key_preview_delete = 2131165371;
        public static final int sym_key_preview_lang_bm = 2131165374;
        public static final int sym_key_preview_lang_eng = 2131165376;
        public static final int sym_key_preview_lang_jw = 2131165377;
        public static final int sym_key_preview_return = 2131165378;
        public static final int sym_key_preview_shift_capslock = 2131165379;
        public static final int sym_key_preview_shift_normal = 2131165380;
        public static final int sym_key_preview_shift_shifted = 2131165381;
        public static final int sym_key_preview_space = 2131165382;
        public static final int sym_key_preview_symbols_1of2 = 2131165383;
        public static final int sym_key_preview_symbols_2of2 = 2131165384;
        public static final int sym_key_space_qwerty = 2131165385;
        public static final int voice_ime_background = 2131165390;
        private drawable() {
        }
    }
    public static final class id {
        public static final int DeviceSpecific = 2131230730;
        public static final int button = 2131230777;
        public static final int button_text = 2131230779;
        public static final int image = 2131230813;
        public static final int keyboard = 2131230816;
        public static final int main_image = 2131230823;
        public static final int progress = 2131230849;
        public static final int text = 2131230891;
        private id() {
        }
    }
    public static final class integer {
        public static final int config_delay_after_preview = 2131296259;
        public static final int config_delay_before_key_repeat_start = 2131296260;
        public static final int config_delay_before_preview = 2131296261;
        public static final int config_key_repeat_interval = 2131296262;
        public static final int config_long_press_key_timeout = 2131296263;
        public static final int config_mini_keyboard_fadein_anim_time = 2131296264;
        public static final int config_mini_keyboard_fadeout_anim_time = 2131296265;
        public static final int config_multi_tap_key_timeout = 2131296266;
        public static final int config_preview_fadein_anim_time = 2131296267;
        public static final int config_preview_fadeout_anim_time = 2131296268;
        public static final int kbd_modeid_jawi = 2131296276;
        public static final int kbd_modeid_jawi_shifted = 2131296277;
        public static final int kbd_modeid_phonenum = 2131296278;
        public static final int kbd_modeid_qwerty_bm = 2131296279;
        public static final int kbd_modeid_qwerty_en = 2131296280;
        public static final int kbd_modeid_qwerty_internet = 2131296281;
        public static final int kbd_modeid_qwerty_rumitojawi = 2131296282;
        public static final int kbd_modeid_symbols = 2131296283;
        public static final int kbd_modeid_symbols_shifted = 2131296284;
        private integer() {
        }
    }
    public static final class layout {
        public static final int candidates = 2131361820;
        public static final int device_specific = 2131361821;
        public static final int input = 2131361823;
        public static final int key_preview = 2131361824;
        public static final int popup_keyboard = 2131361842;
        public static final int recognition_status = 2131361843;
        public static final int voice_punctuation_hint = 2131361853;
        public static final int voice_swipe_hint = 2131361854;
        private layout() {
        }
    }
    public static final class raw {
        public static final int en_main = 2131492866;
        private raw() {
        }
    }
    public static final class string {
        public static final int added_word = 2131558439;
        public static final int cancel = 2131558445;
        public static final int hint_add_to_dictionary = 2131558507;
        public static final int ok = 2131558569;
        public static final int settings_key_show_version_notification = 2131558604;
        public static final int voice_audio_error = 2131558656;
        public static final int voice_error = 2131558657;
        public static final int voice_initializing = 2131558659;
        public static final int voice_listening = 2131558661;
        public static final int voice_network_error = 2131558665;
        public static final int voice_no_match = 2131558666;
        public static final int voice_not_installed = 2131558667;
        public static final int voice_server_error = 2131558669;
        public static final int voice_speech_timeout = 2131558670;
        public static final int voice_too_much_speech = 2131558672;
        public static final int voice_warning_how_to_turn_off = 2131558673;
        public static final int voice_warning_locale_not_supported = 2131558674;
        public static final int voice_warning_may_not_understand = 2131558675;
        public static final int voice_warning_title = 2131558676;
        public static final int voice_working = 2131558677;
        public static final int word_separators = 2131558678;
        public static final int auto_submit = 2131558442;
        public static final int app_name = 2131558441;
        public static final int beta_tester_message = 2131558444;
        public static final int eng_dictionary = 2131558473;
        public static final int hint_double_tap_to_close = 2131558508;
        public static final int ime_name = 2131558510;
        public static final int label_go_key = 2131558512;
        public static final int label_ime_arrows = 2131558513;
        public static final int label_ime_arrows_summary = 2131558514;
        public static final int label_ime_disallow_invalid = 2131558519;
        public static final int label_ime_disallow_invalid_summary = 2131558520;
        public static final int label_ime_doublespacetodot = 2131558521;
        public static final int label_ime_doublespacetodot_summary = 2131558522;
        public static final int label_ime_prediction = 2131558523;
        public static final int label_ime_prediction_summary = 2131558524;
        public static final int label_ime_showpopup = 2131558529;
        public static final int label_ime_showpopup_summary = 2131558530;
        public static final int label_ime_sound = 2131558531;
        public static final int label_ime_sound_summary = 2131558532;
        public static final int label_ime_usecontacts = 2131558533;
        public static final int label_ime_usecontacts_summary = 2131558534;
        public static final int label_ime_vibration = 2131558535;
        public static final int label_ime_vibration_summary = 2131558536;
        public static final int label_lang_english = 2131558537;
        public static final int label_next_key = 2131558546;
        public static final int label_send_key = 2131558547;
        public static final int license_notice_text = 2131558550;
        public static final int long_press_timeout_summary = 2131558551;
        public static final int long_press_timeout_title = 2131558552;
        public static final int multitap_timeout_summary = 2131558567;
        public static final int multitap_timeout_title = 2131558568;
        public static final int quick_text_smiley_key_label = 2131558573;
        public static final int quick_text_smiley_key_output = 2131558574;
        public static final int settings_key_active_quick_text_key = 2131558585;
        public static final int settings_key_cycle_all_symbols = 2131558586;
        public static final int settings_key_emoticon_default_text = 2131558587;
        public static final int settings_key_emoticon_long_press_opens_popup = 2131558588;
        public static final int settings_key_ext_kbd_bottom_row_key = 2131558589;
        public static final int settings_key_ext_kbd_ext_ketboard_key = 2131558590;
        public static final int settings_key_ext_kbd_hidden_bottom_row_key = 2131558591;
        public static final int settings_key_ext_kbd_top_row_key = 2131558592;
        public static final int settings_key_hide_soft_when_physical = 2131558593;
        public static final int settings_key_is_extesion_keyboard_above_keyboard = 2131558594;
        public static final int settings_key_is_sticky_extesion_keyboard = 2131558595;
        public static final int settings_key_key_press_shows_preview_popup = 2131558596;
        public static final int settings_key_keyboard_theme_key = 2131558597;
        public static final int settings_key_landscape_fullscreen = 2131558598;
        public static final int settings_key_lang_key_shows_popup = 2131558599;
        public static final int settings_key_long_press_timeout = 2131558600;
        public static final int settings_key_multitap_timeout = 2131558601;
        public static final int settings_key_physical_keyboard_change_notification_type = 2131558602;
        public static final int settings_key_portrait_fullscreen = 2131558603;
        public static final int settings_key_smiley_icon_on_smileys_key = 2131558605;
        public static final int settings_key_sound_on = 2131558606;
        public static final int settings_key_swipe_distance_threshold = 2131558607;
        public static final int settings_key_swipe_velocity_threshold = 2131558608;
        public static final int settings_key_use_16_keys_symbols_keyboards = 2131558609;
        public static final int settings_key_use_auto_dictionary = 2131558610;
        public static final int settings_key_use_backword = 2131558611;
        public static final int settings_key_use_camera_key_for_backspace_backword = 2131558612;
        public static final int settings_key_use_contacts_dictionary = 2131558613;
        public static final int settings_key_use_user_dictionary = 2131558614;
        public static final int settings_key_use_volume_key_for_left_right = 2131558615;
        public static final int settings_key_vibrate_on_key_press_duration = 2131558616;
        public static final int settings_key_workaround_disable_rtl_fix = 2131558617;
        public static final int settings_long_press_timeout_fast = 2131558618;
        public static final int settings_long_press_timeout_faster = 2131558619;
        public static final int settings_long_press_timeout_never = 2131558620;
        public static final int settings_long_press_timeout_normal = 2131558621;
        public static final int settings_long_press_timeout_slow = 2131558622;
        public static final int settings_long_press_timeout_slower = 2131558623;
        public static final int settings_multitap_timeout_fast = 2131558624;
        public static final int settings_multitap_timeout_faster = 2131558625;
        public static final int settings_multitap_timeout_never = 2131558626;
        public static final int settings_multitap_timeout_normal = 2131558627;
        public static final int settings_multitap_timeout_slow = 2131558628;
        public static final int settings_multitap_timeout_slower = 2131558629;
        public static final int simley_key_name = 2131558631;
        public static final int smiley_key_default_output = 2131558632;
        public static final int smiley_key_label = 2131558633;
        public static final int voice_hint_dialog_message = 2131558658;
        public static final int voice_input = 2131558660;
        public static final int voice_mode_main = 2131558662;
        public static final int voice_mode_off = 2131558663;
        public static final int voice_mode_symbols = 2131558664;
        public static final int voice_punctuation_hint = 2131558668;
        public static final int voice_swipe_hint = 2131558671;
        private string() {
        }
    }
    public static final class style {
        public static final int KeyPreviewAnimation = 2131624096;
        public static final int MiniKeyboardAnimation = 2131624097;
        private style() {
        }
    }
    public static final class xml {
        public static final int dictionaries = 2131755009;
        public static final int en_autotext = 2131755010;
        public static final int method = 2131755012;
        public static final int mn_popup_keyboard = 2131755021;
        public static final int phonenumber = 2131755022;
        public static final int prefs = 2131755023;
        public static final int qwerty = 2131755024;
        public static final int qwerty_internet = 2131755025;
        public static final int symbols = 2131755034;
        public static final int symbols_shift = 2131755035;
        private xml() {
        }
    }
    private R() {
    }
}
