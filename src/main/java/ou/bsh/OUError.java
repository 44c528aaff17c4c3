package ou.bsh;

import bsh.ParseException;
import bsh.TargetError;

/**
 * Turns the errors of the interpreter into lines a learner can read.
 */
public class OUError
{

    /**
     * One line beginning "Error:": what went wrong, without the interpreter's preamble, or the
     * exception that the called code threw.
     */
    public static String parse_other(Exception e)
    {
        // A TargetError holds what the evaluated code threw. Its toString names the class, e.g.
        // "java.lang.NullPointerException".
        String text = (e instanceof TargetError) ? ((TargetError) e).getTarget().toString() : e.getMessage();
        // BeanShell starts with the source, "... inline evaluation of: ``statement'' : "
        int end = text.indexOf("'' ");
        if (end != -1)
        {
            // Adding 3 skips the two quotes and the space.
            text = text.substring(end + 3);
        }
        if (text.startsWith(": "))
        {
            text = text.substring(2);
        }
        if (e instanceof ParseException)
        {
            text = "Syntax error: " + text;
        }
        // Newlines become spaces to keep the text on one line.
        return "Error: " + text.trim().replace('\n', ' ');
    }
}
