package ou.animate;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ou.OUAnimatedObject;

/**
 * The component that draws an animated object and tells its listeners when it has been redrawn.
 */
public class OUAnimatedComponent extends JComponent
{

    protected OUAnimatedObject obj;
    private int yOffset = 0;
    private boolean alwaysShown = false;

    public OUAnimatedComponent()
    {
    }

    public OUAnimatedComponent(OUAnimatedObject obj)
    {
        this.obj = obj;
    }

    public OUAnimatedObject getObject()
    {
        return obj;
    }

    /**
     * Moves the drawing down by the given number of pixels, the component growing to keep it
     * whole.
     */
    public void setYOffset(int offset)
    {
        // The old offset is taken off before the new one is added, so calls do not add up: height
        // 60 with offset 10 gives 70, then offset 4 gives 64.
        setSize(getWidth(), getHeight() - yOffset + offset);
        yOffset = offset;
    }

    @Override
    public void paint(Graphics g)
    {
        // Translating before super.paint moves everything drawn below, not just this component's
        // own painting.
        g.translate(0, yOffset);
        super.paint(g);
    }

    /**
     * While shown is true, the component cannot be hidden.
     */
    public void setAlwaysShown(boolean shown)
    {
        alwaysShown = shown;
        // Reapplies the current visibility, so turning this on shows a hidden component at once.
        // Turning it off hides nothing.
        setVisible(isVisible());
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible || alwaysShown);
    }

    public void addChangeListener(ChangeListener listener)
    {
        listenerList.add(ChangeListener.class, listener);
    }

    /**
     * Repaints the component, then sends each listener a ChangeEvent whose source is this
     * component.
     */
    public void fireStateChanged()
    {
        // repaint() only schedules the paint; it does not wait for it.
        repaint();
        ChangeEvent event = new ChangeEvent(this);
        // All listeners get the same event object.
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class))
        {
            listener.stateChanged(event);
        }
    }
}
