/*
 * Shows the given name and the word "Error" under the date bar; any button press returns to the
 * parent screen.
 */
import java.awt.Graphics;

class vr3screen_error extends vr3screen
{
    String name;

    vr3screen_error(vr3sim sim,vr3screen parent)
    {
	super(sim,parent);
    }
    vr3screen_error(vr3sim sim,vr3screen parent, String name)
    {
	this(sim,parent);
	this.name=name;
    }

    void paint(Graphics g)
    {
	sim.drawDateBar(g);
	sim.drawString(g,sim.Font_6x8,1,2,name);
	sim.drawString(g,sim.Font_6x8,0,4,"Error");
    }

    void handleEvent(int event)
    {
	switch(event)
	{
	case vr3sim.event_shortL: // left
	case vr3sim.event_longL: 
	case vr3sim.event_shortR: // right
	case vr3sim.event_longR:
	case vr3sim.event_shortB: // center
	case vr3sim.event_longB:
	    sim.state.screen=parent;
	    break;
	}
    }
}
