package ou.inspector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ou.OUAnimatedObject;
import ou.bsh.OUInterpreterLogger;
import ou.util.M250Environment;

/**
 * Windows that show the instance variables of an object, one window for each name.
 */
public class Inspector
{

    /**
     * Keyed by window title. The map is static, so all callers share one window per name.
     */
    private static HashMap<String, JFrame> windows = new HashMap<String, JFrame>();
    private static OUInterpreterLogger logger = null;

    public static void setLogger(OUInterpreterLogger newLogger)
    {
        logger = newLogger;
    }

    /**
     * Opens a window titled name listing the variables of obj with their values, in place of any
     * window open for that name; withSuperclasses lists those that its superclasses declare too,
     * up to OUAnimatedObject.
     */
    public static void inspector(String name, Object obj, boolean withSuperclasses)
    {
        // Closing first makes a second inspection of the same name replace the window rather than
        // add one.
        closeInspector(name);
        StringBuilder text = new StringBuilder();
        // Stops before OUAnimatedObject, so Observable's fields are never listed. Without
        // withSuperclasses, only obj's own class is read. A subclass's fields come before its
        // superclass's.
        for (Class c = obj.getClass(); c != null && c != OUAnimatedObject.class && c != Object.class;
                c = withSuperclasses ? c.getSuperclass() : null)
        {
            for (Field f : c.getDeclaredFields())
            {
                if (!Modifier.isStatic(f.getModifiers()))
                {
                    try
                    {
                        // Needed to read private fields. If access or reading fails, the error is
                        // listed in place of the value.
                        f.setAccessible(true);
                        text.append(f.getType().getSimpleName()).append(' ').append(f.getName())
                                .append(" = ").append(f.get(obj)).append('\n');
                    } catch (Exception e)
                    {
                        text.append(f.getName()).append(": ").append(e.getMessage()).append('\n');
                    }
                }
            }
        }
        JTextArea area = new JTextArea(text.toString());
        area.setEditable(false);
        area.getAccessibleContext().setAccessibleName("Variables of " + name);
        JFrame window = new JFrame(name);
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.add(new JScrollPane(area));
        window.pack();
        M250Environment.setLocation(window);
        window.setVisible(true);
        // A window closed from its title bar stays in the map until the name is inspected or
        // closed again. Disposing it then does no harm.
        windows.put(name, window);
        if (logger != null)
        {
            // Kept on one log line, e.g. "Inspect hover: int height = 0".
            logger.log("Inspect " + name + ": " + text.toString().trim().replace('\n', ';'));
        }
    }

    /**
     * Closes the window opened for that name, if there is one.
     */
    public static void closeInspector(String name)
    {
        JFrame window = windows.remove(name);
        if (window != null)
        {
            window.dispose();
        }
    }
}
