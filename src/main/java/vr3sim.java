import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class vr3sim {
	// Handle to the top-level applet
	Applet applet;
	
	// Bitmap Fonts
	vr3font Font_8x11;
	vr3font Font_8x11inv;
	vr3font Font_6x8;
	vr3font Font_6x8inv;
	vr3font Font_L6x8;
	vr3font Font_L6x8inv;
	vr3font Font_B6x8;
	vr3font Font_B6x8inv;

	// Display variables
	public final static int screen_w = 100;
	public final static int screen_h = 64;

	// type of click
	public final static int event_shortL = 1;
	public final static int event_longL = 2;
	public final static int event_shortR = 3;
	public final static int event_longR = 4;
	public final static int event_shortB = 5;
	public final static int event_longB = 6;

	// other events
	public final static int event_dive = 7;
	public final static int event_surface = 8;
	public final static int event_tick = 9;
	public final static int event_depth = 10;

	// conversion
	public static final float meters_to_feet = 3.28084f;
	public static final float feet_to_meters = 0.3048f;

	// This is our current state.
	vr3state state;

	// Text formatting
	static final DecimalFormat fmt_PPO2 =
		new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

	void drawChar(Graphics g, vr3font f, int x, int y, char c) {
		f.drawChar(g, x * f.w, y * f.h, c);
	}

	void drawDateBar(Graphics g) {
		Date d = new Date();
		DateFormat df = new SimpleDateFormat("dd MMM yy", Locale.US);
		DateFormat df2 = new SimpleDateFormat("HH:mm");
		String datestring = df.format(d).toUpperCase();
		String timestring = df2.format(d);
		String bar = timestring + new String("  ") + datestring;
		drawString(g, Font_6x8inv, 0, 0, bar);
	}

	void drawString2H(Graphics g, vr3font f, int x, int y, String s) {
		for (int i = 0; i < s.length(); i++)
			f.drawChar2H(g, x * f.w + i * f.w, y * f.h * 2, s.charAt(i));
	}

	/*
	 * Draws a button bar of the form: [Left] [Middle1] [Middle2] [Right] The
	 * middle strings are centered in the space left between the outer ones.
	 */
	void drawButtonBar(Graphics g, String s1, String s2, String s3, String s4) {
		if (s1 != null)
			drawString(g, Font_B6x8, 0, 7, s1);
		if (s4 != null)
			drawString(g, Font_B6x8, -15, 7, s4);

		int s1chars = 0;
		int s4chars = 0;

		if (s1 != null)
			s1chars = s1.length() + 1;
		if (s4 != null)
			s4chars = s4.length() + 1;

		int nchars = 16 - s1chars - s4chars;

		int x = s1chars;
		if (s2 != null && s3 == null) {
			drawString(g, Font_B6x8, x, 7, centerString("" + s2 + "", nchars));
		}
		if (s2 == null && s3 != null) {
			drawString(g, Font_B6x8, x, 7, centerString("" + s3 + "", nchars));
		}

		if (s2 != null && s3 != null) {
			String spc = null;
			if (s2.length() + 2 + 1 + s3.length() + 2 < nchars) {
				spc = new String("  ");
			} else {
				spc = new String(" ");
			}
			String str = new String("" + s2 + "" + spc + "" + s3 + "");
			drawString(g, Font_B6x8, x, 7, centerString(str, nchars));
		}
	}

	void updateCNS() {
		// CNS% and OTU counters, updated once per second from the current PPO2.
		float ppo2 = calcPPO2(state.dive_depth, state.gasses[state.gas_active]);
		
		// lookup table of allowed minutes per 0.1 bar PPO2 step
		float[] cns_dump_rate = {
				1e4f, 1e4f, 1e4f, 1e4f, 1e4f, 1e4f, 720f, 570f, 450f, 
				360f, 300f, 240f, 210f, 180f, 150f, 120f, 45f, 10f, 2f, 1f, 1f };
		
		// clamp ppo2 to the end of the table
		if (ppo2 > 2.0f)
			ppo2 = 2.0f;
		
		// add to counter, divided down by 60 seconds since counters are updated once per second
		float dump_rate = cns_dump_rate[(int) Math.ceil(ppo2 * 10)];
		state.dive_cns_accum += (1.0f / dump_rate) / 60.0;
		state.dive_cns = (int) (state.dive_cns_accum * 100.0f);
		if (state.dive_cns > 999)
			state.dive_cns = 999;
		
		// OTU grows with ppo2 relative to 0.21 bar, per minute
		state.dive_otu_accum += (ppo2 / 0.21) / 60.0;
		state.dive_otu = (int) state.dive_otu_accum;
		if (state.dive_otu > 9999)
			state.dive_otu = 9999;
	}

	// formats an integer with length n with leading spaces
	String fmtInt(int l, int n) {
		String s = Integer.toString(l);
		while (s.length() < n)
			s = new String(" " + s);
		return s;
	}

	// sets a new depth, raising dive/surface events on transitions
	void setDepth(int depth, int t) {
		if (!state.diving && depth > 0)
			handleEvent(event_dive);
		if (state.diving && depth == 0)
			handleEvent(event_surface);
		state.dive_depth = depth;
	}

	// start here
	vr3sim(Applet a) {
		applet = a;
		
		// init font system
		Font_8x11 = new vr3font(a, "Font_8x11.png", 74, 33);
		Font_8x11inv = new vr3font(a, "Font_8x11inv.png", 74, 33);
		Font_6x8 = new vr3font(a, "Font_6x8.png", 128, 0);
		Font_6x8inv = new vr3font(a, "Font_6x8inv.png", 128, 0);
		Font_L6x8 = new vr3font(a, "Font_L6x8.png", 96, 0);
		Font_L6x8inv = new vr3font(a, "Font_L6x8inv.png", 96, 0);
		Font_B6x8 = new vr3font(a, "Font_B6x8.png", 256, 1);
		Font_B6x8inv = new vr3font(a, "Font_B6x8inv.png", 256, 1);

		// init this "app"
		state = new vr3state();
		init_state();
		
		// create an instance of home menu
		state.screen = new vr3screen_home(this, null);
	}

	// paints ourselves...
	void paint(Graphics g) {
		if (!state.light) {
			g.setColor(Color.gray.brighter());
		} else {
			g.setColor(new Color(0.5f, 0.75f, 0.75f));
		}
		g.fillRect(0, 0, screen_w, screen_h);
		state.screen.paint(g);
	}

	// set once deep stops have been switched off
	public boolean disable_deepstops = false;

	void disableDeepStops() {
		disable_deepstops = true;
		state.deco.disableDeepStops();
	}

	void drawStringAbs(Graphics g, vr3font f, int x, int y, String s) {
		for (int i = 0; i < s.length(); i++)
			f.drawChar(g, x + i * f.w, y, s.charAt(i));
	}

	void drawString3H(Graphics g, vr3font f, int x, int y, String s) {
		for (int i = 0; i < s.length(); i++)
			f.drawChar3H(g, x * f.w + i * f.w, y * f.h * 2, s.charAt(i));
	}

	void drawString(Graphics g, vr3font f, int x, int y, String s) {
		if (x >= 0) {
			for (int i = 0; i < s.length(); i++)
				f.drawChar(g, (x + i) * f.w, y * f.h, s.charAt(i));
		} else {
			for (int i = 0; i < s.length(); i++)
				f.drawChar(
						g,
						-(x + i) * f.w,
						y * f.h,
						s.charAt(s.length() - i - 1));
		}
	}

	void drawStringR(Graphics g, vr3font f, int x, int y, String s) {
		if (x >= 0) {
			for (int i = 0; i < s.length(); i++)
				f.drawChar(
						g,
						screen_w - 5 * f.w + (x + i) * f.w,
						y * f.h,
						s.charAt(i));
		} else {
			for (int i = 0; i < s.length(); i++)
				f.drawChar(
						g,
						screen_w - 5 * f.w - (x + i) * f.w,
						y * f.h,
						s.charAt(s.length() - i - 1));
		}
	}

	// format a pO2 (in bar)
	String fmtPPO2(float ppo2, vr3gas g) {
		ppo2 = calcPPO2(ppo2, g);
		
		return fmtPPO2raw(ppo2);
	}

	// inits our simulator to a state useful for testing
	void init_state() {
		state.divenow = false;
		state.diving = false;
		state.gasses = new vr3gas[vr3state.max_gasses];
		state.screen_gas_adjust_last_selected_field = 0;

		// some default values
		state.dive_depth = 0;
		state.dive_time = 0;
		state.dive_maxdepth = 0;
		state.dive_cns_accum = 0.0f;

		// CCR defaults
		state.ccr = false;
		state.ccr_pO2 = 1.4f;
		state.ccr_pO2_save = 1.0f;
		state.gas_cal = -1;

		// build default air loop
		load_profile(0);

		// reset dive info
		resetDiveInfo();
	}

	// center a string s
	String centerString(String s, int numspace) {
		int nspaces = (numspace - s.length()) / 2;
		String spc = new String();
		for (int i = 0; i < nspaces; i++)
			spc += " ";
		return spc + s;
	}

	// loads a gas profile
	void load_profile(int i) {
		state.gasses[0] = new vr3gas(21, 0, 66f, false);
		state.gasses[1] = new vr3gas(99, 0, 6f, false);
		state.gasses[2] = new vr3gas(80, 0, 10f, false);
		state.gasses[3] = new vr3gas(32, 0, 40f, false);
		state.gasses[4] = new vr3gas(36, 0, 34f, false);
		state.gasses[5] = new vr3gas(40, 0, 30f, false);
		state.gasses[6] = new vr3gas(50, 0, 22f, false);
		state.gasses[7] = new vr3gas(18, 35, 78f, false);
		state.gasses[8] = new vr3gas(14, 50, 104f, false);
		state.gasses[9] = new vr3gas(11, 60, 135f, false);
		for (int j = 0; j < vr3state.max_gasses; j++) {
			state.gasses[j].enabled = false;
		}
		state.laststop_depth = 3f;
		state.laststop_depth_index = 2;
		state.gas_active = 0;
		state.units_metric = false;
		state.big_graphics = false;
		state.setup_cns = 80;
		state.setup_safety = 0;
		state.light_mode = vr3state.lightmode_DTm;
		switch (i) {
		case 0:
			state.gasses[0].enabled = true;
			state.gasses[1].enabled = true;
			state.gas_active = 0;
			break;
		case 1:
			state.gasses[1].enabled = true;
			state.gasses[3].enabled = true;
			state.gas_active = 3;
			break;
		case 2:
			state.gasses[7].enabled = true;
			state.gasses[6].enabled = true;
			state.gasses[1].enabled = true;
			state.gas_active = 7;
			break;
		}
	}

	// recalculate deco stuff
	void updateDeco() {
		float ceilings[] = { 6.10f, 9.15f, 12.20f, 15.25f, 18.29f, 21.34f,
				24.39f, 27.44f, 30.48f };
		state.dive_deco = state.deco.get_current_ceiling() > 0;
		if (state.dive_deco) {
			state.dive_nst = 0;
			float[] stopdepths =
				new float[ceilings.length
						  + ((state.laststop_depth != 6f) ? 1 : 0)];
			int n = 0;
			if (state.laststop_depth != 6f)
				stopdepths[n++] = state.laststop_depth;
			for (int i = 0; i < ceilings.length; i++)
				stopdepths[n++] = ceilings[i];
			state.dive_decostruct =
				state.deco.calcDeco(
						state.dive_depth,
						state.dive_maxdepth,
						stopdepths,
						state.gasses);
			state.dive_tts =
				(int) Math.ceil(state.dive_decostruct.tts);
			if (state.dive_tts > 999)
				state.dive_tts = 999;
			if (state.dive_decostruct.stops.size() == 0)
				state.dive_deco = false;
			if (state.dive_deco) {
				vr3deco.vr3deco_stop ns =
					(vr3deco.vr3deco_stop) state.dive_decostruct.stops
					.firstElement();
				state.dive_stopdepth = (int) ns.depth;
				state.dive_stoptime = ns.length;
				if (state.dive_stoptime > 999)
					state.dive_stoptime = 999;
			}
		} else {
			state.dive_decostruct = null;
			state.dive_stopdepth = 0;
			state.dive_stoptime = 0;
			state.dive_nst =
				(int) Math.floor(
						state.deco.get_current_nst(
								state.dive_depth,
								state.gasses[state.gas_active]));
			state.dive_tts =
				(int) Math.ceil(
						state.dive_depth / state.deco.AscentRate);
		}
	}

	void adjustLight(int e) {
		switch (state.light_mode) {
		case vr3state.lightmode_Off:
			state.light = false;
			break;
		case vr3state.lightmode_DTm:
			state.light = state.diving && state.idle_time < 10;
			break;
		case vr3state.lightmode_Tm:
			state.light = state.idle_time < 10;
			break;
		case vr3state.lightmode_On:
			state.light = true;
			break;
		case vr3state.lightmode_DOn:
			state.light = state.diving;
			break;
		}
	}

	// Calculates the PPO2 at a given depth for a given gas mixture
	float calcPPO2(float depth, vr3gas g) {
		return (g.fO2 / 100f) * (depth / vr3deco.msw_per_bar + 1.0f);
	}

	// Handles an event e
	void handleEvent(int e) {
		switch (e) {
		case event_shortL:
		case event_longL:
		case event_shortR:
		case event_longR:
		case event_shortB:
		case event_longB:
			state.idle_time = 0;
			break;
		case event_dive:
			state.diving = true;
			state.screen = new vr3screen_dive(this, null);
			state.idle_time = 0;
			state.dive_time = 0;
			break;
		case event_surface:
			state.surface_time = 0;
			if (state.dive_deco == false) {
				resetDiveInfo();
				state.screen = new vr3screen_home(this, null);
				state.idle_time = 0;
			}
			break;
		case event_tick:
			state.idle_time++;
			if (state.diving) {
				doDiveProcessing();
				state.deco.tick(state.dive_depth, state.gasses[state.gas_active]);
				if (state.dive_depth == 0) {
					state.surface_time++;
					if (state.surface_time == 60) {
						if (state.dive_deco)
							state.missed_stops = true;
						resetDiveInfo();
						state.screen = new vr3screen_home(this, null);
						state.idle_time = 0;
					}
				}
			} else {
				state.surface_time++;
				state.deco.tick(0f, state.gasses[0]);
			}
			break;
		}
		state.screen.handleEvent(e);
		adjustLight(e);
	}

	// process diving information as a new depth comes in
	void doDiveProcessing() {
		// new depth
		state.dive_time++;

		// update max depth
		if (state.dive_depth > state.dive_maxdepth)
			state.dive_maxdepth = state.dive_depth;

		// store in history
		state.dive_depth_history[state.dive_depth_history_index] =
			state.dive_depth;
		state.dive_depth_history_index =
			(state.dive_depth_history_index + 1) % vr3state.dive_depth_history_length;

		// determine ascent rate
		int max_recent_depth = 0;
		for (int i = 0; i < vr3state.dive_depth_history_length; i++)
			if (state.dive_depth_history[i] > max_recent_depth)
				max_recent_depth = state.dive_depth_history[i];
		state.ascent_rate = max_recent_depth - state.dive_depth;
		if (state.ascent_rate < 0)
			state.ascent_rate = 0;

		// update CNS
		updateCNS();

		// get new deco status
		updateDeco();

		// count time over the CNS limit and flag air breaks
		if (state.dive_cns > state.setup_cns) {
			state.cns_limit_exceeded_time += 1.0 / 60.0;
			state.airbreak =
				(int) (state.cns_limit_exceeded_time) % 30 <= 5;
		}

		// see if we are below the appropriate gas for this depth
		int g = -1;
		float wstMOD = 999.0f;
		for (int i = 0; i < vr3state.max_gasses; i++)
			if (state.gasses[i].enabled
					&& (state.gasses[i].mod >= state.dive_depth)
					&& (state.gasses[i].mod < wstMOD)) {
				g = i;
				wstMOD = state.gasses[i].mod;
			}

		state.gas_suggested = g;

		// try to detect if we missed any stops
		// if we get this to 60 (i.e., 1 minute), we assume that there was a
		// missed stop and switch to tables
		if ((state.dive_depth < state.dive_stopdepth) && (state.dive_stoptime > 0))
			state.dive_missed_stop_counter++;
		else
			state.dive_missed_stop_counter = 0;
		if (state.dive_missed_stop_counter > 60) {
			state.dive_usetables = true;
			state.deco.disableDeepStops();
		}
		
		// if in a CCR, we need to do our partial pressure calculations
		if (state.ccr) {
			float ppo2 = calcPPO2(state.dive_depth, state.gasses[state.gas_active]);
			state.ccr_dive_pO2_actual = Math.max(state.ccr_pO2, ppo2);
		}
		
		// determine which advisory to show
		// 0 none, 1 ascent rate, 2 switch gas, 3 no usable gas, 4 tables, 5 deco stop
		state.dive_advisory = 0;
		if (state.dive_usetables) {
			state.dive_advisory = 4;
			return;
		}
		// do we need to do a deco stop?
		if ((state.dive_depth < state.dive_stopdepth) && (state.dive_stoptime > 0)) {
			state.dive_advisory = 5;
			return;
		}
		// are we ascending too fast?
		if (state.ascent_rate > state.deco.AscentRate) {
			state.dive_advisory = 1;
			return;
		}
		if ((g != state.gas_active) && (g != -1)) {
			state.dive_advisory = 2;
			return;
		}
		if (g == -1) {
			state.dive_advisory = 3;
			return;
		}
	}

	String fmtPPO2raw(float ppo2) {
		if (ppo2 > 9.99f)
			ppo2 = 9.99f;
		return fmt_PPO2.format(ppo2);
	}

	void resetDiveInfo() {
		state.diving = false;
		state.dive_time = 0;
		state.dive_maxdepth = 0;
		state.dive_deco = false;
		state.dive_decostruct = null;
		state.dive_stopdepth = 0;
		state.dive_stoptime = 0;
		state.dive_tts = 0;
		state.dive_cns = 0;
		state.dive_advisory = 0; // none
		state.dive_usetables = false; // not using dive tables

		// reset stop depths
		state.setupStopDepths();

		// new dive model
		state.deco = new vr3deco();
		state.deco.setAscentRate(10.0f);
		if (disable_deepstops)
			state.deco.disableDeepStops();

		// alloc depth history
		state.dive_depth_history = new int[vr3state.dive_depth_history_length];
		state.dive_depth_history_index = 0;
	}

	void drawDiveInfo(Graphics g, boolean blackOnWhite) {
		// the box representing the progress bar for this minute
		int pbarwidth = 60;

		if (state.big_graphics && blackOnWhite) {
			drawString3H(g, Font_8x11, 0, 0, fmtDepth(state.dive_depth, -1, true, true));
			drawString3H(g, Font_8x11, 5, 0, fmtInt(state.dive_time / 60, 3));

			g.setColor(Color.black);
			g.drawLine(0, 31, (int) (pbarwidth * (state.dive_time % 60 / 60.0)), 31);
		} else {
			drawString2H(g, Font_8x11, 0, 0, fmtDepth(state.dive_depth, -1, true, true));
			drawString2H(g, Font_8x11, 5, 0, fmtInt(state.dive_time / 60, 3));

			g.setColor(Color.black);
			g.drawLine(0, 21, (int) (pbarwidth * (state.dive_time % 60 / 60.0)), 21);
		}

		if (state.dive_advisory != 0) {
			switch (state.dive_advisory) {
			case 1: // ascent rate
				drawStringR(g, Font_B6x8, 1, 0, "ASC");
				drawStringR(g, Font_B6x8, 1, 1, "TOO");
				drawStringR(g, Font_B6x8, 1, 2, "FAST");
				break;
			case 2: // switch gas
				String s1 = "N" + "E" + "W";
				String s2 = "G" + "A" + "S";
				drawStringR(g, Font_6x8, 1, 0, s1.charAt(0) + "  " + s2.charAt(0));
				drawStringR(g, Font_6x8, 1, 1, s1.charAt(1) + "  " + s2.charAt(1));
				drawStringR(g, Font_6x8, 1, 2, s1.charAt(2) + "  " + s2.charAt(2));
				break;
			case 3: // no usable gas
				drawStringR(g, Font_6x8, 1, 0, "NO");
				drawStringR(g, Font_6x8, 1, 1, "SAFE");
				drawStringR(g, Font_6x8, 1, 2, "GAS");
				break;
			case 4: // use tables
				drawStringR(g, Font_6x8, 0, 0, "DECO");
				drawStringR(g, Font_6x8, 0, 1, "MODEL");
				drawStringR(g, Font_6x8, 0, 2, "OFF");
				break;
			case 5: // deco stop
				drawStringR(g, Font_6x8, 1, 0, "DECO");
				drawStringR(g, Font_6x8, 1, 1, "STOP");
				drawStringR(g, Font_6x8, 1, 2, "DOWN");
				break;
			}
		}
	}
	
	String fmtDepth(float depth, int width, boolean useunits, boolean big) {
		String units = "";
		String feet_units = big ? vr3font.feet_8x11 : vr3font.feet;
		String meters_units = big ? vr3font.meters_8x11 : "m";
		String outstr = "";
		if (state.units_metric){
			outstr = Integer.toString(Math.round(depth));
			if ((width < 0) || 
				((width >= 4) && useunits) ||
				((width >= 3) && (!useunits)))
			{
				if (depth == 4.5)
					outstr = "4.5";
			}
			units = meters_units;
		} else {
			outstr = Integer.toString(Math.round(depth * meters_to_feet));
			units = feet_units;
		}

		if (width > 0) {
			while (outstr.length() < width)
				outstr = " " + outstr;
		}

		if (useunits == false)
			return outstr;
		else
			return outstr+units;
	}

}
