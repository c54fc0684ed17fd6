/*
 * Cycles through the enabled gasses and shows each one's mix, MOD and PO2 at that MOD, then
 * commits the pick. Right writes the choice either into a confirm screen that opened this one or
 * straight into gas_active, then returns to the parent. A long bottom press switches to
 * closed-circuit mode and its screen. If CCR is already on, it marks the shown gas as the
 * calibration gas instead. In CCR mode the label reads DIL instead of GAS.
 */
import java.awt.Graphics;

class vr3screen_gas_select extends vr3screen
{
	int gas_selected;

	vr3screen_gas_select( vr3sim sim, vr3screen parent, int gas_selected ) {
		super(sim,parent);
		this.gas_selected = gas_selected;
	}

	void paint( Graphics g ) {
		String s1;
		String s2;
		vr3gas gas = sim.state.gasses[gas_selected];

		if( !sim.state.diving ) {
			sim.drawString(g,sim.Font_8x11,0,0,"SELECT");
		} else {
			sim.drawDiveInfo(g,false);
		}

		if( !sim.state.diving && gas_selected==sim.state.gas_cal ) {
			sim.drawString(g,sim.Font_6x8,0,2,"CAL GAS");
		}

		s1 = (sim.state.ccr?"DIL:":"GAS:") + Integer.toString(gas_selected);
		s2 = gas.formatString(true);
		if( gas_selected==0 ) {
			sim.drawString(g,sim.Font_6x8,0,3,s1);
			sim.drawString(g,sim.Font_8x11,6,2,s2);
		} else {
			sim.drawString(g,sim.Font_6x8,0,3,s1);
			sim.drawString(g,sim.Font_8x11,5,2,s2);
		}

		s1 = sim.fmtDepth(gas.mod,3,true,false);
		s2 = sim.fmtPPO2(gas.mod,gas);
		sim.drawString(g,sim.Font_6x8,0,5,"MOD "+s1+" PP "+s2);

		if( !sim.state.ccr ) {
			sim.drawButtonBar(g,vr3font.downarrow,vr3font.gastool,vr3font.closedcircuit,vr3font.checkmark);
		} else {
			sim.drawButtonBar(g,vr3font.downarrow,vr3font.gastool,"CAL",vr3font.checkmark);
		}
	}

	void handleEvent( int button ) {
		switch(button) {
		case vr3sim.event_shortL:
		case vr3sim.event_longL:
			// Wraps from the highest index back to 0 and keeps stepping until it lands on an
			// enabled gas, which may be the starting gas again.
			do {
				gas_selected = (gas_selected+1)%vr3state.max_gasses;
			} while( !sim.state.gasses[gas_selected].enabled );
			return;
		case vr3sim.event_shortR:
		case vr3sim.event_longR:
			// A confirm-screen parent only receives the new index; gas_active is left for that
			// screen's own commit.
			if( parent instanceof vr3screen_gas_confirm ) {
				((vr3screen_gas_confirm) parent).gas_selected = gas_selected;
			} else {
				sim.state.gas_active = gas_selected;
			}
			sim.state.screen = parent;
			return;
		case vr3sim.event_shortB:
			sim.state.screen = new vr3screen_gas_adjust(sim,this,gas_selected);
			return;
		case vr3sim.event_longB:
			if( !sim.state.ccr ) {
				sim.state.ccr = true;
				// The new CCR screen takes this screen's parent rather than this screen, so
				// leaving it skips back past the selection.
				sim.state.screen = new vr3screen_gas_select_ccr(sim,parent,gas_selected);
			} else {
				sim.state.gas_cal = gas_selected;
			}
			return;

		case vr3sim.event_tick: // idle timeout while diving.
			if( sim.state.diving && sim.state.idle_time > 60 ) {
				// Unlike the confirm screen, a timeout here does not return to the parent; it
				// replaces the screen with a new dive screen that has a null parent.
				sim.state.screen = new vr3screen_dive(sim,null);
			}
			return;
		}
	}

}
