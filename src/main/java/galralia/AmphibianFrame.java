package galralia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ou.OUAnimatedObject;
import ou.animate.OUAnimatedComponent;
import ou.animate.OUAnimatedObjectController;
import ou.util.M250Environment;

/**
 * AmphibianFrame is a class to hold and manage a number of AmphibianComponents.
 */

public class AmphibianFrame extends JFrame implements Observer, Runnable, OUAnimatedObjectController
{

	/**
	 * Method AmphibianFrame constructs a frame with an initially empty AmphibianPanel in a JScrollPane.
	 *
	 */
	public AmphibianFrame()
	{
		super();

		objects = new ArrayList<AmphibianComponent>();
		leftPosition = 1;
		// Closing the window is handled in windowClosing, which delegates to the workspace frame
		// if one exists.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		newUnnamed = new Vector<AmphibianComponent>();

		setTitle("Amphibians");
		cp = new AmphibianPanel(objects);
		cp.setBackground(Color.white);
		cp.setPreferredSize(new Dimension(0,0));
		jsp = new JScrollPane(cp);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		setPanelVariables(true);
		// These match the default range 1..11 that setRange starts from.
		oldFarLeft = 1;
		farLeftRow = 0;
		oldFarRight = 11;
		farRightRow = 0;
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("Center", jsp);
		
		addWindowStateListener(new SFWindowAdapter());
		addWindowListener( new SFWindowAdapter());

		if ( M250Environment.getMaximumWidth() >= DEFAULT_WIDTH)
		{
			setSize( DEFAULT_WIDTH, 400 );
			// The window is centred horizontally. A maximum width of 1000 gives x = (1000 - 700) /
			// 2 = 150.
			setLocation(( (M250Environment.getMaximumWidth() - DEFAULT_WIDTH) / 2), 0 );
		}
		else
		{
			setSize( M250Environment.getMaximumWidth(), 400 );
			setLocation( 0, 0 );
		}
		setVisible(true);

		// bring the controlling frame, if any, back to the front
		JFrame parent; 
		if ((parent = M250Environment.getController()) != null)
		{
			parent.toFront();
		}

		// Setup framework to run asynchronously
		waiting = new Vector<Vector>();
		busy = false;
		// run only creates the WaitingHandler, which starts its own thread in its constructor.
		new Thread (this).start(); 
	}
	
	/**
	 * Method setScreenreader used to activate screenreader access.
	 */
	public void setScreenreader(boolean sr)
	{
		screenreader = sr;
		AmphibianComponent.setScreenreader(screenreader);
	}
	
	public void run()
	{
		wh = new WaitingHandler();
	}

	/**
	* Method addAmphibian takes an OUAnimatedObject parameter and adds a new
	* AmphibianComponent for it.
	*
	* @param OUAnimatedObject obj - A pointer to an instance of OUAnimatedObject
	* which is "monitored" by this AmphibianComponent.
	*/
	public void addAmphibian(OUAnimatedObject obj)
	{
		// Duplicates are detected with equals through findShape. Null is rejected.
		if (obj != null && findShape(obj) == null)
		{
			AmphibianComponent cc = new AmphibianComponent(obj);		
			if (m250aos != null)
			{
				String name = getOUAnimatedObjectName(obj);		
				if (name != null) cc.setToolTipText(name);
				else
				{
					cc.setToolTipText(obj.getClass().getName());
					// Components still showing only a class name are kept here so the
					// WaitingHandler can name them later.
					newUnnamed.add(cc);
				}
			}
			else
			{
				cc.setToolTipText(obj.getClass().getName());
				newUnnamed.add(cc);
			}
	
			obj.addObserver(this);
	
			objects.add(cc);
			cc.addChangeListener(new AFChangeListener());
	
			// Index 0 puts the newest component first in the panel's child order.
			cp.add(cc, 0);
			setPanelVariables(true);
			cp.repaint();
		}
		else
			if (obj == null) System.out.println("Error: cannot add null object");
			else System.out.println("Error: object already exists in microworld");
	}

	/**
	* Method removeAmphibian takes an OUAnimatedObject parameter and
	* removes the corresponding AmphibianComponent.
	*
	* @param obj - A pointer to an instance of OUAnimatedObject
	* which is "monitored" by an AmphibianComponent.
	*/
	public void removeAmphibian(OUAnimatedObject obj)
	{
		AmphibianComponent sc = findShape(obj);
		if (sc != null)
		{
			int pos = objects.indexOf(sc);
			objects.remove(pos);
			obj.deleteObserver(this);

			cp.remove(sc);
			sc = null;
			setPanelVariables(false);
			cp.repaint();
		}
	}

	/**
	* Method add takes an OUAnimatedObject parameter and adds an Amphibian
	* using addAmphibian.
	*
	* inherited param a - A pointer to an instance of OUAnimatedObject
	* which is "monitored" by an AmphibianComponent.
	*/
	public void add(OUAnimatedObject a)
	{
		addAmphibian(a);
	}

	/**
	* Method remove takes an OUAnimatedObject parameter and removes an Amphibian
	* using removeAmphibian.
	*
	* inherited param a - A pointer to an instance of OUAnimatedObject
	* which is "monitored" by an AmphibianComponent.
	*/
	public void remove(OUAnimatedObject a)
	{
		removeAmphibian(a);
	}

	/**
	* Method findShape takes an OUAnimatedObject parameter
	* and returns a pointer to the corresponding AmphibianComponent
	* or, if no object is found, a null pointer.
	*
	* @param obj - An OUAnimatedObject which is "monitored" by
	* an AmphibianComponent.
	* @returns pointer to an AmphibianComponent.
	*/
	public AmphibianComponent findShape(OUAnimatedObject obj)
	{
		Iterator it = objects.iterator();
		boolean found = false;
		AmphibianComponent sc = null;
		while (!found && it.hasNext())
		{
			sc = (AmphibianComponent)it.next();
			if (sc.getObject().equals(obj))
				found = true;
		}

		if (found) 
		{
			return sc;
		}
		else
		{
			return null;
		}
	}

	public void update(Observable o, Object arg)
	{
		// The arg must be a String, or the cast fails. Each queue entry is [component, lower-case
		// action, clone].
		OUAnimatedObject aObj = ((OUAnimatedObject)o).clone();
		String action = ((String)arg).toLowerCase();
		AmphibianComponent ac = findShape(((OUAnimatedObject)o));
		// A notification from an object that is no longer shown is dropped.
		if (ac == null) return;
		
		Vector<Object> tmp = new Vector<Object>();
		tmp.add(ac);
		tmp.add(action);
		tmp.add(aObj);
		waiting.add(tmp);
		// Past 100 queued entries, all observers are detached. The handler thread then clears the
		// queue and aborts execution.
		if (waiting.size() > OVERFULL) stopObserving();
	}

	private void stopObserving()
	{
		Iterator it = objects.iterator();
		while (it.hasNext())
		{
			OUAnimatedComponent ac = (AmphibianComponent)it.next();
			ac.getObject().deleteObserver(this);
		}
	}

	// ---- Implementation of OUAnimatedObjectController ----------------------------

	public void setOUAnimatedObjects(HashMap<String, OUAnimatedObject> hm)
	{
		m250aos = hm;
	}
	
	public void checkOUAnimatedObjects()
	{
		ArrayList<OUAnimatedObject> al = new ArrayList<OUAnimatedObject>();
		for (AmphibianComponent ac : objects)
		{
			OUAnimatedObject oao = ac.getObject();
			String name = getOUAnimatedObjectName(oao);	
			if (name == null) al.add(oao);
			else if (!ac.getToolTipText().equals(name)) ac.setToolTipText(name);
		}		
		// Removal is done after the loop so that objects is not modified while it is being
		// iterated.
		for (OUAnimatedObject ao : al) removeAmphibian(ao);
	}

	public String getOUAnimatedObjectName(OUAnimatedObject o)
	{
		String name = null;
		// m250aos must already be set. Names are compared by identity, and several keys are joined
		// with commas in HashMap order.
		for (String str : m250aos.keySet())
		{
			if (o == m250aos.get(str))
			{
				if (name == null) name = str;
				else name = name.concat("," + str);
			}
		}
		return name;
	}

	// ---- Layout methods ----------------------------------------------------------

	public final void setPanelVariables(boolean initialisation)
	{
		// The view position is saved so it can be shifted here and restored by AFChangeListener.
		viewportPoint = jsp.getViewport().getViewPosition();

		setRange();
		panelSize = calculateSize();
		if (objects.size() > 0 && !initialisation)
		{
			// Each stone is 62 px wide. If the leftmost amphibian moved right but its marker is
			// off-screen, the old left bound is kept so the panel does not shrink under the view.
			// Otherwise the view is shifted by 62 px per stone of change.
			if (oldFarLeft < farLeft && !cp.isMarkerVisible(farLeftRow, AmphibianPanel.LEFT))
			{ 
				farLeft = oldFarLeft;
				panelSize = calculateSize();
			}
			else if (oldFarLeft < farLeft && cp.isMarkerVisible(farLeftRow, AmphibianPanel.LEFT))
			{
				viewportPoint.translate(-AmphibianPanel.UNIT_WIDTH * Math.abs(oldFarLeft - farLeft), 0);
			}
			else if (oldFarLeft > farLeft)
			{
				viewportPoint.translate(AmphibianPanel.UNIT_WIDTH * Math.abs(oldFarLeft - farLeft), 0);
			}
			else if (farRight < oldFarRight && !cp.isMarkerVisible(farRightRow, AmphibianPanel.RIGHT))
			{
				farRight = oldFarRight;
				panelSize = calculateSize();
			}
		}

		// getOffset also stores offset, which positionPopulation reads, so it must run first.
		cp.setRange(farLeft, farRight);
		cp.setOffset(getOffset());
		positionPopulation();
		cp.calculatedSize(panelSize);
	}		

	private void positionPopulation()
	{
		int acPos = 0;
		for (int i = 0; i < objects.size(); i++)
		{
			int left;
			AmphibianComponent ac = objects.get(i);
			if (ac.getObject().isInstance("Toad")) left = 6;
			else left = 4;
			
			int acHt;
			if (ac.getCurrent() != null)
			{
				acPos = ((Integer)ac.getCurrent().getter("getPosition", int.class)).intValue();
				acHt = ((Integer)ac.getCurrent().getter("getHeight", int.class)).intValue();
			}
			else
			{
				acPos = ac.getLastKnownPosition();
				acHt = ac.getLastKnownHeight();
			}
			int jHeight = acHt * 5;
			// For example, with offset 15, a non-Toad at position 3 gets x = 15 - 4 + 2 * 62 =
			// 135. Each row is 76 px lower, and every height unit raises the component by 5 px.
			ac.setLocation(offset - left + (acPos - 1) * AmphibianPanel.UNIT_WIDTH, AmphibianPanel.VERTICAL_OFFSET - ac.getHeight() - jHeight + i * AmphibianPanel.ROW_HEIGHT);
		}
	}
		
	private void setRange()
	{
		oldFarLeft = farLeft;
		oldFarRight = farRight;
		// The range is reset each pass, so stones 1..11 are always covered. Only positions outside
		// that range widen it.
		farLeft = 1;
		farRight = 11;

		for (int i = 0; i < objects.size(); i++) 
		{
			AmphibianComponent ac = objects.get(i);
			OUAnimatedObject oao = ac.getCurrent(); 
			int aPos = ((Integer)oao.getter("getPosition")).intValue();

			if (aPos < farLeft)
			{
				farLeft = aPos;
				farLeftRow = i;
			}
			else if (aPos > farRight)
			{
				farRight = aPos;
				farRightRow = i;
			}
		}
	}

	private int getOffset()
	{
		// For example, farLeft -2 gives 15 + 62 * 3 = 201, which leaves room for stones left of 1.
		if (farLeft < 1) offset = DEFAULT_OFFSET + AmphibianPanel.UNIT_WIDTH * Math.abs(1 - farLeft);
		else offset = DEFAULT_OFFSET;
		return offset;
	}
		
	private Dimension calculateSize()
	{
		int w = 0;
		int h = 0;
		int oldW = 0;
		
		if (cp != null)
		{
			oldW = (int) cp.getPreferredSize().getWidth();
			if (oldW > jsp.getViewport().getWidth()) // counter scroll bar
			{
				oldW -= 11;
			}
		}
		
		if (objects.size() > 0)
		{						
			// For example, farLeft -2 and farRight 11 give 11 + 3 = 14 stones, which is 868 px.
			int totalStones = farRight + Math.abs(1 - farLeft);
			w = totalStones * AmphibianPanel.UNIT_WIDTH;

			if (farLeft < oldFarLeft && w < oldW)
			{
				w = oldW + Math.abs(Math.abs(farLeft) - Math.abs(oldFarLeft)) * AmphibianPanel.UNIT_WIDTH;
			}
			else if (oldFarLeft <= farLeft && w < oldW && cp.isMarkerVisible(farLeftRow, AmphibianPanel.LEFT))
			{
				w = oldW - Math.abs(Math.abs(farLeft) - Math.abs(oldFarLeft)) * AmphibianPanel.UNIT_WIDTH;
			}
						
			// The first row needs 74 px and each further row 76 px, so 3 rows give 226 px.
			h = AmphibianPanel.VERTICAL_OFFSET + AmphibianPanel.BASE_OFFSET + (objects.size() - 1) * AmphibianPanel.ROW_HEIGHT;

			if (jsp != null && jsp.getViewport() != null)
			{
				if (w > jsp.getViewport().getWidth()) w = w + 11; // consider scroll bar  
				else w = jsp.getViewport().getWidth();

				if (h < jsp.getViewport().getHeight()) h = jsp.getViewport().getHeight();
			}
		}
		
		return new Dimension (w, h);
	}

	private class SFWindowAdapter extends WindowAdapter
	{
		public void windowStateChanged(WindowEvent we)
		{
			if ((we.getNewState() == JFrame.NORMAL) || we.getNewState() == JFrame.MAXIMIZED_BOTH)
			{
				setPanelVariables(false);
				cp.repaint();
			}
		}

		public void windowClosing(WindowEvent we)
		{
			/* if there is an OUWorkspace then closing this window is effectivly a request
			 * to close the microworld represented by this object. Attempt to close the 
			 * microworld here by invoking the closeMicroWorld() method in OUWorkspace. 
			 * If there is no OUWorkspace frame, this object does nothing.
			 */ 
			Frame[] sub = Frame.getFrames();
			int i;
			// The loop body is empty; the loop only finds the index of the workspace frame by its
			// class name.
			for (i = 0; i < sub.length && sub[i].getClass().getName().compareTo("ou.bsh.OUWorkspace") != 0; i++);
			if (i < sub.length)
			{
				try
				{
					Class[] params = new Class[0]; // May be null.
					Object[] args = new Object[0];
					Method m = sub[i].getClass().getMethod("closeMicroWorld" ,params);
					m.invoke(sub[i], args);
				}
				catch (Exception e)
				{
					System.out.println(e.toString());
				}
			}
		}
	}

	private class AFChangeListener implements ChangeListener
	{
	
		public void stateChanged(ChangeEvent ce)
		{
			AmphibianComponent ac = (AmphibianComponent)ce.getSource();
			int amphibianState = ac.getState();
			// Only states 1 and 2 trigger a relayout and a 500 ms pause. busy is always cleared,
			// which releases the next queued entry.
			if (amphibianState == 1 || amphibianState == 2)
			{
				setPanelVariables(false);
				if (jsp != null && jsp.getViewport() != null)
				{
					jsp.getViewport().setViewPosition(viewportPoint);
				}

				cp.repaint();
				
				ac.pause(500);
			}
			busy = false;
		}
	}

	// ---- Internal class to process changed behaviour asynchronously

	class WaitingHandler extends Thread
	{
		public WaitingHandler()
		{
			start();
		}
		
		public void run()
		{
			AmphibianComponent ac = null;
			while(true)
			{
				// This is a one-time overflow path. The queue is cleared, the workspace is asked
				// to abortExecution(2), and the handler thread ends.
				if (waiting.size() > OVERFULL)
				{
					waiting.clear();
					Frame[] sub = Frame.getFrames();
					for (int i = 0; i < sub.length; i++)
					{
						if (sub[i].getClass().getName().compareTo("ou.bsh.OUWorkspace") == 0)
						{
							try
							{ 
								Class[] params = new Class[1];
								params[0] = Integer.TYPE;
								int state = 2;
								Object[] args = new Object[1];
								args[0] = state;
								Method m = sub[i].getClass().getMethod("abortExecution" ,params);
								m.invoke(sub[i], args);
							}
							catch (Exception e)
							{
							}
						}
					}
					return;
				}
				if (!busy && !waiting.isEmpty())
				{
					// One entry is handled at a time. busy is cleared by AFChangeListener. After
					// the component is removed, doAction receives [action, clone].
					busy = true;
					Vector tmp = waiting.get(0);
					ac = (AmphibianComponent)tmp.get(0);
					tmp.remove(0);
					ac.doAction(tmp);
					waiting.remove(0);
				}

				// Names are matched only after the name map is set. Matched components are removed
				// after iteration so that newUnnamed is not changed while being iterated.
				if (newUnnamed.size() > 0 && m250aos != null)
				{
					Iterator it = newUnnamed.iterator();
					Vector<AmphibianComponent> named = new Vector<AmphibianComponent>();
					while (it.hasNext())
					{
						AmphibianComponent anon = (AmphibianComponent)it.next();
						String name = getOUAnimatedObjectName(anon.getObject());
						if (name != null && name.compareTo(anon.getToolTipText()) != 0)
						{
							anon.setToolTipText(name);
							named.add(anon);
						}
					}				
					it = named.iterator();
					while (it.hasNext()) newUnnamed.remove(it.next());
				}
				try {
					sleep(100);
				} catch (Exception e) { }
			}
		}
	}

	private AmphibianPanel cp;
	private JScrollPane jsp;
	private ArrayList<AmphibianComponent> objects;
	private int leftPosition;
	private static final int DEFAULT_OFFSET = 15;
	private static final int DEFAULT_WIDTH = 700;
	private int farLeft;
	private int oldFarLeft;
	private int farLeftRow;
	private int farRight;
	private int oldFarRight;
	private int farRightRow;
	private int offset;
	private Point viewportPoint;
	private Dimension panelSize;
	private Vector<Vector> waiting;
	private WaitingHandler wh;
	private static final int OVERFULL = 100;
	private HashMap<String, OUAnimatedObject> m250aos;
	private Vector<AmphibianComponent> newUnnamed;
	private boolean busy;
	private boolean screenreader = false;
}
