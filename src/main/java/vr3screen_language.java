/*
 * Static language picker: English is always highlighted, and every button press returns to the
 * parent without changing any setting.
 */
import java.awt.Graphics;

class vr3screen_language extends vr3screen
{
	vr3screen_language( vr3sim sim, vr3screen parent ) {
		super(sim,parent);
	}

	void paint( Graphics g ) {
		sim.drawString(g,sim.Font_8x11,0,0,"LANGUAGE");

		// English is drawn in the inverse font as a fixed choice; the screen keeps no selection
		// state.
		sim.drawString(g,sim.Font_6x8inv,0,3,"English");
		sim.drawString(g,sim.Font_6x8,0,4,"Deutsch");
		sim.drawString(g,sim.Font_6x8,0,5,"Espagne");

		sim.drawString(g,sim.Font_6x8,8,3,"Francais");
		sim.drawString(g,sim.Font_6x8,8,4,"Italiano");
		sim.drawString(g,sim.Font_6x8,8,5,"Japanese");

		sim.drawButtonBar(g,vr3font.downarrow,null,null,vr3font.checkmark);
	}

	void handleEvent( int button ) {
		switch(button) {
		case vr3sim.event_shortL:
		case vr3sim.event_longL:
		case vr3sim.event_shortR:
		case vr3sim.event_longR:
		case vr3sim.event_shortB:
		case vr3sim.event_longB:
			sim.state.screen = parent;
			return;
		}
	}
}
