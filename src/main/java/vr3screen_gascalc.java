/*
 * Gas blending calculator. The user sets contents and O2/He percentages for the mix they have and
 * the mix they want. The screen shows how much helium, O2 and air to add, plus MaxD, EAND and PPo2
 * for the wanted mix; stepping any of those three sets the others. Bottom moves the highlight
 * through ten fields and left and right step the highlighted one. Every step reruns calc with the
 * changed field so the derived values follow.
 */
import java.awt.Graphics;

class vr3screen_gascalc extends vr3screen
{
	// Input.
	int have_c, want_c;
	int have_fO2, want_fO2;
	int have_fHe, want_fHe;

	// Output.
	int add_O2, add_He, add_Air;
	int max_d, eand;
	float max_ppO2;

	int selected_field;
	/**
	 * Field indexes run 0 to 9; a short bottom press advances them modulo this count.
	 */
	final static int num_fields=10;

	/**
	 * Used to bound contents in PSI: 500 bar becomes round(7251.88) = 7252.
	 */
	final static float bar_to_psi = 14.503762f;

	vr3screen_gascalc( vr3sim sim, vr3screen parent ) {
		super(sim,parent);

		selected_field = 0;

		if( sim.state.units_metric ) {
			have_c =  100;
			want_c = 200;
		} else {
			have_c   = 1000;
			want_c   = 3000;
		}

		have_fO2 = 21;
		want_fO2 = 16;
		have_fHe = 0;
		want_fHe = 50;
		max_ppO2 = 1.6f;
		// With the defaults this gives MaxD (1.6/0.16-1)*10 = 90 and EAND round(100*0.5-10) = 40.
		calc(2);
	}

	void paint( Graphics g ) {
		// Both arrays are indexed by field number, so field 0 (want O2) sits on row 2 and field 9
		// (Air) on row 4.
		int[] x = {-10, -10, -14, -9, -5, -5, -4, -5, -10, -15};
		int[] y = {2, 3, 6, 6, 2, 3, 6, 1, 1, 4};
		vr3font f;
		String s;

		sim.drawString(g,sim.Font_6x8,0,0," Have  Want  Add");
		sim.drawString(g,sim.Font_6x8,0,1,"C");
		sim.drawString(g,sim.Font_6x8,0,2,"o2");
		sim.drawString(g,sim.Font_6x8,0,3,"he");
		sim.drawString(g,sim.Font_6x8,0,4,"Air -------");
		sim.drawString(g,sim.Font_6x8,0,5," MaxD EAND PPo2");
		sim.drawString(g,sim.Font_6x8,13,1,
				(sim.state.units_metric?"BAR":"PSI"));

		for( int i=0; i<num_fields; i++ ) {
			f = (i==selected_field ? sim.Font_6x8inv : sim.Font_6x8);
			s = "err";
			switch(i) {
			// Input.
			case 8: s = sim.fmtInt(want_c,4); break;
			case 7: s = sim.fmtInt(have_c,4); break;
			case 4: s = sim.fmtInt(have_fO2,3)+"%"; break;
			case 5: s = sim.fmtInt(have_fHe,3)+"%"; break;
			case 0: s = sim.fmtInt(want_fO2,3)+"%"; break;
			case 1: s = sim.fmtInt(want_fHe,3)+"%"; break;
			// Output.
			case 9: s = sim.fmtInt(add_Air,4); break;
			case 6: s = sim.fmtDepth(max_d,4,true,false); break;
			case 2: s = sim.fmt_PPO2.format(max_ppO2); break;
			case 3: s = sim.fmtDepth(eand,4,true,false); break;
			}
			sim.drawString(g,f,x[i],y[i],s);
		}

		// add_O2 and add_He are never selectable, so they are drawn outside the field loop in the
		// plain font.
		sim.drawString(g,sim.Font_6x8,-15,2,sim.fmtInt(add_O2,4));
		sim.drawString(g,sim.Font_6x8,-15,3,sim.fmtInt(add_He,4));

		if( selected_field!=num_fields-1 )
			sim.drawButtonBar(g,"-",
				vr3font.rightarrow,vr3font.home,"+");
		else
			sim.drawButtonBar(g,null,
				vr3font.rightarrow_short,vr3font.home,"Air-Top");
	}

	void handleEvent( int button ) {
		int i=1, dx=0;
		float f=0.05f;
		int max_depth_adjust = 1, eand_adjust = 1;
		int units_adjust = 1;
		// Contents are bounded to 500 bar in the unit shown.
		int max_c = sim.state.units_metric ? 500 : Math.round(500*bar_to_psi);
		switch(button) {
		// The cases fall through on purpose: the first case entered sets dx, and the later ones
		// see it is non-zero and keep it.
		case vr3sim.event_shortL: if(dx==0) dx=-1;
		case vr3sim.event_longL: if(dx==0) dx=-10;
		case vr3sim.event_shortR: if(dx==0) dx=1;
		case vr3sim.event_longR: if(dx==0) dx=10;
			// dx = -1,-10, 1,10.
			switch( selected_field ) {
			// Input.
			case 0: // O2.
				want_fO2 += i*dx;
				want_fO2 = bound(want_fO2,0,100);
				// Raising O2 re-clamps helium so the two never total more than 100; for example,
				// O2 at 60 with He at 50 drops He to 40.
				want_fHe = bound(want_fHe,0,100-want_fO2);
				break;
			case 1: // He.
				want_fHe += i*dx;
				want_fHe = bound(want_fHe,0,100-want_fO2);
				break;
			case 8:
				want_c += units_adjust*dx;
				want_c = bound(want_c,1,max_c);
				break;
			case 7:
				have_c += units_adjust*dx;
				have_c = bound(have_c,1,max_c);
				break;
			case 4: // O2.
				have_fO2 += i*dx;
				have_fO2 = bound(have_fO2,0,100);
				have_fHe = bound(have_fHe,0,100-have_fO2);
				break;
			case 5: // He.
				have_fHe += dx;
				have_fHe = bound(have_fHe,0,100-have_fO2);
				break;
			// Output.
			case 3:
				if( dx==-10 ) dx=-12;
				if( dx==10 ) dx=12;
				eand += eand_adjust*dx;
				eand = bound(eand,1,300);
				break;
			case 2:
				// Each press moves PPo2 by 0.05, or 0.5 for a long press, clamped to 0.01 through
				// 9.99.
				max_ppO2 += f*dx;
				if( max_ppO2 < 0.01f ) max_ppO2 = 0.01f;
				if( max_ppO2 > 9.99f ) max_ppO2 = 9.99f;
				break;
			case 6:
				max_d += max_depth_adjust*dx;
				max_d = bound(max_d,1,300);
				break;
			case 9:
				// On the Air field right presses do nothing; left still reruns calc, which with no
				// input changed only refreshes the Add values.
				if( button==vr3sim.event_shortR ) return;
				if( button==vr3sim.event_longR ) return;
			}
			calc(selected_field);
			return;
		case vr3sim.event_shortB:
			selected_field = (selected_field+1)%num_fields;
			return;
		case vr3sim.event_longB:
			sim.state.screen = parent;
			return;
		}
	}

	/**
	 * Sets the outputs after field i changed. MaxD, EAND and PPo2 describe the Want mix: the one
	 * stepped sets the other two, and a new Want mix keeps PPo2. Add fills Want from Have: helium,
	 * then O2 and air for the rest, with air counted as 21% O2. A negative Add means bleed first.
	 */
	void calc( int i ) {
		float fO2 = want_fO2/100f, fHe = want_fHe/100f;
		// EAND back to MaxD: EAND 30 with 50% helium gives (40/0.5)-10 = 70.
		if( i==3 ) max_d = Math.round((eand+10)/(1-fHe)-10);
		if( i==3 || i==6 ) max_ppO2 = (max_d/10f+1)*fO2;
		if( i<=2 ) max_d = Math.round((max_ppO2/fO2-1)*10);
		if( i<=2 || i==6 ) eand = Math.round((max_d+10)*(1-fHe)-10);

		// With the defaults in bar (have 100 of 21/0, want 200 of 16/50): helium is 100 and air is
		// (0-(32-21))/0.79 = -13.9. Add_Air is therefore -14 and add_O2 is round(13.9) = 14.
		float he = want_c*fHe - have_c*have_fHe/100f;
		// After helium, what is still to be added minus the O2 still needed is nitrogen, and only
		// air supplies it, at 79% of each bar.
		float air = (want_c-have_c-he - (want_c*fO2 - have_c*have_fO2/100f))/0.79f;
		add_He = Math.round(he);
		add_Air = Math.round(air);
		// O2 is whatever remains of the added contents once helium and air are taken out.
		add_O2 = Math.round(want_c-have_c-he-air);
	}

	int bound( int i, int min, int max ) {
		if( i < min ) return min;
		if( i > max ) return max;
		return i;
	}

}
