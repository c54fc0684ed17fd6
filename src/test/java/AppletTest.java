/*
 * Drives the applet class through AppletHost: each test calls start to build a fresh
 * 600-pixel-high host at a given width with the given parameters, joins its timer, then calls the
 * applet's listener methods directly with hand-made AWT events and reads its fields. Because the
 * timer has stopped, buttons and sim advance only when a test calls handleButtons or sends a sim
 * event, so the tick counts in the assertions are exact. The @After hook closes whichever host the
 * last start left open.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import org.junit.After;
import org.junit.Test;

/** The applet's own jobs (shared/SCOPE.md 1 to 7), through vr3simapp in its test host. */
public class AppletTest
{
    /**
     * The host from the latest start; start closes the previous one before making a new one, so at
     * most one frame is open at a time.
     */
    AppletHost host;

    /**
     * Runs after every test, failed ones too, so no frame outlives its test; host is still null
     * when a test never called start.
     */
    @After
    public void close()
    {
        if (host != null)
            host.close();
    }

    /**
     * A test may call this several times; each call gives a new applet with parameters from
     * scratch, already in its splash state and with nothing advancing on its own.
     */
    vr3simapp start(int width, String... params) throws Exception
    {
        if (host != null)
            host.close();
        host = new AppletHost(width, 600, params).stopTimer();
        return host.app;
    }

    /** Steps the button timer as run() does, with the keys held as given. */
    static void hold(vr3simapp app, boolean left, boolean right, int ticks)
    {
        // Both flags are set before the loop, so every one of the given ticks sees the same keys.
        app.LeftButtonPressedAsync = left;
        app.RightButtonPressedAsync = right;
        for (int i = 0; i < ticks; i++)
            app.handleButtons();
    }

    /**
     * Before the key or click the applet holds no components; after it, the test expects exactly
     * 10.
     */
    @Test
    public void splashShowsUntilAKeyOrAClickThenTheControlsAreAdded() throws Exception
    {
        vr3simapp app = start(720);
        assertTrue(app.splashMode);
        assertEquals(0, app.getComponentCount());
        app.keyPressed(new KeyEvent(app, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
        assertFalse(app.splashMode);
        assertEquals(10, app.getComponentCount());

        // A second applet, so the mouse path is checked from the splash again rather than from an
        // applet the key already woke.
        app = start(720);
        app.mouseReleased(new MouseEvent(app, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
        assertFalse(app.splashMode);
        assertEquals(10, app.getComponentCount());
    }

    /**
     * At 480 wide the simple layout is chosen; 720 and 500 give the full bezel at scale 3 and 2.
     * The bottom edge adds 64 times the scale, 192 and 128, where 64 is the LCD height that the
     * paint test below draws into.
     */
    @Test
    public void theWidthPicksTheLayout() throws Exception
    {
        vr3simapp app = start(480);
        assertTrue(app.simpleMode);
        assertEquals(3, app.screenMult);
        assertEquals(90, app.screenEdgeLeft);

        app = start(720);
        assertFalse(app.simpleMode);
        assertEquals(3, app.screenMult);
        assertEquals(236, app.screenEdgeLeft);
        assertEquals(245 + 192, app.screenEdgeBottom);
        assertEquals(680, app.image_bezel.getWidth(app));

        app = start(500);
        assertEquals(2, app.screenMult);
        assertEquals(160, app.screenEdgeLeft);
        assertEquals(167 + 128, app.screenEdgeBottom);
        assertEquals(460, app.image_bezel.getWidth(app));
    }

    /**
     * Only an answer such as "yes" turns a setting on, and case does not matter ("Yes" and "yes"
     * both work); "metric" leaves imperial units. BezelPath takes "docbase", a URL as given, or
     * falls back to the code base when the text is not a URL.
     */
    @Test
    public void eachParameterTakesEffect() throws Exception
    {
        vr3simapp app = start(720, "UnitsMetric", "Yes", "BigGraphics", "yes", "DeepStops", "no",
                "CCR", "yes", "GasProfile", "Beta", "BezelPath", "docbase");
        assertTrue(app.sim.state.units_metric);
        assertTrue(app.sim.state.big_graphics);
        assertFalse(app.sim.state.deco.fEnableDeepStops);
        app.sim.setDepth(20, 0);                              // a dive's end makes a new tissue model
        app.sim.setDepth(0, 0);
        // So the no-deep-stops choice has to be carried into the replacement model, not only into
        // the first one.
        assertFalse(app.sim.state.deco.fEnableDeepStops);
        assertTrue(app.sim.state.ccr);
        assertEquals(3, app.sim.state.gas_active);
        assertTrue(app.sim.state.gasses[1].enabled && !app.sim.state.gasses[0].enabled);
        assertEquals(app.getDocumentBase(), app.BezelImagePath);

        app = start(720, "BezelPath", "http://localhost/art/");
        assertEquals(new URL("http://localhost/art/"), app.BezelImagePath);
        app = start(720, "BezelPath", "not a url", "UnitsMetric", "metric");
        assertEquals(app.getCodeBase(), app.BezelImagePath);
        assertFalse(app.sim.state.units_metric);
    }

    /**
     * One left key takes 21 ticks to become a long press (one to start, 20 held). A second key
     * within five ticks of the first makes a both press; after six ticks, the left press stands
     * alone. When both keys go down together, 21 ticks are not yet long and the 22nd is.
     */
    @Test
    public void heldKeysGiveShortLongAndBothPresses() throws Exception
    {
        vr3simapp app = start(720);
        app.endSplash();
        vr3sim sim = app.sim;

        hold(app, false, true, 4);                  // short right
        hold(app, false, false, 1);
        assertEquals(1, sim.state.home_moderight);

        hold(app, true, false, 20);                 // one tick to start, 19 held
        assertTrue(sim.state.screen instanceof vr3screen_home);
        hold(app, true, false, 1);                  // the 20th tick held: long left
        assertTrue(sim.state.screen instanceof vr3screen_gas_select);
        hold(app, false, false, 1);                 // no short press on release
        assertTrue(sim.state.screen instanceof vr3screen_gas_select);

        // Puts a fresh home screen in place directly, so the both-key checks start from home
        // without a press of their own.
        sim.state.screen = new vr3screen_home(sim, null);
        hold(app, true, false, 1);
        hold(app, true, true, 1);                   // second key within 5 ticks: both
        hold(app, false, false, 2);
        assertTrue(sim.state.divenow);

        // Cleared so that the next assertion shows the late second key did not set it again.
        sim.state.divenow = false;
        hold(app, true, false, 6);                  // second key too late: still a left press
        hold(app, true, true, 1);
        hold(app, false, false, 2);
        assertFalse(sim.state.divenow);
        assertEquals(1, sim.state.home_modeleft);

        hold(app, true, true, 2);                   // left first, then both
        hold(app, true, true, 19);
        assertTrue(sim.state.screen instanceof vr3screen_home);
        hold(app, true, true, 1);                   // long both
        assertEquals("Rotation", ((vr3screen_unimplemented) sim.state.screen).name);
    }

    /**
     * No endSplash here: the first button action ends the splash on its own and is still handled
     * as a press.
     */
    @Test
    public void onScreenButtonsSendTheSameEvents() throws Exception
    {
        vr3simapp app = start(720);
        app.actionPerformed(new ActionEvent(app.ButtonShortR, ActionEvent.ACTION_PERFORMED, "Short Right"));
        assertFalse(app.splashMode);
        assertEquals(1, app.sim.state.home_moderight);
        app.actionPerformed(new ActionEvent(app.ButtonShortB, ActionEvent.ACTION_PERFORMED, "Short Both"));
        assertTrue(app.sim.state.divenow);
        app.actionPerformed(new ActionEvent(app.ButtonLongL, ActionEvent.ACTION_PERFORMED, "Long Left"));
        assertTrue(app.sim.state.screen instanceof vr3screen_gas_select);
    }

    /**
     * With the 20 Hz button timer, 20 ticks per sim tick is one sim second a real second, and 2 is
     * ten a second, the 10x of the Fast box.
     */
    @Test
    public void slowAndFastSetTheTicksPerSimTick() throws Exception
    {
        vr3simapp app = start(720);
        assertEquals(20, app.TicksPerSimTick());
        app.itemStateChanged(new ItemEvent(app.CheckboxSpeedFast, ItemEvent.ITEM_STATE_CHANGED, "Fast (10x)", ItemEvent.SELECTED));
        assertEquals(2, app.TicksPerSimTick());
        app.itemStateChanged(new ItemEvent(app.CheckboxSpeedSlow, ItemEvent.ITEM_STATE_CHANGED, "Slow (1x)", ItemEvent.SELECTED));
        assertEquals(20, app.TicksPerSimTick());
    }

    /**
     * Reset builds a new sim that carries over each listed setting, the deep-stop choice included,
     * but not the dive begun at 30 m or the active gas, which returns to 0.
     */
    @Test
    public void resetKeepsTheSettingsItLists() throws Exception
    {
        vr3simapp app = start(720);
        vr3sim old = app.sim;
        old.state.units_metric = true;
        old.state.big_graphics = true;
        old.state.light_mode = 3;
        old.state.setup_cns = 120;
        old.state.setup_safety = 20;
        old.state.ccr = true;
        old.disableDeepStops();
        old.state.gas_active = 1;
        old.setDepth(30, 0);

        app.actionPerformed(new ActionEvent(app.ButtonReset, ActionEvent.ACTION_PERFORMED, "Reset"));
        vr3state s = app.sim.state;
        assertNotSame(old, app.sim);
        assertTrue(s.units_metric && s.big_graphics && s.ccr);
        assertEquals(3, s.light_mode);
        assertEquals(120, s.setup_cns);
        assertEquals(20, s.setup_safety);
        assertFalse(s.deco.fEnableDeepStops);
        assertFalse(s.diving);
        assertEquals(0, s.gas_active);
    }

    /**
     * The bar's value goes straight into dive_depth. A 30-tick stay owes no stop, so moving back
     * to zero ends the dive at once.
     */
    @Test
    public void theDepthBarStartsADiveAndZeroSurfaces() throws Exception
    {
        vr3simapp app = start(720);
        app.adjustmentValueChanged(new AdjustmentEvent(app.DepthBar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 20));
        assertTrue(app.sim.state.diving);
        assertEquals(20, app.sim.state.dive_depth);
        assertTrue(app.sim.state.screen instanceof vr3screen_dive);
        for (int i = 0; i < 30; i++)
            app.sim.handleEvent(vr3sim.event_tick);
        app.adjustmentValueChanged(new AdjustmentEvent(app.DepthBar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 0));
        assertFalse(app.sim.state.diving);
        assertTrue(app.sim.state.screen instanceof vr3screen_home);
    }

    /**
     * An untouched ARGB pixel reads as 0, which dark counts, so the zero in the last four columns
     * of the bar shows that paint filled them with light. The 96 dark columns are 16 columns of 6
     * pixels.
     */
    @Test
    public void theFontsLoadAndTheHomeScreenPaints() throws Exception
    {
        vr3simapp app = start(720);
        BufferedImage lcd = new BufferedImage(100, 64, BufferedImage.TYPE_INT_ARGB);
        app.sim.paint(lcd.getGraphics());
        assertTrue("date bar, inverse, 16 columns", dark(lcd, 0, 0, 96, 8) > 200 && dark(lcd, 96, 0, 100, 8) == 0);
        assertTrue("AIR", dark(lcd, 24, 22, 48, 33) > 20);
        assertTrue("button icons", dark(lcd, 0, 56, 100, 64) > 20);
    }

    /**
     * Counts pixels in the half-open box from x0, y0 to x1, y1 whose lowest byte, the blue
     * channel, is under 0x40; the other channels are not read.
     */
    static int dark(BufferedImage image, int x0, int y0, int x1, int y1)
    {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if ((image.getRGB(x, y) & 0xff) < 0x40)
                    n++;
        return n;
    }
}
