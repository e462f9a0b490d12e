package me.dm7.barcodescanner.zbar;

public final class R {
    public static final class color {
        public static final int viewfinder_border = 2131427387;
        public static final int viewfinder_laser = 2131427388;
        public static final int viewfinder_mask = 2131427389;
    }
    public static final class id {
        public static final int camera_preview = 2131624784;
        public static final int view_finder_view = 2131624785;
    }
    public static final class integer {
        public static final int viewfinder_border_length = 2131230720;
        public static final int viewfinder_border_width = 2131230721;
    }
    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2130903188;
    }
}
