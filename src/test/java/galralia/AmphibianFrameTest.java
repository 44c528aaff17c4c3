/*
 * Drives the Amphibians window through its OUAnimatedObjectController interface and drives the
 * argument dialog through real Swing, with window work done on the event thread through the Gui
 * helpers. The first test adds a frog and a toad and checks that their tool tips follow the
 * workspace's name map, which the test goes on editing after handing it over. It then checks that
 * a step by the frog moves its component, and that checkOUAnimatedObjects and remove take
 * components away. The second test runs SetterDialog on another thread and answers it by pressing
 * its buttons.
 */
package galralia;

import static galralia.AmphibianTest.printed;
import static galralia.Gui.answer;
import static galralia.Gui.later;
import static galralia.Gui.onEdt;
import static galralia.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ou.OUAnimatedObject;
import ou.animate.OUAnimatedObjectController;

/**
 * The Amphibians window as a workspace uses it, and the dialog that asks for an argument.
 */
class AmphibianFrameTest
{

    @AfterEach
    void closeAll()
    {
        Gui.disposeAll();
    }

    private static int count(AmphibianFrame frame)
    {
        // The panel's component count less two, so a panel showing no amphibians gives 0, as the
        // end of the workspace test expects.
        return onEdt(() -> Gui.find(frame, AmphibianPanel.class, p -> true).getComponentCount() - 2);
    }

    @Test
    void theWorkspaceAddsNamesAnimatesAndDropsItsAmphibians()
    {
        AmphibianFrame frame = onEdt(() -> new AmphibianFrame());
        OUAnimatedObjectController controller = frame;
        Frog frog = new Frog();
        Toad toad = new Toad();
        HashMap<String, OUAnimatedObject> names = new HashMap<String, OUAnimatedObject>();
        names.put("kermit", frog);
        // The map is given before the amphibians are added, so the frog's component is named
        // "kermit" at once, while the toad, which the map doesn't name, shows its class name.
        controller.setOUAnimatedObjects(names);
        onEdt(() ->
        {
            controller.add(frog);
            controller.add(toad);
            return null;
        });
        assertEquals(2, count(frame));
        assertEquals("kermit", frame.findShape(frog).getToolTipText());
        assertEquals("galralia.Toad", frame.findShape(toad).getToolTipText());
        // A second add of the same frog, and an add of null, each print one error line and leave
        // the count at 2.
        assertEquals("Error: object already exists in microworld\n", printed(() -> controller.add(frog)));
        assertEquals("Error: cannot add null object\n", printed(() -> controller.add(null)));
        assertEquals(2, count(frame));

        // Only the map is changed, with no call to the window, yet the toad's tip becomes "toad",
        // so the window reads the map it was given; waitFor polls because the new name shows up
        // later.
        names.put("toad", toad);
        waitFor("the toad's name", () -> "toad".equals(frame.findShape(toad).getToolTipText()));
        names.put("frog", frog);
        // With two names for the frog, the answer joins them with commas in no fixed order, so it
        // is compared as a set.
        assertEquals(Set.of("kermit", "frog"), Set.of(controller.getOUAnimatedObjectName(frog).split(",")));

        AmphibianComponent frogComponent = frame.findShape(frog);
        int x = frogComponent.getX();
        frog.right();
        // right() moves the frog one stone, so its component's x goes from x to x + UNIT_WIDTH.
        waitFor("the frog to step right", () -> frogComponent.getX() == x + AmphibianPanel.UNIT_WIDTH);
        // a notification from an amphibian that the window doesn't show is dropped
        frame.update(new Toad(), "position");
        frog.left();
        waitFor("the frog to step back", () -> frogComponent.getX() == x);

        // After the toad's name is removed, checkOUAnimatedObjects drops the toad's component and
        // leaves the frog's.
        names.remove("toad");
        onEdt(() ->
        {
            controller.checkOUAnimatedObjects();
            return null;
        });
        assertNull(frame.findShape(toad));
        assertEquals(1, count(frame));
        onEdt(() ->
        {
            controller.remove(frog);
            return null;
        });
        assertEquals(0, count(frame));
        // without a workspace, closing the window leaves it to its owner
        onEdt(() ->
        {
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        assertTrue(frame.isDisplayable());
    }

    private static CompletableFuture<String> ask()
    {
        // display returns only when the dialog closes, so it runs on a pool thread while the test
        // presses the buttons; the choices offered for upBy() are "1", "2" and "3".
        return CompletableFuture.supplyAsync(() -> SetterDialog.display("upBy()", "int", new String[] {"1", "2", "3"}));
    }

    @Test
    void theSetterDialogReturnsTheChoiceOnlyForOk() throws Exception
    {
        CompletableFuture<String> answer = ask();
        waitFor("the dialog", () -> Gui.dialog("Argument required...") != null);
        JRadioButton two = Gui.find(Gui.dialog("Argument required..."), JRadioButton.class, b -> b.getText().equals("2"));
        // The choice is clicked on the event thread before OK, and OK then returns its text, "2".
        later(two::doClick);
        answer("Argument required...", "OK");
        assertEquals("2", answer.get());

        answer = ask();
        waitFor("the dialog", () -> Gui.dialog("Argument required...") != null);
        // Cancel, and closing the window as in the next case, both give null.
        answer("Argument required...", "Cancel");
        assertNull(answer.get());

        answer = ask();
        waitFor("the dialog", () -> Gui.dialog("Argument required...") != null);
        later(() -> Gui.dialog("Argument required...").dispatchEvent(
                new WindowEvent(Gui.dialog("Argument required..."), WindowEvent.WINDOW_CLOSING)));
        assertNull(answer.get());

        // OK with nothing chosen returns nothing, not the choice of an earlier call
        answer = ask();
        answer("Argument required...", "OK");
        assertNull(answer.get());
    }
}
