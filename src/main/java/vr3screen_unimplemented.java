/*
 * Draws a placeholder screen with a title and either a fixed "not implemented" message or
 * caller-given text, and sends any button press back to the parent screen. The constructors chain,
 * so name and text are optional, but paint calls name.toUpperCase, so name must be set before
 * drawing.
 */
import java.awt.Graphics;

class vr3screen_unimplemented extends vr3screen {
    vr3screen_unimplemented(vr3sim sim, vr3screen parent) {
	super(sim,parent);
    }
    vr3screen_unimplemented(vr3sim sim, vr3screen parent, String name) {
	this(sim,parent);
	this.name = name;
    }
    vr3screen_unimplemented(vr3sim sim, vr3screen parent, String name, String text) {
	this(sim,parent,name);
	this.text = text;
    }

    String name, text;

    void paint(Graphics g) {
	sim.drawDateBar(g);
	sim.drawString(g, sim.Font_8x11, 1, 2, name.toUpperCase());

	if(text==null) {
	    // Comparing uppercased names makes the check ignore case, so "Simulate" from the options
	    // menu gets its own message.
	    if(name.toUpperCase().compareTo("SIMULATE")!=0) {
		sim.drawString(g, sim.Font_6x8, 0, 4, "This screen not ");
		sim.drawString(g, sim.Font_6x8, 0, 5, "yet implemented ");
		sim.drawString(g, sim.Font_6x8, 0, 6, "in simulation.  ");
	    } else {
		sim.drawString(g, sim.Font_6x8, 0, 4, "Sim mode in the ");
		sim.drawString(g, sim.Font_6x8, 0, 5, "sim? Very funny!");
		sim.drawString(g, sim.Font_6x8, 0, 6, "Ha ha ha! -Tobin");
	    }
	} else {
	    int X=0,Y=4;
	    // Text is laid out from column 0 of row 4; a newline resets the column and moves down a
	    // row, and no other wrapping is done.
	    for(int i=0; i<text.length(); i++) {
		char c = text.charAt(i);
		if(c=='\n') { X=0; Y++; }
		else { sim.drawChar(g, sim.Font_6x8, X, Y, c); X++; }
	    }
	}
    }
    void handleEvent(int e) {
	switch(e) {
	case vr3sim.event_shortL:
	case vr3sim.event_longL:
	case vr3sim.event_shortR:
	case vr3sim.event_longR:
	case vr3sim.event_shortB:
	case vr3sim.event_longB:
	    // Each of the six button events returns to the parent.
	    sim.state.screen = parent;
	    break;
	default:
	    break;
	}
    }
}
