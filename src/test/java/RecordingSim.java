import java.applet.Applet;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * vr3sim as the applet drives it, which also notes each string that the screens draw and the font
 * it is drawn in, so that a test reads the LCD as text.
 */
class RecordingSim extends vr3sim
{
    final List<String> drawn = new ArrayList<>();
    final List<vr3font> fonts = new ArrayList<>();

    RecordingSim(Applet applet) { super(applet); }

    /** Paints the LCD and returns what it drew, one string a call, joined by '|'. */
    String text()
    {
        drawn.clear();
        fonts.clear();
        paint(new BufferedImage(screen_w, screen_h, BufferedImage.TYPE_INT_ARGB).getGraphics());
        return String.join("|", drawn);
    }

    /** The font of the last string s that the last paint drew, or null. */
    vr3font fontOf(String s)
    {
        int i = drawn.lastIndexOf(s);
        return i < 0 ? null : fonts.get(i);
    }

    /** Sim ticks of one second, as the applet's timer sends them. */
    void tick(int seconds)
    {
        for (int i = 0; i < seconds; i++)
            handleEvent(event_tick);
    }

    void note(vr3font f, String s) { drawn.add(s); fonts.add(f); }

    void drawString(Graphics g, vr3font f, int x, int y, String s) { note(f, s); super.drawString(g, f, x, y, s); }
    void drawStringR(Graphics g, vr3font f, int x, int y, String s) { note(f, s); super.drawStringR(g, f, x, y, s); }
    void drawString2H(Graphics g, vr3font f, int x, int y, String s) { note(f, s); super.drawString2H(g, f, x, y, s); }
    void drawString3H(Graphics g, vr3font f, int x, int y, String s) { note(f, s); super.drawString3H(g, f, x, y, s); }
}
