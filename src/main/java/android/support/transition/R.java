package android.support.transition;

public final class R {

    public static final class id {

        public static final int action_container = 2131296270;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296273;
        public static final int action_text = 2131296279;
        public static final int actions = 2131296280;
        public static final int async = 2131296293;
        public static final int blocking = 2131296297;
        public static final int chronometer = 2131296316;
        public static final int forever = 2131296349;
        public static final int ghost_view = 2131296351;
        public static final int icon = 2131296364;
        public static final int icon_group = 2131296365;
        public static final int info = 2131296377;
        public static final int italic = 2131296379;
        public static final int line1 = 2131296387;
        public static final int line3 = 2131296388;
        public static final int normal = 2131296405;
        public static final int notification_background = 2131296406;
        public static final int notification_main_column = 2131296407;
        public static final int notification_main_column_container = 2131296408;
        public static final int parent_matrix = 2131296413;
        public static final int right_icon = 2131296423;
        public static final int right_side = 2131296424;
        public static final int save_image_matrix = 2131296426;
        public static final int save_non_transition_alpha = 2131296427;
        public static final int save_scale_type = 2131296428;
        public static final int tag_transition_group = 2131296472;
        public static final int text = 2131296473;
        public static final int text2 = 2131296474;
        public static final int time = 2131296491;
        public static final int title = 2131296492;
        public static final int transition_current_scene = 2131296499;
        public static final int transition_layout_save = 2131296500;
        public static final int transition_position = 2131296501;
        public static final int transition_scene_layoutid_cache = 2131296502;
        public static final int transition_transform = 2131296503;

    }

}
