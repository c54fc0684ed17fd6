/*
 * Draws the main in-dive display and turns button presses into mode changes and screen switches.
 * paint reads the simulator state on every call and draws several areas. The top-right area shows
 * an advisory, the ceiling indicator, the tissue graph or the clock. Below it come the no-stop or
 * stop line, CNS and TTS unless big graphics is on, the active gas, the ascent-rate bar, the depth
 * bar with its stop graph, and the button icons. handleEvent cycles the left and right modes and
 * then calls update_icons, so the icon strings always match the current modes. Long presses
 * replace sim.state.screen with a child screen whose parent is this screen.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.GregorianCalendar;

class vr3screen_dive extends vr3screen
{
    void drawTissueGraph(Graphics g)
    {
	final int graph_height = 31;
	final int graph_width  = 30;
	final int ct_bars = vr3deco.N;  // number of tissue bars
	final int ct_wide = 14;  // bars drawn two pixels wide

	// The layout needs 16 bars: 14 two-pixel bars plus 2 one-pixel bars fill the 30-pixel width
	// exactly. If vr3deco.N differs, nothing is drawn.
	if (ct_wide + 2 != ct_bars)
	    return;  // sanity check failed.

	int x, y;

	// dotted line along the top
	g.setColor(Color.black);
	for (int i=0; i<graph_width; i++) 
	{
	    x=100-graph_width+i;
	    // Every third pixel (i = 2, 5, 8, …) is left blank, which dots the line from x=70 to x=99.
	    if (i % 3 != 2) g.drawLine(x,0,x,0);
	}

	for (int i=0; i<ct_bars; i++)
	{
	    float sat = sim.state.deco.getTissueSaturation (i);
	    if (sat < 0.0f) sat = 0.0f;
	    if (sat > 1.0f) sat = 1.0f;
	    // Bars sit side by side with no gap: i=0 starts at 70, i=1 at 72, i=13 at 96, i=14 at 98
	    // and i=15 at 99.
	    x=100-graph_width+i + Math.min(i,ct_wide);
	    y = graph_height;
	    // Each bar is at least 2 pixels high, so an empty compartment still shows. For example,
	    // sat 0.5 gives floor(15.5)=15 pixels rising from y=31.
	    int h=Math.max(2, (int)Math.floor(sat*graph_height));
	    g.setColor(Color.black);
	    g.fillRect(x,y-h,i<ct_wide?2:1,h);
	}
    }

    vr3screen_dive(vr3sim sim,vr3screen parent)
    {
	super(sim,parent);
	// The icons are computed before the first paint, because paint only reads lefticon and
	// righticon.
	update_icons();

	topright_info_mode = 0;
    }

    void paint(Graphics g)
    {
	sim.drawDiveInfo(g,true);

	// Only values 0, 2, 3, 4 and 5 draw anything in the top-right area; any other value leaves it
	// empty.
	switch(sim.state.dive_advisory)
	{
	case 0: // no advisory
	    // Inside the 3-unit band under the stop depth, the ceiling indicator replaces the graph or
	    // clock. Mode 2 of topright_info_mode draws nothing here.
	    if (sim.state.dive_deco && nearDecoCeiling())
		drawVariableCeilingIndicator(g);
	    else
		switch(topright_info_mode){
		case 0: drawTissueGraph(g); break;
		case 1: drawClock(g); break;
		}
	    break;
	case 2: // suggested gas
	    {
		vr3gas mix = sim.state.gasses[sim.state.gas_suggested];
		// Air and nitrox use the gas's own formatting. Trimix shows "TR" above an O2/He pair, for
		// example "21/35".
		if (mix.fHe == 0)
		    sim.drawStringR(g,sim.Font_6x8,0,3,
				    sim.state.gasses[sim.state.gas_suggested].formatString(false));
		else // SWITCH TO X/Y
		{
		    sim.drawStringR(g,sim.Font_6x8,1,3,"TR");
		    String fmt_mix = Integer.toString(mix.fO2)+"/"+
			    Integer.toString(mix.fHe);
		    sim.drawStringR(g,sim.Font_6x8,0,4,fmt_mix);
		}
	    }
	    break;
	case 3: // high PPO2
	    sim.drawStringR(g,sim.Font_6x8,0,3,"HIGH");
	    sim.drawStringR(g,sim.Font_6x8,0,4,"PPO2");
	    break;
	case 4: // use table
	    sim.drawStringR(g,sim.Font_6x8,0,4,"USE");
	    sim.drawStringR(g,sim.Font_6x8,0,5,"TABLE");
	    break;
	case 5: // missed stop
	    sim.drawStringR(g,sim.Font_6x8,3,3,
			    sim.fmtInt(sim.state.dive_missed_stop_counter,2));
	    break;
	}

	// With big graphics, the stop or no-stop line moves down to row 3, which is the row that CNS
	// and TTS would otherwise use; those two are then skipped.
	int base_row = sim.state.big_graphics ? 3 : 2;

	if (!sim.state.dive_deco) {
	    sim.drawString(g,sim.Font_8x11,2,base_row,"-"+
			   Integer.toString(sim.state.dive_nst)+vr3font.nst_8x11);
	} else {
	    // Stop depth on the left, stop time on the right.
	    String stop_unit=sim.state.units_metric ? vr3font.stop_m_8x11 : 
		vr3font.stop_ft_8x11;
	    sim.drawString(g,sim.Font_8x11,0,base_row,sim.fmtDepth(sim.state.dive_stopdepth,-1,false,true)+stop_unit);
	    sim.drawString(g,sim.Font_8x11,-7,base_row,Integer.toString(sim.state.dive_stoptime));
	}

	if (!sim.state.big_graphics)
	{
	    // cns and tts values
	    sim.drawString(g,sim.Font_8x11, 0,3,sim.state.dive_cns+vr3font.cns_8x11);
	    sim.drawString(g,sim.Font_8x11,-7,3,vr3font.tts_8x11+
			   Integer.toString(sim.state.dive_tts));

	}
	sim.drawString(g,sim.Font_8x11,0,4,sim.centerString(sim.state.gasses[sim.state.gas_active].formatString(true),8));
	// Do not display the depth bar during PPO2 alarm
	// and during table-emulation mode.
	drawAscentRateBar(g);
	if (sim.state.dive_advisory!=3 &&
	    sim.state.dive_advisory!=4)
	    draw_DepthBar_and_StopGraph(g);
	// ccr
	if(sim.state.ccr){
	    // On CCR dives the current pO2 is added on row 5.
	    sim.drawString(g,sim.Font_8x11,3,5,vr3font.pp_8x11
			   +sim.fmtPPO2raw(sim.state.ccr_dive_pO2_actual));
	}
	// buttons
	sim.drawButtonBar(g,
			  lefticon,
			  null,
			  null,
			  righticon
		);
    }

    boolean nearDecoCeiling(){
	// The result is positive when the diver is deeper than the stop. Depth 12.5 with stop 12 gives
	// 0.5, which is true; any depth shallower than the stop gives a negative value, which is
	// false.
	float dal = sim.state.dive_depth - sim.state.dive_stopdepth;
        if (dal >= 0 && dal < 3) return true;
	else return false;
    }

    /**
     * Cycled 0→1→2→0 by the centre button: 0 shows the tissue graph, 1 the clock and 2 leaves the
     * area blank.
     */
    int topright_info_mode;

    void drawClock (Graphics g) {
	final int margin = 3;
	final int radius = 15;
	// This equals 99 - radius = 84; with center_y = 15, the 30-pixel face spans x 69..99 at the
	// top right.
	final int center_x = 99 - 2*radius + radius;
	final int center_y = 0 + radius;
	final float pi6 = (float)Math.PI/6;
	final float pi30 = (float)Math.PI/30;

	int i;

	g.setColor(Color.black);
	g.drawOval(center_x - radius, center_y - radius,
		   2*radius, 2*radius);
	g.fillRect(center_x-1, center_y-1, 3, 3);
	// Angles run clockwise from 12 o'clock, because x adds sin and y subtracts cos. Each tick runs
	// from radius 12 to radius 15.
	for (i=0; i<12; i++) {
	    float th = i * pi6;
	    g.drawLine
		(center_x + (int)((radius-margin)*Math.sin(th)),
		 center_y - (int)((radius-margin)*Math.cos(th)),
		 center_x + (int)(radius*Math.sin(th)),
		 center_y - (int)(radius*Math.cos(th)));
    	}

	Calendar calendar = new GregorianCalendar();
	// The hands show the host's wall-clock time, not simulated time.
	int hours = calendar.get(Calendar.HOUR) % 12;
	int mins = calendar.get(Calendar.MINUTE) % 60;

	// The hour hand advances with the minutes: 3:30 gives 3.5·π/6, which is 105°.
	float hour_th = (hours + mins/60.0f) * pi6;
	float min_th = mins * pi30;
	int hour_r = radius/2;
	// The hour hand is 7 pixels long (integer 15/2) and the minute hand 10 pixels.
	float min_r = (float) 2*radius/3;

	g.drawLine(center_x,
		   center_y,
		   center_x + (int)(hour_r*Math.sin(hour_th)),
		   center_y - (int)(hour_r*Math.cos(hour_th)));
	g.drawLine(center_x,
		   center_y,
		   center_x + (int)(min_r*Math.sin(min_th)),
		   center_y -(int)(min_r*Math.cos(min_th)));
    }

    // Warns the diver when they are within 3m of the deco ceiling.
    // Shown in place of the tissue graph.
    void drawVariableCeilingIndicator(Graphics g) {
	final float max_range = 3.0f;      // m
        final int length = 31;             // pix
        final int marg = 4;                // pix
        final int side = 8;                // pix

	// The depth below the stop is normalised so that 0 means at the stop and 1 means 3 units
	// deeper; 1.5 below gives 0.5.
	float dal =
	    (sim.state.dive_depth - sim.state.dive_stopdepth) / max_range;

        int[] triangle_x = {
            100 - side,
            100 - side - marg,
            100 - side - marg};
        int[] triangle_y = {
            0,
            0,
            marg};
        int[] square_x = {
            100,
            100,
            99 - marg};
        int[] square_y =  {
            side - 1,
            side + marg,
            side + marg};

	g.setColor(Color.black);

        // The bracket and the two filled triangles mark the top-right corner. The diagonal drawn
        // below them runs from (99,0) to (68,31) and is the track the diver glyph moves along.
        g.drawLine(99-side, 0,99,0);
        g.drawLine(99,0,99,side);

        g.fillPolygon(triangle_x, triangle_y, 3);
        g.fillPolygon(square_x, square_y, 3);

	g.drawLine(99, 0,
		   99-length, length);

	// Outside the 0..1 band the glyph is left out, which matches the band nearDecoCeiling uses to
	// choose this view.
	if (dal >= 0.0f && dal < 1.0f) {

	    // Deeper below the stop places the glyph further down-left along the diagonal. For
	    // example, dal 0.5 gives rise 15.
	    int rise = (int)(length*dal);

	    sim.drawStringAbs
		(g,sim.Font_B6x8,
		 99 - rise - side/2 - 1 - 9,
		 rise + side/2 + 2 - 4, vr3font.diver);
	}

    }

    void drawAscentRateBar (Graphics g) {
	float rate;
	int h;
	final int bar_height = 63;

	// The rate is taken relative to the deco model's allowed rate and clamped to 0..2. A full bar
	// means twice the limit and half height means exactly the limit; negative values give an empty
	// bar.
	rate = sim.state.ascent_rate / sim.state.deco.AscentRate;

	if (rate < 0.0f) rate = 0.0f;
	if (rate > 2.0f) rate = 2.0f;

	// For example, rate 1.5 gives h = 63·1.5/2 = 47, drawn upward from y=63 inside the frame at x
	// 65..67.
	h = (int)(bar_height * rate / 2.0);

	g.setColor(Color.black);

	g.drawRect(65, 0, 2, bar_height);
	g.drawLine(66, bar_height, 66, bar_height - h);

    }

    String lefticon; // icon recalculation
    String righticon; // icon recalculation
    /**
     * An unknown mode value shows "err" instead of an icon.
     */
    void update_icons()
    {
	// calculate icons
	switch(sim.state.dive_modeleft)
	{
	case 0: lefticon=vr3font.tank; break;     // gas
	case 1: lefticon=new String("DVo"); break;  // dive options
	default: lefticon= new String("err");
	}

	switch(sim.state.dive_moderight)
	{
	case 0: righticon=vr3font.deco; break;        // deco
	case 1: righticon="o2 "; break;        // O2
	default           : righticon=new String("err");
	}
    }

    // bar graph, depth
    void draw_DepthBar_and_StopGraph(Graphics g)
    {
	final int col=70;
	final int top=32;
	final int len=31;
	final int barwidth=6;
	final int gap=2;

	float max_depth = 100.0f;

	g.setColor(Color.black);

	// 100m -> len
	// 1m   -> len/100

	g.drawRect(col,top,barwidth,len);
	float depth_limit = sim.state.dive_depth;
	if (depth_limit>max_depth) { depth_limit = max_depth; }
	// The scale maps 100 depth units onto the 29 pixels inside the frame. Depth 50 gives y =
	// 1+32+14 = 47, and deeper values are pinned at y = 62.
	int y=1+top+(int)((len-2)*(depth_limit/max_depth));
	g.drawLine(col,y,col+barwidth,y);

	// current ceiling
	if(sim.state.dive_deco){
	    // The ceiling fills down from the top of the frame. Rounding up makes any ceiling above
	    // zero at least one pixel row high.
	    g.fillRect(col+2,top+1,barwidth-3,
		       (int)Math.ceil((len-2)*(sim.state.deco.get_current_ceiling()/max_depth)));
	}

	// stop bars start right of the depth bar
	int x=col+barwidth+gap;

	/* draw stops as adjacent bars */
	if(sim.state.dive_deco){
	    // Each stop becomes a bar whose width in pixels is its length and whose height uses the
	    // same depth scale. Bars are laid out from x=78 in vector order and clipped at x=100, so
	    // the stops share at most 22 pixels.
	    for(int i=0;i<sim.state.dive_decostruct.stops.size();i++){
		vr3deco.vr3deco_stop r=(vr3deco.vr3deco_stop)(sim.state.dive_decostruct.stops.elementAt(i));
		float depth=r.depth;
		int length=r.length;

		int h2=(int)Math.ceil((len-2)*(depth/max_depth));

		g.setColor(Color.black);
		if(x+length>=100) length=100-x;
		g.fillRect(x,1+top,length,h2);
		x+=length;
		if(x>=100) break;
	    }
	}
    }

    void handleEvent(int event)
    {
	switch(event)
	{
	case vr3sim.event_shortL:
	    sim.state.dive_modeleft=(sim.state.dive_modeleft+1)%2;
	    update_icons();
	    break;
	case vr3sim.event_longL:
	    switch(sim.state.dive_modeleft)
	    {
	    case 0: // gas
		// CCR dives open CCR gas selection on the active gas. Otherwise the suggested gas, or the
		// active one when none is suggested, goes to confirmation.
		if (! sim.state.ccr)
		    sim.state.screen=new vr3screen_gas_confirm(sim,this,sim.state.gas_suggested!=-1?sim.state.gas_suggested:sim.state.gas_active); 
		else
		    sim.state.screen=new vr3screen_gas_select_ccr(sim,this,sim.state.gas_active); 
		break;
	    case 1: // dive options
		sim.state.screen=new vr3screen_dive_options(sim,this);
		break;
	    }
	    break;
	case vr3sim.event_shortR:
	    sim.state.dive_moderight=(sim.state.dive_moderight+1)%2;
	    update_icons();
	    break;
	case vr3sim.event_longR:
	    switch(sim.state.dive_moderight)
	    {
	    case 0: sim.state.screen=new vr3screen_deco(sim,this); break;
	    case 1: sim.state.screen=new vr3screen_unimplemented(sim,this,"O2"); break;
	    }
	    break;
	case vr3sim.event_shortB: case vr3sim.event_longB:
	    // Both centre presses cycle the top-right view; there is no break, but this is the last
	    // case.
	    topright_info_mode = (topright_info_mode + 1) % 3;
	}
    }

}
