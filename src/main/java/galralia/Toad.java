package galralia;

import ou.OUColour;

/**
 * A toad, which starts brown.
 */
public class Toad extends Amphibian
{

    /**
     * Starts brown on the home stone, at height 0.
     */
    public Toad()
    {
        super(OUColour.BROWN);
    }
}
