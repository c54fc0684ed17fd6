/*
 * Shows a cyclic menu of option names as five rows, with the current item in the middle row drawn
 * inverted and marked by a cursor. Left presses step through the list, right presses open a child
 * screen for the current item, and bottom presses go back, all by replacing sim.state.screen.
 */
import java.awt.Graphics;

class vr3screen_options extends vr3screen {

    int current_item;
    final static String strMenuItemName[] = {
	"Profile","Gaslist","Log","Setup","Stops","Flytime","PC Link",
	"Simulate","DivePlan","Language","Altitude","Games","Calendar",
	"PIN Num","Help"
    };

    final static int nMenuItems = strMenuItemName.length;

    vr3screen_options(vr3sim sim, vr3screen parent) {
	super(sim, parent);
	current_item = 0;
    }

    void paint(Graphics g) {
	sim.drawString(g, sim.Font_8x11, 0, 0, "OPTIONS");
	sim.drawString(g, sim.Font_B6x8, 13, 0, vr3font.menu);

	for(int i=0; i<5; i++) {
	    int x = 7;
	    int y = 2+i;
	    vr3font f = (i==2 ? sim.Font_6x8inv : sim.Font_6x8);
	    // Picks the name two places before or after the current one, wrapping at both ends; adding
	    // nMenuItems keeps the operand non-negative, so current_item 0 and i 0 give (0-2+15)%15 =
	    // 13, "PIN Num".
	    String s = strMenuItemName[(current_item+i-2+nMenuItems)%nMenuItems];
	    // Pads the highlighted name to eight characters so the inverted bar keeps one width,
	    // turning "Log" into "Log     ".
	    if(i==2) while(s.length()<8) s = s + " ";
	    sim.drawString(g, f, x, y, s);
	    if(i==2) sim.drawString(g, sim.Font_6x8, x-1, y, vr3font.selected);
	}

	sim.drawButtonBar(g, vr3font.downarrow, vr3font.home, null, vr3font.checkmark);
    }

    void handleEvent(int e) {
	switch(e) {

	case vr3sim.event_shortL:
	current_item = (current_item + 1) % nMenuItems;
	break;

	case vr3sim.event_longL:
	// A long left press moves backwards; without adding nMenuItems, 0 would give -1 % 15 = -1, a
	// bad index.
	current_item = (current_item -1 + nMenuItems) % nMenuItems;
	break;

	case vr3sim.event_shortR:
	case vr3sim.event_longR:
	// Items are matched by name, and any name not tested below opens the placeholder screen titled
	// with that name.
	if(strMenuItemName[current_item].equals("Gaslist")) {
	    sim.state.screen = new vr3screen_gaslist(sim, this);
	} else if(strMenuItemName[current_item].equals("Setup")) {
	    sim.state.screen = new vr3screen_setup(sim, this);
	} else if(strMenuItemName[current_item].equals("Stops")) {
	    sim.state.screen = new vr3screen_laststop(sim, this);
	} else if(strMenuItemName[current_item].equals("Language")) {
	    sim.state.screen = new vr3screen_language(sim, this);
	} else {
	    sim.state.screen = new vr3screen_unimplemented(sim, this,strMenuItemName[current_item]);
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
