/*
 * Runs dives through the sim inherited from SimTest with its RecordingSim helpers: setDepth in
 * metres, tick for one-second sim ticks, handleEvent for presses, and text to read the painted LCD
 * as strings joined by '|'. Other tests call vr3deco directly. They load a tissue model with tick
 * at a fixed depth and gas, ask calcDeco for a plan, and check its deep stops, its first stop
 * against the ceiling, and its time to surface. A gas-adjust test checks which font draws the
 * trimix picto.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** A dive (shared/SCOPE.md 19, 21 and 22) through vr3sim as the applet drives it: setDepth, ticks and presses. */
public class DiveTest extends SimTest
{
    @Test
    public void aDiveShowsDepthTimeAndNoStopTimeThenOwesAListedStop()
    {
        sim.setDepth(30, 0);
        sim.tick(120);
        String text = sim.text();
        assertTrue(sim.state.dive_nst > 0);
        // 30 m is shown as 98 ft, 120 ticks as 2 minutes, and the no-stop time follows a minus
        // sign with its picto.
        assertTrue(text, text.startsWith("98" + vr3font.feet_8x11 + "|  2|-" + sim.state.dive_nst + vr3font.nst_8x11 + "|"));

        sim.setDepth(60, 0);
        sim.tick(600);
        assertTrue(sim.state.dive_deco);
        // The stop shown on the dive screen must be the first stop of the current plan, with the
        // same depth and minutes.
        vr3deco.vr3deco_stop first = (vr3deco.vr3deco_stop) sim.state.dive_decostruct.stops.firstElement();
        assertEquals((int) first.depth, sim.state.dive_stopdepth);
        assertEquals(first.length, sim.state.dive_stoptime);
        assertTrue(sim.text().contains(sim.fmtDepth(sim.state.dive_stopdepth, -1, false, true) + vr3font.stop_ft_8x11));
        assertTrue(sim.state.dive_cns > 0 && sim.state.dive_otu > 0 && sim.state.dive_tts > 0);
    }

    @Test
    public void advisoriesForAFastAscentAndForMissedStops()
    {
        sim.setDepth(30, 0);
        sim.tick(5);
        sim.setDepth(15, 0);
        sim.tick(1);
        // Rising 15 m in one tick is enough for advisory 1.
        assertEquals(1, sim.state.dive_advisory);
        assertTrue(sim.text().contains("|ASC|TOO|FAST|"));

        sim.setDepth(60, 0);
        sim.tick(600);
        sim.setDepth(1, 0);                                // above the stop for over a minute
        sim.tick(62);
        // 62 ticks at 1 m, shallower than the owed stop, give advisory 4.
        assertEquals(4, sim.state.dive_advisory);
        String text = sim.text();
        assertTrue(text, text.contains("|DECO|MODEL|OFF|") && text.contains("|USE|TABLE|"));
    }

    @Test
    public void aGasIsSwitchedThroughTheConfirmScreen()
    {
        sim.state.gasses[3].enabled = true;               // 32%
        sim.setDepth(5, 0);
        sim.tick(2);
        // At 5 m, gas 1 is the suggested gas rather than the newly enabled gas 3.
        assertEquals(1, sim.state.gas_suggested);
        vr3screen dive = screen();
        // A long left from the dive opens the confirm screen on the suggested gas, as the time-out
        // check below also shows.
        sim.handleEvent(vr3sim.event_longL);
        assertTrue(sim.text().contains("GAS:1|99|"));
        sim.handleEvent(vr3sim.event_shortL);              // choose another on the select screen
        sim.handleEvent(vr3sim.event_shortL);
        sim.handleEvent(vr3sim.event_shortR);
        assertTrue(screen() instanceof vr3screen_gas_confirm);
        String text = sim.text();
        assertTrue(text, text.contains("GAS:3|32|"));
        sim.handleEvent(vr3sim.event_shortR);
        assertEquals(3, sim.state.gas_active);
        // Confirming returns to the same dive screen object, not a new one.
        assertSame(dive, screen());

        sim.handleEvent(vr3sim.event_longL);              // idle time-out returns to the dive
        // 60 idle ticks still leave the confirm screen up; the 61st returns to the dive, and the
        // time-out leaves the active gas as it was.
        sim.tick(60);
        assertTrue(screen() instanceof vr3screen_gas_confirm);
        sim.tick(1);
        assertSame(dive, screen());
        assertEquals(3, sim.state.gas_active);
    }

    @Test
    public void surfacingReturnsHomeOrAfterAMinuteWithMissedStops()
    {
        // A 30-second dive at 20 m owes nothing, so surfacing ends it at once.
        sim.setDepth(20, 0);
        sim.tick(30);
        sim.setDepth(0, 0);
        assertTrue(screen() instanceof vr3screen_home);
        assertFalse(sim.state.diving);

        sim.setDepth(60, 0);
        sim.tick(600);
        sim.setDepth(0, 0);
        // With stops owed, the dive screen stays for 59 ticks at the surface with advisory 5; the
        // 60th ends the dive and home reports missed stops.
        sim.tick(59);
        assertTrue(screen() instanceof vr3screen_dive);
        assertEquals(5, sim.state.dive_advisory);
        assertTrue(sim.text().contains("|DECO|STOP|DOWN|"));
        sim.tick(1);
        assertTrue(screen() instanceof vr3screen_home);
        assertTrue(sim.text().contains("Missed Stops"));
        sim.setDepth(10, 0);                                  // the next dive has a maximum of its own
        sim.tick(1);
        assertEquals(10, sim.state.dive_maxdepth);
    }

    @Test
    public void aStopOwedAtTheSurfaceThatClearsEndsTheDiveAfterAMinute()
    {
        sim.setDepth(30, 0);
        while (!sim.state.dive_deco)
            sim.tick(1);
        sim.setDepth(0, 0);
        sim.tick(59);
        // At the surface the owed stop has cleared, but the dive still needs a full minute to end.
        assertTrue(sim.state.diving && !sim.state.dive_deco);
        sim.tick(1);
        assertFalse(sim.state.diving);
        assertTrue(screen() instanceof vr3screen_home);
        assertFalse(sim.text().contains("Missed Stops"));
    }

    /**
     * Candidate stop depths in metres, from 3 m up in steps of about 3.05 m, given to each
     * calcDeco call.
     */
    static final float[] stops = { 3f, 6.1f, 9.15f, 12.2f, 15.25f, 18.29f, 21.34f, 24.39f, 27.44f, 30.48f };

    @Test
    public void deepStopsAreNotPlannedAboveTheirRule()
    {
        vr3gas[] gasses = { new vr3gas(21, 0, 66f, true) };
        vr3deco deco = new vr3deco();
        for (int i = 0; i < 600; i++)
            deco.tick(60f, gasses[0]);

        vr3deco.vr3deco_struct plan = deco.calcDeco(40f, 60f, stops, gasses);
        // The first deep stop is halfway between the 60 m maximum, the second argument, and 9.15
        // m: (60 + 9.15) / 2 = 34.575.
        assertEquals(3, plan.nMicrobubbleStops);              // halfway to the first stop, 9.15 m, then every 10 m
        assertEquals(34.575f, ((vr3deco.vr3deco_stop) plan.stops.firstElement()).depth, 1e-3);

        for (vr3deco d : new vr3deco[] { deco, new vr3deco() }) {
            // The first argument is the current depth, 0 here; both a loaded and a fresh model
            // keep every deep stop deeper than 10 m.
            plan = d.calcDeco(0f, 60f, stops, gasses);        // at the surface: no negative depth
            for (int i = 0; i < plan.nMicrobubbleStops; i++)
                assertTrue(((vr3deco.vr3deco_stop) plan.stops.elementAt(i)).depth > 10f);
        }
    }

    @Test
    public void aPlanStartsBelowTheCeilingCountsEachAscentOnceAndClearsItWhenFollowed()
    {
        vr3gas air = new vr3gas(21, 0, 66f, true);
        vr3deco deco = new vr3deco();
        deco.disableDeepStops();
        for (int i = 0; i < 40 * 60; i++)
            deco.tick(40f, air);
        vr3deco.vr3deco_struct plan = deco.calcDeco(40f, 40f, stops, new vr3gas[] { air });
        // The plan may not start above the ceiling that the 40 minutes at 40 m built up.
        assertTrue(((vr3deco.vr3deco_stop) plan.stops.firstElement()).depth >= deco.get_current_ceiling());

        float depth = 40f;
        int minutes = 0;
        for (Object o : plan.stops) {                         // ascend at 10 m/min and stay
            vr3deco.vr3deco_stop s = (vr3deco.vr3deco_stop) o;
            while (depth > s.depth) {
                // 10/60 m a one-second tick is 10 m a minute, and Math.max keeps the ascent from
                // passing the stop.
                depth = Math.max(s.depth, depth - 10f / 60f);
                deco.tick(depth, air);
            }
            for (int i = 0; i < s.length * 60; i++)
                deco.tick(depth, air);
            minutes += s.length;
        }
        // (40 - depth) / 10 is the minutes of ascent at 10 m a minute from 40 m to the last stop,
        // so tts may not count an ascent twice.
        assertTrue(plan.tts <= minutes + (40f - depth) / 10f);
        while (depth > 0f) {
            depth = Math.max(0f, depth - 10f / 60f);
            deco.tick(depth, air);
        }
        assertEquals(0f, deco.get_current_ceiling(), 0f);
    }

    @Test
    public void aDeepStopBringsEachTissueTowardsItsGasAndNoFurther()
    {
        vr3gas trimix = new vr3gas(18, 35, 78f, true);
        float[][] planned = new float[2][];
        // The override records the tissue arrays at each call; the last call leaves the state
        // after the deep stops.
        vr3deco deco = new vr3deco() {
            float get_current_ceiling_internal(float[] n2, float[] he) {
                planned[0] = n2.clone();                      // its last call: after the deep stops
                planned[1] = he.clone();
                return super.get_current_ceiling_internal(n2, he);
            }
        };
        for (int i = 0; i < 20 * 60; i++)
            deco.tick(40f, trimix);
        vr3deco.vr3deco_struct plan = deco.calcDeco(40f, 40f, stops, new vr3gas[] { trimix });
        assertEquals(2, plan.nMicrobubbleStops);              // 1 min at 21.5 m, 2 min at 11.5 m
        // The second deep stop, 11.5 m, is 2.15 bar. With 18/35 the inspired gas is 47% nitrogen
        // and 35% helium, 1.0105 and 0.7525 bar. Each tissue may fall towards those but not below
        // them, unless it started lower.
        float bar = ((vr3deco.vr3deco_stop) plan.stops.elementAt(1)).depth / 10f + 1f;
        for (int i = 0; i < vr3deco.N; i++) {
            assertTrue(planned[0][i] >= Math.min(deco.tpN2[i], bar * 0.47f) - 1e-4f);
            assertTrue(planned[1][i] >= Math.min(deco.tpHe[i], bar * 0.35f) - 1e-4f);
        }
    }

    @Test
    public void withNoGasSuggestedConfirmOpensOnTheActiveGas()
    {
        sim.setDepth(70, 0);
        sim.tick(2);
        // At 70 m no enabled gas is safe, so the suggestion is -1 and the dive screen says so.
        assertEquals(-1, sim.state.gas_suggested);
        assertTrue(sim.text().contains("|NO|SAFE|GAS|"));
        sim.handleEvent(vr3sim.event_longL);
        // With nothing suggested, confirm opens on the active gas, air, and a long right leaves it
        // active.
        assertEquals(0, ((vr3screen_gas_confirm) screen()).gas_selected);
        assertTrue(sim.text().contains("GAS:0|AIR|"));
        sim.handleEvent(vr3sim.event_longR);
        assertEquals(0, sim.state.gas_active);
    }

    @Test
    public void homeRightModeReachesTheOxygenAnalyser()
    {
        vr3screen home = screen();
        sim.handleEvent(vr3sim.event_shortR);
        sim.handleEvent(vr3sim.event_shortR);
        // Two short rights from home give mode 2, the o2 line; a third wraps to mode 0.
        assertEquals(2, sim.state.home_moderight);
        assertTrue(sim.text().contains("|o2 "));
        sim.handleEvent(vr3sim.event_longR);
        assertEquals("o2 Analyzer", ((vr3screen_unimplemented) screen()).name);
        sim.state.screen = home;
        sim.handleEvent(vr3sim.event_shortR);
        assertEquals(0, sim.state.home_moderight);
    }

    @Test
    public void gasAdjustDrawsTheTrimixPictoOfItsFont()
    {
        sim.state.screen = new vr3screen_gas_adjust(sim, screen(), 7);
        // The paint fills the drawn list that fontOf reads; the 8x11 trimix picto is drawn in
        // Font_8x11, and the plain picto is not drawn at all.
        sim.text();
        assertSame(sim.Font_8x11, sim.fontOf(vr3font.trimix_8x11));
        assertNull(sim.fontOf(vr3font.trimix));
    }
}
