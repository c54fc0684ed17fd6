/*
 * An AWT applet that runs a vr3sim instance, draws its small screen scaled up inside a bezel
 * picture or a plain gray layout, and turns keyboard, mouse, button, checkbox and scroll-bar input
 * into simulator events. init picks a layout from the applet width, reads the applet parameters,
 * loads the images and starts a timing thread. run then wakes every 50 ms: it turns the raw left
 * and right key states into short, long and both-button presses through a small state machine,
 * sends a clock tick every 20 or 2 wakes, and repaints through an off-screen buffer. The key flags
 * are written on the AWT event thread and read on the timing thread. A splash panel covers the
 * display, and the AWT controls stay off the applet, until the first key, mouse release or control
 * event.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The applet is its own Runnable for the timing thread and the listener for every control it adds,
 * so all input arrives in the methods below.
 */
public class vr3simapp
                       extends
                          Applet
                       implements
                          Runnable,
                          ActionListener,
                          ItemListener,
                          AdjustmentListener,
                          KeyListener,
                          MouseListener
{

    ///////////
    // Data  //
    ///////////

    vr3sim            sim;

    /**
     * 0 is 1x and 1 is 10x; the speed checkboxes set it and TicksPerSimTick reads it, falling back
     * to 1x for any other value.
     */
    int               simSpeed = 0;
    
    /**
     * run loops only while this field still refers to its own thread, so setting it to null (as
     * destroy does) ends the loop after the current wake.
     */
    Thread            TimingThread;
    /**
     * paint draws everything into gb and then copies this image to the screen in one call.
     */
    Image             gbImage = null;  //  Double buffering
    Graphics          gb = null;

    /**
     * No action command is set, so each button reports its label, and actionPerformed matches
     * these exact strings; changing a label changes which event it sends.
     */
    Button            ButtonLongL   = new Button("Long Left");
    Button            ButtonShortL  = new Button("Short Left");
    Button            ButtonLongR   = new Button("Long Right");
    Button            ButtonShortR  = new Button("Short Right");
    Button            ButtonLongB   = new Button("Long Both");
    Button            ButtonShortB  = new Button("Short Both");
    Button            ButtonReset   = new Button("Reset");
    /**
     * The group makes the two speed boxes exclusive; Slow starts selected to match simSpeed 0.
     */
    CheckboxGroup     SpeedGroup    = new CheckboxGroup();
    Checkbox          CheckboxSpeedSlow = new Checkbox("Slow (1x)", SpeedGroup, true);
    Checkbox          CheckboxSpeedFast = new Checkbox("Fast (10x)", SpeedGroup, false);
    /**
     * Vertical bar with value 0, visible amount 5, minimum 0 and maximum 100; AWT limits the value
     * to maximum minus visible amount, so depths run from 0 to 95.
     */
    Scrollbar         DepthBar      = new Scrollbar(Scrollbar.VERTICAL, 0, 5, 0, 100);

    /**
     * Base URL for the bezel image, set by processParams from the BezelPath parameter and falling
     * back to the code base.
     */
    java.net.URL      BezelImagePath = null;

    Image             image_bezel = null;
    Image             image_logo = null;

    /**
     * Period of one timing-thread wake; every tick count in this class is measured in these units.
     */
    static final int  SimAppTickTime = 50;  // 20 Hz

    /**
     * Set true at the end of init and cleared only by endSplash.
     */
    boolean           splashMode;
    /**
     * True only when the applet is 480 pixels wide; that layout draws no bezel image and shows
     * title and depth labels instead.
     */
    boolean           simpleMode;

    /**
     * Scale factor for the simulator screen and choice of bezel image: 3 for width 720 or simple
     * mode, otherwise 2.
     */
    int               screenMult;

    ////////////////////////////////////
    // Async Input States and Timing  //
    ////////////////////////////////////

    boolean           LeftButtonPressedAsync;
    /**
     * Level state of each side, true while any of its keys is held; handleButtons samples these
     * each tick and paint draws the pressed shape from them.
     */
    boolean           RightButtonPressedAsync;

    /**
     * Current state of the press machine in handleButtons; the field default 0 is ButtonStateNone.
     */
    int               ButtonState;
    static final int  ButtonStateNone  = 0x00;
    static final int  ButtonStateLeft  = 0x01;
    static final int  ButtonStateRight = 0x02;
    /**
     * Both equals the Left and Right bits combined.
     */
    static final int  ButtonStateBoth  = 0x03;
    /**
     * Limbo keeps the machine waiting after a both-press until every key is up, so a key still
     * held is not taken as a new single press.
     */
    static final int  ButtonStateLimbo = 0x04;  // Both -> released

    /**
     * Ticks since the last switchButtonState, which resets it to 0; each case of handleButtons
     * increments it first.
     */
    int               ButtonStateTime;

    /**
     * Compared with == in handleButtons, so a held press sends its long event exactly once, on the
     * twentieth tick.
     */
    static final int  ButtonLongThresholdTime      = 20;   // 20 * (50ms) -> 1 sec
    /**
     * A second key that arrives fewer than 5 ticks (under 250 ms) after the first turns a single
     * press into a both press.
     */
    static final int  ButtonStateBothDiffThresholdTime = 5;

    /////////////////////////////
    // Bezel and screen layout //
    /////////////////////////////

    int               screenEdgeLeft;
    /**
     * Together with screenEdgeLeft these bound the scaled simulator screen in applet pixels; the
     * layouts set left and top and the right and bottom edges follow from screenMult.
     */
    int               screenEdgeRight;
    int               screenEdgeTop;
    int               screenEdgeBottom;

    /**
     * Geometry of the drawn Z and X buttons used by paintButton; each layout sets all six values.
     */
    int               vr3Button_height;
    int               vr3Button_width;
    /**
     * Amount the drawn button's width shrinks while pressed.
     */
    int               vr3Button_pressDelta;
    int               vr3Button_baseY;
    /**
     * The left button extends leftwards from its base X, so this is its right end; the right
     * button's base X is its left end.
     */
    int               vr3ButtonL_baseX;
    int               vr3ButtonR_baseX;

    //////////
    // Code //
    //////////

    void doLayoutFancy()
    {
        // Shared tail of the 2x and 3x layouts: it runs the depth bar down the full right edge and
        // derives the right and bottom screen edges from the left and top edges those layouts
        // assign just before calling it.
        int  scrollBarWidth = 20;
        
        DepthBar.setLocation(getSize().width - scrollBarWidth, 0);
        DepthBar.setSize(scrollBarWidth, getSize().height);

        // For example, at 3x with left edge 236 the right edge is 236 + 3 * screen_w.
        screenEdgeRight  = screenEdgeLeft + (screenMult * vr3sim.screen_w);
        screenEdgeBottom = screenEdgeTop  + (screenMult * vr3sim.screen_h);
    }


    /**
     * Left empty, so the timing thread keeps running across stop and start; only destroy ends it.
     */
    public void stop()
    {
    }

    /**
     * Any checkbox change first ends the splash; the speed then follows the label prefix of the
     * box the event reports.
     */
    public void itemStateChanged(ItemEvent e)
    {

        if (splashMode)
            endSplash();

        if (e.getSource() instanceof Checkbox)
        {
            // For a Checkbox event the item is the box's label string, which makes this cast hold.
            String  sourceString = (String) e.getItem();
            
            if (sourceString.startsWith("Slow"))
                simSpeed = 0;
            
            if (sourceString.startsWith("Fast"))
                simSpeed = 1;
            
        }

        // Gives keyboard focus back to the applet, so z and x keep reaching keyPressed after a
        // control was clicked.
        requestFocus();

    }

    /**
     * Any key at all ends the splash, not just the mapped ones; endSplash clears splashMode, so
     * the controls are added only once.
     */
    public void keyPressed(KeyEvent k)
    {

        if (splashMode)
            endSplash();

        // Records the press level; the timing thread turns it into events on its next wake.
        keyHandler(k, true);

    }

    /**
     * A click anywhere on the applet ends the splash; mouse clicks never press the simulated
     * buttons.
     */
    public void mouseReleased(MouseEvent mEvt)
    {
        if (splashMode)
            endSplash();
    }

    /**
     * Copies applet parameters into the simulator and picks the bezel image base; init calls it
     * after creating sim and before loading the bezel, which needs BezelImagePath.
     */
    void processParams()
    {
        String       param;
        
        // Only the first letter counts, ignoring case: "a…" loads profile 0, "b…" profile 1, "c…"
        // profile 2. For example, "Beta" loads profile 1. Other or empty values are ignored.
        // A profile resets the units and big graphics, so it is loaded before the other settings.
        param = getParameter("GasProfile");
        if ((param != null) && (param.length() > 0))
            switch (param.toLowerCase().charAt(0))
            {
                case 'a':
                    sim.load_profile(0);
                    break;
                case 'b':
                    sim.load_profile(1);
                    break;
                case 'c':
                    sim.load_profile(2);
                    break;
                default:
                    break;  // Ignore
            }

        // Only "yes" in any case switches an option on; any other value leaves what the
        // constructor or profile set, so a parameter here can never turn one off.
        param = getParameter("UnitsMetric");
        if (param != null)
        {
            if (param.toLowerCase().compareTo("yes") == 0)
                sim.state.units_metric = true;
        }

        param = getParameter("BigGraphics");
        if (param != null)
        {
            if (param.toLowerCase().compareTo("yes") == 0)
                sim.state.big_graphics = true;
        }
        
        // Only "no" in any case calls disableDeepStops; any other value keeps deep stops.
        param = getParameter("DeepStops");
        if (param != null)
        {
            if (param.toLowerCase().compareTo("no") == 0)
                sim.disableDeepStops();
        }
        
        param = getParameter("CCR");
        if (param != null)
        {
            if (param.toLowerCase().compareTo("yes") == 0)
                sim.state.ccr = true;
        }
        
        // Missing or "codebase" gives the code base, "docbase" the document base, and any other
        // text must be an absolute URL; a value with no protocol, such as "images/", throws and
        // falls back to the code base.
        try
        {
            param = getParameter("BezelPath");
            if (param == null)
                BezelImagePath = getCodeBase();
            else
            {
                if (param.toLowerCase().compareTo("codebase") == 0)
                    BezelImagePath = getCodeBase();
                else if (param.toLowerCase().compareTo("docbase") == 0)
                    BezelImagePath = getDocumentBase();
                else
                    BezelImagePath = new URL(param);
            }
        }
        catch (MalformedURLException e)
        {
            BezelImagePath = getCodeBase();
        }

    }


    /**
     * Calls paint directly instead of the default update, which would clear the applet to its
     * background first and make each repaint flicker; paint covers the clip area itself.
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    /**
     * The on-screen buttons send short or long events straight to the simulator with no timing,
     * unlike keys, which go through handleButtons; the repaint shows the result at once rather
     * than on the next wake.
     */
    public void actionPerformed(ActionEvent e)
    {
        String  cmd = e.getActionCommand();
        
        if (splashMode)
            endSplash();

        if (e.getSource() instanceof Button)
        {
            if (cmd.equals("Long Left"))
                sim.handleEvent(vr3sim.event_longL);
            if (cmd.equals("Short Left"))
                sim.handleEvent(vr3sim.event_shortL);
            if (cmd.equals("Long Right"))
                sim.handleEvent(vr3sim.event_longR);
            if (cmd.equals("Short Right"))
                sim.handleEvent(vr3sim.event_shortR);
            if (cmd.equals("Long Both"))
                sim.handleEvent(vr3sim.event_longB);
            if (cmd.equals("Short Both"))
                sim.handleEvent(vr3sim.event_shortB);
            if (cmd.equals("Reset"))
                resetSim();
        }

        repaint();
        requestFocus();
    }

    /**
     * Takes focus when the pointer enters, so keys work without first clicking the applet.
     */
    public void mouseEntered(MouseEvent mEvt)
    {
        requestFocus();
    }

    public void mouseExited(MouseEvent mEvt)
    {
    }

    /**
     * Replaces the simulator with a fresh vr3sim, carrying over only the display and setup options
     * read below; every other value comes from the constructor again.
     */
    void resetSim()
    {
        boolean  units_metric       = sim.state.units_metric;
        boolean  big_graphics       = sim.state.big_graphics;
        int      light_mode         = sim.state.light_mode;
        int      setup_cns          = sim.state.setup_cns;
        int      setup_safety       = sim.state.setup_safety;
        // Deep-stop state lives on sim itself rather than in sim.state, and is restored by calling
        // disableDeepStops instead of by assignment.
        boolean  disable_deepstops  = sim.disable_deepstops;
        boolean  ccr                = sim.state.ccr;
  
        sim = new vr3sim(this);
       
        sim.state.units_metric = units_metric;
        sim.state.big_graphics = big_graphics;
        sim.state.light_mode = light_mode;
        sim.state.setup_cns = setup_cns;
        sim.state.setup_safety = setup_safety;
        sim.state.ccr = ccr;
       
        if (disable_deepstops)
            sim.disableDeepStops();
    }

    /**
     * Left empty; the timing thread is created in init instead.
     */
    public void start()
    {
    }

    
    /////////////////////////////////////////////////////////////////////
    // init supporting Methods                                         //
    /////////////////////////////////////////////////////////////////////

    void doLayoutSimple()
    {
        // Layout for the 480-wide applet: the screen at 3x from (90, 64), a row of the six event
        // buttons just below it, a second row with Reset and the speed boxes, and the drawn Z and
        // X buttons on the screen's bottom corners.
        int  scrollBarWidth = 20;
        int  x;
        int  y;
        int  currentButtonX;
        int  buttonRowButtonY;
        int  buttonRowButtonWidthSpacing;
        int  buttonRowButtonWidth;
        int  buttonRowButtonHeight;
        int  buttonRowBottomX;
        int  buttonRowBottomY;
        int  buttonRowBottomHeight;
        int  buttonRowBottomWidth;

        // The factor 3 here matches the screenMult that init forces for this layout.
        screenEdgeLeft     = 90;
        screenEdgeRight    = screenEdgeLeft + (3 * vr3sim.screen_w);
        screenEdgeTop      = 64;
        screenEdgeBottom   = screenEdgeTop  + (3 * vr3sim.screen_h);

        // Button row below the screen

        currentButtonX   = screenEdgeLeft - 70;
        // The row starts at x 20 (90 - 70) and steps 70 per button, so the 65-wide buttons sit at
        // 20, 90, 160, 230, 300 and 370 with 5-pixel gaps.
        buttonRowButtonY = screenEdgeBottom + 10;
        buttonRowButtonWidthSpacing = 70;

        buttonRowButtonWidth  = 65;
        buttonRowButtonHeight = 20;
        
        x = currentButtonX;
        y = buttonRowButtonY;
        // Left to right: LongL, ShortL, LongB, ShortB, LongR, ShortR.
        ButtonLongL.setLocation(x, y);
        x += buttonRowButtonWidthSpacing;
        ButtonLongL.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        ButtonShortL.setLocation(x, y);
        x += buttonRowButtonWidthSpacing;
        ButtonShortL.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        ButtonLongB.setLocation(x, y);
        x += buttonRowButtonWidthSpacing;
        ButtonLongB.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        ButtonShortB.setLocation(x, y);
        x += buttonRowButtonWidthSpacing;
        ButtonShortB.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        ButtonLongR.setLocation(x, y);
        x += buttonRowButtonWidthSpacing;
        ButtonLongR.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        ButtonShortR.setLocation(x, y);
        x += buttonRowButtonWidthSpacing;
        ButtonShortR.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
            
        buttonRowBottomX      = currentButtonX;
        buttonRowBottomY      = buttonRowButtonY + 30;
        buttonRowBottomWidth  = 65;
        buttonRowBottomHeight = 20;

        // Reset
        x = buttonRowBottomX;
        y = buttonRowBottomY;
        ButtonReset.setLocation(x, y);
        ButtonReset.setSize(buttonRowBottomWidth, buttonRowBottomHeight);
        // Reset sits at x 20, then the Slow box at 120 and the Fast box at 200.
        x += 100;

        // Speed Boxes
        CheckboxSpeedSlow.setLocation(x, y);
        x += 80;
        CheckboxSpeedSlow.setSize(70, buttonRowBottomHeight);
        CheckboxSpeedFast.setLocation(x, y);
        x += 80;
        CheckboxSpeedFast.setSize(70, buttonRowBottomHeight);
        
        // Depth bar
        DepthBar.setLocation(getSize().width - scrollBarWidth, 0);
        DepthBar.setSize(scrollBarWidth, getSize().height);
        
        vr3Button_height     = 15;
        vr3Button_width      = 40;
        vr3Button_pressDelta = 15;
        // Each drawn button is 15 tall with its bottom on the screen's bottom edge; the left one
        // grows leftwards from the screen's left edge and the right one rightwards from its right
        // edge.
        vr3Button_baseY      = screenEdgeBottom - vr3Button_height;
        vr3ButtonL_baseX     = screenEdgeLeft;
        vr3ButtonR_baseX     = screenEdgeRight  ;
    }


    /**
     * The bar's value, 0 to 95, becomes the simulator depth directly; the repaint shows it without
     * waiting for the next wake.
     */
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        if (splashMode)
            endSplash();

        int    value = e.getValue();
        sim.setDepth(value, 0);
        repaint();
    }

    public void mouseClicked(MouseEvent mEvt)
    {

    }

    public void mousePressed(MouseEvent mEvt)
    {
    }

    /**
     * Renders the simulator screen at native size, then builds the frame in gb: gray fill, drawn
     * buttons, title or bezel, the scaled screen and finally the splash, and copies the buffer out
     * once. Later drawing covers earlier, so the bezel must precede the screen and the splash must
     * come last.
     */
    public void paint(Graphics g)
    {
        // A new native-size image is made on every paint; the scaling to screenMult happens in the
        // drawImage calls below.
        Image   simImage = createImage(vr3sim.screen_w, vr3sim.screen_h);
        Graphics simGraphics = simImage.getGraphics();

        sim.paint(simGraphics);
        simGraphics.dispose();


        if (simpleMode)
        {

            gb.setColor(Color.lightGray);
            // Only the area being repainted is cleared in the buffer before drawing over it.
            Rectangle r = g.getClipBounds();
            gb.fillRect(r.x, r.y, r.width, r.height);
             
            paintButton(gb,  false, LeftButtonPressedAsync);
            paintButton(gb,  true, RightButtonPressedAsync );
            
            if (!splashMode)
            {
                gb.setFont(new Font("SansSerif", Font.BOLD, 24));
                gb.setColor(Color.black);
                gb.drawString("VR3 Simulator by Northwind Instruments", 15, 43);
                
                gb.setFont(new Font("SansSerif", Font.BOLD, 18));
                gb.drawString("Depth", getSize().width - 75, (getSize().height / 2) + 10);
            }
            
            // Width and height here scale the image, e.g. 3 * screen_w wide at 3x.
            gb.drawImage(simImage, screenEdgeLeft, screenEdgeTop, screenMult * vr3sim.screen_w, screenMult * vr3sim.screen_h, this);
            
        }
        else
        {

            gb.setColor(Color.lightGray);
            Rectangle r = g.getClipBounds();
            gb.fillRect(r.x, r.y, r.width, r.height);
            
            // VR3
            int bezelImageX = 10;
            int bezelImageY = 10;
            // The bezel is drawn at its own size at (10, 10); init waited for it to load, so its
            // width and height are known here.
            gb.drawImage(image_bezel, bezelImageX, bezelImageY, image_bezel.getWidth(this), image_bezel.getHeight(this), this);
            gb.drawImage(simImage, screenEdgeLeft, screenEdgeTop, screenMult * vr3sim.screen_w, screenMult * vr3sim.screen_h, this);
            
            // Drawn after the bezel so the buttons show on top of it.
            paintButton(gb,  false, LeftButtonPressedAsync);
            paintButton(gb,  true, RightButtonPressedAsync );
            
        }

        if (splashMode)
            paintSplash(gb);

        // The whole buffer goes to the screen in a single copy.
        g.drawImage(gbImage, 0, 0, this);
        
    }
    
    public void keyTyped(KeyEvent k)
    {        
    }
    
    /**
     * Clearing the field makes the while test in run fail, so the thread ends after its current
     * sleep and tick.
     */
    public void destroy()
    {
        TimingThread = null;
    }


    /**
     * Maps three keys to each side, Z, L or Left arrow and X, R or Right arrow, and stores only
     * the held level; repeated press events just set true again. Releasing any mapped key clears
     * its side even if another key for that side is still down.
     */
    public void keyHandler(KeyEvent k, boolean pressed)
    {
        switch (k.getKeyCode())
        {
            case KeyEvent.VK_Z:
            case KeyEvent.VK_L:
            case KeyEvent.VK_LEFT:
                LeftButtonPressedAsync = pressed;
                break;

            case KeyEvent.VK_X:
            case KeyEvent.VK_R:
            case KeyEvent.VK_RIGHT:
                RightButtonPressedAsync = pressed;
                break;
                
            default:
                break;
        }

    }

    void doLayout2x()
    {
        // Bezel layout at 2x for any width other than 480 and 720: button columns at x 10, 180 and
        // 390 from y 350, Reset and speed boxes stacked at (385, 10), and the screen at (160,
        // 167), all fixed pixels matched to the 2x bezel image.
        int x;
        int y;
        
        int currentButtonX;
        int buttonRowButtonY;
        int buttonRowButtonWidthSpacing;
        int buttonRowButtonWidth;
        int buttonRowButtonHeight;
        int buttonRowBottomX;
        int buttonRowBottomY;
        int buttonRowBottomHeight;
        int buttonRowBottomWidth;

        currentButtonX   = 10;
        buttonRowButtonY = 350;
        buttonRowButtonWidthSpacing = 25;
        buttonRowButtonWidth = 70;
        buttonRowButtonHeight = 20;
        
        x = currentButtonX;
        y = buttonRowButtonY;
        // In each column the short button is on top and the long one 25 pixels below.
        ButtonShortL.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonShortL.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        ButtonLongL.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonLongL.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        
        // 180
        
        x  = 180;
        y = buttonRowButtonY;
        ButtonShortB.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonShortB.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        ButtonLongB.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonLongB.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        
        // 390

        x  = 390;
        y = buttonRowButtonY;
        ButtonShortR.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonShortR.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        ButtonLongR.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonLongR.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        
        buttonRowBottomX      = 385;
        buttonRowBottomY      = 10;
        buttonRowBottomWidth  = 70;
        buttonRowBottomHeight = 20;

        // Reset
        x = buttonRowBottomX;
        y = buttonRowBottomY;
        ButtonReset.setLocation(x, y);
        // Reset sits at y 10, the Slow box at 35 and the Fast box at 55.
        y += 25;
        ButtonReset.setSize(buttonRowBottomWidth, buttonRowBottomHeight);
        
        // Speed Boxes
        CheckboxSpeedSlow.setLocation(x, y);
        y += 20;
        CheckboxSpeedSlow.setSize(75, buttonRowBottomHeight);
        CheckboxSpeedFast.setLocation(x, y);
        y += 20;
        CheckboxSpeedFast.setSize(75, buttonRowBottomHeight);
        
        // Screen origin inside the bezel; doLayoutFancy derives the right and bottom edges from
        // it.
        screenEdgeLeft   = 160;
        screenEdgeTop    = 167;
      
        // Drawn buttons are 24 tall and 20 wide; the left one ends at x 83 and the right one
        // starts at x 430.
        vr3Button_height     = 24;
        vr3Button_width      = 20;
        vr3Button_pressDelta = 10;
        vr3Button_baseY      = 322;
        vr3ButtonL_baseX     = 83;
        vr3ButtonR_baseX     = 430;
        
        // Must follow the screenEdgeLeft and screenEdgeTop assignments above, since it computes
        // the other two edges from them.
        doLayoutFancy();
        
    }


    public void keyReleased(KeyEvent k)
    {
        // No splash check is needed: a mapped key's press has already ended the splash.
        keyHandler(k, false);
    }
     
    /**
     * A null layout keeps the positions and sizes the layout methods gave the controls; called
     * only from endSplash, so the controls appear once the splash is gone, each reporting back to
     * this applet.
     */
    void addControls()
    {
        setLayout(null);
        
        add(ButtonLongL);
        ButtonLongL.addActionListener(this);
        
        add(ButtonShortL);
        ButtonShortL.addActionListener(this);
        
        add(ButtonShortB);
        ButtonShortB.addActionListener(this);
        
        add(ButtonLongB);
        ButtonLongB.addActionListener(this);
        
        add(ButtonShortR);
        ButtonShortR.addActionListener(this);
        
        add(ButtonLongR);
        ButtonLongR.addActionListener(this);
        
        add(ButtonReset);
        ButtonReset.addActionListener(this);
        
        add(DepthBar);
        DepthBar.addAdjustmentListener(this);
        
        add(CheckboxSpeedSlow);
        CheckboxSpeedSlow.addItemListener(this);
        
        add(CheckboxSpeedFast);
        CheckboxSpeedFast.addItemListener(this);
    }

    void doLayout3x()
    {
        // Bezel layout at 3x for the 720-wide applet: button columns at x 90, 300 and 610 from y
        // 520, Reset and speed boxes stacked at (560, 40), and the screen at (236, 245), matched
        // to the 3x bezel image.
        int x;
        int y;
        
        int currentButtonX;
        int buttonRowButtonY;
        int buttonRowButtonWidthSpacing;
        int buttonRowButtonWidth;
        int buttonRowButtonHeight;
        int buttonRowBottomX;
        int buttonRowBottomY;
        int buttonRowBottomHeight;
        int buttonRowBottomWidth;

        currentButtonX   = 90;
        buttonRowButtonY = 520;
        buttonRowButtonWidthSpacing = 25;
        buttonRowButtonWidth = 70;
        buttonRowButtonHeight = 20;
        
        x = currentButtonX;
        y = buttonRowButtonY;
        ButtonShortL.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonShortL.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        ButtonLongL.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonLongL.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        
        // 300
        x  = 300;
        y = buttonRowButtonY;
        ButtonShortB.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonShortB.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        ButtonLongB.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonLongB.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        
        // 610
        x = 610;
        y = buttonRowButtonY;
        ButtonShortR.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonShortR.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        ButtonLongR.setLocation(x, y);
        y += buttonRowButtonWidthSpacing;
        ButtonLongR.setSize(buttonRowButtonWidth, buttonRowButtonHeight);
        
        buttonRowBottomX      = 560;
        buttonRowBottomY      = 40;
        buttonRowBottomWidth  = 70;
        buttonRowBottomHeight = 20;

        // Reset
        x = buttonRowBottomX;
        y = buttonRowBottomY;
        ButtonReset.setLocation(x, y);
        y += 25;
        ButtonReset.setSize(buttonRowBottomWidth, buttonRowBottomHeight);
        
        // Speed Boxes
        CheckboxSpeedSlow.setLocation(x, y);
        y += 20;
        CheckboxSpeedSlow.setSize(75, buttonRowBottomHeight);
        CheckboxSpeedFast.setLocation(x, y);
        y += 20;
        CheckboxSpeedFast.setSize(75, buttonRowBottomHeight);

        // Screen origin inside the 3x bezel; doLayoutFancy completes the rectangle.
        screenEdgeLeft   = 236;
        screenEdgeTop    = 245;
      
        vr3Button_height     = 36;
        vr3Button_width      = 30;
        vr3Button_pressDelta = 15;
        // Drawn buttons are 36 tall and 30 wide; the left one ends at x 120 and the right one
        // starts at x 640.
        vr3Button_baseY      = 478;
        vr3ButtonL_baseX     = 120;
        vr3ButtonR_baseX     = 640;
        
        doLayoutFancy();
        
    }

    /**
     * Runs once per 50 ms wake. Example: left goes down, so None switches to Left with time 0; if
     * released when time is 6, short left fires and the state returns to None. If held, long left
     * fires when time reaches 20 and the later release sends nothing. If right joins while time is
     * under 5, the state becomes Both.
     */
    void handleButtons()
    {
        
        switch(ButtonState)
        {
            // Left is tested first, so if both flags are up on the same tick the machine enters
            // Left and catches the right key as a both press on the next tick.
            case ButtonStateNone:
                ButtonStateTime ++;
                if (LeftButtonPressedAsync)
                    switchButtonState(ButtonStateLeft);
                else if (RightButtonPressedAsync)
                    switchButtonState(ButtonStateRight);
                break;
                
            case ButtonStateLeft:
                ButtonStateTime ++;

                boolean  buttonReleased = !LeftButtonPressedAsync;

                // A switch to Both resets the time to 0, but the rest of this case still runs on
                // this tick using the left key's release state.
                if (RightButtonPressedAsync && (ButtonStateTime < ButtonStateBothDiffThresholdTime))
                    switchButtonState(ButtonStateBoth);

                // A release before tick 20 is a short press; at exactly 20 the long event fires
                // once, and after that no event fires for this press.
                if (ButtonStateTime < ButtonLongThresholdTime)
                {
                    if (buttonReleased)
                        sim.handleEvent(vr3sim.event_shortL);
                }
                else if (ButtonStateTime == ButtonLongThresholdTime)
                    sim.handleEvent(vr3sim.event_longL);

                // A release always returns to None, whether a short event, a long event or neither
                // was sent.
                if (buttonReleased)
                    switchButtonState(ButtonStateNone);
                break;
                
            case ButtonStateRight:
                ButtonStateTime ++;

                buttonReleased = !RightButtonPressedAsync;

                // Mirror of the left case with the keys swapped.
                if (LeftButtonPressedAsync && (ButtonStateTime < ButtonStateBothDiffThresholdTime))
                    switchButtonState(ButtonStateBoth);

                if (ButtonStateTime < ButtonLongThresholdTime)
                {
                    if (buttonReleased)  // Timer goes by 50ms intervals
                        sim.handleEvent(vr3sim.event_shortR);
                }
                else if (ButtonStateTime == ButtonLongThresholdTime)
                    sim.handleEvent(vr3sim.event_longR);

                if (buttonReleased)
                    switchButtonState(ButtonStateNone);
                break;

            case ButtonStateBoth:
                ButtonStateTime ++;

                // The both press ends as soon as either key lifts.
                buttonReleased = !LeftButtonPressedAsync || !RightButtonPressedAsync;

                if (ButtonStateTime < ButtonLongThresholdTime)
                {
                    if (buttonReleased)  // Timer goes by 50ms intervals
                        sim.handleEvent(vr3sim.event_shortB);
                }
                else if (ButtonStateTime == ButtonLongThresholdTime)
                    sim.handleEvent(vr3sim.event_longB);

                // Goes to Limbo rather than None so a key still held is not read as a new single
                // press.
                if (buttonReleased)
                    switchButtonState(ButtonStateLimbo);

                break;

            // Only clears once both keys are up; the count keeps rising meanwhile but nothing
            // reads it in this state.
            case ButtonStateLimbo:
                ButtonStateTime ++;

                // If just one button still pressed, still in limbo

                if (!LeftButtonPressedAsync && !RightButtonPressedAsync)
                    switchButtonState(ButtonStateNone);

                break;

        }
    }


    /**
     * Wakes per simulator tick: 20 wakes of 50 ms is one tick per second at 1x, and 2 wakes is ten
     * ticks per second at 10x.
     */
    int TicksPerSimTick()
    {
        switch (simSpeed)
        {
            case 0:   // 1x
                return 20;
            case 1:   // 10x
                return 2;
        }
        
        return 20;
    }
   
    /**
     * Clears the flag before adding the controls, so later events never add them a second time.
     */
    void endSplash()
    {
        splashMode = false;
        addControls();
    }

    /**
     * Draws a 450 by 290 black panel centred on the applet, holding the logo, title, key help,
     * credit and warning text, all placed by offsets from the panel's top-left corner.
     */
    void paintSplash(Graphics g)
    {
        int    dialogWidth     = 450;
        int    dialogHeight    = 290;
        int    logoImageWidth  = 158;
   
        // Centring: in a 720-wide applet the panel's left edge is (720 - 450) / 2 = 135.
        int    dialogX1Pos         = (getSize().width  - dialogWidth)  / 2;
        int    dialogY1Pos         = (getSize().height - dialogHeight) / 2;
        int    dialogLogoImageXPos = dialogX1Pos + 5;
        int    dialogLogoImageYPos = dialogY1Pos;
        Color  splashWindowBGColor = Color.black;
        String splashWindowTitle   = "VR3 Simulator";
        // The text column starts past the 158-pixel logo plus 10, e.g. at 303 when the panel
        // starts at 135.
        int    dialogTextX1Pos     = dialogX1Pos + logoImageWidth + 10;
   
        int    tempTextXPos;
        int    tempTextYPos;
   
        int    titleFontSize     = 36;
        int    dialogTitleXPos   = dialogTextX1Pos;
        // Title baseline is 45 below the panel top and the subtitle a further 29 (25 + 4) below
        // that.
        int    dialogTitleYPos   = dialogY1Pos + 45;
        int    titleLineSpacing  = 25;
        int    titleHeight       = titleLineSpacing + 4;
     
        tempTextXPos             = dialogTitleXPos;
        tempTextYPos             = dialogTitleYPos;
   
        int    subtitleFontSize        = 18;
        int    dialogSubtitleXPos      = dialogTextX1Pos;
        int    dialogSubtitleYPos      = dialogTitleYPos + titleHeight;
        int    subtitleLineSpacing     = 16;
        int    buttonTutorialXPos      = dialogSubtitleXPos;
        // The key help begins two subtitle lines (32 pixels) under the subtitle.
        int    buttonTutorialYPos      = dialogSubtitleYPos + (subtitleLineSpacing * 2);
        int    buttonTutorialFontSize  = 18;
        int    buttonTutorialLineSpacing = 20;
   
        int    creditInfoFontSize      = 12;
        int    creditInfoXPos          = dialogX1Pos   + logoImageWidth;
        int    creditInfoYPos          = dialogY1Pos   + 200;
        int    creditInfoLineSpacing   = 10;
        String creditInfoLine1         = "Developed for Northwind Instruments by Sam Porter";
      
        int    disclaimerFontSize           = 10;
        int    disclaimerXPos               = dialogX1Pos   + 10;
        int    disclaimerYPos               = dialogY1Pos   + 220;
        int    disclaimerLineSpacing        = 9;
        String disclaimerLine1              = new String("The VR3 is an aid to air and mixed gas open and closed circuit diving.  When undertaking");
        String disclaimerLine2              = new String("any form of diving, divers should always carry backup tables and depth/time instrumentation");
        String disclaimerLine3              = new String("in case of equipment failure.  The decompression model used in this software is intended");
        String disclaimerLine4              = new String("only for facilitating user interaction.  It is not identical to that in the actual computer, not");
        String disclaimerLine5              = new String("based on a valid model of human decompression, and is absolutely not suitable for planning");
        String disclaimerLine6              = new String("or conducting actual dives.  Use of this simulator is not a substitute for reading the manual.");
        String disclaimerLine7              = new String("Failure to read and understand the instruction manual in full may result in mis-use of ");
        String disclaimerLine8              = new String("the equipment, injury or even death.");

        g.setColor(splashWindowBGColor);  // Fill background
        g.fillRect(dialogX1Pos, dialogY1Pos, dialogWidth, dialogHeight);

        // Icon
        g.drawImage(image_logo, dialogLogoImageXPos, dialogLogoImageYPos, this);
      
        // Title Text...
        g.setColor(Color.white);
        tempTextXPos         = dialogTitleXPos;
        tempTextYPos         = dialogTitleYPos;

        g.setFont(new Font("SansSerif", Font.BOLD, titleFontSize));
        g.drawString(splashWindowTitle, tempTextXPos, tempTextYPos);

        g.setFont(new Font("SansSerif", Font.PLAIN, subtitleFontSize));
        g.drawString("\u00a9 2004 Northwind Instruments, Ltd", tempTextXPos, dialogSubtitleYPos);
        
        // Button Tutorial

        Font  tempBtnTutorialFont = g.getFont();

        // The labels reuse the subtitle font still set on g, read back above, while the key names
        // use a monospaced font.
        Font  tempBtnTutorialKeyFont = new Font("Monospaced", Font.PLAIN, buttonTutorialFontSize);

        buttonTutorialXPos = dialogTitleXPos;
        buttonTutorialYPos = dialogSubtitleYPos + 2 * subtitleLineSpacing;
        // Key names sit in a second column 130 pixels right of the title.
        buttonTutorialXPos += 130;

        g.setFont(tempBtnTutorialFont);
        g.drawString("    Left Button",  tempTextXPos,    buttonTutorialYPos);
        
        g.setFont(tempBtnTutorialKeyFont);
        g.drawString("- z",  buttonTutorialXPos,  buttonTutorialYPos);
        
        buttonTutorialYPos += buttonTutorialLineSpacing;

        g.setFont(tempBtnTutorialFont);
        g.drawString("    Right Button",  tempTextXPos,  buttonTutorialYPos);
        
        g.setFont(tempBtnTutorialKeyFont);
        g.drawString("- x",  buttonTutorialXPos,  buttonTutorialYPos);

        buttonTutorialYPos += buttonTutorialLineSpacing;

        g.setFont(tempBtnTutorialFont);
        g.drawString("    Adjust Depth",  tempTextXPos,  buttonTutorialYPos);

        g.setFont(tempBtnTutorialKeyFont);
        g.drawString("-",  buttonTutorialXPos,  buttonTutorialYPos);

        g.setFont(tempBtnTutorialFont);
        g.drawString("Drag scroll-bar",  buttonTutorialXPos + 20,  buttonTutorialYPos);

        buttonTutorialYPos += buttonTutorialLineSpacing;
      
        g.drawString("",  tempTextXPos,  buttonTutorialYPos);

        // Half a line gap before the closing prompt.
        buttonTutorialYPos += buttonTutorialLineSpacing / 2;

        g.drawString("    Click or press a key to begin",  tempTextXPos,  buttonTutorialYPos);

        buttonTutorialYPos += buttonTutorialLineSpacing;

        creditInfoXPos = dialogX1Pos + logoImageWidth;
        // Credit and disclaimer use fixed offsets, 200 and 220 below the panel top, not the
        // running tutorial position.
        creditInfoYPos = dialogY1Pos + 200;  // Absolute positioning
      
        // Credits Info...
        g.setFont(new Font("SansSerif", Font.PLAIN, creditInfoFontSize));
        g.drawString(creditInfoLine1, creditInfoXPos, creditInfoYPos);
        creditInfoYPos += creditInfoLineSpacing;
      
        disclaimerXPos = dialogX1Pos   + 10;
        disclaimerYPos = dialogY1Pos   + 220;  // Absolute positioning
      
        // Disclaimer
        g.setFont(new Font("SansSerif", Font.PLAIN, disclaimerFontSize));
        g.drawString(disclaimerLine1, disclaimerXPos, disclaimerYPos);
        disclaimerYPos += disclaimerLineSpacing;
        g.drawString(disclaimerLine2, disclaimerXPos, disclaimerYPos);
        disclaimerYPos += disclaimerLineSpacing;
        g.drawString(disclaimerLine3, disclaimerXPos, disclaimerYPos);
        disclaimerYPos += disclaimerLineSpacing;
        g.drawString(disclaimerLine4, disclaimerXPos, disclaimerYPos);
        disclaimerYPos += disclaimerLineSpacing;
        g.drawString(disclaimerLine5, disclaimerXPos, disclaimerYPos);
        disclaimerYPos += disclaimerLineSpacing;
        g.drawString(disclaimerLine6, disclaimerXPos, disclaimerYPos);
        disclaimerYPos += disclaimerLineSpacing;
        g.drawString(disclaimerLine7, disclaimerXPos, disclaimerYPos);
        disclaimerYPos += disclaimerLineSpacing;
        g.drawString(disclaimerLine8, disclaimerXPos, disclaimerYPos);
        disclaimerYPos += disclaimerLineSpacing;

        if (!simpleMode)
        {
            g.setColor(Color.lightGray);
            g.fillRect(645, 220, 55, 160);
        }
    }
   
    public void run()
    {
        // Captured so the loop can tell when TimingThread has been replaced or cleared.
        Thread  me = Thread.currentThread();
        
        int     cycles = 0;
        
        while (me == TimingThread)
        {
            try
            {
                // The sleep excludes the work after it, so each wake comes a little later than
                // every 50 ms; an interrupt only ends the sleep early.
                Thread.sleep(SimAppTickTime);
            }
            catch (InterruptedException e)
            {
                
            } 
            cycles ++;
            
            // Buttons are sampled every tick. The sim clock (event_tick) fires every
            // TicksPerSimTick() ticks, e.g. on cycles 20, 40, 60 at 1x.
            handleButtons();
            if ((cycles % TicksPerSimTick()) == 0)
                sim.handleEvent(vr3sim.event_tick);
                
            // Repaints on every wake, twenty times a second, keeping the screen and the
            // pressed-button drawing current.
            repaint();

            // Should probably lock and synch the simulation stuff
            // at some point.
        }
    }
 
    //
    //  The Code...
    //

    public void init()
    {
     
        // The buffer takes the applet's size at init, and paint copies the whole of it each time.
        gbImage = createImage(getSize().width, getSize().height);
        gb = gbImage.getGraphics();

        sim = new vr3sim(this);
        
        // Width picks the layout: 480 is simple mode, 720 is the 3x bezel, any other width the 2x
        // bezel.
        simpleMode = getSize().width == 480;
        screenMult = (getSize().width == 720)? 3 : 2;
       
        if (simpleMode)
        {
          // Simple mode always draws the screen at 3x, whatever the width test above gave.
          screenMult = 3;
          doLayoutSimple();
        }
        else
        {
            switch(screenMult)
            {
                case 2:
                    doLayout2x();
                    break;
     
                case 3:
                    doLayout3x();
                    break;
                
                // screenMult is only 2 or 3 at this point, so no other case arises.
                default:
            }
        }
           
        DepthBar.setEnabled(true);
        DepthBar.setValue(0);
        
        // The applet itself gets key and mouse events; the controls get their listeners later in
        // addControls.
        addKeyListener(this);
        addMouseListener(this);

        // Must follow the creation of sim, whose state it writes, and precede the image loading,
        // which needs BezelImagePath.
        processParams();

        switch(screenMult)
        {
            case 2:
                // The image follows screenMult, so simple mode also loads the 3x bezel even though
                // paint never draws it there.
                image_bezel = getImage(BezelImagePath, "vr3_bezel_2x.jpg");
                break;

            case 3:
                image_bezel = getImage(BezelImagePath, "vr3_bezel.jpg");
                break;

            default:
        }

        // Blocks init until the bezel has loaded, so paint can use its size; an interrupt just
        // ends the wait.
        MediaTracker   mt = new MediaTracker(this);
        mt.addImage(image_bezel, 1);
        try
        {
            mt.waitForAll();
        }
        catch (InterruptedException e)
        {
        }

        // The logo always comes from the code base, whatever BezelPath says.
        image_logo = getImage(getCodeBase(), "vr3_logo.jpg");

        mt = new MediaTracker(this);
        mt.addImage(image_logo, 1);
        try
        {
            mt.waitForAll();
        }
        catch (InterruptedException e)
        {
        }

        // From here the thread ticks the simulator and repaints every 50 ms.
        TimingThread = new Thread(this);
        TimingThread.start();

        requestFocus();

        // The splash stays until the first key, mouse release or control event.
        splashMode = true;
    }

    void switchButtonState(int newState)
    {
        // Restarting the count at 0 makes every threshold in handleButtons measure ticks since
        // entering the new state.
        ButtonState = newState;
        ButtonStateTime = 0;
        
        // Only marks the layout invalid; the display is refreshed by the repaint in run.
        invalidate();
    }


    void paintButton(Graphics g, boolean right, boolean pressed)
    {
        int  height     = vr3Button_height;
        // Pressing shrinks the bar toward the screen, e.g. at 3x from 30 to 15 pixels.
        int  width      = (!pressed)? vr3Button_width : vr3Button_width - vr3Button_pressDelta;
        // For example at 3x the left cap is 36 across and the right one 37.
        int  diameter   = (right)? height + 1 : height;
        // Left at 3x, not pressed: the bar spans 90 to 120 (120 - 30) and its cap circle starts at
        // 90 - 18 = 72, so the round end faces away from the screen.
        int  leftEdge   = (right)? vr3ButtonR_baseX : vr3ButtonL_baseX - width;
        int  baseY      = vr3Button_baseY;
        // Right at 3x: the bar spans 640 to 670 and the cap starts at 640 + 30 - 18 = 652, again
        // on the outer end.
        int  x1         = (right)? leftEdge + width - (diameter / 2) : leftEdge - (diameter / 2);
        int  x2         = (right)? leftEdge + (width / 2) : leftEdge;
        // Simple mode uses a smaller 12-point label and moves it 3 pixels lower.
        int  labelSize  = (!simpleMode)? 18 : 12;
        int  labelDelta = (!simpleMode)? 0 : 3;
        
        g.setColor(new Color(40,40,40));
        g.fillRect(leftEdge, baseY, width, diameter);
        g.fillOval(x1, baseY, diameter, diameter);
        g.setColor(Color.white);
        g.setFont(new Font("Monospaced", Font.BOLD, labelSize));
        // The label baseline sits five eighths down the cap, e.g. 36 * 5 / 8 = 22 pixels at 3x,
        // with integer division.
        g.drawString((!right)? "Z" : "X", x2, baseY + (diameter * 5 / 8) + labelDelta);
    }

}
