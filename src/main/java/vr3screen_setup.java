import java.awt.Graphics;

class vr3screen_setup extends vr3screen {

    vr3screen_setup(vr3sim sim, vr3screen parent) {
	super(sim, parent);
	selected_field = 0;
    }

    // explanation of coordinates:
    // top row is y=0, first field row is y=2, etc.
    // second column is x=9.  col left of second is x=1.

    int selected_field;

    static final int nFields = 7;
    /**
     * xx and yy give each field's column and row, and both must hold nFields entries.
     */
    int xx[] = { 1, 9, 1, 9, 1, 9, 1 };
    int yy[] = { 2, 2, 3, 3, 4, 4, 5 };

    // only the first four fields can be selected
    boolean field_allowed[] = { true, true, true, true, false, false, false };

    String lightmode_string[] = { "N", "d", "T", "Y", "D" };

    void paint(Graphics g) {

	sim.drawString(g, sim.Font_8x11, 0, 0, "SETUP");

        // draw the fields:
	for(int i=0; i<nFields; i++) {

	    // figure out whether it is selected or not
	    vr3font f = (i==selected_field ? sim.Font_6x8inv : sim.Font_6x8);

            // determine x and y (which depend on i)
	    int x = xx[i];
	    int y = yy[i];

	    // print out the actual field
	    switch(i) {
	    case 0: // Units:
		sim.drawString(g, f, x, y, sim.state.units_metric ? "Units m" : ("Units " + vr3font.feet));
		break;
	    case 1: // Safety factor
		sim.drawString(g, f, x, y, "Safe " + sim.fmtInt(sim.state.setup_safety,2));
		break;
	    case 2: // CNS
		sim.drawString(g, f, x, y, "CNS " + sim.fmtInt(sim.state.setup_cns,3));
		break;
	    case 3: // Light
		sim.drawString(g, f, x, y, "Light " + lightmode_string[sim.state.light_mode]);
		break;
	    case 4: // LCD brightness
		sim.drawString(g, f, x, y, "LCD  32");
		break;
	    case 5: // Time
		sim.drawString(g, f, x, y, "Time   ");
		break;
	    case 6: // Program number
		sim.drawString(g, f, x, y, "Prog  0");
		break;
	    default:
		sim.drawString(g, f, 1, 1, "ERROR");
		break;
	    }

	    // place the selection cursor next to the selected field
	    if(i==selected_field)
		sim.drawString(g, sim.Font_6x8, x-1, y, vr3font.selected);
	}

	sim.drawButtonBar(g, vr3font.downarrow, vr3font.menu, null, "+");
    }

    void handleEvent(int e) {
	switch(e) {

	case vr3sim.event_shortL:
	case vr3sim.event_longL:
	    // Fields whose field_allowed entry is false are skipped. At least one entry must stay true
	    // or this loop never ends.
	    do { selected_field = (selected_field+1) % nFields;
	    } while(!field_allowed[selected_field]);
	    break;

	case vr3sim.event_shortR:
	case vr3sim.event_longR:
            switch(selected_field) {
            case 0: // Units:
		sim.state.units_metric = !sim.state.units_metric;
		break;
            case 1: // Safety Factor
		// Steps through 0, 10, ... 50 and then wraps: 50 + 10 = 60 goes back to 0.
		sim.state.setup_safety += 10;
		if(sim.state.setup_safety > 50) 
		    sim.state.setup_safety = 0;
		break;
            case 2: // CNS percentage
		// Steps by 10 up to 200, then 210 wraps to 80 rather than 0.
		sim.state.setup_cns += 10;
		if(sim.state.setup_cns > 200) 
		    sim.state.setup_cns = 80;
		break;
            case 3: // light mode
		// The modulus must equal the length of lightmode_string, which paint indexes with this
		// value.
		sim.state.light_mode = (sim.state.light_mode + 1) % vr3state.lightmode_count;
		break;
            case 4: // LCD brightness
		break;
            case 5: // Time
		break;
            case 6: // Program number
		break;
	    }
	    break;

	case vr3sim.event_shortB:
	case vr3sim.event_longB:
	    sim.state.screen = parent;
	    break;

	default:
	}
    }
}
