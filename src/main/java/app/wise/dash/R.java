package app.wise.dash;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int charge=0x7f020000;
        public static final int charge_ferrari=0x7f020001;
        public static final int charge_lambo=0x7f020002;
        public static final int hand=0x7f020003;
        public static final int hand_ferrari=0x7f020004;
        public static final int hand_lambo=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int temperature=0x7f020007;
        public static final int temperature_f=0x7f020008;
        public static final int temperature_f_ferrari=0x7f020009;
        public static final int temperature_f_lambo=0x7f02000a;
        public static final int temperature_ferrari=0x7f02000b;
        public static final int temperature_lambo=0x7f02000c;
        public static final int voltage=0x7f02000d;
        public static final int voltage_ferrari=0x7f02000e;
        public static final int voltage_lambo=0x7f02000f;
    }
    public static final class id {
        public static final int adView=0x7f060001;
        public static final int celsius=0x7f06000e;
        public static final int charge=0x7f060009;
        public static final int charge_ferrari=0x7f060014;
        public static final int charge_lambo=0x7f060016;
        public static final int dash=0x7f060012;
        public static final int degree=0x7f06000d;
        public static final int degree_title=0x7f06000c;
        public static final int fahrenheit=0x7f06000f;
        public static final int ferrari=0x7f060006;
        public static final int lambo=0x7f060004;
        public static final int porsche=0x7f060005;
        public static final int relativeLayout=0x7f060011;
        public static final int save_button=0x7f060010;
        public static final int settings_title=0x7f060007;
        public static final int skin=0x7f060003;
        public static final int skin_title=0x7f060002;
        public static final int tableLayout1=0x7f060000;
        public static final int temperature=0x7f06000a;
        public static final int text=0x7f060013;
        public static final int text_ferrari=0x7f060015;
        public static final int text_lambo=0x7f060017;
        public static final int type=0x7f060008;
        public static final int voltage=0x7f06000b;
    }
    public static final class layout {
        public static final int configuration=0x7f030000;
        public static final int small_configuration=0x7f030001;
        public static final int widget_layout_default=0x7f030002;
        public static final int widget_layout_ferrari=0x7f030003;
        public static final int widget_layout_lambo=0x7f030004;
        public static final int widget_layout_small=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
    public static final class xml {
        public static final int widget_info=0x7f040000;
        public static final int widget_info_small=0x7f040001;
    }
}
