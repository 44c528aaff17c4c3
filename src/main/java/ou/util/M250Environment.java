package ou.util;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Facts about the screen and the program that the windows are shown in.
 */
public class M250Environment
{

    /**
     * The width of the usable screen area.
     */
    public static int getMaximumWidth()
    {
        // The maximum window bounds leave out taskbars and similar screen areas.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().width;
    }

    /**
     * The height of the usable screen area.
     */
    public static int getMaximumHeight()
    {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;
    }

    /**
     * The open workspace frame, or null when there is none.
     */
    public static JFrame getController()
    {
        for (Frame frame : Frame.getFrames())
        {
            // Comparing the class name as text keeps this class free of a compile-time link to the
            // workspace. getFrames still returns disposed frames, which isDisplayable skips.
            if (frame.isDisplayable() && frame.getClass().getName().equals("ou.bsh.OUWorkspace"))
            {
                return (JFrame) frame;
            }
        }
        return null;
    }

    /**
     * Centres the window on the screen.
     */
    public static void setLocation(Window window)
    {
        // A null reference centres the window on the screen.
        window.setLocationRelativeTo(null);
    }

    /**
     * False while another window of the same class as frame is open.
     */
    public static boolean oneInstanceInBlueJ(JFrame frame)
    {
        for (Frame other : Frame.getFrames())
        {
            // Only the same class counts, not a subclass.
            if (other != frame && other.isDisplayable() && other.getClass() == frame.getClass())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 0 when the program was started from a main method, 1 inside BlueJ.
     */
    public static int getEnvironment()
    {
        try
        {
            // BlueJ's runtime class is only on the class path inside BlueJ.
            Class.forName("bluej.runtime.ExecServer");
            return 1;
        } catch (ClassNotFoundException e)
        {
            return 0;
        }
    }

    public static void setLookAndFeel()
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e)
        {
            // On failure, the default look and feel stays.
            System.out.println("Error: " + e.getMessage());
        }
    }
}
