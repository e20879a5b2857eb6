package hu.jalmetra.imageloader;

public final class R {
    private R() {
    }

	public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher = 2131230865;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
    }

    public static final class string {
        private string() {
        }

        public static final int action_settings = 2131623964;
        public static final int app_name = 2131623967;
        public static final int hello_world = 2131624058;
    }

}
