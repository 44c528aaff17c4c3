package ou.accessibility;

import java.awt.Toolkit;

/**
 * The accessibility settings, read from Java's own assistive technology setting.
 */
public class AccessibilityObject
{

    /**
     * True when javax.accessibility.assistive_technologies names a screen reader; the toolkit
     * copies the setting there from accessibility.properties.
     */
    public boolean getScreenReader()
    {
        // Loading the toolkit copies the setting into the system property, so it must come before
        // the read.
        Toolkit.getDefaultToolkit();
        String names = System.getProperty("javax.accessibility.assistive_technologies");
        // An empty or blank setting counts as no screen reader.
        return (names != null) && !names.trim().isEmpty();
    }
}
