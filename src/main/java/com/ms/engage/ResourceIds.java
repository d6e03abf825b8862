package com.ms.engage;

/**
 * R under another name, as some screens and listeners name it (like AppResources; ViewIds means
 * R.id): only the resources they use.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class ViewIds {
        public static final int ack_progress_bar = R.id.ack_progress_bar;
        public static final int arrow_up = R.id.arrow_up;
        public static final int file_cancel_btn = R.id.file_cancel_btn;
        public static final int img_delete_audio = R.id.img_delete_audio;
        public static final int img_delete_video = R.id.img_delete_video;
        public static final int preview = R.id.preview;
    }

    public static final class anim {
        public static final int slide_in_to_top_fast = R.anim.slide_in_to_top_fast;
    }

    public static final class color {
        public static final int black_dark = R.color.black_dark;
        public static final int cardWhite = R.color.cardWhite;
        public static final int feed_list_bg = R.color.feed_list_bg;
        public static final int grey_about = R.color.grey_about;
        public static final int profile_list_btn = R.color.profile_list_btn;
        public static final int red = R.color.red;
    }

    public static final class drawable {
        public static final int delete_grey = R.drawable.delete_grey;
    }
}
