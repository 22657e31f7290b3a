/*
 * Defines named int constants used as view and menu item ids, all held in the nested ViewIds
 * class. Every value lies between 2131296256 (0x7f090000) and 2131296743 (0x7f0901e7), so all of
 * them share the upper 16 bits 0x7f09 and differ only in the low bits. The values fall into
 * blocks: one unbroken run from 0x7f090000 to 0x7f090175, then separate blocks starting at
 * 0x7f090180, 0x7f0901a0, 0x7f0901c0 and 0x7f0901e0, with unused values between them. There is no
 * state and no call order; other code reads the constants directly.
 */
package com.belmelor.android.crossword;

/**
 * Final, so it cannot be subclassed; it has no fields or methods of its own and only encloses
 * ViewIds, whose constants are reached as AppResources.ViewIds.name.
 */
public final class AppResources {

    /**
     * View and menu item ids.
     */
    public static final class ViewIds {
        /**
         * The first 374 constants below fill the range 2131296256 (ALT) to 2131296629 (wrap_content)
         * with no gaps and no repeats. Any new id must take an unused value, because two names
         * sharing one number would make lookups by id and menu dispatch unable to tell them apart.
         */
        public static final int progress = 2131296500;
        /**
         * ALT through SYM take the six lowest values, 2131296256 to 2131296261 (0x7f090000 to
         * 0x7f090005). Every field here is static final with a constant initializer, so javac
         * copies the number into each class that uses it; a changed value only takes effect in
         * callers that are recompiled.
         */
        public static final int ALT = 2131296256;
        public static final int CTRL = 2131296257;
        public static final int FUNCTION = 2131296258;
        public static final int META = 2131296259;
        public static final int SHIFT = 2131296260;
        public static final int SYM = 2131296261;
        /**
         * The action ids run without a break from action0 at 2131296262 to actions at 2131296280,
         * and the run goes on through activity_chooser_view_content (2131296281) to
         * browser_actions_menu_view at 2131296299.
         */
        public static final int action0 = 2131296262;
        public static final int action_bar = 2131296263;
        public static final int action_bar_activity_content = 2131296264;
        public static final int action_bar_container = 2131296265;
        public static final int action_bar_root = 2131296266;
        public static final int action_bar_spinner = 2131296267;
        public static final int action_bar_subtitle = 2131296268;
        public static final int action_bar_title = 2131296269;
        public static final int action_container = 2131296270;
        public static final int action_context_bar = 2131296271;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296273;
        public static final int action_menu_divider = 2131296274;
        public static final int action_menu_presenter = 2131296275;
        public static final int action_mode_bar = 2131296276;
        public static final int action_mode_bar_stub = 2131296277;
        public static final int action_mode_close_button = 2131296278;
        public static final int action_text = 2131296279;
        public static final int actions = 2131296280;
        public static final int activity_chooser_view_content = 2131296281;
        public static final int add = 2131296282;
        public static final int adjust_height = 2131296283;
        public static final int adjust_width = 2131296284;
        public static final int alertTitle = 2131296285;
        public static final int all = 2131296286;
        public static final int always = 2131296287;
        public static final int appbar = 2131296288;
        public static final int async = 2131296289;
        public static final int auto = 2131296290;
        public static final int beginning = 2131296291;
        public static final int blocking = 2131296292;
        public static final int bottom = 2131296293;
        public static final int bottom_sheet = 2131296294;
        public static final int browser_actions_header_text = 2131296295;
        public static final int browser_actions_menu_item_icon = 2131296296;
        public static final int browser_actions_menu_item_text = 2131296297;
        public static final int browser_actions_menu_items = 2131296298;
        public static final int browser_actions_menu_view = 2131296299;
        /**
         * These ids are listed out of numeric order: btnZoomIn is 2131296308 and btnZoomOut is
         * 2131296309, and the bt ids below take 2131296300 to 2131296304, before btnHint at
         * 2131296305. Source order has no effect; only the numbers must stay distinct.
         */
        public static final int btnHint = 2131296305;
        public static final int btnPaneLeft = 2131296306;
        public static final int btnPaneRight = 2131296307;
        public static final int btnZoomOut = 2131296309;
        public static final int btnZoomIn = 2131296308;
        /**
         * In numeric order these are btAgree 2131296300, btAgreeNonPersonalised 2131296301, btBack
         * 2131296302, btDisagree 2131296303 and btNoConsentAtAll 2131296304, which differs from
         * the listing order here.
         */
        public static final int btAgree = 2131296300;
        public static final int btBack = 2131296302;
        public static final int btAgreeNonPersonalised = 2131296301;
        public static final int btDisagree = 2131296303;
        public static final int btNoConsentAtAll = 2131296304;
        /**
         * The btn_ ids run alphabetically and one apart from btn_about at 2131296310 to btn_theme
         * at 2131296351, so each equals 2131296310 plus its zero-based position in this list
         * (btn_theme is position 41); btns follows at 2131296352.
         */
        public static final int btn_about = 2131296310;
        public static final int btn_action = 2131296311;
        public static final int btn_ask_friend = 2131296312;
        public static final int btn_clear_level = 2131296313;
        public static final int btn_clear_word = 2131296314;
        public static final int btn_close = 2131296315;
        public static final int btn_double = 2131296316;
        public static final int btn_esp = 2131296317;
        public static final int btn_file = 2131296318;
        public static final int btn_fullscreen = 2131296319;
        public static final int btn_grid_zoom = 2131296320;
        public static final int btn_help = 2131296321;
        public static final int btn_hint_cancel = 2131296322;
        public static final int btn_hint_open_letter = 2131296323;
        public static final int btn_hint_open_word = 2131296324;
        public static final int btn_hint_see_video = 2131296325;
        public static final int btn_hint_tv = 2131296326;
        public static final int btn_keyboard = 2131296327;
        public static final int btn_login = 2131296328;
        public static final int btn_more_settings = 2131296329;
        public static final int btn_next = 2131296330;
        public static final int btn_ok = 2131296331;
        public static final int btn_open_store = 2131296332;
        public static final int btn_option_black_cell = 2131296333;
        public static final int btn_orientation = 2131296334;
        public static final int btn_prev = 2131296335;
        public static final int btn_privacy_policy = 2131296336;
        public static final int btn_report_error = 2131296337;
        public static final int btn_reset = 2131296338;
        public static final int btn_reset_add_settings = 2131296339;
        public static final int btn_resume = 2131296340;
        public static final int btn_rus = 2131296341;
        public static final int btn_select_first_cell = 2131296342;
        public static final int btn_send = 2131296343;
        public static final int btn_share = 2131296344;
        public static final int btn_sound = 2131296345;
        public static final int btn_sound_cell = 2131296346;
        /**
         * btn_store_1 to btn_store_3 are consecutive, so btn_store_n is 2131296346 + n for n from
         * 1 to 3.
         */
        public static final int btn_store_1 = 2131296347;
        public static final int btn_store_2 = 2131296348;
        public static final int btn_store_3 = 2131296349;
        public static final int btn_terms_of_use = 2131296350;
        public static final int btn_theme = 2131296351;
        public static final int btns = 2131296352;
        public static final int buttonPanel = 2131296353;
        public static final int cancel_action = 2131296354;
        /**
         * cbx_clear_word to cbx_sound_cell take 2131296356 to 2131296362, while cbAge, listed
         * after them, takes the lower 2131296355, right after cancel_action at 2131296354.
         */
        public static final int cbx_clear_word = 2131296356;
        public static final int cbx_fullscreen = 2131296357;
        public static final int cbx_grid_zoom = 2131296358;
        public static final int cbx_keyboard = 2131296359;
        public static final int cbx_option_black_cell = 2131296360;
        public static final int cbx_sound = 2131296361;
        public static final int cbx_sound_cell = 2131296362;
        public static final int cbAge = 2131296355;
        public static final int center = 2131296363;
        public static final int center_horizontal = 2131296364;
        public static final int center_vertical = 2131296365;
        public static final int checkbox = 2131296366;
        public static final int chronometer = 2131296367;
        public static final int circle = 2131296368;
        public static final int clip_horizontal = 2131296369;
        public static final int clip_vertical = 2131296370;
        public static final int collapseActionView = 2131296371;
        public static final int color_picker = 2131296372;
        public static final int container = 2131296373;
        public static final int content = 2131296374;
        public static final int contentPanel = 2131296375;
        public static final int coordinator = 2131296376;
        /**
         * The eight cpv_ ids fill 2131296377 to 2131296384 in listing order.
         */
        public static final int cpv_arrow_right = 2131296377;
        public static final int cpv_color_image_view = 2131296378;
        public static final int cpv_color_panel_new = 2131296379;
        public static final int cpv_color_panel_old = 2131296380;
        public static final int cpv_color_panel_view = 2131296381;
        public static final int cpv_color_picker_view = 2131296382;
        public static final int cpv_hex = 2131296383;
        public static final int cpv_preference_preview_color_panel = 2131296384;
        public static final int custom = 2131296385;
        public static final int customPanel = 2131296386;
        public static final int dark = 2131296387;
        public static final int decor_content_parent = 2131296388;
        public static final int default_activity_button = 2131296389;
        public static final int design_bottom_sheet = 2131296390;
        public static final int design_menu_item_action_area = 2131296391;
        public static final int design_menu_item_action_area_stub = 2131296392;
        public static final int design_menu_item_text = 2131296393;
        public static final int design_navigation_view = 2131296394;
        public static final int dialog = 2131296395;
        public static final int disableHome = 2131296396;
        public static final int drawer_layout = 2131296397;
        public static final int edit_query = 2131296398;
        public static final int empty_view = 2131296399;
        public static final int end = 2131296400;
        public static final int end_padder = 2131296401;
        public static final int enterAlways = 2131296402;
        public static final int enterAlwaysCollapsed = 2131296403;
        public static final int et_feedback = 2131296404;
        public static final int et_input = 2131296405;
        public static final int exitUntilCollapsed = 2131296406;
        public static final int expand_activities_button = 2131296407;
        public static final int expanded_menu = 2131296408;
        public static final int fill = 2131296409;
        public static final int fill_horizontal = 2131296410;
        public static final int fill_vertical = 2131296411;
        public static final int fixed = 2131296412;
        public static final int forever = 2131296413;
        public static final int ghost_view = 2131296414;
        public static final int grid = 2131296415;
        public static final int gridView = 2131296416;
        public static final int home = 2131296417;
        public static final int homeAsUp = 2131296418;
        public static final int icon = 2131296419;
        public static final int icon_group = 2131296420;
        public static final int icon_only = 2131296421;
        public static final int ifRoom = 2131296422;
        public static final int image = 2131296423;
        public static final int info = 2131296424;
        public static final int italic = 2131296425;
        public static final int item_touch_helper_previous_elevation = 2131296426;
        public static final int iv_games_icon = 2131296427;
        public static final int iv_icon = 2131296428;
        public static final int iv_locked = 2131296429;
        public static final int keyboardview = 2131296430;
        public static final int large = 2131296431;
        public static final int largeLabel = 2131296432;
        public static final int left = 2131296433;
        public static final int levelImage = 2131296434;
        public static final int levelName = 2131296435;
        public static final int levels = 2131296436;
        public static final int light = 2131296437;
        public static final int line1 = 2131296438;
        public static final int line3 = 2131296439;
        public static final int list = 2131296440;
        public static final int listMode = 2131296441;
        public static final int list_item = 2131296442;
        public static final int list_left = 2131296443;
        public static final int list_right = 2131296444;
        /**
         * llPage0 to llPage2 are 2131296445 to 2131296447, so page n maps to 2131296445 + n for n
         * from 0 to 2; llPages follows at 2131296448.
         */
        public static final int llPage0 = 2131296445;
        public static final int llPage1 = 2131296446;
        public static final int llPage2 = 2131296447;
        public static final int llPages = 2131296448;
        public static final int logo = 2131296449;
        public static final int main_content = 2131296450;
        public static final int masked = 2131296451;
        public static final int media_actions = 2131296452;
        /**
         * The five menu_id_ ids (2131296453 to 2131296457) together with menu_levels and
         * menu_reset_to_defaults (2131296458, 2131296459) form one unbroken run of seven values.
         * Being compile-time constants, they can be case labels in a switch over an item id, and
         * there two equal values would be rejected at compile time as duplicate labels.
         */
        public static final int menu_id_email = 2131296453;
        public static final int menu_id_hide_solved = 2131296454;
        public static final int menu_id_lang = 2131296455;
        public static final int menu_id_manage_words = 2131296456;
        public static final int menu_id_star = 2131296457;
        public static final int menu_levels = 2131296458;
        public static final int menu_reset_to_defaults = 2131296459;
        public static final int message = 2131296460;
        public static final int middle = 2131296461;
        public static final int mini = 2131296462;
        public static final int multiply = 2131296463;
        /**
         * The fifteen nav_ ids span 2131296464 to 2131296478, nav_achivements to nav_view, with no
         * gap; navigation_header_container continues at 2131296479.
         */
        public static final int nav_achivements = 2131296464;
        public static final int nav_cross_eng = 2131296465;
        public static final int nav_cross_eng_rus = 2131296466;
        public static final int nav_cross_rus = 2131296467;
        public static final int nav_feedback = 2131296468;
        public static final int nav_feedback_title = 2131296469;
        public static final int nav_leader_board = 2131296470;
        public static final int nav_letter = 2131296471;
        public static final int nav_manage_words = 2131296472;
        public static final int nav_more = 2131296473;
        public static final int nav_settings = 2131296474;
        public static final int nav_share = 2131296475;
        public static final int nav_sign_in = 2131296476;
        public static final int nav_store = 2131296477;
        public static final int nav_view = 2131296478;
        public static final int navigation_header_container = 2131296479;
        public static final int never = 2131296480;
        public static final int none = 2131296481;
        public static final int normal = 2131296482;
        public static final int notification_background = 2131296483;
        public static final int notification_main_column = 2131296484;
        public static final int notification_main_column_container = 2131296485;
        public static final int ok = 2131296486;
        public static final int pane = 2131296487;
        /**
         * panel_google_games (2131296490) is listed before pane_top (2131296488) and pane_wait
         * (2131296489) but numbered after them; pane takes 2131296487.
         */
        public static final int panel_google_games = 2131296490;
        public static final int pane_top = 2131296488;
        public static final int pane_wait = 2131296489;
        public static final int parallax = 2131296491;
        /**
         * parent_matrix is 2131296493 and parentPanel, listed after it, is one lower at
         * 2131296492.
         */
        public static final int parent_matrix = 2131296493;
        public static final int parentPanel = 2131296492;
        public static final int pbLoading = 2131296494;
        public static final int pb_ad = 2131296495;
        public static final int pin = 2131296496;
        public static final int prefs_title_night = 2131296497;
        public static final int prefs_title_orientation = 2131296498;
        public static final int preset = 2131296499;
        /**
         * progress, declared first in this class, holds 2131296500 and fills the slot between
         * preset (2131296499) and progress_circular (2131296501); without it that slot would be
         * the one hole in the first run.
         */
        public static final int progress_circular = 2131296501;
        public static final int progress_horizontal = 2131296502;
        public static final int radio = 2131296503;
        public static final int regular = 2131296504;
        public static final int right = 2131296505;
        public static final int right_icon = 2131296506;
        public static final int right_side = 2131296507;
        public static final int root = 2131296508;
        /**
         * The three save_ ids fill 2131296509 to 2131296511, and save_scale_type, listed first,
         * takes the highest.
         */
        public static final int save_scale_type = 2131296511;
        public static final int save_image_matrix = 2131296509;
        public static final int save_non_transition_alpha = 2131296510;
        /**
         * Numbers here do not follow listing order: scroll 2131296515, scrollIndicatorDown
         * 2131296516, scrollIndicatorUp 2131296517, scrollView 2131296518 and scrollable
         * 2131296519.
         */
        public static final int scroll = 2131296515;
        public static final int scrollable = 2131296519;
        public static final int scrollIndicatorDown = 2131296516;
        public static final int scrollIndicatorUp = 2131296517;
        public static final int scrollView = 2131296518;
        public static final int search_badge = 2131296520;
        public static final int search_bar = 2131296521;
        public static final int search_button = 2131296522;
        public static final int search_close_btn = 2131296523;
        public static final int search_edit_frame = 2131296524;
        public static final int search_go_btn = 2131296525;
        public static final int search_mag_icon = 2131296526;
        public static final int search_plate = 2131296527;
        public static final int search_src_text = 2131296528;
        public static final int search_voice_btn = 2131296529;
        public static final int select_dialog_listview = 2131296530;
        /**
         * sch_select_first_cell (2131296512), sch_sound (2131296513) and screen (2131296514) fall
         * between save_scale_type and scroll, so they are numbered below the scroll and search_
         * ids listed above them.
         */
        public static final int sch_sound = 2131296513;
        public static final int sch_select_first_cell = 2131296512;
        public static final int screen = 2131296514;
        public static final int shades_divider = 2131296531;
        public static final int shades_layout = 2131296532;
        public static final int shortcut = 2131296533;
        public static final int showCustom = 2131296534;
        public static final int showHome = 2131296535;
        public static final int showTitle = 2131296536;
        public static final int smallLabel = 2131296537;
        public static final int snackbar_action = 2131296538;
        public static final int snackbar_text = 2131296539;
        public static final int snap = 2131296540;
        public static final int spacer = 2131296541;
        public static final int split_action_bar = 2131296542;
        public static final int square = 2131296543;
        public static final int src_atop = 2131296544;
        public static final int src_in = 2131296545;
        public static final int src_over = 2131296546;
        public static final int standard = 2131296547;
        public static final int start = 2131296548;
        public static final int status_bar_latest_event_content = 2131296549;
        public static final int sub_title = 2131296550;
        public static final int submenuarrow = 2131296551;
        public static final int submit_area = 2131296552;
        public static final int tabMode = 2131296553;
        public static final int tabs = 2131296554;
        public static final int tag_transition_group = 2131296555;
        public static final int text = 2131296556;
        public static final int text2 = 2131296557;
        public static final int textSpacerNoButtons = 2131296558;
        public static final int textSpacerNoTitle = 2131296559;
        public static final int text_input_password_toggle = 2131296560;
        public static final int textinput_counter = 2131296561;
        public static final int textinput_error = 2131296562;
        public static final int time = 2131296563;
        public static final int title = 2131296564;
        public static final int titleDividerNoCustom = 2131296565;
        public static final int title_template = 2131296566;
        public static final int toolbar = 2131296567;
        public static final int top = 2131296568;
        public static final int topPanel = 2131296569;
        public static final int touch_outside = 2131296570;
        public static final int transition_current_scene = 2131296571;
        public static final int transition_layout_save = 2131296572;
        public static final int transition_position = 2131296573;
        public static final int transition_scene_layoutid_cache = 2131296574;
        public static final int transition_transform = 2131296575;
        public static final int transparency_layout = 2131296576;
        public static final int transparency_seekbar = 2131296577;
        public static final int transparency_text = 2131296578;
        public static final int transparency_title = 2131296579;
        /**
         * The tv ids without an underscore, tvNonPersonalisedInfo1 to tvText3, take 2131296580 to
         * 2131296587, and the tv_ ids continue unbroken from tv_badge at 2131296588 to tv_word at
         * 2131296617.
         */
        public static final int tvNonPersonalisedInfo1 = 2131296580;
        public static final int tvQuestion = 2131296581;
        public static final int tvServiceInfo1 = 2131296582;
        public static final int tvServiceInfo2 = 2131296583;
        public static final int tvServiceInfo3 = 2131296584;
        public static final int tvText1 = 2131296585;
        public static final int tvText2 = 2131296586;
        public static final int tvText3 = 2131296587;
        public static final int tv_badge = 2131296588;
        public static final int tv_clue = 2131296589;
        public static final int tv_current_orientation = 2131296590;
        public static final int tv_games_login = 2131296591;
        public static final int tv_games_state = 2131296592;
        public static final int tv_hints_total = 2131296593;
        public static final int tv_id = 2131296594;
        public static final int tv_name = 2131296595;
        public static final int tv_original = 2131296596;
        /**
         * Each numbered price id has a _desc id right after it: tv_price_n is 2131296595 + 2n and
         * tv_price_n_desc is 2131296596 + 2n for n from 1 to 3, so n = 2 gives 2131296599 and
         * 2131296600.
         */
        public static final int tv_price_1 = 2131296597;
        public static final int tv_price_1_desc = 2131296598;
        public static final int tv_price_2 = 2131296599;
        public static final int tv_price_2_desc = 2131296600;
        public static final int tv_price_3 = 2131296601;
        public static final int tv_price_3_desc = 2131296602;
        public static final int tv_progress = 2131296603;
        /**
         * tv_reward_n is 2131296603 + n for n from 1 to 5, so tv_reward_5 is 2131296608.
         */
        public static final int tv_reward_1 = 2131296604;
        public static final int tv_reward_2 = 2131296605;
        public static final int tv_reward_3 = 2131296606;
        public static final int tv_reward_4 = 2131296607;
        public static final int tv_reward_5 = 2131296608;
        public static final int tv_text = 2131296609;
        public static final int tv_theme = 2131296610;
        public static final int tv_title = 2131296611;
        /**
         * tv_title_buy_n is 2131296611 + n for n from 1 to 3.
         */
        public static final int tv_title_buy_1 = 2131296612;
        public static final int tv_title_buy_2 = 2131296613;
        public static final int tv_title_buy_3 = 2131296614;
        public static final int tv_today_reward = 2131296615;
        public static final int tv_wait_time = 2131296616;
        public static final int tv_word = 2131296617;
        public static final int uniform = 2131296618;
        public static final int up = 2131296619;
        public static final int useLogo = 2131296620;
        public static final int version = 2131296621;
        public static final int view_offset_helper = 2131296622;
        public static final int viewpager = 2131296623;
        public static final int visible = 2131296624;
        public static final int wide = 2131296625;
        public static final int withText = 2131296626;
        public static final int wordInfo = 2131296627;
        public static final int word_container = 2131296628;
        /**
         * wrap_content, at 2131296629 (0x7f090175), closes the unbroken first run; no constant in
         * ViewIds uses 2131296630 to 2131296639, the ten values before the block at 0x7f090180.
         */
        public static final int wrap_content = 2131296629;
        // clue exceptions and own clues screens (ClueExceptionsActivity, CustomCluesActivity)
        public static final int actionButton = 2131296704;
        public static final int emptyView = 2131296705;
        public static final int progressBar = 2131296706;
        public static final int wordInput = 2131296707;
        public static final int clueInput = 2131296708;
        public static final int btn_delete = 2131296709;
        // GoogleGamesAccountActivity (activity_google_games), pinned at 0x7f090180..
        public static final int btn_load = 2131296640;
        public static final int btn_logout = 2131296641;
        public static final int btn_save = 2131296642;
        public static final int btn_saved_games = 2131296643;
        public static final int cb_option = 2131296644;
        public static final int cv_achievements = 2131296645;
        public static final int cv_leaderboards = 2131296646;
        public static final int cv_saved_games = 2131296647;
        public static final int cv_sign_in = 2131296648;
        public static final int cv_user = 2131296649;
        public static final int iv_avatar = 2131296650;
        public static final int pb_save_load = 2131296651;
        public static final int tv_user_name = 2131296652;
        // SelectColorsActivity (0x7f0901a0..0x7f0901bf)
        public static final int gridOptionCheckBox = 2131296672;
        public static final int colorList = 2131296673;
        public static final int colorModeSpinner = 2131296674;
        /**
         * bg_n is 2131296674 + n for n from 1 to 7, and bg_color and bg_image follow at 2131296682
         * and 2131296683.
         */
        public static final int bg_1 = 2131296675;
        public static final int bg_2 = 2131296676;
        public static final int bg_3 = 2131296677;
        public static final int bg_4 = 2131296678;
        public static final int bg_5 = 2131296679;
        public static final int bg_6 = 2131296680;
        public static final int bg_7 = 2131296681;
        public static final int bg_color = 2131296682;
        public static final int bg_image = 2131296683;
        /**
         * The badge ids repeat the bg pattern nine values higher: badge_n is 2131296683 + n for n
         * from 1 to 7, with badge_color at 2131296691 and badge_image at 2131296692.
         */
        public static final int badge_1 = 2131296684;
        public static final int badge_2 = 2131296685;
        public static final int badge_3 = 2131296686;
        public static final int badge_4 = 2131296687;
        public static final int badge_5 = 2131296688;
        public static final int badge_6 = 2131296689;
        public static final int badge_7 = 2131296690;
        public static final int badge_color = 2131296691;
        public static final int badge_image = 2131296692;
        /**
         * action_save (2131296693) and action_reset (2131296694) are the last two values used in
         * this block.
         */
        public static final int action_save = 2131296693;
        public static final int action_reset = 2131296694;
        // GeneratorActivity: 0x7f0901e0 onwards.
        public static final int btn_generate = 2131296736;
        public static final int continue_button = 2131296737;
        public static final int lbl_clues = 2131296738;
        public static final int lbl_difficulty = 2131296739;
        public static final int lvl_image_continue = 2131296740;
        public static final int size_spinner = 2131296741;
        public static final int spinner_clue_set = 2131296742;
        /**
         * spinner_difficulty holds the highest value in ViewIds, so no constant here uses any
         * value above 2131296743.
         */
        public static final int spinner_difficulty = 2131296743;
    }
}
