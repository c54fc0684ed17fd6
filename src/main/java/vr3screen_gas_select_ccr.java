/*
 * Edits the closed-circuit PO2 setpoint and shows it beside the active diluent. The setpoint in
 * effect when the screen opened is kept. If it was changed, leaving with right stores it as the
 * saved setpoint, which a long left press swaps back in. Bottom opens diluent selection with this
 * screen as parent. A long bottom press returns to open circuit.
 */
import java.awt.Graphics;

class vr3screen_gas_select_ccr extends vr3screen
{
	int gas_selected;
	float ccr_pO2_initial;

	vr3screen_gas_select_ccr( vr3sim sim, vr3screen parent, int gas_selected ) {
		super(sim,parent);
		this.gas_selected = gas_selected;

		// Captured at construction so the exit handler can tell whether the setpoint was changed
		// on this screen.
		ccr_pO2_initial = sim.state.ccr_pO2;
	}

	void paint( Graphics g ) {
		vr3gas gas = sim.state.gasses[gas_selected];

		if( !sim.state.diving ) {
			sim.drawString(g,sim.Font_8x11,0,0,"CLOSED CCT");
		} else {
			sim.drawDiveInfo(g,false);
		}

		sim.drawString(g,sim.Font_8x11,0,2,"PO2  "+
				sim.fmtPPO2raw(sim.state.ccr_pO2));
		sim.drawString(g,sim.Font_8x11,0,3,"DIL  "+
				sim.state.gasses[sim.state.gas_active].formatString(true));

		sim.drawButtonBar(g,"+","DIL",vr3font.opencircuit,vr3font.checkmark);
	}

	void handleEvent( int button ) {
		switch(button) {
		case vr3sim.event_shortL:
			sim.state.ccr_pO2 += 0.05f;
			// Going above 2.00 wraps to 0.40, so the setpoint only ever cycles upward.
			if( sim.state.ccr_pO2 > 2.00f ) {
				sim.state.ccr_pO2 = 0.40f;
			}
			return;
		case vr3sim.event_longL:
			// swap current and saved setpoint.
			float tmp = sim.state.ccr_pO2;
			sim.state.ccr_pO2 = sim.state.ccr_pO2_save;
			sim.state.ccr_pO2_save = tmp;
			return;
		case vr3sim.event_shortR:
		case vr3sim.event_longR:
			// This is an exact comparison, so two swaps that restore the opening value leave the
			// saved setpoint untouched.
			if( sim.state.ccr_pO2 != ccr_pO2_initial ) {
				sim.state.ccr_pO2_save = ccr_pO2_initial;
			}
			sim.state.screen = parent;
			return;
		case vr3sim.event_shortB:
			sim.state.screen = new vr3screen_gas_select(sim,this,gas_selected);
			return;
		case vr3sim.event_longB:
			sim.state.ccr = false;
			// The open-circuit selection replaces this screen with the same parent rather than
			// stacking on it.
			sim.state.screen = new vr3screen_gas_select(sim,parent,gas_selected);
			return;

		case vr3sim.event_tick: // idle timeout while diving.
			if( sim.state.diving && sim.state.idle_time > 60 ) {
				sim.state.screen = new vr3screen_dive(sim,null);
			}
			return;
		}
	}

}
