/*
 * Shows one gas on a dive screen, with its PO2 at the current depth, and asks for confirmation
 * before it becomes the active gas. Left opens a selection screen whose parent is this screen, so
 * a pick made there comes back into gas_selected. Right commits and returns to the parent. Bottom
 * opens gas adjustment, stacked over a fresh selection screen.
 */
import java.awt.Graphics;

class vr3screen_gas_confirm extends vr3screen
{
	int gas_selected;

	vr3screen_gas_confirm( vr3sim sim, vr3screen parent, int gas_selected ) {
		super(sim,parent);
		this.gas_selected = gas_selected;
	}

	void paint( Graphics g ) {
		sim.drawDiveInfo(g,false);

		sim.drawString(g,sim.Font_6x8,1,3,
				"GAS:"+Integer.toString(gas_selected));
		sim.drawString(g,sim.Font_8x11,5,2,
				sim.state.gasses[gas_selected].formatString(true));

		float ppo2 = sim.calcPPO2(sim.state.dive_depth,
				sim.state.gasses[gas_selected]);
		sim.drawString(g,sim.Font_6x8,0,5,"CONFIRM"+
				(ppo2>1.6?" WARNING":""));
		sim.drawString(g,sim.Font_6x8,0,6,"PO2="+
				sim.fmtPPO2(sim.state.dive_depth,sim.state.gasses[gas_selected]));

		sim.drawButtonBar(g,vr3font.profile,null,null,vr3font.checkmark);
	}

	void handleEvent( int button ) {
		switch(button) {
		case vr3sim.event_shortL:
		case vr3sim.event_longL:
			sim.state.screen = new vr3screen_gas_select(sim,this,gas_selected);
			return;
		case vr3sim.event_shortR:
		case vr3sim.event_longR:
			sim.state.gas_active = gas_selected;
			sim.state.screen = parent;
			return;
		case vr3sim.event_shortB:
		case vr3sim.event_longB:
			sim.state.screen = new vr3screen_gas_adjust(sim,
					new vr3screen_gas_select(sim,this,gas_selected),gas_selected);
			return;

		case vr3sim.event_tick: // idle timeout while diving.
			// Going back to the parent on timeout leaves gas_active unchanged, so an unconfirmed
			// choice is dropped.
			if( sim.state.diving && sim.state.idle_time > 60 ) {
				sim.state.screen = parent;
			}
			return;
		}
	}

}
