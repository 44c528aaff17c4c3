package ou.text;

import javax.swing.JTextArea;

/**
 * The text of a dialog, wrapped to a fixed width.
 */
public class DialogTextArea extends JTextArea
{

    private static final int TEXT_WIDTH = 250;

    public DialogTextArea(String text)
    {
        super(text);
    }

    /**
     * Gives the area the fixed width and the height of its wrapped text.
     */
    public void setSize()
    {
        // Fixing the width first lets getPreferredSize measure the text at that width. The height
        // is then cut to what the text needs.
        setSize(TEXT_WIDTH, Short.MAX_VALUE);
        setSize(TEXT_WIDTH, getPreferredSize().height);
    }
}
