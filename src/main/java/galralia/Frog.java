package galralia;

import ou.OUColour;

/**
 * A frog, which starts green.
 */
public class Frog extends Amphibian
{

    /**
     * Starts green on the home stone, at height 0.
     */
    public Frog()
    {
        super(OUColour.GREEN);
    }
}
