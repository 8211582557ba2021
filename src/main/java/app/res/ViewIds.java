/*
 * Holds a fixed table of named int constants, read elsewhere as ViewIds.name; the class has no
 * methods and nothing in it changes after it is initialized. Most fields are set in their
 * declarations, so they are compile-time constants that javac copies into every class that reads
 * them, and a changed value here only reaches those callers after they are recompiled. Twelve
 * fields are declared blank and filled in the static block at the end, so they are not constant
 * expressions: reads of them go through this class at run time, and they cannot be used as switch
 * case labels.
 */
package app.res;

/**
 * Declared final so it cannot be subclassed. The listed values rise strictly in the ASCII order of
 * the field names, where digits and uppercase letters sort before the underscore and the
 * underscore sorts before lowercase, so parentPanel (2131296968) comes before parent_matrix
 * (2131296969) and no two fields share a value.
 */
public final class ViewIds {
    public static final int action_bar = 2131296327;
    public static final int action_bar_activity_content = 2131296328;
    public static final int action_bar_container = 2131296329;
    public static final int action_bar_root = 2131296330;
    public static final int action_bar_spinner = 2131296331;
    public static final int action_bar_subtitle = 2131296332;
    public static final int action_bar_title = 2131296333;
    /**
     * Values are not always consecutive: action_bar_title just above is 2131296333 and this one is
     * 2131296335, so 2131296334 does not appear in the table.
     */
    public static final int action_container = 2131296335;
    public static final int action_context_bar = 2131296336;
    public static final int action_divider = 2131296337;
    public static final int action_image = 2131296338;
    public static final int action_menu_divider = 2131296339;
    public static final int action_menu_presenter = 2131296340;
    public static final int action_mode_bar = 2131296341;
    public static final int action_mode_bar_stub = 2131296342;
    public static final int action_mode_close_button = 2131296343;
    public static final int action_text = 2131296344;
    public static final int actions = 2131296347;
    public static final int activity_chooser_view_content = 2131296348;
    public static final int add = 2131296350;
    public static final int alertTitle = 2131296355;
    public static final int async = 2131296375;
    public static final int auto = 2131296376;
    public static final int blocking = 2131296399;
    public static final int bottom = 2131296401;
    public static final int buttonPanel = 2131296492;
    public static final int center = 2131296516;
    public static final int checkbox = 2131296523;
    public static final int chronometer = 2131296526;
    public static final int container = 2131296558;
    public static final int content = 2131296559;
    public static final int contentPanel = 2131296560;
    /**
     * Blank final with no initializer here; it gets 2131296565 in the static block. That keeps it
     * out of constant expressions, so a switch with case ViewIds.coordinator fails to compile,
     * while case ViewIds.action_bar compiles.
     */
    public static final int coordinator;
    public static final int custom = 2131296567;
    public static final int customPanel = 2131296568;
    public static final int decor_content_parent = 2131296572;
    public static final int default_activity_button = 2131296573;
    /**
     * Assigned 2131296580 in the static block, which places it between default_activity_button
     * (2131296573) and design_menu_item_action_area (2131296581).
     */
    public static final int design_bottom_sheet;
    public static final int design_menu_item_action_area = 2131296581;
    /**
     * This field and design_menu_item_text are both blank finals, taking 2131296582 and 2131296583
     * in the static block.
     */
    public static final int design_menu_item_action_area_stub;
    public static final int design_menu_item_text;
    public static final int design_navigation_view = 2131296584;
    public static final int edit_query = 2131296614;
    public static final int end = 2131296625;
    public static final int expand_activities_button = 2131296642;
    public static final int expanded_menu = 2131296645;
    public static final int fill = 2131296656;
    public static final int filled = 2131296660;
    public static final int fixed = 2131296663;
    public static final int forever = 2131296667;
    public static final int ghost_view = 2131296679;
    public static final int group_divider = 2131296687;
    public static final int home = 2131296706;
    public static final int icon = 2131296712;
    public static final int icon_group = 2131296713;
    public static final int image = 2131296715;
    public static final int info = 2131296723;
    public static final int italic = 2131296725;
    public static final int item_touch_helper_previous_elevation = 2131296727;
    public static final int labeled = 2131296772;
    public static final int largeLabel = 2131296773;
    public static final int left = 2131296817;
    public static final int line1 = 2131296820;
    public static final int line3 = 2131296822;
    public static final int listMode = 2131296829;
    public static final int list_item = 2131296830;
    public static final int masked = 2131296886;
    public static final int message = 2131296905;
    public static final int mini = 2131296908;
    /**
     * This pair is assigned 2131296919 and 2131296920 in the static block, following mini
     * (2131296908) in the sequence.
     */
    public static final int mtrl_child_content_container;
    public static final int mtrl_internal_children_alpha_tag;
    public static final int multiply = 2131296922;
    public static final int navigation_header_container = 2131296925;
    public static final int none = 2131296932;
    public static final int normal = 2131296933;
    public static final int notification_background = 2131296936;
    public static final int notification_main_column = 2131296944;
    public static final int notification_main_column_container = 2131296945;
    public static final int outline = 2131296956;
    public static final int parallax = 2131296966;
    public static final int parentPanel = 2131296968;
    public static final int parent_matrix = 2131296969;
    public static final int pin = 2131296975;
    public static final int progress_circular = 2131296983;
    public static final int progress_horizontal = 2131296986;
    public static final int radio = 2131296995;
    public static final int right = 2131297037;
    public static final int right_icon = 2131297039;
    public static final int right_side = 2131297040;
    public static final int save_image_matrix = 2131297079;
    public static final int save_non_transition_alpha = 2131297080;
    public static final int save_scale_type = 2131297081;
    public static final int screen = 2131297092;
    public static final int scrollIndicatorDown = 2131297094;
    public static final int scrollIndicatorUp = 2131297095;
    public static final int scrollView = 2131297096;
    public static final int scrollable = 2131297097;
    public static final int search_badge = 2131297099;
    public static final int search_bar = 2131297100;
    public static final int search_button = 2131297101;
    public static final int search_close_btn = 2131297102;
    public static final int search_edit_frame = 2131297104;
    public static final int search_go_btn = 2131297105;
    public static final int search_mag_icon = 2131297109;
    public static final int search_plate = 2131297110;
    public static final int search_src_text = 2131297111;
    public static final int search_voice_btn = 2131297113;
    public static final int select_dialog_listview = 2131297118;
    public static final int selected = 2131297119;
    public static final int shortcut = 2131297129;
    public static final int smallLabel = 2131297146;
    /**
     * Blank finals set to 2131297147 and 2131297148 in the static block, directly after smallLabel
     * at 2131297146.
     */
    public static final int snackbar_action;
    public static final int snackbar_text;
    public static final int spacer = 2131297151;
    public static final int split_action_bar = 2131297153;
    public static final int src_atop = 2131297157;
    public static final int src_in = 2131297158;
    public static final int src_over = 2131297159;
    public static final int start = 2131297168;
    public static final int stretch = 2131297175;
    public static final int submenuarrow = 2131297177;
    public static final int submit_area = 2131297178;
    public static final int tabMode = 2131297195;
    public static final int tag_transition_group = 2131297203;
    public static final int tag_unhandled_key_event_manager = 2131297204;
    public static final int tag_unhandled_key_listeners = 2131297205;
    public static final int text = 2131297210;
    public static final int text2 = 2131297212;
    public static final int textSpacerNoButtons = 2131297214;
    public static final int textSpacerNoTitle = 2131297215;
    public static final int text_input_password_toggle = 2131297239;
    /**
     * The three textinput fields are blank finals, assigned 2131297264, 2131297265 and 2131297266
     * in the static block.
     */
    public static final int textinput_counter;
    public static final int textinput_error;
    public static final int textinput_helper_text;
    public static final int time = 2131297284;
    public static final int title = 2131297286;
    public static final int titleDividerNoCustom = 2131297287;
    public static final int title_template = 2131297292;
    public static final int top = 2131297312;
    public static final int topPanel = 2131297313;
    /**
     * Blank final set to 2131297317 in the static block, between topPanel (2131297313) and
     * transition_current_scene (2131297319).
     */
    public static final int touch_outside;
    public static final int transition_current_scene = 2131297319;
    public static final int transition_layout_save = 2131297320;
    public static final int transition_position = 2131297321;
    public static final int transition_scene_layoutid_cache = 2131297322;
    public static final int transition_transform = 2131297323;
    public static final int uniform = 2131297406;
    public static final int unlabeled = 2131297407;
    public static final int up = 2131297408;
    public static final int view_offset_helper = 2131297445;
    public static final int visible = 2131297450;
    /**
     * Largest value in the table: 2131297462 is 16186185 below Integer.MAX_VALUE (2147483647).
     */
    public static final int wrap_content = 2131297462;

    static {
        coordinator = 2131296565;
        design_bottom_sheet = 2131296580;
        design_menu_item_action_area_stub = 2131296582;
        design_menu_item_text = 2131296583;
        mtrl_child_content_container = 2131296919;
        mtrl_internal_children_alpha_tag = 2131296920;
        snackbar_action = 2131297147;
        snackbar_text = 2131297148;
        textinput_counter = 2131297264;
        textinput_error = 2131297265;
        textinput_helper_text = 2131297266;
        // Last of the twelve assignments. Their order inside the block does not matter, because
        // none of them reads another.
        touch_outside = 2131297317;
    }
}
