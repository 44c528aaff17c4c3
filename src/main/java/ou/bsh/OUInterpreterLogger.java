package ou.bsh;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Appends each statement evaluated, and each inspection, to a file as a line.
 */
public class OUInterpreterLogger
{

    private File file;

    public OUInterpreterLogger(File file)
    {
        this.file = file;
    }

    /**
     * Synchronized so that lines written from several threads do not interleave in the file.
     */
    public synchronized void log(String line)
    {
        // Opens the file in append mode for each line and closes it again. A failure is printed,
        // not thrown, so evaluation goes on.
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true)))
        {
            out.println(line);
        } catch (IOException e)
        {
            System.out.println("Error: cannot write to " + file + ": " + e.getMessage());
        }
    }
}
