import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;


class vr3font
{
  int w,h;
  int n;
  int b;
  Applet applet;
  Image image;

    static final String selected = new String("^");
    static final String feet = new String("\u0001"); // custom picto
    static final String trimix = new String("\u0002"); // custom picto
    static final String degC = new String("\u0003"); // custom picto
    static final String degF = new String("\u0004"); // custom picto

    static final String trimix_8x11 = new String("&");
    static final String slash_8x11 = new String("!");
    static final String feet_8x11 = new String("[");
    static final String meters_8x11 = new String("a");
    static final String stop_ft_8x11 = new String("_");
    static final String stop_m_8x11 = new String("^");
    static final String cns_8x11 = new String("`");
    static final String tts_8x11 = new String("b");
    static final String nst_8x11 = new String("c");
    static final String pp_8x11 = new String("'");
    static final String xp_8x11 = new String("*");
    static final String downarrow = new String(")");
    static final String checkmark = new String("\u0080");
    static final String gastool = new String("\u0081\u0082");
    static final String closedcircuit = new String("010");
    static final String opencircuit = new String("456");
    static final String rightarrow = new String("&~");
    static final String rightarrow_short = new String("~");
    static final String savedisk = new String("\u0083");

    static final String diver = new String("\u0084\u0085"); // custom picto

      static final String tank = new String("\u0086\u0087"); // custom picto
      static final String menu = new String("\u0088\u0089"); // custom pict
      static final String calendar = new String(""); // custom picto
      static final String home = new String("\u008a\u008b"); // custom picto
      static final String profile = new String("\u008c\u008d"); // custom picto
      static final String deco = new String("\u008e\u008f"); // custom picto
      static final String blender = new String("\u0090\u0091"); // custom picto

    void drawChar(Graphics g,int x,int y,int c)
    {
        if(c >= 4096) c -= 4096; // blended char addon - mask off blend bit
        int i = c - b;
        if(i < 0) return;

        g.drawImage(
          image,
          x,y,x+w,y+h, // Draw to these x,y
          w*i,0,w*i+w,h, // Cut from rect this rect af font
          null, applet);
    }

    vr3font(Applet _applet,String name,int _n,int _b) {

        applet = _applet;
        image = _applet.getImage(_applet.getCodeBase(), name);

        MediaTracker mt = new MediaTracker(applet);
        mt.addImage(image, 1); // id=1
        try {mt.waitForAll(); }catch (InterruptedException e){};
        n = _n;
        b = _b;

        h = image.getHeight(applet);
        w = image.getWidth(applet) / n;

    }
    void drawChar2H(Graphics g,int x,int y,int c)
    {
        if(c >= 4096) c -= 4096; // blended char addon - mask off blend bit
        int i = c - b;
        if(i < 0) return;

        g.drawImage(
          image,
          x,y,x+w,y+2*h, // Draw to these x,y
          w*i,0,w*i+w,h, // Cut from rect this rect af font
          null, applet);
    }
    void drawChar3H(Graphics g,int x,int y,int c)
    {
        if(c >= 4096) c -= 4096; // blended char addon - mask off blend bit
        int i = c - b;
        if(i < 0) return;

        g.drawImage(
          image,
          x,y,x+w,y+3*h, // Draw to these x,y
          w*i,0,w*i+w,h, // Cut from rect this rect af font
          null, applet);
    }

}
