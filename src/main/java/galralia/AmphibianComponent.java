package galralia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import ou.OUAnimatedObject;
import ou.OUColour;
import ou.animate.OUAnimatedComponent;

/** AmphibianComponent is the component for amphibian objects.
  *
  */
public class AmphibianComponent extends OUAnimatedComponent implements Runnable
{
  public static final int MAX_STEPS = 6;
  public static final int STEP_HEIGHT = 5;
  public static final int JUMP_HEIGHT = 30; // number of pixels to jump

  /* states of the amphibian */
  public static final int IDLE = 0; // no action
  /**
   * These codes are set from the action names in determineState.
   */
  public static final int POSITION = 1;
  public static final int HEIGHT = 2;
  public static final int COLOUR = 3;
  public static final int JUMP = 4;
  public static final int CROAK = 5;

  /**
   * This is static, so it affects every component constructed after it is set.
   */
  private static boolean screenreader = false;
  private OUAnimatedObject currentState; // the current state of the amphibian
  private int lastKnownPosition, lastKnownHeight; // position and height of amphibian
  private int state; // current state
  private Vector nextAction;
  private PerformAction pa;
  private AmphibianComponent ac;
  private OUColour bodyColour;
  private OUColour shadowColour;
  private URL croakURL, jumpURL;

  public static void setScreenreader(boolean sr) {  screenreader = sr; }

  /** Create a new amphibian.
    * @param newObj the amphibian object
    */
  public AmphibianComponent(OUAnimatedObject newObj)
  {
    super(newObj);
    init(); // perform the initialisation
    ac = this;
  }

  /** Create a new amphibian.
    * @param amphibianName the class name of the amphibian to create.
    */
  public AmphibianComponent(String amphibianName)
  {
    try
    {
      // On any failure the message is printed and init and ac are skipped, so no action thread is
      // started for this component.
      obj = (OUAnimatedObject)Class.forName(amphibianName).newInstance();
      init();
      ac = this;
    }
    catch(Exception e)
    {
      System.out.println("error: " + e.getMessage());
    }
  } //end method

  private void init()
  {
    int sWd = 0, sHt = 0;
    state = IDLE; // nothing happening
    nextAction = null;
    currentState = obj.clone(); // initialise the current state
    // initialise last known position and height
    lastKnownPosition = ((Integer)currentState.getter("getPosition", int.class)).intValue();
    lastKnownHeight = ((Integer)currentState.getter("getHeight", int.class)).intValue();
    bodyColour = (OUColour)currentState.getter("getColour", OUColour.class);

    shadowColour = getShadowColour(bodyColour);
    // The size runs from the origin to the far edge of the body polygon, so painting at local
    // (0,0) fits. For a frog the x range 0..44 and y range 0..26 give 44x26. For a hover frog y
    // spans 6..34, giving 44x34, and a toad gives 48x34.
    Rectangle rect = getPoints(obj).getBounds();
    sWd = (int)(rect.getX()) + (int)rect.getWidth();
    sHt = (int)(rect.getY()) + (int)rect.getHeight();
    setSize(new Dimension(sWd, sHt));
    setYOffset(6);

    // If the audio folder is not found, audioURL is null. new URL(null, "croak.wav") then fails
    // for lack of a protocol, which is caught here and leaves croakURL null, so croaks are silent.
    URL audioURL = AmphibianComponent.class.getResource("/ou/audio/");
    try
    {
      croakURL = new URL(audioURL, "croak.wav");
      // The jump sound is only set up if setScreenreader(true) was called before this component
      // was built. Otherwise jumpURL stays null and jumps are silent.
      if (screenreader) jumpURL = new URL(audioURL, "jump.wav");
    }
    catch(Exception e)
    {
       System.out.println("error: " + e.getMessage());
    }

    /* start a new thread to handle transitions */
    new Thread(this).start();
  }

  /** This is executed as a separate thread.
    * It creates the action processor that handles state transitions.
    */
  public void run()
  {
    pa = new PerformAction();
  }

  /** Determine if the amphibian is busy.
    * @return true if the amphibian is doing something and is busy.
    */
  public boolean isBusy() { return state != IDLE; }

  /** Get the current state of the amphibian.
    * @return the current state of the amphibian.
    */
  public int getState() { return state; }

  /** Set the current state of the amphibian.
    * @param s the current state of the amphibian.
    */
  public void setState(int s) { state = s; }

  /** Get the last known position of the amphibian.
    * @return the last known position of the amphibian.
    */
  public int getLastKnownPosition() { return lastKnownPosition; }

  /** Get the last known height of the amphibian.
    * @return the last known height of the amphibian.
    */
  public int getLastKnownHeight() { return lastKnownHeight; }

  /** Do a particular action with the described amphibian.
    * @param na the required action in the form of a Vector. 
    * The first element of the vector is a string description 
    * of the action. The second element of the vector is a copy 
    * of the object for which the action is to be applied.
    */
  public void doAction(Vector na) { nextAction = na; }

  /** Get the object currently associated with the current state.
    * @return the object currently associated with the current state.
    */
  public OUAnimatedObject getCurrent() { return currentState; }

  /** Paint this amphibian at the amphibian's current position.
    * @param g the graphics context on which to paint the object.
    */
  public void paintComponent(Graphics g)
  {
    boolean antialias = false;

    if (antialias == true)
    {
      ((Graphics2D)g).setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                       RenderingHints.VALUE_ANTIALIAS_ON));
      /* can change the quality of anti-aliasing */
      ((Graphics2D)g).getRenderingHints().put(RenderingHints.KEY_RENDERING,
                                     RenderingHints.VALUE_RENDER_QUALITY);
    }

    g.setColor(new Color(255, 255, 255, 0)); // set transparent
    g.fillRect(0, 0, getWidth(), getHeight());

    if (obj != null)
    {
      // The shadow is filled first so that the body and markings paint over it.
      g.setColor(shadowColour);
      g.fillPolygon(getShadow(obj));

      g.setColor(bodyColour);
      g.fillPolygon(getPoints(obj));

      drawMarkings(g, obj);
    }
  }

  private OUColour getShadowColour(OUColour body)
  { /* make a transparent version of body colour */
    // Alpha 90 of 255 gives roughly 35% opacity, so the shadow shows through beneath the body.
    return new OUColour(body.getRed(), body.getGreen(), body.getBlue(), 90);
  }

  /** Get the points of the polygon to draw the body of a particular amphibian.
    * @param s the amphibian object for which the polygon points are required.
    * @return the correct polygon in its initial position to draw an amphibian.
    */
  public Polygon getPoints(OUAnimatedObject s)
  {
     Polygon p = null;
     int[] xpoints;
     int[] ypoints;

     // Types are matched by class name string. Anything other than HoverFrog or Toad is drawn as a
     // frog.
     if (s.isInstance("HoverFrog"))
     {
       int xpts[] = {0, 2, 2, 6, 6, 8, 8, 10, 10, 12, 12, 18,
                         18, 26, 26, 32, 32, 34, 34, 36, 36, 38, 38, 42, 42, 44,
                         44, 42, 42, 40, 40, 38, 38, 36, 36, 40, 40, 26, 26, 24,
                         24, 20, 20, 18, 18, 4, 4, 8, 8, 6, 6, 4, 4, 2, 2, 0};
       xpoints = xpts;

       int ypts[] = {12, 12, 10, 10, 12, 12, 10, 10, 8, 8, 6, 6,
                         8, 8, 6, 6, 8, 8, 10, 10, 12, 12, 10, 10, 12, 12, 18,
                         18, 22, 22, 24, 24, 26, 26, 32, 32, 34, 34, 30, 30, 32,
                         32, 30, 30, 34, 34, 32, 32, 26, 26, 24, 24, 22, 22, 18, 18};
       ypoints = ypts;
     }
     else if (s.isInstance("Toad"))
     {
       int xpts[] = {0, 2, 2, 10, 10, 12, 12, 14, 14, 12, 12,
                         14, 14, 16, 16, 22, 22, 26, 26, 32, 32, 34, 34, 36, 36,
                         34, 34, 36, 36, 38, 38, 46, 46, 48, 48, 46, 46, 44, 44,
                         42, 42, 40, 40, 42, 42, 26, 26, 22, 22, 6, 6, 8, 8, 6,
                         6, 4, 4, 2, 2, 0};
       xpoints = xpts;

       int ypts[] = {6, 6, 4, 4, 8, 8, 10, 10, 8, 8, 4,
                         4, 2, 2, 0, 0, 2, 2, 0, 0, 2, 2, 4, 4, 8, 8, 10, 10,
                         8, 8, 4, 4, 6, 6, 18, 18, 22, 22, 24, 24, 26, 26, 30,
                         30, 34, 34, 32, 32, 34, 34, 30, 30, 26, 26, 24, 24, 22,
                         22, 18, 18};
       ypoints = ypts;
     }

     else /* real frog */
     {

       int xpts[] = {0, 2, 2, 8, 8, 10, 10, 12, 12, 16, 16,
                         18, 18, 26, 26, 28, 28, 32, 32, 34, 34, 36, 36, 42, 42,
                         44, 44, 42, 42, 40, 40, 38, 38, 36, 36, 34, 34, 36, 36,
                         26, 26, 24, 24, 20, 20, 18, 18, 8, 8, 10, 10, 8, 8, 6,
                         6, 4, 4, 2, 2, 0};
       xpoints = xpts;

       int ypts[] = {6, 6, 4, 4, 6, 6, 2, 2, 0, 0, 2, 2, 4,
                         4, 2, 2, 0, 0, 2, 2, 6, 6, 4, 4, 6, 6, 14, 14, 16, 16,
                         18, 18, 20, 20, 22, 22, 24, 24, 26, 26, 22, 22, 24, 24,
                         22, 22, 26, 26, 24, 24, 22, 22, 20, 20, 18, 18, 16, 16, 14, 14};
       ypoints = ypts;
     }

     // The x and y arrays must be the same length, since the point count is taken from xpoints.
     // Coordinates are component-local pixels.
     p = new Polygon(xpoints, ypoints, xpoints.length);
     return p;
  }

  /** Get the points of the polygon to draw the shadow of a particular amphibian.
    * @param s the amphibian object for which the polygon points are required.
    * @return the correct polygon in its initial position to draw an amphibian's shadow.
    */
  public Polygon getShadow(OUAnimatedObject s)
  {
     Polygon p = null;
     int[] xpoints;
     int[] ypoints;

     if (s.isInstance("HoverFrog"))
     {
       int xpts[] = {1, 9, 9, 11, 11, 19, 19, 25, 25, 33, 33, 35,
                         35, 43, 43, 41, 41, 39, 39, 37, 37, 36, 36, 37, 37, 38,
                         38, 25, 25, 19, 19, 6, 6, 7, 7, 8, 8, 7, 7, 5, 5, 3, 3, 1};
       xpoints = xpts;

       int ypts[] = {11, 11, 9, 9, 7, 7, 8, 8, 7, 7, 9,
                         9, 11, 11, 20, 20, 23, 23, 25, 25, 27, 27, 30, 30, 31,
                         31, 32, 32, 31, 31, 32, 32, 31, 31, 30, 30, 27, 27, 25,
                         25, 23, 23, 20, 20};
       ypoints = ypts;

     }

     else if (s.isInstance("Toad"))
     {
       int xpts[] = {1, 2, 2, 13, 13, 13, 15, 15, 23, 23, 25,
                         25, 33, 33, 34, 34, 46, 46, 47, 47, 45, 45, 43, 43, 41,
                         41, 7, 7, 5, 5, 3, 3, 1};
       xpoints = xpts;

       int ypts[] = {5, 5, 6, 6, 4, 3, 3, 1, 1, 2, 2, 1, 1, 3,
                         3, 6, 6, 5, 5, 20, 20, 23, 23, 25, 25, 27, 27, 25, 25,
                         23, 23, 20, 20};
       ypoints = ypts;
     }

     else /* frog */
     {
       int xpts[] = {1, 11, 11, 17, 17, 19, 19, 25, 25, 27, 27,
                         33, 33, 43, 43, 41, 41, 39, 39, 37, 37, 35, 35, 27, 27,
                         16, 16, 9, 9, 7, 7, 5, 5, 3, 3, 1};
       xpoints = xpts;

       int ypts[] = {5, 5, 1, 1, 3, 3, 4, 4, 3, 3, 1, 1, 5, 5,
                         15, 15, 17, 17, 19, 19, 21, 21, 24, 24, 23, 23, 24, 24,
                         21, 21, 19, 19, 17, 17, 15, 15};
       ypoints = ypts;
    }

     p = new Polygon(xpoints, ypoints, xpoints.length);
     return p;
  }

  private void drawMarkings(Graphics g, OUAnimatedObject s)
  {
    // The marking type must match the body shape chosen in getPoints, since both test the same
    // names.
    if (s.isInstance("HoverFrog")) {
      markHoverFrog(g);
      if (state == CROAK)
	showSoundHoverFrog(g);
    }

    else if (s.isInstance("Toad")) {
      markToad(g);
      if (state == CROAK)
	showSoundToad(g);
    }

    else { /* frog */
      markFrog(g);
      if (state == CROAK)
	showSoundFrog(g);
    }
  }

  private void markFrog(Graphics g)
  { g.setColor(Color.black);

    /* eyes */
    g.fillRect(12, 4, 4, 2);
    g.fillRect(28, 4, 4, 2);

    /* mouth */
    int[] xpoints = {16, 18, 18, 26, 26, 28, 28, 26, 26, 18, 18, 16};
    int[] ypoints = {8, 8, 10, 10, 8, 8, 10, 10, 12, 12, 10, 10};
    g.fillPolygon(xpoints, ypoints, xpoints.length);

    /* front left leg */
    g.setColor( new Color(0, 90, 0) );
    int[] xpts = {8, 10, 10, 12, 12, 14, 14, 16, 16, 14, 14, 10, 10, 12, 12,
                  10, 10, 8};
    int[] ypts = {10, 10, 8, 8, 12, 12, 24, 24, 26, 26, 24, 24,
                  26, 26, 14, 14, 12, 12};
    g.fillPolygon(xpts, ypts, xpts.length);

    /* front right leg */
    int[] xp = {14, 16, 16, 18, 18, 20, 20, 18, 18, 16, 16, 14,
                14};
    int[] yp = {14, 14, 16, 16, 20, 20, 22, 22, 20, 20, 16, 16,
                14};
    g.fillPolygon(xp, yp, xp.length);

    /* back left leg */
    int[] x0 = {28, 28, 34, 34, 32, 32, 34, 34, 36, 36, 34,
                34, 32, 32, 30, 30};
    int[] y0 = {26, 24, 24, 26, 26, 14, 14, 12, 12, 10, 10, 8,
                8, 12, 12, 26};
    g.fillPolygon(x0, y0, x0.length);

    /* back right leg */
    int[] x1 = {24, 24, 26, 26, 28, 28, 30, 30, 28, 28, 26, 26};
    int[] y1 = {22, 20, 20, 16, 16, 14, 14, 16, 16, 20, 20, 22};
    g.fillPolygon(x1, y1, x1.length);

    g.setColor( new Color(101, 0, 0) );
    g.fillRect(10, 12, 2, 2);
    g.fillRect(12, 14, 2, 2);
    g.fillRect(12, 18, 2, 2);
    g.fillRect(32, 12, 2, 2);
    g.fillRect(30, 14, 2, 2);
    g.fillRect(30, 18, 2, 2);
  }

  private void showSoundFrog(Graphics g)
  {
    g.setColor(Color.red);
    g.fillRect(20, 0, 4, 6);
    g.fillRect(20, 7, 4, 3);
  }

  private void markHoverFrog(Graphics g)
  {
    /* top */
    g.setColor( new Color(0, 128, 0) );
    g.fillRect(4, 2, 36, 2);
    g.setColor(Color.black);
    g.fillRect(10, 2, 2, 2);
    g.fillRect(14, 2, 2, 2);
    g.fillRect(18, 2, 8, 2);
    g.fillRect(28, 2, 2, 2);
    g.fillRect(32, 2, 2, 2);

    /* head */
    g.setColor( new Color(0, 128, 0) );
    g.fillRect(20, 0, 4, 6);
    g.setColor(Color.black);
    g.fillRect(12, 8, 4, 4);
    g.fillRect(28, 8, 4, 4);
    g.fillRect(14, 14, 2, 2);
    g.fillRect(16, 16, 2, 2);
    g.fillRect(18, 18, 8, 2);
    g.fillRect(26, 16, 2, 2);
    g.fillRect(28, 14, 2, 2);

    /* front legs */
    g.setColor( new Color(0, 128, 0) );
    int[] xpoints = {8, 10, 10, 12, 12, 14, 14, 16, 16, 14, 14, 12, 12, 10, 10, 8};
    int[] ypoints = {12, 12, 16, 16, 20, 20, 22, 22, 24, 24, 30, 30, 22, 22, 16, 16};
    g.fillPolygon(xpoints, ypoints, xpoints.length);
    xpoints = new int[] {28, 30, 30, 32, 32, 34, 34, 36, 36, 34, 34, 32, 32, 30, 30, 28};
    ypoints = new int[] {22, 22, 20, 20, 16, 16, 12, 12, 16, 16, 22, 22, 30, 30, 24, 24};
    g.fillPolygon(xpoints, ypoints, xpoints.length);

    /* front toes & fingers */
    g.setColor( new Color(128, 0, 0) );
    g.fillRect(8, 14, 2, 2);
    g.fillRect(10, 20, 2, 2);
    g.fillRect(12, 22, 2, 2);
    g.fillRect(12, 26, 2, 2);
    g.fillRect(12, 30, 2, 2);
    g.fillRect(10, 32, 2, 2);
    g.fillRect(14, 32, 2, 2);
    g.fillRect(34, 14, 2, 2);
    g.fillRect(32, 20, 2, 2);
    g.fillRect(30, 22, 2, 2);
    g.fillRect(30, 26, 2, 2);
    g.fillRect(30, 30, 2, 2);
    g.fillRect(28, 32, 2, 2);
    g.fillRect(32, 32, 2, 2);

    /* body */
    g.fillRect(16, 24, 2, 6);
    g.fillRect(26, 24, 2, 6);
    g.setColor( new Color(0, 128, 0) );
    g.fillRect(16, 26, 2, 2);
    g.fillRect(26, 26, 2, 2);
  }

  private void showSoundHoverFrog(Graphics g)
  {
    g.setColor(Color.red);
    g.fillRect(20, 7, 4, 6);
    g.fillRect(20, 14, 4, 3);
  }

  private void markToad(Graphics g)
  {
    /* eyes */
    g.setColor(Color.black);
    g.fillRect(16, 6, 4, 4);
    g.fillRect(28, 6, 4, 4);
    g.fillRect(16, 14, 2, 2);
    g.fillRect(30, 14, 2, 2);

    /* mouth */
    g.setColor( new Color(128, 0, 0) );
    int[] xpoints = {12, 14, 14, 16, 16, 32, 32, 34, 34, 36, 36,
                     34, 34, 32, 32, 16, 16, 14, 14, 12};
    int[] ypoints = {12, 12, 14, 14, 16, 16, 14, 14, 12, 12,
                     14, 14, 16, 16, 18, 18, 16, 16, 14, 14};
    g.fillPolygon(xpoints, ypoints, xpoints.length);

    /* throat */
    g.setColor( new Color(0, 128, 0) );
    xpoints = new int[] {16, 32, 32, 28, 28, 20, 20, 16};
    ypoints = new int[] {16, 16, 18, 18, 20, 20, 18, 18};
    g.fillPolygon(xpoints, ypoints, xpoints.length);

    /* markings */
    g.fillRect(10, 6, 2, 2);
    g.fillRect(12, 8, 2, 2);
    g.fillRect(36, 6, 2, 2);
    g.fillRect(34, 8, 2, 2);

    /* front legs */
    g.fillRect(4, 32, 2, 2);
    g.fillRect(6, 28, 2, 2);
    g.fillRect(40, 28, 2, 2);
    g.fillRect(42, 32, 2, 2);

    xpoints = new int[] {8, 10, 10, 12, 12, 10, 10, 8};
    ypoints = new int[] {24, 24, 26, 26, 28, 28, 26, 26};
    g.fillPolygon(xpoints, ypoints, xpoints.length);
    xpoints = new int[] {36, 36, 38, 38, 40, 40, 38, 38};
    ypoints = new int[] {28, 26, 26, 24, 24, 26, 26, 28};
    g.fillPolygon(xpoints, ypoints, xpoints.length);

    xpoints = new int[] {8, 8, 10, 10, 14, 14, 16, 16};
    ypoints = new int[] {34, 32, 32, 30, 30, 28, 28, 34};
    g.fillPolygon(xpoints, ypoints, xpoints.length);
    xpoints = new int[] {32, 32, 34, 34, 38, 38, 40, 40};
    ypoints = new int[] {34, 28, 28, 30, 30, 32, 32, 34};
    g.fillPolygon(xpoints, ypoints, xpoints.length);

    /* toes */
    xpoints = new int[] {18, 18, 20, 20, 28, 28, 30, 30, 26, 26,
                         28, 28, 26, 26, 22, 22, 20, 20, 22, 22};
    ypoints = new int[] {34, 28, 28, 26, 26, 28, 28, 34, 34, 32,
                         32, 30, 30, 28, 28, 30, 30, 32, 32, 34};
    g.fillPolygon(xpoints, ypoints, xpoints.length);

    /* left side of body */
    xpoints = new int[] {6, 8, 8, 10, 10, 12, 12, 16, 16, 20, 20,
                         18, 18, 16, 16, 14, 14, 12, 12, 10, 10, 8, 8, 6};
    ypoints = new int[] {12, 12, 16, 16, 18, 18, 20, 20, 24, 24, 26,
                         26, 28, 28, 24, 24, 22, 22, 20, 20, 18, 18, 16, 16};
    g.fillPolygon(xpoints, ypoints, xpoints.length);

    /* right side of body */
    xpoints = new int[] {28, 28, 32, 32, 36, 36, 38, 38, 40,
                         40, 42, 42, 40, 40, 38, 38, 36, 36, 34, 34, 32, 32, 30, 30};
    ypoints = new int[] {26, 24, 24, 20, 20, 18, 18, 16, 16, 12,
                         12, 16, 16, 18, 18, 20, 20, 22, 22, 24, 24, 28, 28, 26};
    g.fillPolygon(xpoints, ypoints, xpoints.length);
  }

  private void showSoundToad(Graphics g)
  {
    g.setColor(Color.red);
    g.fillRect(22, 2, 4, 8);
    g.fillRect(22, 11, 4, 3);
  }

  /** Set the timer to pause for the required number of milliseconds
    * before continuing the processing.
    * @param i the required number of milliseconds.
    */
  public void pause(int i)
  {
    // Thread.sleep is static, so this sleeps the caller's thread, not the action thread. Forcing
    // IDLE afterwards is what lets the action loop accept the next action.
    pa.pause(i);
    setState(AmphibianComponent.IDLE); // back to idle
  }

  /**
   * Each component owns one of these threads. It holds the audio clips and polls for queued
   * actions forever.
   */
  class PerformAction extends Thread implements LineListener
  {
    private volatile boolean isPlaying; // flag indicates if audio clip is playing
    private Clip myClip = null; // clip obtained from sound file
    private Clip jumpClip = null;

    /** Load the audio clips and start processing actions.
      */
    public PerformAction()
    {
      isPlaying = false;

      if (jumpURL != null)
          jumpClip = loadSound(jumpURL);
      if (croakURL != null)
          myClip = loadSound(croakURL);

      start(); // start the thread running
    }

    /** Run the new thread of action.
      */
    public void run()
    {
      int xPos, yPos, max, base, inc;
      while(true) // keep processing actions whilst there is something to do
      {
        // Only one action is held. A doAction call made before this loop picks up the pending one
        // replaces it, and nothing is taken while state is not IDLE.
        if ((isBusy() == false) && (nextAction != null) ) // no point processing nothing
        {
          // Element 0 must be a String action name and element 1 the object to adopt (or null). An
          // unrecognised name maps to IDLE, so the action is consumed and nothing is done.
          String action = (String)nextAction.get(0); // get the action required
          determineState(action);
	  currentState = (OUAnimatedObject)nextAction.get(1);
          nextAction = null; // done, busy now

          // Can keep independent copies of the position and height
          // of this object until we have an updated position/height
          if (currentState != null)
          {
            lastKnownPosition = ( (Integer)currentState.getter("getPosition", int.class) ).intValue();
            lastKnownHeight = ( (Integer)currentState.getter("getHeight", int.class) ).intValue();
          }
          if (state == JUMP)
          {
            // A jump only runs from height 0. Otherwise state returns straight to IDLE with no
            // movement, but listeners are still notified below.
            if (lastKnownHeight == 0) // not already jumping
            {
              // The jump moves the whole component within its parent rather than redrawing inside
              // it.
              xPos = ac.getX();
              yPos = ac.getY();

              base = yPos;
              max = base - JUMP_HEIGHT;
              inc = -2;
              // Moving one step before the loop means the first setLocation is already 2 pixels
              // up. With inc = -2 the component is placed at base-2, base-4 and so on. Because the
              // turn test is a strict "<", base-30 still rises. The top frame is base-32, held for
              // an extra 250 ms before inc flips to +2. The descent then passes base-30 back to
              // base, and the loop ends once yPos reaches base+2, leaving the component where it
              // started.
              yPos += inc; // careful with this order so that max gets to the set value
              try{
                if ((jumpClip != null) && jumpClip.isOpen() && (isPlaying == false))
                { // play jump clip
                  // A played clip stays at its end, so it is rewound each time or start would play
                  // nothing.
                  jumpClip.setFramePosition(0); // rewind clip before playing
                  isPlaying = true;
                  jumpClip.start();
                }
                while (yPos <= base)
                {
                  ac.setLocation(xPos, yPos);
                  sleep(10);
                  if (yPos < max) {
                    sleep(250);
                    inc *= -1; // switch direction for next time through
                  }
                  yPos += inc;
                }
                // With no jump clip, isPlaying stays false and this wait is skipped. An interrupt
                // during the sleep also ends the wait.
                while(isPlaying == true)
                {// wait for sound clip to finish playing
                  try{sleep(100);}
                  catch(Exception e){break;}
                }
                setState(AmphibianComponent.IDLE); // back to idle
              }
              catch(Exception e)
              {
                System.out.println("e1: " + e.getMessage());
              }
            }
            else
            {
              setState(AmphibianComponent.IDLE); // back to idle
            }
            fireStateChanged(); // redraw object in new position
          }

          else if (state == CROAK)
          {
            // The sound markings are drawn only while state is CROAK, so this repaint must come
            // before state is reset.
            ac.repaint(); // show sound markings before croak

	    // The croak is skipped if the clip failed to load or a sound is already playing. The state
	    // still goes back to IDLE below.
	    if ((myClip != null) && myClip.isOpen() && (isPlaying == false)) {
	      myClip.setFramePosition(0); // rewind clip before playing
	      isPlaying = true;
	      myClip.start();

	      while(isPlaying == true) {// wait for sound clip to finish playing
                try{sleep(100);}
                catch(Exception e){break;}
              }
	    }
            setState(AmphibianComponent.IDLE); // back to idle
	    ac.repaint(); // to show markings

            fireStateChanged(); // redraw object in new position
          }

          else if (state == COLOUR) {
              bodyColour = (OUColour)currentState.getter("getColour", OUColour.class);
              shadowColour = getShadowColour(bodyColour);
              // This is the inner pause, so the COLOUR state is held for 500 ms before going idle.
              pause(500);
              setState(AmphibianComponent.IDLE); // back to idle
              fireStateChanged(); // redraw object in new position
          }

          // position or height changed
          else if ((currentState != null) && ((state == POSITION) || (state == HEIGHT)) )
          {
            fireStateChanged(); // redraw object in new position
          }
        } // end if nextAction not null

        // Inside PerformAction this resolves to the inner pause, which only sleeps. It does not
        // reset state, so this is just the 100 ms polling interval.
        pause(100);
      } // end while true
    }

    /** Set the timer to pause for the required number of milliseconds
      * before continuing the processing.
      * @param i the required number of milliseconds.
      */
    public void pause(int i)
    {
      try{ sleep(i); }
      catch(Exception e){System.out.println("e2: " + e.getMessage());}
    }

    /** Determine the state from the action string.
      * @param action the string describing the action.
      */
    public void determineState(String action)
    {
      if (action.equals("position"))
        setState(AmphibianComponent.POSITION);
      else if (action.equals("colour"))
        setState(AmphibianComponent.COLOUR);
      else if (action.equals("height"))
        setState(AmphibianComponent.HEIGHT);
      else if (action.equals("jump"))
        setState(AmphibianComponent.JUMP);
      else if (action.equals("croak"))
        setState(AmphibianComponent.CROAK);
      else
        setState(AmphibianComponent.IDLE);
    }

    private Clip loadSound(URL url)
    {
      Clip aClip = null;
      AudioInputStream audioInputStream = null;

      try
      {
          audioInputStream =
               AudioSystem.getAudioInputStream(url);

          DataLine.Info info = new DataLine.Info(Clip.class,
             audioInputStream.getFormat(),
             ((int)audioInputStream.getFrameLength() *
		 audioInputStream.getFormat().getFrameSize()) );

          aClip  = (Clip) AudioSystem.getLine(info);
          // The listener is registered before open so that STOP and CLOSE events reach update and
          // clear isPlaying.
          aClip.addLineListener(this);
          aClip.open(audioInputStream);
      }
      catch(LineUnavailableException e)
      {System.out.println("line unavailable " + e);}
      catch(UnsupportedAudioFileException ue)
      {System.out.println("Error: " + ue);}
      catch(IOException e){System.out.println("io exception " + e);}
      catch(IllegalArgumentException Ae)
      {System.out.println("illegal argument exception " + Ae);}
      finally
      {
        try{ if (audioInputStream != null) audioInputStream.close(); }
        catch(IOException e){}
      }

      // Returns null if no line was obtained. If open failed it returns a clip that is not open,
      // which is why callers check isOpen before playing.
      return aClip;
    } // end loadSound()

    /** The update method receives events to determine when the clip is
      * stopped or closed. This then indicates the audio has finished playing.
      * @param event the event that happened.
      */
    public void update(LineEvent event)
    {
      // A clip reaching its end fires STOP. This is what ends the wait loops that spin on
      // isPlaying.
      if ((event.getType() == LineEvent.Type.STOP) ||
          (event.getType() == LineEvent.Type.CLOSE) )
          isPlaying = false;
    }
  } // end class PerformAction

}
