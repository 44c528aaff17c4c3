package ou.dialog;

import javax.swing.JOptionPane;

/**
 * A modal question answered Yes or No.
 */
public class ConfirmDialog
{

    /**
     * Returns true for Yes; defaultYes says which button starts with the focus.
     */
    public static boolean display(String title, String message, boolean defaultYes)
    {
        String[] options = {"Yes", "No"};
        // Closing the box gives CLOSED_OPTION (-1), which counts as No.
        return JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[defaultYes ? 0 : 1]) == 0;
    }
}
