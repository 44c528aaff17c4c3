/*
 * Stand-in for the workspace, the host program in which a learner creates amphibians and which
 * shows them in an AmphibianFrame. The workspace itself is not rebuilt: this frame of its class
 * name does the host's part of the library's example and no more.
 */
package ou.bsh;

import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import galralia.AmphibianFrame;
import galralia.Frog;
import galralia.HoverFrog;
import galralia.SetterDialog;
import galralia.Toad;
import ou.OUAnimatedObject;
import ou.OUColour;

public class OUWorkspace extends JFrame
{

    private AmphibianFrame frame;
    private volatile boolean aborted = false;

    public OUWorkspace()
    {
        super("Workspace (stand-in)");
        add(new JLabel("  The example sends its messages; close the Amphibians window to end it.  "));
        pack();
        setVisible(true);
    }

    /**
     * Asked by the AmphibianFrame when it is closed: ends the example.
     */
    public void closeMicroWorld()
    {
        frame.dispose();
        dispose();
        System.exit(0);
    }

    /**
     * Asked by the AmphibianFrame when too many notifications queue up: no more messages are sent.
     */
    public void abortExecution(int state)
    {
        aborted = true;
    }

    /**
     * The example: three amphibians in an Amphibians window, a few messages, a colour asked for
     * with SetterDialog, then the toad dropped from the name map. Like a Swing host, it works the
     * AmphibianFrame on the event thread.
     */
    public static void main(String[] args) throws Exception
    {
        OUWorkspace workspace = new OUWorkspace();
        Frog frog = new Frog();
        Toad toad = new Toad();
        HoverFrog hoverFrog = new HoverFrog();
        HashMap<String, OUAnimatedObject> names = new HashMap<String, OUAnimatedObject>();
        names.put("frog", frog);
        names.put("toad", toad);
        names.put("hoverFrog", hoverFrog);
        SwingUtilities.invokeAndWait(() ->
        {
            workspace.frame = new AmphibianFrame();
            workspace.frame.setOUAnimatedObjects(names);
            workspace.frame.add(frog);
            workspace.frame.add(toad);
            workspace.frame.add(hoverFrog);
        });

        Runnable[] messages = {frog::right, frog::right, toad::right, hoverFrog::up, hoverFrog::up,
            frog::jump, toad::croak, hoverFrog::right, hoverFrog::down};
        for (Runnable message : messages)
        {
            Thread.sleep(1000);
            if (!workspace.aborted)
            {
                message.run();
            }
        }
        String[] colours = {"BLUE", "BROWN", "GREEN", "PURPLE", "RED", "YELLOW"};
        String choice = SetterDialog.display("setColour()", "OUColour", colours);
        if (choice != null)
        {
            frog.setColour(OUColour.parseOUColour(choice));
        }
        Thread.sleep(2000);
        names.remove("toad");
        SwingUtilities.invokeAndWait(workspace.frame::checkOUAnimatedObjects);
    }
}
