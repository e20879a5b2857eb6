package com.example.dropdownmenu;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int menu_in = 2130771993;
        public static final int menu_out = 2130771994;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher = 2131230865;
        public static final int round = 2131230906;
    }

    public static final class id {
        private id() {
        }

        public static final int icon = 2131296433;
        public static final int text = 2131296604;
        public static final int tv_number = 2131296646;
    }

    public static final class layout {
        private layout() {
        }

        public static final int menu_item = 2131492907;
    }

    public static final class string {
        private string() {
        }

        public static final int action_settings = 2131623964;
        public static final int app_name = 2131623967;
        public static final int hello_world = 2131624058;
    }

    public static final class style {
        private style() {
        }

        public static final int menu_anim_style = 2131689841;
    }
}
