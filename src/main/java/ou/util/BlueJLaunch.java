package ou.util;

/**
 * A window that BlueJ can start, which tells whether it was.
 */
public interface BlueJLaunch
{

    /**
     * True when started from inside BlueJ.
     */
    boolean isBlueJ();
}
