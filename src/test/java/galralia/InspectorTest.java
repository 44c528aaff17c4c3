/*
 * Runs Inspector on the event thread against amphibians and reads back the text area of the frame
 * titled with the inspected name. Inspector keeps its logger statically, so after each test the
 * logger is cleared and every window is disposed.
 */
package galralia;

import static galralia.Gui.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ou.bsh.OUInterpreterLogger;
import ou.inspector.Inspector;

/**
 * The branches of the inspector: superclass variables, replacing, closing and logging.
 */
class InspectorTest
{

    @AfterEach
    void closeAll()
    {
        Inspector.setLogger(null);
        Gui.disposeAll();
    }

    /**
     * Frame.getFrames also returns disposed frames, so only displayable ones count as open.
     */
    private static Frame[] open(String name)
    {
        return Arrays.stream(Frame.getFrames()).filter(f -> f.isDisplayable() && f.getTitle().equals(name))
                .toArray(Frame[]::new);
    }

    private static String inspect(String name, Object obj, boolean withSuperclasses)
    {
        onEdt(() ->
        {
            Inspector.inspector(name, obj, withSuperclasses);
            return null;
        });
        // Assumes at least one open frame has that title; the first one's first text area holds
        // the listing.
        return Gui.find(open(name)[0], JTextArea.class, t -> true).getText();
    }

    @Test
    void itListsTheVariablesUpToTheFrameworkOnlyWhenAskedTo()
    {
        HoverFrog hover = new HoverFrog();
        hover.upBy(2);
        // Without superclasses only HoverFrog's own variable is expected. With them the inherited
        // ones are expected too, but not the framework's.
        assertEquals("int height = 2", inspect("hover", hover, false).trim());
        String all = inspect("hover", hover, true);
        assertTrue(all.contains("int height = 2") && all.contains("int position = 1")
                && all.contains("OUColour colour = GREEN"), all);
        assertFalse(all.contains("changed") || all.contains("obs"), all);
        assertEquals(1, open("hover").length, "a second inspection replaces the first window");
    }

    @Test
    void closingTouchesOnlyTheWindowOfThatName(@TempDir File dir) throws Exception
    {
        File log = new File(dir, "log.txt");
        Inspector.setLogger(new OUInterpreterLogger(log));
        inspect("a", new Frog(), true);
        inspect("b", new Toad(), true);
        onEdt(() ->
        {
            // A null name and an unknown name are expected to close nothing.
            Inspector.closeInspector(null);
            Inspector.closeInspector("c");
            Inspector.closeInspector("a");
            return null;
        });
        assertEquals(0, open("a").length);
        assertEquals(1, open("b").length);
        // The log holds one line per inspection, and the second is the toad's, with its BROWN
        // colour.
        assertEquals(2, Files.readAllLines(log.toPath()).size());
        assertTrue(Files.readAllLines(log.toPath()).get(1).contains("b") && Files.readAllLines(log.toPath()).get(1).contains("BROWN"));
    }
}
