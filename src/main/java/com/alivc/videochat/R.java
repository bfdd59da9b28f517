package com.alivc.videochat;

/**
 * Wrapper class for all resources in this module.
 */
public final class R {

    private R() {}

    public static final class string {
        public static final int debug_function_text = 2131755163;

        private string() {}

        public static final int debug_drop_audioupload = 2131755155;
        public static final int debug_basic_data = 2131755151;
        public static final int debug_queue_audioencode = 2131755165;
        public static final int debug_queue_videoencode = 2131755168;
        public static final int debug_url = 2131755175;
        public static final int debug_fps_videoencode = 2131755160;
        public static final int debug_vspd = 2131755177;
        public static final int debug_queue_audioupload = 2131755166;
        public static final int debug_drop_videoupload = 2131755157;
        public static final int debug_fps_videorender = 2131755161;
        public static final int debug_audiouploadlatest = 2131755150;
        public static final int debug_drop_packet = 2131755156;
        public static final int debug_queue_buffer = 2131755167;
        public static final int debug_queue_videoupload = 2131755170;
        public static final int debug_cpu = 2131755154;
        public static final int debug_videouploadlatest = 2131755176;
        public static final int debug_buffersizelatest = 2131755153;
        public static final int debug_bitrate_control = 2131755152;
        public static final int debug_queue_videorender = 2131755169;
        public static final int debug_aspd = 2131755149;
        public static final int debug_res = 2131755171;
        public static final int debug_system_data = 2131755174;
        public static final int debug_fps_videocapture = 2131755159;
        public static final int debug_fps_videoupload = 2131755162;
        public static final int debug_sendtimelatest = 2131755172;
        public static final int debug_fps = 2131755158;
        public static final int debug_mem = 2131755164;
        public static final int debug_spd = 2131755173;
    }

    public static final class layout {
        private layout() {}

        public static final int push_chart_log = 2131558643;
        public static final int debug_view_big = 2131558470;
        public static final int debug_view_small = 2131558471;
        public static final int push_status_log = 2131558647;
    }

    public static final class id {

        private id() {
        }

        public static final int big_window_layout = 2131361880;
        public static final int back = 2131361870;
        public static final int opera_button = 2131362424;

        public static final int mem_change = 2131362400;
        public static final int push_button = 2131362487;
        public static final int diagram_list = 2131361964;
        public static final int current_mem = 2131361952;
        public static final int data_list = 2131361956;
        public static final int current_cpu = 2131361951;
        public static final int video_bitrate = 2131363103;
        public static final int text = 2131362676;
        public static final int log_check = 2131362395;
        public static final int small_window_layout = 2131362628;
        public static final int close_relative = 2131361933;
        public static final int push_status_log = 2131362491;
        public static final int audio_fps = 2131361868;
        public static final int pts = 2131362475;
        public static final int clear = 2131361929;
        public static final int preview_button = 2131362470;
        public static final int close = 2131361932;
        public static final int stop = 2131362650;
        public static final int audio_bitrate = 2131361867;
        public static final int push_chart_log = 2131362488;
        public static final int video_fps = 2131363105;
        public static final int cpu_change = 2131361947;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int shape_rect_black = 2131231510;
        public static final int shape_oval_black = 2131231496;
        public static final int background_oval = 2131230815;
        public static final int background_rect = 2131230816;
    }



    public static final class color {

        private color() {
        }
        public static final int black = 2131099698;
        public static final int light_black = 2131100062;
        public static final int light_green = 2131100064;
        public static final int light_red = 2131100066;

    }




}
