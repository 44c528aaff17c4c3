package galralia;

import ou.OUAnimatedObject;
import ou.OUColour;

/**
 * What frogs, toads and hover frogs have in common: a stone to stand on and a colour. Each change
 * is told to the observers with the name of the action.
 */
public abstract class Amphibian extends OUAnimatedObject
{

    /**
     * The stone an amphibian starts on and goes home to.
     */
    private static final int HOME = 1;

    /**
     * Left and right keep no bound: right, left, left from the home stone 1 gives 2, 1, then 0,
     * and further lefts go negative.
     */
    private int position = HOME;
    private OUColour colour;

    protected Amphibian(OUColour colour)
    {
        this.colour = colour;
    }

    public int getPosition()
    {
        return position;
    }

    /**
     * 0, as only a hover frog leaves the ground.
     */
    public int getHeight()
    {
        return 0;
    }

    public OUColour getColour()
    {
        return colour;
    }

    public void setColour(OUColour aColour)
    {
        colour = aColour;
        changed("colour");
    }

    public void sameColourAs(Amphibian anAmphibian)
    {
        setColour(anAmphibian.getColour());
    }

    public void green()
    {
        setColour(OUColour.GREEN);
    }

    public void brown()
    {
        setColour(OUColour.BROWN);
    }

    public void left()
    {
        setPosition(position - 1);
    }

    public void right()
    {
        setPosition(position + 1);
    }

    public void home()
    {
        setPosition(HOME);
    }

    public void jump()
    {
        changed("jump");
    }

    public void croak()
    {
        changed("croak");
    }

    /**
     * Every change notifies "position", even home() on the stone already held.
     */
    private void setPosition(int aPosition)
    {
        position = aPosition;
        changed("position");
    }

    /**
     * Tells the observers of the action.
     */
    protected void changed(String action)
    {
        // Observable only notifies while marked changed and clears the mark in notifyObservers, so
        // setChanged must come first each time.
        setChanged();
        notifyObservers(action);
    }
}
