/*
 * Works Swing windows from a test thread: onEdt runs code on the event thread and returns its
 * result, later posts work without waiting, and waitFor polls a condition against a ten-second
 * deadline. The lookups search component trees, menu bars and showing dialogs. They return null
 * when nothing matches, so callers pair them with waitFor or an assertion.
 */
package galralia;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Finds and works the components of the program's windows, as a user would, from a test.
 */
final class Gui
{

    private Gui()
    {
    }

    /**
     * Blocks the caller until call has run on the event thread. It must not be called from the
     * event thread itself, where invokeAndWait refuses to run.
     */
    static <T> T onEdt(Callable<T> call)
    {
        AtomicReference<T> result = new AtomicReference<T>();
        try
        {
            SwingUtilities.invokeAndWait(() ->
            {
                try
                {
                    result.set(call.call());
                } catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        return result.get();
    }

    /**
     * Returns at once, so a click that opens a modal dialog, which blocks until that dialog
     * closes, does not stall the test thread.
     */
    static void later(Runnable action)
    {
        SwingUtilities.invokeLater(action);
    }

    /**
     * The condition is read on the test thread every 50 ms, and one that is true on the first
     * check returns without sleeping.
     */
    static void waitFor(String what, BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting for " + what);
            }
            pause(50);
        }
    }

    static void pause(long ms)
    {
        try
        {
            Thread.sleep(ms);
        } catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Searches depth-first in the order getComponents gives: each child is tested before its own
     * children, the first match wins, and null means there is no match anywhere below root.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
    {
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c) && test.test(type.cast(c)))
            {
                return type.cast(c);
            }
            if (c instanceof Container)
            {
                T found = find((Container) c, type, test);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    static AbstractButton button(Container root, String text)
    {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /**
     * The frame must be a JFrame with a menu bar that holds only menus whose entries are all menu
     * items, as the casts require. Titles and texts match exactly, and null means no match.
     */
    static JMenuItem menuItem(Frame frame, String menu, String item)
    {
        for (Component m : ((javax.swing.JFrame) frame).getJMenuBar().getComponents())
        {
            if (((JMenu) m).getText().equals(menu))
            {
                for (Component i : ((JMenu) m).getMenuComponents())
                {
                    if (((JMenuItem) i).getText().equals(item))
                    {
                        return (JMenuItem) i;
                    }
                }
            }
        }
        return null;
    }

    static Dialog dialog(String title)
    {
        for (Window w : Window.getWindows())
        {
            // Only showing dialogs count, so one that was hidden or disposed under the same title
            // reads as gone.
            if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
            {
                return (Dialog) w;
            }
        }
        return null;
    }

    /**
     * Waits for the dialog with that title and presses its button.
     */
    static void answer(String title, String buttonText)
    {
        waitFor("dialog " + title, () -> dialog(title) != null);
        AbstractButton b = button(dialog(title), buttonText);
        assertTrue(b != null, "no " + buttonText + " in " + title);
        later(b::doClick);
        // Waiting for the close keeps a following answer with the same title from finding this
        // dialog again.
        waitFor("dialog " + title + " to close", () -> dialog(title) == null);
    }

    static void disposeAll()
    {
        onEdt(() ->
        {
            for (Window w : Window.getWindows())
            {
                w.dispose();
            }
            return null;
        });
    }
}
