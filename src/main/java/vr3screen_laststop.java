/*
 * Chooses the last-stop depth from the fixed entries in vr3state.laststop_depths and highlights
 * the current index. Left steps the choice and every other button returns to the parent.
 */
import java.awt.Graphics;

class vr3screen_laststop extends vr3screen
{
	vr3screen_laststop( vr3sim sim, vr3screen parent ) {
		super(sim,parent);
	}

	void paint( Graphics g ) {
		int i, x;
		String s1;
		String s2;
		vr3font font;

		sim.drawString(g,sim.Font_8x11,0,0,"LASTSTOP");

		for( i=0; i<3; i++ ) {
			// Entry 0 is drawn rightmost at column 9 and entry 2 at the left edge.
			x = new int[]{9,4,0}[i];
			s1 = sim.fmtDepth(vr3state.laststop_depths[i],-1,false,true);
			s2 = sim.state.units_metric?vr3font.meters_8x11:vr3font.feet_8x11;
			font = (i==sim.state.laststop_depth_index?sim.Font_8x11inv:sim.Font_8x11);
			sim.drawString(g,font,x,  2,s1);
			sim.drawString(g,sim.Font_8x11,x+s1.length(),2,s2);
		}

		sim.drawButtonBar(g,vr3font.rightarrow,null,null,vr3font.checkmark);
	}

	void handleEvent( int button ) {
		switch(button) {
		case vr3sim.event_shortL:
		case vr3sim.event_longL:
			// step to the previous depth, wrapping around.
			int num = vr3state.laststop_depths.length;
			// Adding num-1 before the modulo steps back one without going negative: with three
			// depths, index 0 becomes (0+2)%3 = 2.
			sim.state.laststop_depth_index = (sim.state.laststop_depth_index+(num-1))%num;
			sim.state.laststop_depth = vr3state.laststop_depths[sim.state.laststop_depth_index];
			// Runs after both index and depth are updated, so setupStopDepths sees the new depth.
			sim.state.setupStopDepths();
			return;
		case vr3sim.event_shortR:
		case vr3sim.event_longR:
		case vr3sim.event_shortB:
		case vr3sim.event_longB:
			sim.state.screen = parent;
			return;
		}
	}
}
