package ou.dialog;

import javax.swing.JOptionPane;

/**
 * Modal message boxes.
 */
public class MessageDialog
{

    /**
     * Shows a message; type 0 is an error, 1 information and 2 a warning.
     */
    public static void display(int type, String title, String message)
    {
        // type is a JOptionPane message type: ERROR_MESSAGE 0, INFORMATION_MESSAGE 1,
        // WARNING_MESSAGE 2.
        JOptionPane.showMessageDialog(null, message, title, type);
    }

    public static void display(String title, String message)
    {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.PLAIN_MESSAGE);
    }
}
