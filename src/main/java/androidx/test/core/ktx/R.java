package androidx.test.core.ktx;

public final class R {
    private R() {
    }

    public static final class id {
        public static int view_tree_lifecycle_owner = 2131362845;

        private id() {
        }
    }

    public static final class style {
        public static int WhiteBackgroundDialogTheme = 2131952143;
        public static int WhiteBackgroundTheme = 2131952144;

        private style() {
        }
    }
}
