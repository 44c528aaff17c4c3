/*
 * Draws one horizontal row of stones for each amphibian in the caller's list, and keeps two
 * transparent strips pinned to the left and right edges of the enclosing viewport; these strips
 * show arrows for amphibians that are scrolled fully out of view. Callers push in the stone range,
 * the x offset and the total size, and then repaint. Each paint finds the viewport and scroll pane
 * parents once, draws the stones and yellow highlight, then recomputes marker visibility and strip
 * bounds. A viewport change listener repeats the marker step on every scroll. The list reference
 * is shared, so changes the caller makes appear on the next paint.
 */
package galralia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel that draws the rows of stones for a population of amphibians, and the
 * left and right markers for amphibians that are outside the visible area.
 */
class AmphibianPanel extends JPanel {
    
    public static final int STONE_HEIGHT = 6;
    private static final int STONE_WIDTH = 36;
    /**
     * One stone slot is 36 + 26 = 62 pixels, and stone i starts at offset + (i-1)*62.
     */
    public static final int UNIT_WIDTH = STONE_WIDTH + 26;
    /**
     * Rows are 70 + 6 = 76 pixels apart.
     */
    public static final int ROW_HEIGHT = 70 + STONE_HEIGHT;
    /**
     * This is the y of the first row's stones; row r (from 0) is drawn at 65 + r*76.
     */
    public static final int VERTICAL_OFFSET = 65;
    public static final int BASE_OFFSET = 9;
    
    /**
     * These values select a strip in getPanel and isMarkerVisible.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    
    /**
     * Both stay null until the first paint, so calculatedSize and the resize adapter leave the
     * scroll bar policies alone before then.
     */
    private JViewport jvp = null;
    private JScrollPane jsp = null;
    /**
     * These hold the last size passed to calculatedSize; w bounds the padding stones and h is the
     * height of both marker strips.
     */
    private int w = 0;
    private int h = 0;
    private ArrayList<AmphibianComponent> population;

    /**
     * This is the stone range from setRange; stones before 1 are pink and stones after 11 are
     * cyan.
     */
    int farLeft;
    int oldFarLeft;
    int farRight;
    int oldFarRight;
    /**
     * This is the x pixel where stone 1 starts.
     */
    int offset;

    MarkerPanel leftPanel;
    MarkerPanel rightPanel;
    
    AmphibianComponent current;

    public AmphibianPanel(ArrayList<AmphibianComponent> pop) {
        population = pop;
        // The layout is null so the amphibian components and marker strips keep the positions
        // their owners set with setLocation and setBounds.
        setLayout(null);
        w = 0;
        h = 0;
        addComponentListener(new APComponentAdapter());
        oldFarLeft = 1;
        oldFarRight = 11;
        // The left strip gets red, left-pointing arrows and the right strip gets blue,
        // right-pointing ones.
        leftPanel = new MarkerPanel(true);
        rightPanel = new MarkerPanel(false);
        add(leftPanel);
        add(rightPanel);
    }
    
    public void setCurrent(AmphibianComponent ac) {
        current = ac;
        repaint();
    }
    
    public void setRange(int left, int right) {
        farLeft = left;
        farRight = right;
    }
    
    public void calculatedSize(Dimension size) {
        w = (int)size.getWidth();
        h = (int)size.getHeight();
        setPreferredSize(new Dimension(w, h));
        // The parent is re-laid out with the new preferred size before the panel is compared with
        // the scroll pane.
        getParent().validate();
        
        // show the scroll bars only when the panel is larger than the scroll pane
        if (jvp!=null) {
            if (w > jsp.getWidth())
                jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            else
                jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            if (h > jsp.getHeight())
                jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            else
                jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }
    }
    
    public void setOffset(int newOffset) {
        offset = newOffset;
    }

    // drawing stuff
    public void paintComponent(Graphics g) {
        // always call the parent first
        super.paintComponent(g);
        // then do our drawing
        drawFunc(g);
    }

    private void drawFunc(Graphics g) {
        // find the viewport and scroll pane parents
        if (jvp == null) {
            // The casts assume the panel is the view of a JViewport inside a JScrollPane. The
            // listener is added once because jvp then stays non-null.
            jvp = (JViewport) this.getParent();
            jvp.addChangeListener(new APChangeListener());
        }
        if (jsp == null) jsp = (JScrollPane) jvp.getParent();
        // only draw when there is a population
        if (population.size()>0) {
            drawStones(g, population.size());
            // Markers are repositioned on every paint, so they follow the current component
            // bounds.
            positionMarkerPanels();
        }
    }
    
    /**
     * This draws the stones on the panel, one row per amphibian, and
     * highlights the stone of the current amphibian.
     * 
     * @param g
     * @param numRows
     */
    private void drawStones(Graphics g, int numRows) {
        int top = AmphibianPanel.VERTICAL_OFFSET;
        
        for (int j=0;j<numRows;j++) {
            
            g.setColor(Color.PINK);
            // With farLeft = -1, pink stones -1 and 0 are drawn at offset-124 and offset-62.
            for (int i=farLeft;i<1;i++) {
                g.fillRect(offset+((i-1)*UNIT_WIDTH), top, STONE_WIDTH, STONE_HEIGHT);
            }
            
            g.setColor(Color.BLACK);
            for (int i=1;i<=11;i++) {
                g.fillRect(offset+((i-1)*UNIT_WIDTH), top, STONE_WIDTH, STONE_HEIGHT);
            }
            
            g.setColor(Color.CYAN);
            for (int i=12;i<=farRight;i++) {
                g.fillRect(offset+((i-1)*UNIT_WIDTH), top, STONE_WIDTH, STONE_HEIGHT);
            }
            
            // This keeps the last colour and pads the row with further stones past stone 11 and
            // farRight until a stone would start within one unit of the panel width w.
            for (int i=(Math.max(farRight, 11)+1);(offset+((i-1)*UNIT_WIDTH))<w-UNIT_WIDTH;i++) {
                // With w=800, offset=15 and farRight=11, stone 12 at x=697 is drawn because 697 <
                // 738, but stone 13 at x=759 is not.
                g.fillRect(offset+((i-1)*UNIT_WIDTH), top, STONE_WIDTH, STONE_HEIGHT);
            }
            
            top+=ROW_HEIGHT;
        }
        if (current!=null) {
            // The row number here counts from 1, to match the formula below.
            int row = population.indexOf(current)+1;
            // Using the same x formula as the stones makes the yellow rectangle paint over that
            // amphibian's stone.
            int pos = (Integer) current.getCurrent().getter("getPosition");
            g.setColor(Color.YELLOW);
            g.fillRect(offset+((pos-1)*UNIT_WIDTH), AmphibianPanel.VERTICAL_OFFSET + ((row-1)*ROW_HEIGHT), STONE_WIDTH, STONE_HEIGHT);
        }
    }
    
    public MarkerPanel getPanel(int side) {
        // Any side other than LEFT or RIGHT gives null.
        if (side == LEFT)
            return leftPanel;
        else
            if (side == RIGHT)
                return rightPanel;
            else
                return null;
    }
    
    public boolean isMarkerVisible(int row, int side) {
        boolean visible = false;
        if ((leftPanel != null) && (rightPanel != null)) {
            // Any side that is not LEFT is answered from the right strip. The size check keeps row
            // inside the marker list, and an out-of-range row answers false.
            if ((side == LEFT) && (leftPanel.getMarkersSize() > row) && (leftPanel.getMarkersSize() != 0))
                visible = leftPanel.isMarkerVisible(row);
            else
                if ((rightPanel.getMarkersSize() > row) && (rightPanel.getMarkersSize() != 0))
                    visible = rightPanel.isMarkerVisible(row);
        }
        
        return visible;
    }
    
    /**
     * positions the marker panels based on the supplied viewport.
     * In other words, sets the left panel position to the left-most position
     * of the viewport, and the right panel position to the right-most position
     * of the viewport...
     * 
     */
    private void positionMarkerPanels() {
        // Both strips are always resized together, so checking the left strip's count covers both.
        if (leftPanel.getMarkersSize() != population.size()) {
            leftPanel.setMarkers(population.size());
            rightPanel.setMarkers(population.size());
        }
        
        Rectangle inView = jvp.getViewRect();
        
        if (leftPanel.getMarkersSize() > 0) {
            for (int i = 0; i < population.size(); i++) {
                AmphibianComponent oac = population.get(i);
                // Only an amphibian whose bounds miss the view entirely gets a marker. For
                // example, with view x=100 and width 400, a component at x=50 gets a left arrow,
                // and one at x=550 gets a right arrow.
                if (!inView.contains(oac.getBounds()) && !inView.intersects(oac.getBounds())) {
                    if (inView.getX() > oac.getX()) {
                        leftPanel.setMarkerVisible(i, true);
                        rightPanel.setMarkerVisible(i, false);
                    }
                    else
                        if ((inView.getX() + inView.getWidth()) < oac.getX()) {
                            leftPanel.setMarkerVisible(i, false);
                            rightPanel.setMarkerVisible(i, true);
                        }
                        else {
                            // The component is beside the view horizontally but outside it
                            // vertically, so neither arrow is shown.
                            leftPanel.setMarkerVisible(i, false);
                            rightPanel.setMarkerVisible(i, false);
                        }
                }
                else {
                    leftPanel.setMarkerVisible(i, false);
                    rightPanel.setMarkerVisible(i, false);
                }
            }
        }
        // The strips sit at the view's left edge and at its right edge minus their 20-pixel width,
        // so they stay in sight while scrolling.
        leftPanel.setBounds((int) inView.getX(), 0, leftPanel.getWidth(), h);
        rightPanel.setBounds((int) (inView.getX() + inView.getWidth() - rightPanel.getWidth()), 0, rightPanel.getWidth(), h);
    }
    
    private class APComponentAdapter extends ComponentAdapter {
        /**
         * This applies the same scroll bar rule as calculatedSize, using the stored w and h.
         */
        public void componentResized(ComponentEvent ce) {
            if (jvp!=null) {
                if (w > jsp.getWidth())
                    jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                else
                    jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                if (h > jsp.getHeight())
                    jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                else
                    jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            }
        }
    }
    
    private class APChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent ce) {
            // Scrolling moves the view rectangle, so marker visibility and strip positions are
            // recomputed.
            positionMarkerPanels();
            jvp.repaint();
        }
    }
    
    private class MarkerPanel extends JPanel {
        ArrayList<Marker> markers;
        boolean left;
        
        public MarkerPanel(boolean isLeft) {
            // The width of 20 matches a marker; the height stays 0 until positionMarkerPanels sets
            // it to h.
            setSize(20, 0);
            setLayout(null);
            setOpaque(false);
            markers = new ArrayList<Marker>();
            left = isLeft;
        }
        
        public int getMarkersSize() {
            return markers.size();
        }
        
        public void setMarkers(int numRows) {
            if (numRows<markers.size()) {
                // Markers are removed from the end, so the remaining indices still line up with
                // rows.
                for (int i=markers.size()-1;i>=numRows;i--) {
                    Marker tmp = markers.get(i);
                    markers.remove(i);
                    remove(tmp);
                }
            }
            else
                if (numRows>markers.size()) {
                    for (int i=markers.size();i<numRows;i++) {
                        Marker tmp = new Marker(left);
                        // Math.round(113.75) is 114, so marker 0 sits at y=38 and marker 1 at
                        // y=114, one row height apart.
                        tmp.setBounds(0, (int) Math.round(113.75) + ((i-1) * ROW_HEIGHT), 20, 20);
                        markers.add(tmp);
                        add(tmp);
                    }
                }
        }
        
        public void setMarkerVisible(int pos, boolean state) {
            // pos must be below getMarkersSize, or get throws.
            markers.get(pos).setVisible(state);
        }
        
        public boolean isMarkerVisible(int pos) {
            return markers.get(pos).isVisible();
        }
    }
    
    private class Marker extends JPanel {
        Polygon arrow;
        Color arrowColour;
        
        public Marker(boolean left) {
            setOpaque(false);
            // This is a 10-point outline in a 20x20 box, with its tip at x=0 pointing left.
            int[] xValues = {0, 9, 10, 10, 20, 20, 10, 10, 9, 0}; //arrow definition
            int[] yValues = {9, 0, 0, 8, 8, 12, 12, 20, 20, 10};

            if (!left) {
                for (int i = 0; i < xValues.length; i++) {
                    // Mapping each point to (20-x, 20-y) rotates the arrow half a turn, so its tip
                    // moves to x=20 and points right.
                    xValues[i] = 20-xValues[i];
                    yValues[i] = 20-yValues[i];
                }
                arrowColour = Color.blue;
            }
            else
                arrowColour = Color.red;
            arrow = new Polygon(xValues, yValues, 10); //arrow
        }
        
        // drawing stuff
        public void paintComponent(Graphics g) {
            // always call the parent first
            super.paintComponent(g);
            // then do our drawing
            drawFunc(g);
        }

        private void drawFunc(Graphics g) {
            g.setColor(arrowColour);
            g.fillPolygon(arrow); //marker
        }
    }
    
}
