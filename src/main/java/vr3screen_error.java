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
	// Any of the six buttons returns to the parent screen; other events are ignored.
	switch(event)
	{
	case 1: // left
	case 2: 
	case 3: // right
	case 4:
	case 5: // center
	case 6:
	    sim.state.screen=parent;
	    break;
	}
    }
}
