package ou.accessibility;

/**
 * A window that keeps accessibility settings.
 */
public interface OUAccessibility
{

    /**
     * Holds settings such as whether a screen reader is in use.
     */
    AccessibilityObject getAccessibilityObject();
}
