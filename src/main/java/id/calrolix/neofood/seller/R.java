package id.calrolix.neofood.seller;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f050040;
        public static int notification_color = 0x7f05004e;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_app_icon = 0x7f07006c;
        public static int ic_launcher_foreground = 0x7f070073;
        public static int ic_neofood_logo = 0x7f070074;
        public static int ic_stat_nfs = 0x7f070075;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_foreground = 0x7f0c0001;
        public static int ic_launcher_round = 0x7f0c0002;
    }

    public static final class raw {
        private raw() {}

        public static int voice_neoshop = 0x7f0d0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0e001c;
        public static int gcm_defaultSenderId = 0x7f0e003c;
        public static int google_api_key = 0x7f0e003d;
        public static int google_app_id = 0x7f0e003e;
        public static int google_crash_reporting_api_key = 0x7f0e003f;
        public static int google_storage_bucket = 0x7f0e0040;
        public static int project_id = 0x7f0e007f;
    }

    public static final class style {
        private style() {}

        public static int Theme_NeoFoodSeller = 0x7f0f010d;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f110000;
        public static int network_security_config = 0x7f110001;
    }
}
