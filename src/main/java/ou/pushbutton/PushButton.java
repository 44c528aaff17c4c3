package ou.pushbutton;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button with a caption and a tool tip, or with an icon.
 */
public class PushButton extends JButton
{

    public PushButton(String caption, String toolTip)
    {
        super(caption);
        // An empty tool tip is not set, so no tip shows. A null toolTip throws
        // NullPointerException.
        if (toolTip.length() > 0)
        {
            setToolTipText(toolTip);
        }
    }

    public PushButton(ImageIcon icon)
    {
        super(icon);
    }
}
