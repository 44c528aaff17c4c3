package galralia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ou.OUAnimatedObject;
import ou.animate.OUAnimatedComponent;
import ou.animate.OUAnimatedObjectController;

/**
 * A class to model an automatically resizing JPanel containing all of the 
 * amphibians in a simulation and rendered in Amphibians.
 * 
 */
public class AmphibianScrollingPanel extends JPanel implements Observer,
        Runnable, OUAnimatedObjectController {

    /* --------- Instance Variables ---------- */
    private JScrollPane jsp;
    private AmphibianPanel cp;
    private ArrayList<AmphibianComponent> objects;
    private int leftPosition;
    private static final int DEFAULT_OFFSET = 15;
    private Vector<Vector> waiting;
    private WaitingHandler wh;
    private static final int OVERFULL = 100;
    private HashMap<String, OUAnimatedObject> ouAnimatedObjects;
    private Vector<AmphibianComponent> newUnnamed;
    private boolean busy;
    private int farLeft;
    private int oldFarLeft;
    private int farLeftRow;
    private int farRight;
    private int oldFarRight;
    private int farRightRow;
    private int offset;
    private Point viewportPoint;
    private Dimension panelSize;
    private Dimension oldPanelSize;
    private HashMap<String, AmphibianComponent> amphibianNameList;
    private JList amphibianList;
    private AmphibianScrollingPanel asp;
    private SimpleAmphibianWorld simpleAW;

    // Constructor
    public AmphibianScrollingPanel(SimpleAmphibianWorld saw) {

        // keep the world so its execution can be aborted when too many notifications queue up
        simpleAW = saw;

        //the ArrayList of Visual intergraphical objects - Amphibians
        objects = new ArrayList();

        //initialise the starting left position
        leftPosition = 1;

        //initialise the vector of amphibians still waiting for a name
        newUnnamed = new Vector<AmphibianComponent>();

        //create the amphibian panel
        cp = new AmphibianPanel(objects);

        //set the background colour and preferred size
        cp.setBackground(Color.white);
        // The size stays zero until a population is laid out, and calculateSize also returns 0 by
        // 0 while the list is empty.
        cp.setPreferredSize(new Dimension(0, 0));

        //add it to the scroll pane
        jsp = new JScrollPane(cp);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        setLayout(new BorderLayout());
        add("Center", jsp);

        setVisible(true);

        addComponentListener(new ASPComponentAdapter());

        //set some local references to this panel
        asp = this;

        //set the default panel variables
        setPanelVariables(true);

        // These are reset after the first setPanelVariables call, whose setRange copied the unset
        // zero ranges into the old values. The next comparison then starts from stones 1 to 11.
        oldFarLeft = 1;
        farLeftRow = 0;
        oldFarRight = 11;
        farRightRow = 0;

        //initialise the vector to handle the waiting notifications
        waiting = new Vector();

        // Nothing is being animated yet, so the handler may take the first queued notification.
        busy = false;

        //start the waiting handler and the thread loop to check 
        //for new unnamed animated objects and/or new notifications
        (new Thread(this)).start();

    }

    // Variable Setting Methods
    public void setPanelVariables(boolean initialisation) {
        //get the current viewport position
        viewportPoint = jsp.getViewport().getViewPosition();

        //revalidate the ranges
        setRange();

        /*
         * check to see if the size of the shape panel has been changed through
         * the placement(or removal) of amphibians off of the screen (to the
         * left or right) to alter the viewport position so no noticeable jump
         * occurs in the animation
         */
        oldPanelSize = panelSize;
        panelSize = calculateSize();
        // Viewport compensation is skipped on initialisation, which addAmphibian requests, and
        // when the population is empty. When the range grows on the left, every stone moves right
        // by 62 px per new stone and the view point moves with it. For example, oldFarLeft 0 and
        // farLeft -2 shift it by 124 px.
        if (objects.size() > 0 && !initialisation) {

            //if the size is greater on the left hand size
            if (oldFarLeft < farLeft) {
                // The range shrank on the left. If the amphibian on farLeftRow shows no left
                // marker, the old left edge is kept so the panel does not shrink. Otherwise the
                // view moves left by the removed stones.
                if (!cp.isMarkerVisible(farLeftRow, AmphibianPanel.LEFT)) {
                    farLeft = oldFarLeft;
                    panelSize = calculateSize();
                }
                else
                    viewportPoint.translate(-1 * (AmphibianPanel.UNIT_WIDTH * Math.abs(oldFarLeft - farLeft)), 0);
            }
            else
                if (oldFarLeft > farLeft)
                    viewportPoint.translate(AmphibianPanel.UNIT_WIDTH * Math.abs(oldFarLeft - farLeft), 0);
                else
                    if (farRight < oldFarRight) {
                        // A shrink on the right keeps the old right edge unless the right marker
                        // of farRightRow is showing.
                        if (!cp.isMarkerVisible(farRightRow, AmphibianPanel.RIGHT)) {
                            farRight = oldFarRight;
                            panelSize = calculateSize();
                        }
                    }
        }

        cp.setRange(farLeft, farRight);
        cp.setOffset(getOffset());

        // positionPopulation reads offset, which getOffset has just updated, so this must follow
        // setOffset.
        positionPopulation();
        cp.calculatedSize(panelSize);
    }

    //-----------------------------------
    @Override
    public void run() {
        //start the waitinghandler here...
        wh = new WaitingHandler();
    }

    public void setAmphibianList(JList list) {
        amphibianList = list;
        //add the selection listener
        amphibianList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent lse) {
                // A selected name missing from the map gives null, which clears the highlight as
                // an empty selection does.
                if (amphibianList.getSelectedValue() != null && amphibianNameList != null) {
                    cp.setCurrent(amphibianNameList.get(amphibianList.getSelectedValue()));
                }
                else
                    //or set the current amphibian to null to remove the highlight
                    cp.setCurrent(null);
            }
        });
    }

    public void setAmphibianNameList(HashMap<String, AmphibianComponent> map) {
        amphibianNameList = map;
    }

    public void addAmphibian(AmphibianComponent obj) {
        //get the animated object associated with this animator object
        OUAnimatedObject mao = obj.getObject();
        //add the this panel as an observer of this object
        mao.addObserver(this);

        //add to the arraylist of animated objects
        objects.add(obj);

        //add a changelistener to each animator
        obj.addChangeListener(new AFChangeListener());

        // add our new amphibian
        cp.add(obj, 0);

        // adjust for new position..
        setPanelVariables(true);

        // repaint the amphibian canvas
        cp.repaint();

    }

    public void removeAmphibian(AmphibianComponent sc) {
        //get the position of the animated object in the onscreen list
        //note that here the list is ordered as displayed
        //so we can remove by index!
        int pos = objects.indexOf(sc);
        // Unknown components are ignored. A removal passes false, so the view is shifted to hide
        // the change in range.
        if (pos != (-1)) {
            objects.remove(pos);
            //stop observing the object
            sc.getObject().deleteObserver(this);
            //remove the animator as a component of the panel
            cp.remove(sc);
            sc = null;
            //reset the panel variables
            setPanelVariables(false);
            //repaint the panel to remove the graphics of the deleted object
            cp.repaint();
        }
    }

    private AmphibianComponent findShape(OUAnimatedObject obj) {
        //Iterator to iterate through the components of the panel
        Iterator it = objects.iterator();

        boolean found = false;

        //search through the components
        //find the component associated with the animated object

        AmphibianComponent sc = null;

        while (!found && it.hasNext()) {
            sc = (AmphibianComponent) it.next();

            //if it is the correct component
            if (sc.getObject().equals(obj))
                found = true;
        }

        if (!found) {
            return null;
        }
        else
            return sc;
    }

    /**
     * This is called on the notifying thread. Each notification is queued as [component,
     * lower-case action, clone] and replayed later by WaitingHandler. arg must be a String, and
     * a notification from an object that is not in the list is dropped.
     */
    public void update(Observable observable, Object arg) {
        //clone it to stop it changing mid thread
        OUAnimatedObject aObj = ((OUAnimatedObject) observable).clone();
        String action = ((String) arg).toLowerCase();

        AmphibianComponent ac = findShape((OUAnimatedObject) observable);
        if (ac == null)
            return;

        Vector<Object>  tmp = new Vector<Object>();
        tmp.add(ac);
        tmp.add(action);
        tmp.add(aObj);

        waiting.add(tmp);

        // Past 100 queued notifications all observation stops, so the queue stops growing.
        // WaitingHandler then clears it and aborts the world.
        if (waiting.size() > OVERFULL) {
            stopObserving();
        }

    }

    private void stopObserving() {
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            OUAnimatedComponent ac = (AmphibianComponent) iterator.next();
            ac.getObject().deleteObserver(this);
        }
    }

    public void dispose() {
        wh.interrupt();
    }

    public void checkOUAnimatedObjects() {
    }

    public void add(OUAnimatedObject object) {
    //nothing here
    }

    public void remove(OUAnimatedObject object) {
    //this doesn't do anything
    }

    public void setScreenreader(boolean screenreader) {
    //no screenreader use for this component
    }

    @Override
    public void setVisible(boolean visible) {
        //nothing here
    }

    public int getPopulationSize() {
        return objects.size();
    }

    public int getAPanelHeight() {
        return (int) jsp.getViewport().getExtentSize().getHeight();
    }

    public void setOUAnimatedObjects(HashMap<String, OUAnimatedObject> map) {
        ouAnimatedObjects = map;
    }

    public String getOUAnimatedObjectName(OUAnimatedObject object) {
        /* this function returns the string name of the OUAnimatedObject passed
         * as an argument*/

        //get the keySet, iterate through it, comparing the object against those in the table
        String name = null;

        for (String key : ouAnimatedObjects.keySet()) {
            OUAnimatedObject tmp = ouAnimatedObjects.get(key);
            // Objects are matched by identity. An object stored under several keys gets them
            // joined with commas, as "a,b", and the result is null when none match.
            // ouAnimatedObjects must be set first.
            if (object == tmp) {
                if (name == null) {
                    name = key;
                }
                else
                    name = name.concat("," + key);
            }
        }
        return name;
    }

    // CLASSES
    // ComponentAdapter Class
    private class ASPComponentAdapter extends ComponentAdapter {

        public void componentResized(ComponentEvent ce) {
            setPanelVariables(false);
            cp.repaint();
        }
    }

    // Chanelistener classes
    private class AFChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent ce) {
            AmphibianComponent ac = (AmphibianComponent) ce.getSource();
            //check whether the amphibian has changed state yet
            int amphibianState = ac.getState();
            // Only states 1 and 2 lay out the panel again and hold the amphibian for 500 ms. Every
            // other state only releases the handler.
            if (amphibianState == 1 || amphibianState == 2) {
                //update the screen only when moving or climbing
                // update the panel/position
                setPanelVariables(false);

                //restore the viewport position
                if (jsp != null && jsp.getViewport() != null) {
                    // This reapplies the view point that setPanelVariables translated, so the
                    // scene does not appear to jump when the range changes.
                    jsp.getViewport().setViewPosition(viewportPoint);
                }
                cp.repaint();

                //pause the amphibian for 500 millis
                ac.pause(500);
            }
            //notify the handler that the panel has been refreshed
            busy = false;
        }
    }

    // Thread Class
    class WaitingHandler extends Thread {

        /**
         * The thread starts itself, so constructing it is all the run() thread does before it
         * ends.
         */
        public WaitingHandler() {
            start();

        }

        @Override
        public void run() {

            //the Object (AmphibianComponent) to run the instruction on
            AmphibianComponent ac = null;

            while (true) {

                //test to see if we have had to abort
                if (waiting.size() > OVERFULL) {
                    // A queue past 100 entries is discarded rather than replayed, and the world's
                    // execution is aborted on the event thread.
                    waiting.clear();
                    SwingUtilities.invokeLater(() -> simpleAW.abortExecution(true));
                }
                //if the graphics is not repainting and there are still animations to be done
                if (!busy && !waiting.isEmpty()) {
                    // busy is cleared only by AFChangeListener, so each doAction must end in a
                    // change event or the queue stops being processed.
                    busy = true;

                    //get the next instructions to be done
                    Vector tmp = waiting.get(0);

                    //set the shape component
                    ac = (AmphibianComponent) tmp.get(0);
                    // doAction receives the remaining [action, clone].
                    tmp.remove(0); //remove the shape component as its not needed


                    //run the update on the shapecomponent with the cloned object
                    ac.doAction(tmp);

                    // remove the animation from the list of waiting objects..
                    waiting.remove(0);

                }

                //Check the unnamed amphibians to see if they are now named

                //if there are new unnamed objects
                if (newUnnamed.size() > 0 && ouAnimatedObjects != null) {
                    //iterate through them to see if they now have names
                    Iterator it = newUnnamed.iterator();

                    Vector<AmphibianComponent> named = new Vector<AmphibianComponent>();

                    while (it.hasNext()) {
                        AmphibianComponent anon = (AmphibianComponent) it.next();
                        String name = getOUAnimatedObjectName(anon.getObject());
                        //if there is now a name available, and its not just repeating the current tooltip
                        if (name != null && name.compareTo(anon.getToolTipText()) != 0) {
                            anon.setToolTipText(name);
                            named.add(anon);
                        }
                    }

                    //If the object is named, then remove it from the list that we 
                    //are checking for its name now
                    it = named.iterator();
                    while (it.hasNext()) {
                        newUnnamed.remove(it.next());
                    }

                }

                //sleep for 0.1 seconds!
                try {
                    // The handler polls every 100 ms until dispose interrupts it.
                    sleep(100);
                } catch (Exception e) {
                    return;
                }
            }

        }
    }

    //UI Methods
    private void positionPopulation() {
        int acPos = 0;
        for (int i = 0; i < objects.size(); i++) {
            AmphibianComponent ac = objects.get(i);
            int left;
            // Toads are placed 6 px left of their stone's x, and other amphibians 4 px.
            if (ac.getObject().isInstance("Toad")) {
                left = 6;
            }
            else {
                left = 4;
            }
            int acHt;
            // Without a current object, the last known position and height are used.
            if (ac.getCurrent() != null) {
                acPos = ((Integer) ac.getCurrent().getter("getPosition", int.class)).intValue();
                acHt = ((Integer) ac.getCurrent().getter("getHeight", int.class)).intValue();
            }
            else {
                acPos = ac.getLastKnownPosition();
                acHt = ac.getLastKnownHeight();
            }
            // Each height unit lifts the amphibian 5 px. Height 2 in row 1 puts its top at 65 -
            // componentHeight - 10 + 76.
            int jHeight = (acHt * 5);
            ac.setLocation(offset - left + ((acPos - 1) * AmphibianPanel.UNIT_WIDTH),
                    AmphibianPanel.VERTICAL_OFFSET - ac.getHeight() - jHeight + (i * AmphibianPanel.ROW_HEIGHT));
        }
    }

    private void setRange() {
        /*
         * This method takes all of the current position of the animated
         * amphibians and checks which is the farthest left and right on the
         * width of the panel so that it can be included in the scaling stuff.
         */

        //set the old values
        oldFarLeft = farLeft;
        oldFarRight = farRight;

        //reset the variables to the norm
        farLeft = 1;
        farRight = 11;

        for (int i = 0; i < objects.size(); i++) {
            AmphibianComponent ac = objects.get(i);
            OUAnimatedObject oao = ac.getCurrent();
            // Every amphibian must have a current object here.
            int aPos = ((Integer) oao.getter("getPosition")).intValue();

            // Ties keep the first row found. farLeftRow and farRightRow keep their earlier values
            // when nothing lies outside 1 to 11.
            if (aPos < farLeft) {
                farLeft = aPos;
                farLeftRow = i;
            }
            else
                if (aPos > farRight) {
                    farRight = aPos;
                    farRightRow = i;
                }
        }
    }

    /**
     * Stone 1 moves right by one unit per stone left of it. farLeft -2 gives 15 + 62 * 3 = 201,
     * which puts stone -2 at x 15.
     */
    private int getOffset() {
        /*
         * checks farLeft to see if there are any amphibians off of the left of
         * the screen and then inserts the offset into the placement
         */
        if (farLeft < 1)
            offset = DEFAULT_OFFSET + (AmphibianPanel.UNIT_WIDTH * Math.abs(1 - farLeft));
        else
            offset = DEFAULT_OFFSET;

        return offset;
    }

    private Dimension calculateSize() {
        /*
         * Calculate the size of the panel based on the current population
         */

        int w = 0;
        int h = 0;
        int oldW = 0;

        //get the old preferred size.
        if (cp != null)
            oldW = (int) cp.getPreferredSize().getWidth();

        // An empty population gives 0 by 0. Height is 65 + 9 plus 76 for each row after the first,
        // so three rows give 226.
        if (objects.size() > 0) {
            //width
            int totalStones = farRight + Math.abs(1 - farLeft);
            // This counts the stones from farLeft to farRight. farLeft -2 and farRight 11 give 11
            // + 3 = 14 stones, which is 868 px.
            w = totalStones * AmphibianPanel.UNIT_WIDTH;
            // Growth on the left is added to the old width instead of recomputed. A left shrink is
            // taken off only while the left marker shows, which keeps the width in step with the
            // viewport shift in setPanelVariables.
            if (farLeft < oldFarLeft && w < oldW)
                w = oldW + (Math.abs(Math.abs(farLeft) - Math.abs(oldFarLeft)) * AmphibianPanel.UNIT_WIDTH);
            else
                if (oldFarLeft <= farLeft && w < oldW && cp.isMarkerVisible(farLeftRow, AmphibianPanel.LEFT)) {
                    w = oldW - (Math.abs(Math.abs(farLeft) - Math.abs(oldFarLeft)) * AmphibianPanel.UNIT_WIDTH);
                }

            //height
            h = AmphibianPanel.VERTICAL_OFFSET + AmphibianPanel.BASE_OFFSET + (AmphibianPanel.ROW_HEIGHT * (objects.size() - 1));

            if (jsp != null && jsp.getViewport() != null) {
                // An overflowing panel gets 11 px extra. A narrower or shorter panel is stretched
                // to the viewport so it fills the visible area.
                if (w > jsp.getViewport().getWidth()) {
                    w += 11;
                }
                else
                    w = jsp.getViewport().getWidth();
                if (h < jsp.getViewport().getHeight())
                    h = jsp.getViewport().getHeight();
            }

        }
        return new Dimension(w, h);
    }
}
