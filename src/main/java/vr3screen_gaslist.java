/*
 * Lists enabled gasses four per page, with each one's mix and MOD. Page p shows the enabled gasses
 * at positions 4p to 4p+3 from getEnabledGasIndex, stopping at the first -1. Left returns to the
 * parent and bottom opens the unimplemented profile screen.
 */
import java.awt.Graphics;

class vr3screen_gaslist extends vr3screen
{
	int screen_index;

	vr3screen_gaslist( vr3sim sim, vr3screen parent ) {
		super(sim,parent);
		screen_index = 0;
	}

	void paint( Graphics g ) {
		int i;
		vr3gas gas;

		sim.drawString(g,sim.Font_8x11,0,0,"GAS LIST");

		for( i=0; i<4; i++ ) {
			int gasidx;
			int x1=1, x2=x1+7, y=2+i;
			gasidx = sim.state.getEnabledGasIndex(4*screen_index+i);
			if( gasidx == -1 ) break;
			gas = sim.state.gasses[gasidx];

			sim.drawString(g,sim.Font_6x8,x1,y,gas.formatString(false));
			sim.drawString(g,sim.Font_6x8,x2,y,"MOD "+sim.fmtDepth(gas.mod,3,true,false));
		}

		sim.drawButtonBar(g,vr3font.menu,vr3font.profile,null,vr3font.rightarrow);
	}

	void handleEvent( int button ) {
		switch(button) {
		case vr3sim.event_shortL:
		case vr3sim.event_longL:
			sim.state.screen = parent;
			return;
		case vr3sim.event_shortR:
		case vr3sim.event_longR:
			// Pages advance only while more enabled gasses remain (more than 4, more than 8). The
			// last page wraps back to page 0, so at most 12 gasses are shown.
			switch( screen_index ) {
			case 0:
				// With four or fewer enabled gasses, right leaves page 0 as it is rather than
				// wrapping.
				if( sim.state.getCountEnabledGasses() > 4 ) {
					screen_index++;
				}
				return;
			case 1:
				if( sim.state.getCountEnabledGasses() > 8 ) {
					screen_index++;
				} else {
					screen_index = 0;
				}
				return;
			case 2:
				screen_index = 0;
				return;
			}
			return;
		case vr3sim.event_shortB:
		case vr3sim.event_longB:
			sim.state.screen = new vr3screen_unimplemented(sim,parent,"PROFILE");
			return;
		}
	}
}
