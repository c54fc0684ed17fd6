/*
 * Shows a menu for four dive settings: external PO2, big graphics, light mode and last-stop depth.
 * The centre button moves between fields and left/right change the selected field. The selected
 * field is saved into sim.state when leaving and restored by the constructor. The header is either
 * a title or the dive info, depending on whether a dive is in progress.
 */
import java.awt.Graphics;

class vr3screen_dive_options extends vr3screen
{
    int selected_field;

    vr3screen_dive_options(vr3sim sim,vr3screen parent)
    {
	super(sim,parent);
	// Resumes on the field that was selected when this screen was last closed with a long centre
	// press.
	selected_field=sim.state.screen_dive_options_last_selected_field;
    }

    void paint(Graphics g)
    {
	if(!sim.state.diving){
	    sim.drawString(g,sim.Font_6x8,0,0,"Dive Modes");
	}else{
	    sim.drawDiveInfo(g,false);
	}

	sim.drawString(g,sim.Font_6x8,0,3,"ExtPO2");
	vr3font f0=selected_field==0?sim.Font_6x8inv:sim.Font_6x8;
	sim.drawString(g,f0,12,3," OFF");
	sim.drawString(g,sim.Font_6x8,0,4,"BGmode");
	vr3font f1=selected_field==1?sim.Font_6x8inv:sim.Font_6x8;
	sim.drawString(g,f1,12,4,sim.state.big_graphics?"  ON":" OFF");
	sim.drawString(g,sim.Font_6x8,0,5,"Light");
	vr3font f2=selected_field==2?sim.Font_6x8inv:sim.Font_6x8;
	// light_mode indexes this array, so it must stay within 0..4; handleEvent's modular step keeps
	// it there.
	sim.drawString(g,f2,12,5,lightmode_string[sim.state.light_mode]);
	sim.drawString(g,sim.Font_6x8,0,6,"StopD");
	vr3font f3=selected_field==3?sim.Font_6x8inv:sim.Font_6x8;
	if(sim.state.units_metric)
	    sim.drawString(g,f3,12,6,sim.fmtDepth(sim.state.laststop_depth,3,false,false)+"m");
	else
	    sim.drawString(g,f3,12,6," "+sim.fmtDepth(sim.state.laststop_depth,2,false,false)+"ft");
	sim.drawButtonBar(g,"-",vr3font.rightarrow,vr3font.home,"+");
    }

    static final String[] lightmode_string={
	" OFF"," DTm","  Tm","  On"," DOn",
    };

    void handleEvent(int event)
    {
	int step=0;
	switch(event)
	{
	case vr3sim.event_shortL: // -
	case vr3sim.event_longL:
	    // The minus buttons fall through to the plus cases. The step becomes +1 only while still
	    // 0, so 1 and 2 step -1 and 3 and 4 step +1.
	    step=-1;
	case vr3sim.event_shortR: // +
	case vr3sim.event_longR: 
	    if(step==0) step=1;

	    switch(selected_field)
	    {
	    case 0: 
		sim.state.screen=new vr3screen_unimplemented(sim,this,
							     "ExtPO2","External PO2\n"+
							     "sensor is not\n"+
							     "supported in sim.");
		break;
	    case 1:
		sim.state.big_graphics=!sim.state.big_graphics;
		break;
	    case 2: // light mode
		// Adding lightmode_count before the modulo keeps the result non-negative: mode 0 minus 1
		// becomes 4. The count matches the lightmode_string entries.
		sim.state.light_mode+=vr3state.lightmode_count+step;
		sim.state.light_mode%=vr3state.lightmode_count;
		break;
	    case 3: // laststop depth
	    {
		int count=sim.state.laststop_depths.length;
		// The index wraps both ways, as light mode does: index 0 with step -1 gives count-1. Stop
		// depths are then recomputed from the new value.
		sim.state.laststop_depth_index=(sim.state.laststop_depth_index+count+step)%count;
		sim.state.laststop_depth=sim.state.laststop_depths[sim.state.laststop_depth_index];
		sim.state.setupStopDepths();
	    }
		break;
	    }
	    break;
	case vr3sim.event_shortB: // select field
	    // From field 3 the cycle goes to 1, so field 0 can only be selected if it was the restored
	    // starting field.
	    selected_field=(selected_field+1)%4;
	    if(selected_field==0) selected_field++;   // skip first
	    break;
	case vr3sim.event_longB: //back
	    sim.state.screen_dive_options_last_selected_field=selected_field;
	    sim.state.screen=parent;
	    break;
	}
    }
}
