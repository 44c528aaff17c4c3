package galralia;

/**
 * A frog that can rise above its stone and sink back, but never below it.
 */
public class HoverFrog extends Frog
{

    private int height = 0;

    @Override
    public int getHeight()
    {
        return height;
    }

    public void up()
    {
        upBy(1);
    }

    public void down()
    {
        downBy(1);
    }

    public void upBy(int units)
    {
        setHeight(height + units);
    }

    public void downBy(int units)
    {
        setHeight(height - units);
    }

    /**
     * Goes back to the home stone, and down to the ground.
     */
    @Override
    public void home()
    {
        // The position is notified before the height, so observers see "position" then "height".
        super.home();
        setHeight(0);
    }

    private void setHeight(int aHeight)
    {
        // Clamps at the ground: height 2 with downBy(5) gives 0, not -3. "height" is notified even
        // when the clamp leaves it unchanged.
        height = Math.max(aHeight, 0);
        changed("height");
    }
}
