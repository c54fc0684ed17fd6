/*
 * Checks the LCD's screens one at a time from the home screen saved before each test. Each test
 * sends button events through the sim, sometimes sets state fields or the current screen directly
 * to skip long press paths, and checks the screen's class, the state fields a press changes, and
 * the strings that text records. Returning screens are compared with assertSame against the saved
 * home, so a test sees that a screen closes to its parent rather than to a new home.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The LCD's screens (shared/SCOPE.md 8 to 17, 20 and 23), through vr3sim.handleEvent as the applet drives it. */
public class ScreensTest extends SimTest
{
    /**
     * The sim's first screen, kept so tests can put it back or compare against it after a screen
     * closes.
     */
    vr3screen home;

    @Before
    public void keepHome()
    {
        home = sim.state.screen;
    }

    @Test
    public void homeShowsTheDateBarGasLastStopAndDiveNow()
    {
        String text = sim.text();
        // The date bar reads as a time, two spaces, a day, a three-letter month and a two-digit
        // year, followed by the active gas.
        assertTrue(text, text.matches("(?s)\\d\\d:\\d\\d  \\d\\d [A-Z]{3} \\d\\d\\|AIR\\|.*"));
        // By default the last stop shows as 10 ft.
        assertTrue(sim.drawn.contains("10" + vr3font.feet));
        sim.handleEvent(vr3sim.event_shortB);
        assertTrue(sim.text().contains("DiveNow"));

        sim.state.units_metric = true;
        sim.state.laststop_depth = 4.5f;
        sim.state.ccr = true;
        // Repaints so that drawn holds the new strings; the checks below look for whole strings,
        // not text within the joined line.
        sim.text();
        assertTrue(sim.drawn.contains("4.5m"));
        assertTrue(sim.drawn.contains("SP 1.40"));
        assertTrue(sim.drawn.contains("AIR"));
    }

    /** The screen that these presses open from home. */
    vr3screen fromHome(int... events)
    {
        sim.state.screen = home;
        for (int e : events)
            sim.handleEvent(e);
        return screen();
    }

    @Test
    public void homeModesOpenTheirScreens()
    {
        assertTrue(fromHome(vr3sim.event_longL) instanceof vr3screen_gas_select);
        assertTrue(fromHome(vr3sim.event_shortL, vr3sim.event_longL) instanceof vr3screen_dive_options);
        assertTrue(fromHome(vr3sim.event_longR) instanceof vr3screen_options);
        assertTrue(fromHome(vr3sim.event_shortR, vr3sim.event_longR) instanceof vr3screen_gascalc);

        // A long Both opens the rotation screen, and a short left closes it to home.
        fromHome(vr3sim.event_longB);
        assertTrue(sim.text().contains("ROTATION"));
        sim.handleEvent(vr3sim.event_shortL);
        assertSame(home, screen());
    }

    @Test
    public void gasSelectCyclesEnabledGassesAndSwitchesToClosedCircuit()
    {
        sim.handleEvent(vr3sim.event_longL);
        vr3screen_gas_select select = (vr3screen_gas_select) screen();
        sim.handleEvent(vr3sim.event_shortL);
        assertEquals(1, select.gas_selected);
        // With the default gasses only 0 and 1 are enabled, so short left goes 0, 1, 0; gas 1's
        // MOD is 20 ft at ppO2 1.58.
        assertTrue(sim.text().contains("MOD  20" + vr3font.feet + " PP 1.58"));
        sim.handleEvent(vr3sim.event_shortL);
        assertEquals(0, select.gas_selected);
        sim.handleEvent(vr3sim.event_shortL);
        sim.handleEvent(vr3sim.event_longR);
        // Long right makes the selected gas active and goes home.
        assertEquals(1, sim.state.gas_active);
        assertSame(home, screen());

        sim.handleEvent(vr3sim.event_longL);
        sim.handleEvent(vr3sim.event_shortB);
        // On reopening, select starts on the active gas 1, and short Both opens its adjust screen.
        assertEquals(1, ((vr3screen_gas_adjust) screen()).gas_selected);
        // Back to the select screen by hand, so the long Both acts there.
        sim.state.screen = screen().parent;
        sim.handleEvent(vr3sim.event_longB);
        assertTrue(sim.state.ccr);
        assertTrue(screen() instanceof vr3screen_gas_select_ccr);
        // Switching to closed circuit replaces the select screen under home, not on top of it.
        assertSame(home, screen().parent);

        sim.handleEvent(vr3sim.event_shortB);              // DIL select
        assertTrue(sim.text().contains("DIL:1"));
        sim.handleEvent(vr3sim.event_longB);               // CAL
        assertEquals(1, sim.state.gas_cal);
        assertTrue(sim.text().contains("CAL GAS"));
    }

    @Test
    public void closedCircuitStepsSwapsAndReturnsToOpenCircuit()
    {
        sim.state.ccr = true;
        sim.handleEvent(vr3sim.event_longL);
        assertTrue(screen() instanceof vr3screen_gas_select_ccr);
        sim.handleEvent(vr3sim.event_shortL);
        // Short left steps the setpoint by 0.05, from 1.40 to 1.45.
        assertEquals(1.45f, sim.state.ccr_pO2, 1e-4);
        assertTrue(sim.text().contains("PO2  1.45"));
        sim.state.ccr_pO2 = 2.0f;
        sim.handleEvent(vr3sim.event_shortL);
        // Past 2.0 the setpoint wraps to 0.40.
        assertEquals(0.40f, sim.state.ccr_pO2, 1e-4);
        sim.handleEvent(vr3sim.event_longL);               // swap with the saved 1.0
        assertEquals(1.0f, sim.state.ccr_pO2, 1e-4);
        assertEquals(0.40f, sim.state.ccr_pO2_save, 1e-4);
        // Leaving saves the setpoint the screen opened with, 1.40, over the swapped value.
        sim.handleEvent(vr3sim.event_shortR);              // leave: the entry value is saved
        assertEquals(1.40f, sim.state.ccr_pO2_save, 1e-4);
        assertSame(home, screen());

        sim.handleEvent(vr3sim.event_longL);
        // Long Both from the closed-circuit select returns to open circuit.
        sim.handleEvent(vr3sim.event_longB);
        assertFalse(sim.state.ccr);
        assertTrue(screen() instanceof vr3screen_gas_select);
    }

    @Test
    public void gasAdjustSetsEachFieldAndSaves()
    {
        vr3screen_gas_adjust adjust = new vr3screen_gas_adjust(sim, home, 7);
        sim.state.screen = adjust;
        vr3gas gas = sim.state.gasses[7];
        sim.handleEvent(vr3sim.event_shortR);              // on
        assertTrue(gas.enabled);
        sim.handleEvent(vr3sim.event_shortB);              // O2: +10 four times, held to 100 - He
        for (int i = 0; i < 5; i++)
            sim.handleEvent(vr3sim.event_longR);
        // 65 is 100 minus gas 7's 35% helium, the most oxygen allowed.
        assertEquals(65, gas.fO2);
        sim.handleEvent(vr3sim.event_shortB);              // He: -10 takes nothing from O2
        sim.handleEvent(vr3sim.event_longL);
        assertEquals(25, gas.fHe);
        sim.handleEvent(vr3sim.event_shortB);              // MOD in feet
        sim.handleEvent(vr3sim.event_longR);
        // One long right adds 10 ft, 3.048 m, to the 78 m MOD.
        assertEquals(78f + 3.048f, gas.mod, 1e-3);
        sim.handleEvent(vr3sim.event_shortB);              // gas number
        sim.handleEvent(vr3sim.event_shortR);
        assertEquals(8, adjust.gas_selected);
        sim.handleEvent(vr3sim.event_longB);               // save steps down to an enabled gas
        assertEquals(7, adjust.gas_selected);
        assertSame(home, screen());

        sim.state.screen = adjust = new vr3screen_gas_adjust(sim, home, 0);
        sim.handleEvent(vr3sim.event_shortB);              // air has no O2 or He field
        // For gas 0 the first short Both goes straight to field 3, past the O2 and He fields.
        assertEquals(3, adjust.selected_field);
        assertTrue(sim.text().contains("PP 1.60"));
    }

    @Test
    public void optionsScrollsAndOpensItsScreens()
    {
        vr3screen_options options = new vr3screen_options(sim, home);
        sim.state.screen = options;
        sim.text();
        // Entries 2 to 7 of the first paint are the visible menu lines, the caret among them.
        assertEquals("PIN Num|Help|Profile |^|Gaslist|Log", String.join("|", sim.drawn.subList(2, 8)));
        sim.handleEvent(vr3sim.event_longL);
        // From the first item a long left goes to item 14.
        assertEquals(14, options.current_item);
        sim.handleEvent(vr3sim.event_shortL);

        // Each pass moves the cursor one item and opens it; the item is read after the move, so
        // the expected class matches what opened. Gaslist, Setup, Stops and Language each open
        // their own screen, and every other item opens the unimplemented screen, which is also
        // painted.
        for (int i = 0; i < vr3screen_options.nMenuItems; i++) {
            sim.state.screen = options;
            sim.handleEvent(vr3sim.event_shortL);
            sim.handleEvent(vr3sim.event_longR);
            String item = vr3screen_options.strMenuItemName[options.current_item];
            Class<?> opened = item.equals("Gaslist") ? vr3screen_gaslist.class
                    : item.equals("Setup") ? vr3screen_setup.class
                    : item.equals("Stops") ? vr3screen_laststop.class
                    : item.equals("Language") ? vr3screen_language.class
                    : vr3screen_unimplemented.class;
            assertEquals(item, opened, screen().getClass());
            sim.text();
        }
        sim.state.screen = options;
        sim.handleEvent(vr3sim.event_shortB);
        assertSame(home, screen());
    }

    @Test
    public void gasListPagesTheEnabledGasses()
    {
        for (int i = 0; i < 8; i++)
            sim.state.gasses[i].enabled = true;
        sim.state.screen = new vr3screen_gaslist(sim, home);
        String text = sim.text();
        // Page one lists AIR at MOD 217 ft, gas 1 at 20 ft and then 80.
        assertTrue(text, text.contains("|AIR|MOD 217" + vr3font.feet + "|99|MOD  20" + vr3font.feet + "|80|"));
        sim.handleEvent(vr3sim.event_shortR);
        text = sim.text();
        // Page two starts with 36 and shows the 18/35 trimix at 256 ft, with no air.
        assertTrue(text, text.contains("|36|") && text.contains("|" + vr3font.trimix + "18/35|MOD 256" + vr3font.feet));
        assertFalse(text.contains("AIR"));
        sim.handleEvent(vr3sim.event_shortR);              // only 8 gasses: back to the first page
        assertEquals(0, ((vr3screen_gaslist) screen()).screen_index);
        assertTrue(sim.text().contains("|AIR|"));
        sim.handleEvent(vr3sim.event_shortL);
        assertSame(home, screen());
    }

    @Test
    public void setupStepsUnitsSafetyCnsAndLight()
    {
        vr3screen_setup setup = new vr3screen_setup(sim, home);
        sim.state.screen = setup;
        // Short right changes the selected value and short left moves to the next field.
        sim.handleEvent(vr3sim.event_shortR);
        assertTrue(sim.state.units_metric);
        assertTrue(sim.text().contains("Units m"));
        sim.handleEvent(vr3sim.event_shortL);
        sim.state.setup_safety = 50;
        sim.handleEvent(vr3sim.event_shortR);
        // Safety at 50 wraps to 0, CNS at 200 to 80, and light mode at 4 to 0.
        assertEquals(0, sim.state.setup_safety);
        sim.handleEvent(vr3sim.event_shortL);
        sim.state.setup_cns = 200;
        sim.handleEvent(vr3sim.event_shortR);
        assertEquals(80, sim.state.setup_cns);
        sim.handleEvent(vr3sim.event_shortL);
        sim.state.light_mode = 4;
        sim.handleEvent(vr3sim.event_shortR);
        assertEquals(0, sim.state.light_mode);
        sim.handleEvent(vr3sim.event_shortL);              // fields 4 to 6 are skipped
        assertEquals(0, setup.selected_field);
        sim.handleEvent(vr3sim.event_longB);
        assertSame(home, screen());
    }

    @Test
    public void lastStopChoosesSixFourAndAHalfOrThree()
    {
        sim.state.units_metric = true;
        sim.state.screen = new vr3screen_laststop(sim, home);
        sim.text();
        // The current last stop is drawn in the inverse font.
        assertSame(sim.Font_8x11inv, sim.fontOf("3"));     // the 3 m set by the profile
        sim.handleEvent(vr3sim.event_shortL);
        assertEquals(4.5f, sim.state.laststop_depth, 0f);
        // Choosing 4.5 m makes it the shallowest entry of StopDepths; 6 m drops it, leaving seven.
        assertArrayEquals(new float[] { 4.5f, 6, 9, 12, 15, 18, 21, 24 }, sim.state.StopDepths, 0f);
        // The ternary only makes the paint run before fontOf reads drawn.
        assertSame(sim.Font_8x11inv, (sim.text() != null) ? sim.fontOf("4.5") : null);
        sim.handleEvent(vr3sim.event_shortL);
        assertEquals(6f, sim.state.laststop_depth, 0f);
        assertEquals(7, sim.state.StopDepths.length);
        sim.handleEvent(vr3sim.event_shortR);
        assertSame(home, screen());
        assertTrue(sim.text().contains("|6m|"));
    }

    @Test
    public void languageShowsEnglishAndAnyButtonReturns()
    {
        // Covers every event value from short left to long Both, and each one returns home.
        for (int e = vr3sim.event_shortL; e <= vr3sim.event_longB; e++) {
            sim.state.screen = new vr3screen_language(sim, home);
            assertTrue(sim.text().startsWith("LANGUAGE|English"));
            sim.handleEvent(e);
            assertSame(home, screen());
        }
    }

    @Test
    public void diveOptionsStepTheirFieldsFromHomeAndFromADive()
    {
        sim.handleEvent(vr3sim.event_shortL);
        sim.handleEvent(vr3sim.event_longL);
        vr3screen options = screen();
        // Short right on field 0 only shows a message, which short left closes.
        sim.handleEvent(vr3sim.event_shortR);              // field 0: ExtPO2 message
        assertTrue(sim.text().contains("EXTPO2"));
        sim.handleEvent(vr3sim.event_shortL);
        assertSame(options, screen());
        sim.handleEvent(vr3sim.event_shortB);
        sim.handleEvent(vr3sim.event_shortR);
        assertTrue(sim.state.big_graphics);
        sim.handleEvent(vr3sim.event_shortB);
        sim.handleEvent(vr3sim.event_shortL);
        sim.handleEvent(vr3sim.event_shortL);
        // Field 2 is the light mode; two short lefts leave it at 4.
        assertEquals(4, sim.state.light_mode);
        sim.handleEvent(vr3sim.event_shortB);
        sim.handleEvent(vr3sim.event_shortR);
        assertEquals(6f, sim.state.laststop_depth, 0f);
        // 6 m is shown as 20 ft.
        assertTrue(sim.text().contains(" 20ft"));
        sim.handleEvent(vr3sim.event_shortB);              // back to field 1, skipping 0
        sim.handleEvent(vr3sim.event_longB);
        assertSame(home, screen());
        // Home keeps the field last left selected, 1, for the next opening.
        assertEquals(1, sim.state.screen_dive_options_last_selected_field);

        sim.setDepth(20, 0);
        sim.tick(1);
        sim.handleEvent(vr3sim.event_shortL);
        sim.handleEvent(vr3sim.event_longL);
        assertTrue(screen() instanceof vr3screen_dive_options);
        // Opened during a dive, the options sit over the dive screen and leave out the Dive Modes
        // heading.
        assertTrue(screen().parent instanceof vr3screen_dive);
        assertFalse(sim.text().contains("Dive Modes"));
    }

    @Test
    public void decoPlanPagesDeepStopsStopsAndSummary()
    {
        sim.setDepth(60, 0);
        sim.tick(600);
        sim.handleEvent(vr3sim.event_longR);
        vr3screen_deco plan = (vr3screen_deco) screen();
        vr3deco.vr3deco_struct deco = sim.state.dive_decostruct;
        assertTrue(deco.nMicrobubbleStops > 0 && deco.nBuhlmannStops > 0);
        // One page for the deep stops, four stops a page rounded up, and one summary page; with 5
        // stops that is 1 + 2 + 1 = 4.
        assertEquals(1 + (deco.nBuhlmannStops + 3) / 4 + 1, plan.getCountScreens());
        assertTrue(sim.text().contains("MicroBubble Stop"));
        sim.handleEvent(vr3sim.event_shortR);
        vr3deco.vr3deco_stop first = (vr3deco.vr3deco_stop) deco.stops.elementAt(deco.nMicrobubbleStops);
        String page = sim.text();
        assertTrue(page, page.contains("|" + sim.state.gasses[first.gas].formatString(false) + "|" + sim.fmtDepth(first.depth, -1, true, false) + "|" + first.length + "|"));
        for (int i = 2; i < plan.getCountScreens(); i++)
            sim.handleEvent(vr3sim.event_shortR);
        String text = sim.text();
        // The summary shows the 60 m maximum as 197 ft, and ppO2 1.47 is 0.21 × 7 bar for air.
        assertTrue(text, text.contains("|MAX 197" + vr3font.feet + "|PPO2 1.47|OTU "));
        sim.handleEvent(vr3sim.event_shortR);
        // Paging past the summary wraps to page 0, and short left closes to the dive.
        assertEquals(0, plan.screen_index);
        sim.handleEvent(vr3sim.event_shortL);
        assertTrue(screen() instanceof vr3screen_dive);
    }

    @Test
    public void backlightFollowsLightModeDiveAndIdleTime()
    {
        sim.tick(1);
        // In the default mode the light is off at the surface, on in a dive until 10 idle ticks
        // pass, and back on with a press.
        assertFalse(sim.state.light);                      // DTm: only in a dive
        sim.setDepth(10, 0);
        sim.tick(1);
        assertTrue(sim.state.light);
        sim.tick(10);
        assertFalse(sim.state.light);                      // idle
        sim.handleEvent(vr3sim.event_shortR);
        assertTrue(sim.state.light);

        // DOn stays lit for 20 idle ticks in a dive, Off turns it off, Tm lights at the surface on
        // a press, and On stays lit.
        sim.state.light_mode = vr3state.lightmode_DOn;
        sim.tick(20);
        assertTrue(sim.state.light);
        sim.state.light_mode = vr3state.lightmode_Off;
        sim.tick(1);
        assertFalse(sim.state.light);
        sim.setDepth(0, 0);
        sim.state.light_mode = vr3state.lightmode_Tm;
        sim.handleEvent(vr3sim.event_shortL);
        assertTrue(sim.state.light);
        sim.state.light_mode = vr3state.lightmode_On;
        sim.tick(20);
        assertTrue(sim.state.light);
    }

    @Test
    public void aSwitchGasAdvisoryPaintsItsColumns()
    {
        sim.setDepth(5, 0);
        sim.tick(2);
        assertEquals(2, sim.state.dive_advisory);
        String text = sim.text();
        // The three columns spell NEW and GAS downwards, beside the 99 gas.
        assertTrue(text, text.contains("|N  G|E  A|W  S|") && text.contains("|99|"));
    }
}
