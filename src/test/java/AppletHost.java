import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Test host: shows vr3simapp in a Frame the way the JNLP host does, with target/ (the built
 * folder holding the jar, the JNLP file and the images) as its code and document base.
 */
class AppletHost implements AppletStub, AppletContext
{
    final Map<String, String> params = new HashMap<>();
    final URL base;
    final Frame frame = new Frame();
    final vr3simapp app = new vr3simapp();

    /** Starts the applet at the given size, with parameters given as name, value pairs. */
    AppletHost(int width, int height, String... nameValues) throws Exception
    {
        base = new File("target").getAbsoluteFile().toURI().toURL();
        for (int i = 0; i < nameValues.length; i += 2)
            params.put(nameValues[i], nameValues[i + 1]);
        app.setStub(this);
        frame.setUndecorated(true);
        frame.setLayout(null);
        frame.setSize(width, height);
        app.setBounds(0, 0, width, height);
        frame.add(app);
        frame.addNotify();  // displayable, so init can create its buffer; shown once initialised
        app.init();
        app.start();
        frame.setVisible(true);
    }

    /** Ends the 20 Hz timer, so that a test steps the buttons and the sim itself. */
    AppletHost stopTimer() throws InterruptedException
    {
        Thread timer = app.TimingThread;
        app.destroy();
        timer.join();
        return this;
    }

    void close()
    {
        app.destroy();
        frame.dispose();
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton((Applet) app)); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
