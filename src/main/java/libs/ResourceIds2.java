/*
 * Holds integer IDs for views and menu entries as public static int fields of an abstract class,
 * so the class cannot be instantiated directly and code reads the values by name. The values rise
 * by exactly one from each field to the next, in the order of the field names compared character
 * by character, so no two fields share a value. The fields are not final, so they are not
 * compile-time constants. They cannot serve as case labels in a switch, and an assignment to one
 * changes the value every later reader sees.
 */
package libs;

/**
 * A class defining view resource IDs.
 */
@SuppressWarnings("unused")
public abstract class ResourceIds2 {
	/**
	 * First value in the run. Every later field is one greater than the field before it, so a
	 * field's value is 2131230720 plus its zero-based position in the list. For example, accounts
	 * is the 34th field, so its value is 2131230720 + 33 = 2131230753. Reassigning any field at
	 * run time makes that field no longer match this rule.
	 */
	public static int accessibility_action_clickable_span = 2131230720;
	/**
	 * The 32 custom-action fields take 2131230721 through 2131230752 and are ordered by name as
	 * text, not by the number in the suffix: _0, _1, _10 to _19, _2, _20 to _29, _3, _30, _31, _4
	 * to _9. An ID therefore cannot be found by adding an index to accessibility_custom_action_0.
	 */
	public static int accessibility_custom_action_0 = 2131230721;
	public static int accessibility_custom_action_1 = 2131230722;
	public static int accessibility_custom_action_10 = 2131230723;
	public static int accessibility_custom_action_11 = 2131230724;
	public static int accessibility_custom_action_12 = 2131230725;
	public static int accessibility_custom_action_13 = 2131230726;
	public static int accessibility_custom_action_14 = 2131230727;
	public static int accessibility_custom_action_15 = 2131230728;
	public static int accessibility_custom_action_16 = 2131230729;
	public static int accessibility_custom_action_17 = 2131230730;
	public static int accessibility_custom_action_18 = 2131230731;
	public static int accessibility_custom_action_19 = 2131230732;
	/**
	 * Sorting by text puts _2 after _19, so it holds 2131230733. Adding 2 to
	 * accessibility_custom_action_0 (2131230721) gives 2131230723, which is
	 * accessibility_custom_action_10, not this field.
	 */
	public static int accessibility_custom_action_2 = 2131230733;
	public static int accessibility_custom_action_20 = 2131230734;
	public static int accessibility_custom_action_21 = 2131230735;
	public static int accessibility_custom_action_22 = 2131230736;
	public static int accessibility_custom_action_23 = 2131230737;
	public static int accessibility_custom_action_24 = 2131230738;
	public static int accessibility_custom_action_25 = 2131230739;
	public static int accessibility_custom_action_26 = 2131230740;
	public static int accessibility_custom_action_27 = 2131230741;
	public static int accessibility_custom_action_28 = 2131230742;
	public static int accessibility_custom_action_29 = 2131230743;
	public static int accessibility_custom_action_3 = 2131230744;
	public static int accessibility_custom_action_30 = 2131230745;
	public static int accessibility_custom_action_31 = 2131230746;
	/**
	 * Suffixes 4 to 9 close the custom-action run because the digits 4 to 9 sort after the 3 of
	 * _30 and _31. accessibility_custom_action_9 takes 2131230752, the top of the 32-value range.
	 */
	public static int accessibility_custom_action_4 = 2131230747;
	public static int accessibility_custom_action_5 = 2131230748;
	public static int accessibility_custom_action_6 = 2131230749;
	public static int accessibility_custom_action_7 = 2131230750;
	public static int accessibility_custom_action_8 = 2131230751;
	public static int accessibility_custom_action_9 = 2131230752;
	public static int accounts = 2131230753;
	public static int accounts_text = 2131230754;
	public static int add_account = 2131230755;
	public static int add_shortcut = 2131230756;
	public static int album_art = 2131230757;
	/**
	 * The archive fields form one unbroken run of 17 values, from 2131230758 to 2131230774. Any
	 * name that begins with the whole of another name sorts directly after it. That is why
	 * archive_dict_size and archive_dict_size_label hold 2131230760 and 2131230761, and
	 * archive_key and archive_key_reenter hold 2131230765 and 2131230766.
	 */
	public static int archive_block_size_label = 2131230758;
	public static int archive_comment = 2131230759;
	public static int archive_dict_size = 2131230760;
	public static int archive_dict_size_label = 2131230761;
	/**
	 * archive_encrypt_filenames (2131230762) comes before archive_encryption (2131230763) because
	 * the underscore after "encrypt" has a lower character code than the letter "i".
	 */
	public static int archive_encrypt_filenames = 2131230762;
	public static int archive_encryption = 2131230763;
	public static int archive_format = 2131230764;
	public static int archive_key = 2131230765;
	public static int archive_key_reenter = 2131230766;
	public static int archive_level = 2131230767;
	public static int archive_method = 2131230768;
	public static int archive_name = 2131230769;
	public static int archive_solid_size = 2131230770;
	public static int archive_split_length = 2131230771;
	public static int archive_split_unit = 2131230772;
	public static int archive_word_size = 2131230773;
	public static int archive_word_size_label = 2131230774;
	public static int arrow_next = 2131230775;
	public static int arrow_prev = 2131230776;
	public static int auth = 2131230777;
	public static int auth_form = 2131230778;
	public static int auth_progress = 2131230779;
	public static int bar_details = 2131230780;
	public static int bar_title = 2131230781;
	public static int bigger_unit = 2131230782;
	public static int blur_panel = 2131230783;
	public static int body_view = 2131230784;
	public static int bottom_bar = 2131230785;
	public static int breadcrumb_back = 2131230786;
	public static int brightness_bar = 2131230787;
	public static int brightness_icon = 2131230788;
	public static int brightness_panel = 2131230789;
	/**
	 * The btn_ run comes before the button_ run because "btn" sorts ahead of "but". It holds 15
	 * fields, 2131230790 to 2131230804, and button_add starts at the next value, 2131230805.
	 */
	public static int btn_backward = 2131230790;
	public static int btn_fit_screen = 2131230791;
	public static int btn_forward = 2131230792;
	public static int btn_hw = 2131230793;
	public static int btn_left = 2131230794;
	public static int btn_loop = 2131230795;
	public static int btn_next = 2131230796;
	public static int btn_previous = 2131230797;
	public static int btn_receive = 2131230798;
	public static int btn_right = 2131230799;
	public static int btn_send = 2131230800;
	public static int btn_shuffled = 2131230801;
	public static int btn_speed = 2131230802;
	public static int btn_tab_menu = 2131230803;
	public static int btn_toggle = 2131230804;
	public static int button_add = 2131230805;
	public static int button_refresh = 2131230806;
	public static int button_search = 2131230807;
	public static int button_select_all = 2131230808;
	public static int button_separator = 2131230809;
	public static int button_servers = 2131230810;
	public static int button_sort = 2131230811;
	public static int button_view = 2131230812;
	/**
	 * buttons (2131230813) comes after every button_ field because the underscore sorts before the
	 * letter "s". The eight button_ fields therefore stay contiguous at 2131230805 to 2131230812.
	 */
	public static int buttons = 2131230813;
	public static int cancel = 2131230814;
	public static int category = 2131230815;
	public static int category_layout = 2131230816;
	public static int category_text = 2131230817;
	public static int certificate = 2131230818;
	/**
	 * The ch fields with numbers are ordered by text, so ch1 is followed by ch10 to ch19 and then
	 * ch20, not by ch2 or ch3. No value here can be computed from a field's numeric suffix.
	 */
	public static int ch1 = 2131230819;
	public static int ch10 = 2131230820;
	public static int ch11 = 2131230821;
	public static int ch12 = 2131230822;
	public static int ch13 = 2131230823;
	public static int ch14 = 2131230824;
	public static int ch15 = 2131230825;
	public static int ch16 = 2131230826;
	public static int ch17 = 2131230827;
	public static int ch18 = 2131230828;
	public static int ch19 = 2131230829;
	public static int ch20 = 2131230830;
	public static int ch21 = 2131230831;
	public static int ch22 = 2131230832;
	public static int ch23 = 2131230833;
	public static int ch24 = 2131230834;
	public static int ch25 = 2131230835;
	public static int ch27 = 2131230836;
	public static int ch28 = 2131230837;
	public static int ch29 = 2131230838;
	/**
	 * ch3 holds 2131230839, twenty above ch1 (2131230819), because all the two-digit names that
	 * begin with 1 or 2 sort between them. ch5 and ch7 then take 2131230844 and 2131230845.
	 */
	public static int ch3 = 2131230839;
	public static int ch30 = 2131230840;
	public static int ch31 = 2131230841;
	public static int ch32 = 2131230842;
	public static int ch33 = 2131230843;
	public static int ch5 = 2131230844;
	public static int ch7 = 2131230845;
	/**
	 * The ch_ names come after every ch-with-digits name because the underscore sorts above every
	 * digit. This gives 19 consecutive values, from 2131230846 for ch_alt to 2131230864 for ch_up.
	 */
	public static int ch_alt = 2131230846;
	public static int ch_ctrl = 2131230847;
	public static int ch_del = 2131230848;
	public static int ch_del_forward = 2131230849;
	public static int ch_down = 2131230850;
	public static int ch_end = 2131230851;
	public static int ch_enter = 2131230852;
	public static int ch_home = 2131230853;
	public static int ch_next = 2131230854;
	public static int ch_optional_lock = 2131230855;
	public static int ch_overwrite = 2131230856;
	public static int ch_pgdn = 2131230857;
	public static int ch_pgup = 2131230858;
	public static int ch_prev = 2131230859;
	public static int ch_shift = 2131230860;
	public static int ch_space = 2131230861;
	public static int ch_tab = 2131230862;
	public static int ch_tab_back = 2131230863;
	public static int ch_up = 2131230864;
	/**
	 * circleView and circle_view are two distinct fields with different values, 2131230865 and
	 * 2131230866. The uppercase "V" has a lower character code than the underscore, so the
	 * camel-case name comes first. Using one in place of the other refers to a different ID.
	 */
	public static int circleView = 2131230865;
	public static int circle_view = 2131230866;
	public static int close = 2131230867;
	public static int commit_changes = 2131230868;
	public static int container = 2131230869;
	public static int content = 2131230870;
	/**
	 * content1 (2131230871) directly follows content (2131230870) and comes before controller.
	 * Every name that begins with "content" sorts ahead of "contr" because "e" comes before "r".
	 */
	public static int content1 = 2131230871;
	public static int controller = 2131230872;
	public static int copy_link = 2131230873;
	public static int custom_key = 2131230874;
	public static int date_after_text = 2131230875;
	public static int date_before_text = 2131230876;
	public static int delete_source = 2131230877;
	public static int descr = 2131230878;
	public static int details = 2131230879;
	public static int dialog_empty_view = 2131230880;
	public static int dialog_footer = 2131230881;
	public static int dialog_header = 2131230882;
	public static int dialog_icon = 2131230883;
	public static int dialog_progress = 2131230884;
	public static int dialog_title = 2131230885;
	public static int dialog_view = 2131230886;
	public static int drawer_add = 2131230887;
	public static int drawer_bar = 2131230888;
	public static int drawer_left = 2131230889;
	public static int drawer_list = 2131230890;
	public static int editor = 2131230891;
	public static int editor_modes = 2131230892;
	public static int encoding = 2131230893;
	public static int encrypt = 2131230894;
	public static int execute = 2131230895;
	public static int extra_content = 2131230896;
	public static int extra_content2 = 2131230897;
	public static int file_comment = 2131230898;
	public static int file_contents = 2131230899;
	public static int file_edit = 2131230900;
	public static int file_image = 2131230901;
	/**
	 * file_info (2131230902) comes before its 25 file_info_ extensions, which run from 2131230903
	 * to 2131230927. The next field, file_name, follows because the underscore sorts before the
	 * "n" of "name".
	 */
	public static int file_info = 2131230902;
	/**
	 * The file_info_ suffixes match many info_ suffixes, but the gap between a matching pair is
	 * not fixed, because the info_ run also has _row fields. file_info_md5 to info_md5 is
	 * 2131230913 to 2131230976, a gap of 63. file_info_sha1 to info_sha1 is 2131230919 to
	 * 2131230987, a gap of 68.
	 */
	public static int file_info_accessed = 2131230903;
	public static int file_info_changed = 2131230904;
	public static int file_info_context = 2131230905;
	public static int file_info_crc32 = 2131230906;
	public static int file_info_dbc = 2131230907;
	public static int file_info_extra = 2131230908;
	public static int file_info_group = 2131230909;
	public static int file_info_hidden = 2131230910;
	public static int file_info_link_to = 2131230911;
	public static int file_info_location = 2131230912;
	public static int file_info_md5 = 2131230913;
	public static int file_info_mimetype = 2131230914;
	public static int file_info_modified = 2131230915;
	public static int file_info_owner = 2131230916;
	public static int file_info_permission = 2131230917;
	public static int file_info_qx = 2131230918;
	public static int file_info_sha1 = 2131230919;
	public static int file_info_sha256 = 2131230920;
	public static int file_info_sha384 = 2131230921;
	public static int file_info_sha512 = 2131230922;
	public static int file_info_size = 2131230923;
	public static int file_info_total_size = 2131230924;
	public static int file_info_total_used = 2131230925;
	public static int file_info_uri = 2131230926;
	public static int file_info_used = 2131230927;
	public static int file_name = 2131230928;
	public static int filter = 2131230929;
	public static int find_box = 2131230930;
	public static int find_cancel = 2131230931;
	public static int find_clear = 2131230932;
	public static int find_close = 2131230933;
	public static int find_layout = 2131230934;
	public static int find_match = 2131230935;
	public static int find_next = 2131230936;
	public static int find_prev = 2131230937;
	public static int font_size = 2131230938;
	public static int founded = 2131230939;
	public static int from_row = 2131230940;
	public static int go_to = 2131230941;
	public static int hash_menu_crc32 = 2131230942;
	public static int hash_menu_dbc = 2131230943;
	public static int hash_menu_descr = 2131230944;
	public static int hash_menu_md5 = 2131230945;
	public static int hash_menu_qx = 2131230946;
	public static int hash_menu_sha1 = 2131230947;
	public static int hash_menu_sha256 = 2131230948;
	public static int hash_menu_sha384 = 2131230949;
	public static int hash_menu_sha512 = 2131230950;
	public static int highlight_as = 2131230951;
	public static int icon_found = 2131230952;
	public static int ignore_no_search = 2131230953;
	public static int img_qr = 2131230954;
	public static int index_page = 2131230955;
	/**
	 * Where both info_X and info_X_row exist, the _row field is exactly one above its partner,
	 * because an extended name sorts directly after its base. For example, info_crc32 is
	 * 2131230960 and info_crc32_row is 2131230961. No other info_ name can fall between such a
	 * pair.
	 */
	public static int info_accessed = 2131230956;
	public static int info_changed = 2131230957;
	public static int info_context = 2131230958;
	public static int info_context_row = 2131230959;
	public static int info_crc32 = 2131230960;
	public static int info_crc32_row = 2131230961;
	public static int info_dbc = 2131230962;
	public static int info_dbc_row = 2131230963;
	public static int info_extra = 2131230964;
	public static int info_extra_row = 2131230965;
	public static int info_found = 2131230966;
	public static int info_group = 2131230967;
	public static int info_group_row = 2131230968;
	public static int info_hash_types = 2131230969;
	public static int info_hash_types_row = 2131230970;
	public static int info_ishidden = 2131230971;
	public static int info_ishidden_row = 2131230972;
	public static int info_link_to = 2131230973;
	public static int info_link_to_row = 2131230974;
	public static int info_location = 2131230975;
	public static int info_md5 = 2131230976;
	public static int info_md5_row = 2131230977;
	public static int info_mimetype = 2131230978;
	public static int info_modified = 2131230979;
	public static int info_overwrite = 2131230980;
	public static int info_owner = 2131230981;
	public static int info_owner_row = 2131230982;
	public static int info_perm_row = 2131230983;
	/**
	 * info_perm_row (2131230983) comes before info_permission (2131230984) because the underscore
	 * after "perm" sorts below the "i" of "permission". This pair does not follow the info_X then
	 * info_X_row pattern.
	 */
	public static int info_permission = 2131230984;
	public static int info_qx = 2131230985;
	public static int info_qx_row = 2131230986;
	public static int info_sha1 = 2131230987;
	public static int info_sha1_row = 2131230988;
	public static int info_sha256 = 2131230989;
	public static int info_sha256_row = 2131230990;
	public static int info_sha384 = 2131230991;
	public static int info_sha384_row = 2131230992;
	public static int info_sha512 = 2131230993;
	public static int info_sha512_row = 2131230994;
	public static int info_size = 2131230995;
	public static int info_size_row = 2131230996;
	public static int info_tags_row = 2131230997;
	public static int info_total_size = 2131230998;
	public static int info_total_size_row = 2131230999;
	public static int info_total_used = 2131231000;
	public static int info_total_used_row = 2131231001;
	public static int info_uri = 2131231002;
	public static int info_used = 2131231003;
	public static int info_used_row = 2131231004;
	public static int input_after = 2131231005;
	public static int input_before = 2131231006;
	public static int input_bigger = 2131231007;
	public static int input_smaller = 2131231008;
	public static int input_text = 2131231009;
	/**
	 * ins_ovr, insert and inside_archive take 2131231010 to 2131231012 in that order. After "ins",
	 * the underscore sorts before "e", and "inse" sorts before "insi".
	 */
	public static int ins_ovr = 2131231010;
	public static int insert = 2131231011;
	public static int inside_archive = 2131231012;
	public static int ip = 2131231013;
	/**
	 * item_touch_helper_previous_elevation (2131231014) comes before items_holder (2131231015)
	 * because the underscore after "item" sorts below "s".
	 */
	public static int item_touch_helper_previous_elevation = 2131231014;
	public static int items_holder = 2131231015;
	/**
	 * keep_both, keep_both_desc_text and keep_both_text take three consecutive values, 2131231016
	 * to 2131231018, with _desc_text before _text because "d" sorts before "t". The same
	 * three-field pattern gives new_name 2131231230 to 2131231232, resume 2131231312 to
	 * 2131231314, and skip 2131231357 to 2131231359.
	 */
	public static int keep_both = 2131231016;
	public static int keep_both_desc_text = 2131231017;
	public static int keep_both_text = 2131231018;
	/**
	 * key_bar1 (2131231019) comes before key_bars (2131231020) because the digit "1" sorts below
	 * the letter "s".
	 */
	public static int key_bar1 = 2131231019;
	public static int key_bars = 2131231020;
	/**
	 * The nine label_perm_ fields are in alphabetical order of suffix, from exec through write,
	 * not grouped by meaning. Their values are 2131231021 to 2131231029, so the position of a
	 * label cannot be inferred from which permission bit it names.
	 */
	public static int label_perm_exec = 2131231021;
	public static int label_perm_gid = 2131231022;
	public static int label_perm_group = 2131231023;
	public static int label_perm_others = 2131231024;
	public static int label_perm_owner = 2131231025;
	public static int label_perm_read = 2131231026;
	public static int label_perm_sticky = 2131231027;
	public static int label_perm_uid = 2131231028;
	public static int label_perm_write = 2131231029;
	public static int line1 = 2131231030;
	public static int line3 = 2131231031;
	public static int list = 2131231032;
	public static int list_alert = 2131231033;
	public static int loaded_percent = 2131231034;
	public static int loading_progress = 2131231035;
	public static int loading_view = 2131231036;
	public static int log = 2131231037;
	public static int lyrics_box = 2131231038;
	public static int lyrics_panel = 2131231039;
	public static int main_image_loader = 2131231040;
	public static int main_page = 2131231041;
	public static int main_view = 2131231042;
	/**
	 * The menu_ names form one run of 173 fields, from 2131231043 to 2131231215. Fields such as
	 * menu_add, menu_add_doc and menu_add_to_top sit next to each other only because their names
	 * share the prefix, not because they are related in the UI.
	 */
	public static int menu_add = 2131231043;
	public static int menu_add_doc = 2131231044;
	public static int menu_add_storage = 2131231045;
	public static int menu_add_tab = 2131231046;
	public static int menu_add_to = 2131231047;
	public static int menu_add_to_top = 2131231048;
	public static int menu_animation = 2131231049;
	public static int menu_archive = 2131231050;
	public static int menu_audio_tracks = 2131231051;
	public static int menu_auto_hide_ctrls = 2131231052;
	public static int menu_auto_tag = 2131231053;
	public static int menu_auto_tasks = 2131231054;
	public static int menu_background = 2131231055;
	public static int menu_backup = 2131231056;
	public static int menu_busybox = 2131231057;
	public static int menu_cast = 2131231058;
	public static int menu_charset = 2131231059;
	public static int menu_clear_cache = 2131231060;
	/**
	 * menu_close_other_tabs (2131231062) comes before menu_close_tab (2131231063) because "o"
	 * sorts below "t". The two menu_close_tabs_ fields follow because, after "menu_close_tab", the
	 * underscore sorts before "s".
	 */
	public static int menu_clone_tab = 2131231061;
	public static int menu_close_other_tabs = 2131231062;
	public static int menu_close_tab = 2131231063;
	public static int menu_close_tabs_left = 2131231064;
	public static int menu_close_tabs_right = 2131231065;
	public static int menu_convert = 2131231066;
	public static int menu_copy = 2131231067;
	public static int menu_copy_name = 2131231068;
	public static int menu_copy_path = 2131231069;
	public static int menu_copy_paths = 2131231070;
	public static int menu_copy_to = 2131231071;
	public static int menu_create_section = 2131231072;
	public static int menu_custom_query = 2131231073;
	public static int menu_database = 2131231074;
	public static int menu_decrypt = 2131231075;
	public static int menu_delete = 2131231076;
	public static int menu_details = 2131231077;
	public static int menu_dotfile = 2131231078;
	public static int menu_duplicates = 2131231079;
	public static int menu_edit = 2131231080;
	public static int menu_edit_tag = 2131231081;
	public static int menu_encrypt = 2131231082;
	public static int menu_encrypted = 2131231083;
	public static int menu_enter_path = 2131231084;
	public static int menu_enter_text = 2131231085;
	public static int menu_enter_url = 2131231086;
	/**
	 * The four menu_example fields take 2131231087 to 2131231090. menu_execute follows at
	 * 2131231091 because "exa" sorts before "exe".
	 */
	public static int menu_example1 = 2131231087;
	public static int menu_example2 = 2131231088;
	public static int menu_example3 = 2131231089;
	public static int menu_example4 = 2131231090;
	public static int menu_execute = 2131231091;
	public static int menu_execute_script = 2131231092;
	public static int menu_exit = 2131231093;
	public static int menu_export = 2131231094;
	public static int menu_extract = 2131231095;
	public static int menu_extract_main = 2131231096;
	public static int menu_file_empty = 2131231097;
	public static int menu_filter = 2131231098;
	public static int menu_find = 2131231099;
	public static int menu_folder = 2131231100;
	public static int menu_folder_delete = 2131231101;
	public static int menu_folder_properties = 2131231102;
	public static int menu_fullscreen = 2131231103;
	public static int menu_go_to_location = 2131231104;
	public static int menu_goto = 2131231105;
	public static int menu_html_charset = 2131231106;
	public static int menu_import = 2131231107;
	public static int menu_insert_color = 2131231108;
	public static int menu_install = 2131231109;
	public static int menu_jump_to = 2131231110;
	public static int menu_keystore = 2131231111;
	public static int menu_lock = 2131231112;
	public static int menu_log_out = 2131231113;
	public static int menu_lyrics = 2131231114;
	public static int menu_magic_packet = 2131231115;
	public static int menu_mail_to = 2131231116;
	public static int menu_merge = 2131231117;
	public static int menu_metadata = 2131231118;
	public static int menu_move = 2131231119;
	public static int menu_move_kept = 2131231120;
	public static int menu_move_tab_to_left = 2131231121;
	public static int menu_move_tab_to_right = 2131231122;
	public static int menu_move_to = 2131231123;
	public static int menu_move_up_del = 2131231124;
	/**
	 * The menu_net_ fields form 23 consecutive values, 2131231125 to 2131231147. Their place in
	 * this run depends only on the spelling of each suffix.
	 */
	public static int menu_net_backblaze = 2131231125;
	public static int menu_net_baidu = 2131231126;
	public static int menu_net_box = 2131231127;
	public static int menu_net_bt = 2131231128;
	public static int menu_net_dlna = 2131231129;
	public static int menu_net_dropbox = 2131231130;
	public static int menu_net_forshared = 2131231131;
	public static int menu_net_forsync = 2131231132;
	public static int menu_net_ftp = 2131231133;
	public static int menu_net_gdrive = 2131231134;
	public static int menu_net_hidrive = 2131231135;
	public static int menu_net_mailru = 2131231136;
	public static int menu_net_mediafire = 2131231137;
	public static int menu_net_mega = 2131231138;
	public static int menu_net_meo = 2131231139;
	public static int menu_net_onedrive_all = 2131231140;
	public static int menu_net_pcloud = 2131231141;
	public static int menu_net_sftp = 2131231142;
	public static int menu_net_smb = 2131231143;
	public static int menu_net_sugarsync = 2131231144;
	public static int menu_net_terabox = 2131231145;
	public static int menu_net_webdav = 2131231146;
	public static int menu_net_yandex = 2131231147;
	public static int menu_nocache = 2131231148;
	public static int menu_nomedia = 2131231149;
	public static int menu_nopreview = 2131231150;
	public static int menu_nosearch = 2131231151;
	public static int menu_nothumb = 2131231152;
	public static int menu_open = 2131231153;
	public static int menu_open_in_new_tab = 2131231154;
	public static int menu_open_in_terminal = 2131231155;
	public static int menu_open_terminal = 2131231156;
	public static int menu_open_with = 2131231157;
	public static int menu_options = 2131231158;
	public static int menu_orientation_by = 2131231159;
	public static int menu_playback_speed = 2131231160;
	public static int menu_playlist = 2131231161;
	public static int menu_print = 2131231162;
	public static int menu_properties = 2131231163;
	public static int menu_refresh = 2131231164;
	public static int menu_refresh_media_store = 2131231165;
	public static int menu_reload = 2131231166;
	public static int menu_remount_as = 2131231167;
	public static int menu_remove_all = 2131231168;
	public static int menu_rename = 2131231169;
	public static int menu_replace = 2131231170;
	public static int menu_reset_defaults = 2131231171;
	public static int menu_reset_tabs = 2131231172;
	public static int menu_restore = 2131231173;
	public static int menu_resume_on_start = 2131231174;
	public static int menu_rewrite = 2131231175;
	public static int menu_rotate = 2131231176;
	public static int menu_save_as = 2131231177;
	public static int menu_save_tabs = 2131231178;
	public static int menu_scan_media = 2131231179;
	public static int menu_scan_music = 2131231180;
	public static int menu_scan_picture = 2131231181;
	public static int menu_scan_video = 2131231182;
	public static int menu_search = 2131231183;
	public static int menu_select_all = 2131231184;
	public static int menu_send_log = 2131231185;
	public static int menu_send_to = 2131231186;
	public static int menu_servers = 2131231187;
	public static int menu_set_app_icon = 2131231188;
	public static int menu_set_as = 2131231189;
	public static int menu_set_as_default = 2131231190;
	public static int menu_set_as_home = 2131231191;
	public static int menu_settings = 2131231192;
	public static int menu_share = 2131231193;
	public static int menu_share_local_link = 2131231194;
	public static int menu_sharpen = 2131231195;
	public static int menu_show_hidden_globally = 2131231196;
	public static int menu_show_in_map = 2131231197;
	public static int menu_sign = 2131231198;
	public static int menu_sort = 2131231199;
	public static int menu_storage = 2131231200;
	public static int menu_subtitle = 2131231201;
	public static int menu_symlink = 2131231202;
	public static int menu_sync = 2131231203;
	public static int menu_tab_properties = 2131231204;
	public static int menu_text_charset = 2131231205;
	public static int menu_thumb_extensions = 2131231206;
	public static int menu_toggle_hidden = 2131231207;
	public static int menu_toggle_pin = 2131231208;
	public static int menu_toggle_slide_show = 2131231209;
	public static int menu_tools = 2131231210;
	public static int menu_translate = 2131231211;
	public static int menu_undo_recycle = 2131231212;
	public static int menu_uninstall = 2131231213;
	public static int menu_unshare = 2131231214;
	public static int menu_view_mode = 2131231215;
	/**
	 * message (2131231216) comes before meta_itunes_norm (2131231217) because "mes" sorts below
	 * "met". metadata (2131231219) follows both meta_itunes_ fields because the underscore after
	 * "meta" sorts below "d".
	 */
	public static int message = 2131231216;
	public static int meta_itunes_norm = 2131231217;
	public static int meta_itunes_smpb = 2131231218;
	public static int metadata = 2131231219;
	public static int name_found = 2131231220;
	public static int nav_count = 2131231221;
	public static int nav_path = 2131231222;
	public static int navigation = 2131231223;
	public static int network_advanced = 2131231224;
	public static int network_display_name = 2131231225;
	public static int network_password = 2131231226;
	public static int network_search_local = 2131231227;
	public static int network_server = 2131231228;
	public static int network_username = 2131231229;
	public static int new_name = 2131231230;
	public static int new_name_desc_text = 2131231231;
	public static int new_name_text = 2131231232;
	public static int night_mode = 2131231233;
	/**
	 * The nine notification_ fields run from 2131231234 to 2131231242. notification_pause_resume,
	 * notification_percent, notification_prev and notification_progress fall in that order because
	 * the fifth letter decides where the first four match.
	 */
	public static int notification_descr = 2131231234;
	public static int notification_icon = 2131231235;
	public static int notification_next = 2131231236;
	public static int notification_pause_resume = 2131231237;
	public static int notification_percent = 2131231238;
	public static int notification_prev = 2131231239;
	public static int notification_progress = 2131231240;
	public static int notification_stop = 2131231241;
	public static int notification_title = 2131231242;
	public static int ok = 2131231243;
	/**
	 * The twelve operation_ fields take 2131231244 to 2131231255. Each base name is directly
	 * followed by its extensions: from then from_text, progress then progress_bar and
	 * progress_box, and to then to_text.
	 */
	public static int operation_current = 2131231244;
	public static int operation_descr = 2131231245;
	public static int operation_from = 2131231246;
	public static int operation_from_text = 2131231247;
	public static int operation_pause = 2131231248;
	public static int operation_progress = 2131231249;
	public static int operation_progress_bar = 2131231250;
	public static int operation_progress_box = 2131231251;
	public static int operation_speed = 2131231252;
	public static int operation_time = 2131231253;
	public static int operation_to = 2131231254;
	public static int operation_to_text = 2131231255;
	public static int options = 2131231256;
	public static int overflow = 2131231257;
	public static int overwrite = 2131231258;
	public static int overwrite_descr = 2131231259;
	public static int page_content = 2131231260;
	public static int pager = 2131231261;
	public static int pager_hash = 2131231262;
	public static int parent = 2131231263;
	public static int password = 2131231264;
	public static int pasv_container = 2131231265;
	public static int pasv_ip = 2131231266;
	public static int pasv_port = 2131231267;
	public static int path_found = 2131231268;
	public static int path_overwrite = 2131231269;
	/**
	 * The perm_ grid is not laid out in three-by-three steps. all_r, all_w and all_x take
	 * 2131231270 to 2131231272 and the group fields take 2131231273 to 2131231275. Then
	 * perm_recursive and the three perm_sp_ fields come in between, so the user fields start at
	 * 2131231280, ten above perm_all_r rather than six.
	 */
	public static int perm_all_r = 2131231270;
	public static int perm_all_w = 2131231271;
	public static int perm_all_x = 2131231272;
	public static int perm_group_r = 2131231273;
	public static int perm_group_w = 2131231274;
	public static int perm_group_x = 2131231275;
	public static int perm_recursive = 2131231276;
	public static int perm_sp_sg = 2131231277;
	public static int perm_sp_su = 2131231278;
	public static int perm_sp_t = 2131231279;
	/**
	 * perm_user_r is 2131231280. Adding 6 to perm_all_r (2131231270) gives 2131231276, which is
	 * perm_recursive, so user IDs must be read by name.
	 */
	public static int perm_user_r = 2131231280;
	public static int perm_user_w = 2131231281;
	public static int perm_user_x = 2131231282;
	public static int player_duration = 2131231283;
	public static int player_holder = 2131231284;
	public static int player_position = 2131231285;
	public static int port = 2131231286;
	public static int portion_next = 2131231287;
	public static int portion_prev = 2131231288;
	public static int portion_seek_bar = 2131231289;
	public static int print = 2131231290;
	public static int qr_code = 2131231291;
	public static int recycler_item_click_support = 2131231292;
	public static int redo = 2131231293;
	public static int remember = 2131231294;
	/**
	 * The 17 rename_ fields run from 2131231295 to 2131231311. The six rename_apk_ fields come
	 * first because "apk" sorts lowest, and rename_time comes last, after the three rename_tag_
	 * fields, because "ta" sorts before "ti".
	 */
	public static int rename_apk_abi = 2131231295;
	public static int rename_apk_api = 2131231296;
	public static int rename_apk_label = 2131231297;
	public static int rename_apk_package_name = 2131231298;
	public static int rename_apk_version_code = 2131231299;
	public static int rename_apk_version_name = 2131231300;
	public static int rename_auto_number = 2131231301;
	public static int rename_date = 2131231302;
	public static int rename_ext = 2131231303;
	public static int rename_fullname = 2131231304;
	public static int rename_name = 2131231305;
	public static int rename_preview = 2131231306;
	public static int rename_size = 2131231307;
	public static int rename_tag_disc = 2131231308;
	public static int rename_tag_title = 2131231309;
	public static int rename_tag_track = 2131231310;
	public static int rename_time = 2131231311;
	public static int resume = 2131231312;
	public static int resume_desc_text = 2131231313;
	public static int resume_text = 2131231314;
	public static int sample_button1 = 2131231315;
	public static int sample_button2 = 2131231316;
	public static int save = 2131231317;
	public static int search_align = 2131231318;
	public static int search_current_dir = 2131231319;
	public static int search_recursively = 2131231320;
	/**
	 * seek_bar (2131231321) and seek_bar_parent (2131231322) come before seekbar_bg (2131231323)
	 * because the underscore after "seek" sorts below "b".
	 */
	public static int seek_bar = 2131231321;
	public static int seek_bar_parent = 2131231322;
	public static int seekbar_bg = 2131231323;
	/**
	 * select (2131231324) is followed by its eleven select_ extensions up to select_same_type
	 * (2131231335). selected_tab (2131231336) comes after them all because the underscore sorts
	 * below "e".
	 */
	public static int select = 2131231324;
	public static int select_all = 2131231325;
	public static int select_alternate = 2131231326;
	public static int select_between = 2131231327;
	public static int select_inverse = 2131231328;
	public static int select_next = 2131231329;
	public static int select_none = 2131231330;
	public static int select_only_files = 2131231331;
	public static int select_path = 2131231332;
	public static int select_prev = 2131231333;
	public static int select_same_cat = 2131231334;
	public static int select_same_type = 2131231335;
	public static int selected_tab = 2131231336;
	public static int separately = 2131231337;
	/**
	 * The five server_ fields, 2131231338 to 2131231342, are in the same suffix order as the five
	 * widget_ groups further down: dlna, ftp, http, sftp, smb. Their values are not offset by any
	 * fixed amount from those groups.
	 */
	public static int server_dlna = 2131231338;
	public static int server_ftp = 2131231339;
	public static int server_http = 2131231340;
	public static int server_sftp = 2131231341;
	public static int server_smb = 2131231342;
	public static int settings_about = 2131231343;
	public static int settings_add_on = 2131231344;
	public static int settings_buttons = 2131231345;
	public static int settings_components = 2131231346;
	public static int settings_langs = 2131231347;
	public static int settings_list = 2131231348;
	public static int settings_more = 2131231349;
	public static int settings_skins = 2131231350;
	public static int settings_tasks = 2131231351;
	public static int show_full_path = 2131231352;
	public static int size_bigger_layout = 2131231353;
	public static int size_bigger_text = 2131231354;
	public static int size_smaller_layout = 2131231355;
	public static int size_smaller_text = 2131231356;
	public static int skip = 2131231357;
	public static int skip_desc_text = 2131231358;
	public static int skip_text = 2131231359;
	public static int slider = 2131231360;
	public static int smaller_unit = 2131231361;
	/**
	 * sort_date_asc_deleted (2131231363) sits between sort_date_asc and sort_date_desc because it
	 * extends the first name. sort_options and sort_shuffle fall between the name and size fields,
	 * so the ascending and descending sort IDs are not evenly spaced.
	 */
	public static int sort_date_asc = 2131231362;
	public static int sort_date_asc_deleted = 2131231363;
	public static int sort_date_desc = 2131231364;
	public static int sort_name_asc = 2131231365;
	public static int sort_name_desc = 2131231366;
	public static int sort_options = 2131231367;
	public static int sort_shuffle = 2131231368;
	public static int sort_size_asc = 2131231369;
	public static int sort_size_desc = 2131231370;
	public static int sort_type_asc = 2131231371;
	public static int sort_type_desc = 2131231372;
	public static int sqlite_row = 2131231373;
	public static int ssl_mode = 2131231374;
	public static int start_on_boot = 2131231375;
	public static int status = 2131231376;
	public static int status_bg = 2131231377;
	public static int stop_button = 2131231378;
	public static int subtitle = 2131231379;
	/**
	 * tab_bar (2131231380) comes before table_accessed_time (2131231381) because the underscore
	 * after "tab" sorts below "l". The two table_ fields are followed by the tag_ run.
	 */
	public static int tab_bar = 2131231380;
	public static int table_accessed_time = 2131231381;
	public static int table_changed_time = 2131231382;
	/**
	 * The fourteen tag_ fields take 2131231383 to 2131231396. They are mixed by spelling with the
	 * other names, with nothing setting them apart in value.
	 */
	public static int tag_accessibility_actions = 2131231383;
	public static int tag_accessibility_clickable_spans = 2131231384;
	public static int tag_accessibility_heading = 2131231385;
	public static int tag_accessibility_pane_title = 2131231386;
	public static int tag_compat_insets_dispatch = 2131231387;
	public static int tag_on_apply_window_listener = 2131231388;
	public static int tag_on_receive_content_listener = 2131231389;
	public static int tag_on_receive_content_mime_types = 2131231390;
	public static int tag_screen_reader_focusable = 2131231391;
	public static int tag_state_description = 2131231392;
	public static int tag_transition_group = 2131231393;
	public static int tag_unhandled_key_event_manager = 2131231394;
	public static int tag_unhandled_key_listeners = 2131231395;
	public static int tag_window_insets_animation_callback = 2131231396;
	public static int tasks_list = 2131231397;
	public static int text = 2131231398;
	public static int text2 = 2131231399;
	/**
	 * time_before_layout (2131231400) comes before timeout (2131231401) because the underscore
	 * after "time" sorts below "o". tls and tls13 follow title, and to_row (2131231405) follows
	 * them because "tl" sorts before "to".
	 */
	public static int time_before_layout = 2131231400;
	public static int timeout = 2131231401;
	public static int title = 2131231402;
	public static int tls = 2131231403;
	public static int tls13 = 2131231404;
	public static int to_row = 2131231405;
	public static int toast_root = 2131231406;
	public static int toast_text = 2131231407;
	public static int toggle = 2131231408;
	public static int top_bar = 2131231409;
	public static int txt_error = 2131231410;
	public static int txt_key = 2131231411;
	public static int txt_message = 2131231412;
	public static int txt_octal = 2131231413;
	public static int txt_permission = 2131231414;
	public static int undo = 2131231415;
	public static int username = 2131231416;
	/**
	 * The eleven view_ fields run from 2131231417 to 2131231427. The three view_tree_ fields sort
	 * between view_options and view_wrapped, so the layout-style names are not in one unbroken
	 * block.
	 */
	public static int view_columned = 2131231417;
	public static int view_compact = 2131231418;
	public static int view_detailed = 2131231419;
	public static int view_gallery = 2131231420;
	public static int view_grid = 2131231421;
	public static int view_minimal = 2131231422;
	public static int view_options = 2131231423;
	public static int view_tree_lifecycle_owner = 2131231424;
	public static int view_tree_saved_state_registry_owner = 2131231425;
	public static int view_tree_view_model_store_owner = 2131231426;
	public static int view_wrapped = 2131231427;
	public static int volume_bar = 2131231428;
	public static int volume_icon = 2131231429;
	public static int volume_panel = 2131231430;
	/**
	 * The fifteen widget_ fields come in five groups of three, switch, text and toggle, in
	 * consecutive values. So the same role moves by 3 from one group to the next. For example,
	 * widget_sftp_switch is the fourth group, so it is widget_dlna_switch plus 9: 2131231431 + 9 =
	 * 2131231440.
	 */
	public static int widget_dlna_switch = 2131231431;
	public static int widget_dlna_text = 2131231432;
	public static int widget_dlna_toggle = 2131231433;
	public static int widget_ftp_switch = 2131231434;
	public static int widget_ftp_text = 2131231435;
	public static int widget_ftp_toggle = 2131231436;
	public static int widget_http_switch = 2131231437;
	public static int widget_http_text = 2131231438;
	public static int widget_http_toggle = 2131231439;
	public static int widget_sftp_switch = 2131231440;
	public static int widget_sftp_text = 2131231441;
	public static int widget_sftp_toggle = 2131231442;
	public static int widget_smb_switch = 2131231443;
	public static int widget_smb_text = 2131231444;
	/**
	 * Last field. Its value 2131231445 equals 2131230720 + 725, which matches 726 fields with each
	 * one step above the last. The range from the first value to this one is therefore filled
	 * exactly once.
	 */
	public static int widget_smb_toggle = 2131231445;
}
