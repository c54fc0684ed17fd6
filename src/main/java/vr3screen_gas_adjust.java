/*
 * Edits one gas: its enabled flag, O2 percent, He percent, MOD and which gas number is being
 * edited, as fields 0..4. The centre button cycles the fields. Short left/right change the value
 * by ±1 and long presses by ±10. Gas 0 is air, and ensure_legal_selected_field moves the selection
 * off its O2 and He fields after construction and after each centre press. A long centre press
 * returns to the parent, first passing the chosen gas back when the parent is a gas selection
 * screen.
 */
import java.awt.Graphics;

class vr3screen_gas_adjust extends vr3screen
{
    // instance variables
    int gas_selected;
    int selected_field;

    public vr3screen_gas_adjust(vr3sim sim,vr3screen parent,int gas)
    {
	super(sim,parent);
	gas_selected = gas;
	// The field restored from state is corrected straight away, in case it points at O2 or He for
	// air.
	selected_field = sim.state.screen_gas_adjust_last_selected_field;
	ensure_legal_selected_field();
    }

    static final int num_fields = 5;

    void paint(Graphics g)
    {
	vr3gas gas=sim.state.gasses[gas_selected];

	vr3font f4=selected_field==4?sim.Font_6x8inv:sim.Font_6x8;  // gas number
	vr3font f1=selected_field==1?sim.Font_8x11inv:sim.Font_8x11;   // O2
	vr3font f2=selected_field==2?sim.Font_8x11inv:sim.Font_8x11;  // He

	vr3font f0=selected_field==0?sim.Font_6x8inv:sim.Font_6x8;
	vr3font f3=selected_field==3?sim.Font_6x8inv:sim.Font_6x8;

	if (! sim.state.diving)
	    sim.drawString(g,sim.Font_8x11,0,0,"ADJUST");
	else
	    sim.drawDiveInfo(g,false);
	// gas number
	sim.drawString(g,sim.Font_6x8,0,3,"GAS:");
	sim.drawString(g,f4,4,3,Integer.toString(gas_selected));
	// gas digits
	if(gas_selected==0)
	    sim.drawString(g,sim.Font_8x11,6,2,"AIR");
	else if(gas.fHe==0)
	{
	    sim.drawString(g,sim.Font_8x11,4,2,"NX");
	    sim.drawString(g,f1,7,2,Integer.toString(gas.fO2));
	    // Helium is shown for nitrox only while its field is selected, so it can still be raised
	    // from 0.
	    if(selected_field==2)
	    {
		sim.drawString(g,sim.Font_8x11,9,2,vr3font.slash_8x11);// "slash"
		sim.drawString(g,f2,10,2,Integer.toString(gas.fHe));
	    }
	}
	else
	{
	    sim.drawString(g,sim.Font_8x11,5,2,vr3font.trimix_8x11); // trimix icon
	    sim.drawString(g,f1,6,2,Integer.toString(gas.fO2));	// oxygen
	    sim.drawString(g,sim.Font_8x11,8,2,vr3font.slash_8x11);
	    sim.drawString(g,f2,9,2,Integer.toString(gas.fHe));
	}

	String enabledStr=gas.enabled?"ON":"OFF";
	sim.drawString(g,f0,0,4,enabledStr);

	String modString = sim.fmtDepth(gas.mod,3,true,false);
	// The PPO2 shown is the value this gas would give at its MOD.
	String ppo2String = sim.fmtPPO2(gas.mod,gas);
	sim.drawString(g,sim.Font_6x8,0,5,"MOD");
	sim.drawString(g,f3,4,5,modString);
	sim.drawString(g,sim.Font_6x8,9,5,"PP "+ppo2String);

	sim.drawButtonBar(g,"-",vr3font.rightarrow,vr3font.savedisk,"+");
    }

    void handleEvent(int event)
    {
	int step=0;
	switch(event)
	{
	// Each case sets the step only if it is still 0 and falls through, so 2 gives -10, 1 gives
	// -1, 4 gives +10 and 3 gives +1.
	case vr3sim.event_longL: 
	    if(step==0) step=-10;
	case vr3sim.event_shortL: // -
	    if(step==0) step=-1;
	case vr3sim.event_longR: 
	    if(step==0) step=10;
	case vr3sim.event_shortR: // +
	    if(step==0) step=1;

	    switch(selected_field)
	    {
	    case 0: // enabled
		sim.state.gasses[gas_selected].enabled=!sim.state.gasses[gas_selected].enabled;
		break;
	    case 1: // O2
		sim.state.gasses[gas_selected].fO2+=step;
		// O2 is clamped to 1..99 and then squeezed so that O2+He never exceeds 100. For example,
		// He 40 with O2 stepped to 65 gives O2 60.
		if(sim.state.gasses[gas_selected].fO2<1) sim.state.gasses[gas_selected].fO2=1;
		if(sim.state.gasses[gas_selected].fO2>99) sim.state.gasses[gas_selected].fO2=99;
		if(sim.state.gasses[gas_selected].fO2+sim.state.gasses[gas_selected].fHe>100)
		    sim.state.gasses[gas_selected].fO2=100-sim.state.gasses[gas_selected].fHe;
		break;
	    case 2: // He
		sim.state.gasses[gas_selected].fHe+=step;
		if(sim.state.gasses[gas_selected].fHe<0) sim.state.gasses[gas_selected].fHe=0;
		if(sim.state.gasses[gas_selected].fHe>99)sim.state.gasses[gas_selected].fHe=99;
		// Raising He lowers O2 rather than capping He. For example, O2 50 and He 45 stepped by +10
		// gives He 55 and O2 45.
		if(sim.state.gasses[gas_selected].fO2+sim.state.gasses[gas_selected].fHe>100)
		    sim.state.gasses[gas_selected].fO2=100-sim.state.gasses[gas_selected].fHe;
		break;
	    case 3: // MOD
	    {
		if(sim.state.units_metric)
		    sim.state.gasses[gas_selected].mod+=step;
		else
		    sim.state.gasses[gas_selected].mod+=step*vr3sim.feet_to_meters;
		float mod = sim.state.gasses[gas_selected].mod;
		if(mod<0) sim.state.gasses[gas_selected].mod=0;
		int max_mod = 300;
		if(mod>max_mod)
		    sim.state.gasses[gas_selected].mod=max_mod;
		break;
	    }
	    case 4: // gas number
	       // Only the sign of the step matters here; the gas number wraps both ways over
	       // max_gasses.
	       if (step > 0)
		  gas_selected=(gas_selected+1)%vr3state.max_gasses;
	       else
		  gas_selected=(gas_selected+vr3state.max_gasses-1)%vr3state.max_gasses;
	       break;
	    }
	    break;
	case vr3sim.event_shortB: // center
	    selected_field=(selected_field+1)%num_fields;
	    ensure_legal_selected_field();
	    break;
	case vr3sim.event_longB: // save to disk
	    // With no gas enabled, the loop below would never end, so the press is ignored and the
	    // screen stays open.
	    if(sim.state.getCountEnabledGasses()==0)
		// no gasses on
		break;
	    // Steps backwards with wraparound to the nearest enabled gas. For example, if gas 2 is off
	    // and gas 1 is on, gas 1 is chosen.
	    while(!sim.state.gasses[gas_selected].enabled) // don't allow staying on gasses not enabled
		gas_selected=(gas_selected+vr3state.max_gasses-1)%vr3state.max_gasses;
	    if(parent instanceof vr3screen_gas_select)
		((vr3screen_gas_select)parent).gas_selected=gas_selected;
	    sim.state.screen=parent; // named "savedisk" after its pictograph; acts as "back"
	    break;
	case vr3sim.event_tick: // idle timeout while diving
	    // After an idle period during a dive, a new dive screen with no parent replaces this one.
	    if (sim.state.diving && sim.state.idle_time>60)
		sim.state.screen=new vr3screen_dive(sim,null);
	    break;
	}
    }

    void ensure_legal_selected_field()
    {
	// Air's O2 and He are fixed, so the selection jumps to the MOD field.
	if(gas_selected==0 && (selected_field==1||selected_field==2))
	{
	    selected_field=3;
	}
    }
}
