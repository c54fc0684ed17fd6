import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** Tests through vr3sim: one applet host a class for the fonts, and a new sim for each test. */
abstract class SimTest
{
    static AppletHost host;
    RecordingSim sim;

    @BeforeClass
    public static void open() throws Exception
    {
        host = new AppletHost(720, 600).stopTimer();
    }

    @AfterClass
    public static void close()
    {
        host.close();
    }

    @Before
    public void newSim()
    {
        sim = new RecordingSim(host.app);
    }

    vr3screen screen()
    {
        return sim.state.screen;
    }
}
