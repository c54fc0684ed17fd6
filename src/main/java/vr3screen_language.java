import java.awt.Graphics;

class vr3screen_language extends vr3screen
{
	vr3screen_language( vr3sim sim, vr3screen parent ) {
		super(sim,parent);
	}

	void paint( Graphics g ) {
		// i is always 0, so the entries sit on rows 3 to 5.
		int i=0;

		sim.drawString(g,sim.Font_8x11,0,0,"LANGUAGE");

		// English is always highlighted. Every button returns to the parent without changing
		// anything.
		sim.drawString(g,sim.Font_6x8inv,0,3+i,"English");
		sim.drawString(g,sim.Font_6x8,0,4+i,"Deutsch");
		sim.drawString(g,sim.Font_6x8,0,5+i,"Espagne");

		sim.drawString(g,sim.Font_6x8,8,3+i,"Francais");
		sim.drawString(g,sim.Font_6x8,8,4+i,"Italiano");
		sim.drawString(g,sim.Font_6x8,8,5+i,"Japanese");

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
