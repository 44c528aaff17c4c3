package ou.animate;

import java.util.HashMap;

import ou.OUAnimatedObject;

/**
 * What a workspace asks of a window that shows the animated objects created in it.
 */
public interface OUAnimatedObjectController
{

    /**
     * Shows the object in the window.
     */
    void add(OUAnimatedObject object);

    void remove(OUAnimatedObject object);

    /**
     * Gives the map of the workspace's names for its objects.
     */
    void setOUAnimatedObjects(HashMap<String, OUAnimatedObject> map);

    /**
     * Renames the objects shown after the name map, and drops those it no longer names.
     */
    void checkOUAnimatedObjects();

    /**
     * An object the map holds under several names gives them joined by commas, in no fixed order.
     */
    String getOUAnimatedObjectName(OUAnimatedObject object);

    /**
     * Set from the accessibility settings.
     */
    void setScreenreader(boolean screenreader);

    void dispose();

    void setVisible(boolean visible);
}
