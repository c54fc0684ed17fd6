/*
 * Home screen showing the date bar, the active gas or CCR setpoint with diluent, the DiveNow flag,
 * the last-stop depth and a missed-stops notice. Short left and short right cycle two mode values
 * kept in sim.state: two left modes and three right modes. After each change update_icons must run
 * so the button bar matches. Long presses open the screen the current mode names, with this screen
 * as parent.
 */
import java.awt.Graphics;

class vr3screen_home extends vr3screen
{
	String lefticon;
	String righticon;

	vr3screen_home( vr3sim sim, vr3screen parent ) {
		super(sim,parent);

		// The icons are cached in fields and only rebuilt here and after mode presses, so they
		// must be set before the first paint.
		update_icons();
	}

	void paint( Graphics g ) {
		sim.drawDateBar(g);

		if( !sim.state.ccr ) {
			vr3gas gas = sim.state.gasses[sim.state.gas_active];
			// Index 0 is labelled AIR whatever its mix. Otherwise a gas with no helium shows as
			// nitrox, e.g. fO2 32 gives "NX 32", and any helium shows trimix O2/He.
			if( sim.state.gas_active==0 ) {
				sim.drawString(g,sim.Font_8x11,4,2,"AIR");
			} else if( gas.fHe==0 ) {
				sim.drawString(g,sim.Font_8x11,4,2,
						"NX "+
						Integer.toString(gas.fO2));
			} else {
				sim.drawString(g,sim.Font_8x11,4,2,
						vr3font.trimix_8x11+
						Integer.toString(gas.fO2)+
						vr3font.slash_8x11+
						Integer.toString(gas.fHe));
			}
		} else {
			sim.drawString(g,sim.Font_8x11,3,2,
					"SP "+sim.fmtPPO2raw(sim.state.ccr_pO2));
			sim.drawString(g,sim.Font_8x11,3,3,
					sim.state.gasses[sim.state.gas_active].formatString(true));
		}

		if( sim.state.divenow ) {
			sim.drawString(g,sim.Font_6x8,5,6,
					"DiveNow");
		}

		String s1 = sim.fmtDepth(sim.state.laststop_depth,-1,true,false);
		// Right-aligns the depth so it ends just before column 16; a 4-character string starts at
		// column 12.
		sim.drawString(g,sim.Font_6x8,16-s1.length(),5,s1);

		if( sim.state.missed_stops ) {
			sim.drawString(g,sim.Font_6x8,2,4,
				"Missed Stops");
		}

		sim.drawButtonBar(g,lefticon,vr3font.diver,null,righticon);
	}

	void update_icons() {
		switch(sim.state.home_modeleft) {
		case 0:
			lefticon = vr3font.tank;
			break;
		case 1:
			lefticon = new String("DVo");
			break;
		// Mode values outside the handled range show "err" on the button.
		default:
			lefticon = new String("err");
			break;
		}

		switch(sim.state.home_moderight) {
		case 0:
			righticon = vr3font.menu+" ";
			break;
		case 1:
			righticon = vr3font.blender+" ";
			break;
		case 2:
			righticon = new String("o2 ");
			break;
		default:
			righticon = new String("err");
			break;
		}
	}

	void handleEvent( int button ) {
		switch(button) {
		case vr3sim.event_shortL:
			sim.state.home_modeleft = (sim.state.home_modeleft +1)%2;
			update_icons();
			return;
		case vr3sim.event_longL:
			switch(sim.state.home_modeleft) {
			case 0: // gas select.
				// In gas mode, a long left press opens the CCR setpoint screen instead of the
				// open-circuit list when CCR is on.
				if( !sim.state.ccr ) {
					sim.state.screen = new vr3screen_gas_select(sim,
							this,sim.state.gas_active);
				} else {
					sim.state.screen = new vr3screen_gas_select_ccr(sim,
							this,sim.state.gas_active);
				}
				break;
			case 1: // dive select.
				sim.state.screen = new vr3screen_dive_options(sim,
						this);
				break;
			}
			return;

		case vr3sim.event_shortR:
			// Steps through the three right modes, 0 to 2.
			sim.state.home_moderight = (sim.state.home_moderight +1)%3;
			update_icons();
			return;
		case vr3sim.event_longR:
			switch(sim.state.home_moderight) {
			case 0: // config menu.
				sim.state.screen = new vr3screen_options(sim,
						this);
				break;
			case 1:
				sim.state.screen = new vr3screen_gascalc(sim,
						this);
				break;
			case 2:
				sim.state.screen = new vr3screen_unimplemented(sim,
						this,"o2 Analyzer");
				break;
			}
			return;

		case vr3sim.event_shortB:
			// This only sets the flag; nothing on this screen clears it.
			sim.state.divenow = true;
			return;
		case vr3sim.event_longB:
			sim.state.screen = new vr3screen_unimplemented(sim,
					this,"Rotation","Screen rotation\n"+
					"not supported in\n"+
					"the simulation.");
			return;
		}
	}

}
