package com.ixsatro.streamingplayer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class color {
		public static final int black = 0x7f0b000e;
		public static final int brown = 0x7f0b0015;
		public static final int client_bgcolor = 0x7f0b0018;
		public static final int dark_black = 0x7f0b006b;
		public static final int dark_brown = 0x7f0b006c;
		public static final int dark_gray = 0x7f0b006d;
		public static final int dropmenu_selected = 0x7f0b007b;
		public static final int filter_bg = 0x7f0b007d;
		public static final int gray = 0x7f0b007e;
		public static final int highligt_text = 0x7f0b0083;
		public static final int light_gray = 0x7f0b0087;
		public static final int list_bgcolor = 0x7f0b008a;
		public static final int orange = 0x7f0b0090;
		public static final int red = 0x7f0b009b;
		public static final int transparent = 0x7f0b00a7;
		public static final int white = 0x7f0b00c1;
		public static final int yellow = 0x7f0b00c2;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f08000c;
		public static final int activity_vertical_margin = 0x7f080050;
	}

	public static final class drawable {
		public static final int bg = 0x7f02004b;
		public static final int btn_cut = 0x7f02004f;
		public static final int btn_playerpause = 0x7f020053;
		public static final int btn_playerpause_off = 0x7f020054;
		public static final int btn_playerpause_on = 0x7f020055;
		public static final int btn_playerplay = 0x7f020056;
		public static final int btn_playerplay_off = 0x7f020057;
		public static final int btn_playerplay_on = 0x7f020058;
		public static final int ic_crop_circle_normal = 0x7f0200d9;
		public static final int ic_crop_circle_pressed = 0x7f0200da;
		public static final int ic_launcher = 0x7f0200f8;
	}

	public static final class id {
		public static final int bottomPannel = 0x7f0c025d;
		public static final int btnPlay = 0x7f0c0463;
		public static final int imgBg = 0x7f0c0465;
		public static final int rl = 0x7f0c01d0;
		public static final int seekBar = 0x7f0c025b;
		public static final int txtAllTime = 0x7f0c025c;
		public static final int txtInfo = 0x7f0c0462;
		public static final int txtcurTime = 0x7f0c025a;
		public static final int videoFrameLayout = 0x7f0c0461;
		public static final int videoFrameLayout1 = 0x7f0c0464;
		public static final int btnLive = 0x7f0c0466;
		public static final int btnVod = 0x7f0c0467;
		public static final int urlEditText = 0x7f0c0468;
	}

	public static final class layout {
		public static final int activity_main = 0x7f03003a;
		public static final int main_player = 0x7f030117;
	}

	public static final class string {
		public static final int action_settings = 0x7f060017;
		public static final int app_name = 0x7f060024;
		public static final int buffering = 0x7f06002e;
		public static final int connect_url_fail = 0x7f0600ab;
		public static final int connect_url_timeout = 0x7f0600ac;
		public static final int connected = 0x7f0600ad;
		public static final int connecting = 0x7f0600ae;
		public static final int default_url = 0x7f0600b4;
		public static final int error = 0x7f0600d8;
		public static final int finish = 0x7f0600da;
		public static final int hello_world = 0x7f0600df;
		public static final int live_btn_txt = 0x7f0600f1;
		public static final int none = 0x7f060122;
		public static final int paused = 0x7f06012f;
		public static final int playing = 0x7f060153;
		public static final int stop = 0x7f060199;
		public static final int vod_btn_txt = 0x7f060220;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0002;
		public static final int AppTheme = 0x7f0a0068;
	}
}
