package ou.text;

import javax.swing.JTextArea;

/**
 * A read-only text area with the name and description that a screen reader announces.
 */
public class DisplayAccessibleTextArea extends JTextArea
{

    public DisplayAccessibleTextArea(String accessibleName, String accessibleDescription)
    {
        // Read-only, with the name and description set for a screen reader.
        setEditable(false);
        getAccessibleContext().setAccessibleName(accessibleName);
        getAccessibleContext().setAccessibleDescription(accessibleDescription);
    }
}
