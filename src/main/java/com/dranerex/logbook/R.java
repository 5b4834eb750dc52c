package com.dranerex.logbook;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int main = 2131230966;
        public static int webView = 2131231217;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689500;
    }
}
