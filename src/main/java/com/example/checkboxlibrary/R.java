package com.example.checkboxlibrary;

public final class R {
    private R() {}

    public static final class attr {
        public static final int color_checked=0x7f030066;
        public static final int color_tick=0x7f030067;
        public static final int color_unchecked=0x7f030068;
        public static final int color_unchecked_stroke=0x7f030069;
        public static final int duration=0x7f030085;
        public static final int stroke_width=0x7f03015b;

        private attr() {}
    }

    public static final class string {
        public static final int app_name_check=0x7f0d0034;

        private string() {}
    }

    public static final class styleable {
        public static final int[] SmoothCheckBox={attr.color_checked, attr.color_tick, attr.color_unchecked, attr.color_unchecked_stroke, attr.duration, attr.stroke_width};
        public static final int SmoothCheckBox_color_checked=0;
        public static final int SmoothCheckBox_color_tick=1;
        public static final int SmoothCheckBox_color_unchecked=2;
        public static final int SmoothCheckBox_color_unchecked_stroke=3;
        public static final int SmoothCheckBox_duration=4;
        public static final int SmoothCheckBox_stroke_width=5;

        private styleable() {}
    }
}
