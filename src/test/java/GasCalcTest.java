/*
 * Checks the gas blending calculator, opened from home by a short right then a long right after
 * the units are set. Short Both moves to the next field, and the counts here go round ten fields.
 * Long presses step a value by ten and short presses by one, and the calculator recomputes its
 * results after each change.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The gas blending calculator (shared/SCOPE.md 18), through the screen's handleEvent. */
public class GasCalcTest extends SimTest
{
    vr3screen_gascalc open(boolean metric)
    {
        sim.state.units_metric = metric;
        sim.handleEvent(vr3sim.event_shortR);
        sim.handleEvent(vr3sim.event_longR);
        return (vr3screen_gascalc) sim.state.screen;
    }

    void press(int event, int times)
    {
        for (int i = 0; i < times; i++)
            sim.handleEvent(event);
    }

    @Test
    public void fiftyBarOfAirTo200BarOfTrimix21_35()
    {
        // The blend: Have C 50 bar of air, Want 200 bar of 21/35. He is 200 × 0.35 = 70. For
        // nitrogen, 200 × 0.44 = 88 bar, 39.5 from the air, so air adds 48.5 / 0.79 ≈ 61. For
        // oxygen, 42 - 10.5 - 61.4 × 0.21 ≈ 19.
        vr3screen_gascalc calc = open(true);
        press(vr3sim.event_shortB, 7);                     // Have C: 100 to 50
        press(vr3sim.event_longL, 5);
        press(vr3sim.event_shortB, 3);                     // Want O2: 16 to 21
        press(vr3sim.event_shortR, 5);
        press(vr3sim.event_shortB, 1);                     // Want He: 50 to 35
        press(vr3sim.event_longL, 1);
        // One long left and five short lefts take 15 from 50.
        press(vr3sim.event_shortL, 5);
        assertEquals(70, calc.add_He);
        assertEquals(19, calc.add_O2);
        assertEquals(61, calc.add_Air);
        String text = sim.text();
        assertTrue(text, text.contains("|  19|  70|") && text.contains("|  61|"));

        press(vr3sim.event_shortB, 6);                     // Have C, raised past Want: bleed first
        press(vr3sim.event_longR, 16);
        // 16 long rights raise Have C to 210 bar, above the 200 wanted, so the additions total
        // less than zero.
        assertTrue(calc.add_O2 + calc.add_He + calc.add_Air < 0);
    }

    @Test
    public void maxDepthEandAndPpo2FollowEachOther()
    {
        vr3screen_gascalc calc = open(true);
        // Depth and pressure follow ppO2 = fO2 × (depth / 10 + 1). For 16% at 90 m that is 0.16 ×
        // 10 = 1.6, and 100 m gives 1.76.
        assertEquals(1.6f, calc.max_ppO2, 1e-4);           // 16/50 at 1.6
        assertEquals(90, calc.max_d);
        assertEquals(40, calc.eand);

        press(vr3sim.event_shortB, 6);                     // MaxD +10
        press(vr3sim.event_longR, 1);
        assertEquals(1.76f, calc.max_ppO2, 1e-4);
        assertEquals(45, calc.eand);

        press(vr3sim.event_shortB, 7);                     // EAND +12
        press(vr3sim.event_longR, 1);
        assertEquals(57, calc.eand);
        // EAND 57 corresponds to 124 m, and 0.16 × 13.4 = 2.144.
        assertEquals(124, calc.max_d);
        assertEquals(2.144f, calc.max_ppO2, 1e-4);

        press(vr3sim.event_shortB, 9);                     // PPo2 -0.5 back to 1.644
        press(vr3sim.event_longL, 1);
        // 1.644 / 0.16 - 1 = 9.275, so 92.75 m rounds to 93.
        assertEquals(93, calc.max_d);
        assertEquals(42, calc.eand);

        press(vr3sim.event_shortB, 8);                     // a new Want mix keeps PPo2
        press(vr3sim.event_shortR, 4);
        assertEquals(1.644f, calc.max_ppO2, 1e-4);
        // Four short rights make 20% oxygen, so at ppO2 1.644 the depth is (1.644 / 0.20 - 1) × 10
        // ≈ 72.
        assertEquals(72, calc.max_d);
        assertEquals(31, calc.eand);
        assertTrue(sim.text().contains("|1.64|"));
    }

    @Test
    public void imperialContentsAreBoundedTo500BarInPsi()
    {
        vr3screen_gascalc calc = open(false);
        press(vr3sim.event_shortB, 8);                     // Want C: 3000 PSI
        press(vr3sim.event_longR, 1);
        assertEquals(3010, calc.want_c);
        calc.want_c = 7250;
        press(vr3sim.event_longR, 1);
        // 7250 plus ten stops at 7252 PSI, the imperial form of the 500 bar limit.
        assertEquals(7252, calc.want_c);
        assertTrue(sim.text().contains("PSI"));
    }
}
