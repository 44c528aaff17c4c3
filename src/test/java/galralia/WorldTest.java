/*
 * Drives a SimpleAmphibianWorld end to end: each test opens a world on the event thread, chooses a
 * microworld, selects names in the button panel's list, presses buttons, types into the Code Pane
 * and answers dialogs. It then checks titles, lists, positions, painted stone colours, Display
 * Pane text and log files. Clicks are posted with later, so their effects are polled with waitFor
 * from the test thread. Every helper searches inside the window held in the world field.
 */
package galralia;

import static galralia.Gui.answer;
import static galralia.Gui.button;
import static galralia.Gui.find;
import static galralia.Gui.later;
import static galralia.Gui.onEdt;
import static galralia.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ou.OUColour;

/**
 * The jobs of the world window, worked through its menus, buttons and panes.
 */
class WorldTest
{

    /**
     * Set by open, by the tests that start through main or the strict constructor, and read by
     * every helper below.
     */
    private SimpleAmphibianWorld world;

    @AfterEach
    void closeAll()
    {
        // Closes any popup a test left open, since popup reads the first element of the shared
        // selection path.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        Gui.disposeAll();
    }

    private SimpleAmphibianWorld open()
    {
        world = onEdt(() -> new SimpleAmphibianWorld());
        return world;
    }

    /**
     * The menu click is posted and the button panel is rebuilt later. So this waits until the
     * title names the microworld and the new panel's list has entries.
     */
    private void choose(String microworld)
    {
        JMenuItem item = Gui.menuItem(world, "Microworld", microworld);
        later(item::doClick);
        waitFor(microworld, () -> world.getTitle().equals("Amphibian Worlds: " + microworld)
                && panel() != null && panel().getClassList().getModel().getSize() > 0);
    }

    private AbstractButtonPanel panel()
    {
        return find(world, AbstractButtonPanel.class, p -> true);
    }

    private void select(String name)
    {
        onEdt(() ->
        {
            panel().getClassList().setSelectedValue(name, true);
            return null;
        });
    }

    /**
     * The button is found before the click is posted. Clearing the menu path first closes a popup
     * from an earlier press, so popup sees only the new one. The pause gives the click's effects
     * time to start.
     */
    private void press(String caption)
    {
        AbstractButton b = button(panel(), caption);
        later(() ->
        {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            b.doClick();
        });
        Gui.pause(100);
    }

    /** The popup menu that a button opened. */
    private JPopupMenu popup()
    {
        // Assumes the first element of a non-empty selection path is the popup that the last press
        // opened.
        waitFor("a popup menu", () -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }

    private AmphibianComponent component(String name)
    {
        return find(world, AmphibianComponent.class, c -> name.equals(c.getToolTipText()));
    }

    private Amphibian amphibian(String name)
    {
        return (Amphibian) component(name).getObject();
    }

    private String display()
    {
        // The Display Pane must be shown: when it is minimised, find returns null and the call
        // fails inside onEdt.
        return onEdt(() -> find(world, JTextArea.class,
                t -> "Display Pane".equals(t.getAccessibleContext().getAccessibleName())).getText());
    }

    private JTextField codeField()
    {
        // Returns null while the Code Pane is minimised or absent, which the tests use to check
        // that it is gone.
        return find(world, JTextField.class, f -> "Code Pane".equals(f.getAccessibleContext().getAccessibleName()));
    }

    private void run(String statement)
    {
        onEdt(() ->
        {
            codeField().setText(statement);
            return null;
        });
        // The Execute click is posted, so the statement runs after this returns and callers must
        // wait for its effect.
        later(button(world, "Execute")::doClick);
    }

    private void key(Component target, int code, int modifiers)
    {
        // Delivers a KEY_PRESSED straight to target instead of through the focus owner. Enter
        // carries '\n' as its key character, and other keys carry none.
        later(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), modifiers, code, code == KeyEvent.VK_ENTER ? '\n' : KeyEvent.CHAR_UNDEFINED)));
    }

    private List<Object> names()
    {
        ListModel model = panel().getClassList().getModel();
        Object[] names = new Object[model.getSize()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = model.getElementAt(i);
        }
        return Arrays.asList(names);
    }

    /** The colour of the stones' panel at a stone of a row. */
    private Color stone(int row, int position)
    {
        AmphibianPanel stones = find(world, AmphibianPanel.class, p -> true);
        BufferedImage image = onEdt(() ->
        {
            BufferedImage img = new BufferedImage(stones.getWidth(), stones.getHeight(), BufferedImage.TYPE_INT_RGB);
            stones.paint(img.getGraphics());
            return img;
        });
        // Paints the whole stones panel into an image and samples one pixel at x = offset +
        // (position - 1) × UNIT_WIDTH + 18 and y = VERTICAL_OFFSET + row × ROW_HEIGHT + 3. So
        // position 1 of row 0 is read at offset + 18, and position 0 is read one UNIT_WIDTH to its
        // left.
        return new Color(image.getRGB(stones.offset + (position - 1) * AmphibianPanel.UNIT_WIDTH + 18,
                AmphibianPanel.VERTICAL_OFFSET + row * AmphibianPanel.ROW_HEIGHT + 3));
    }

    @Test
    void startShowsThePlaceholderAndRefusesASecondWorld()
    {
        // A fresh world is expected to show the inert placeholder panel and three menus with four
        // microworlds, with both panes minimised and Show Code Pane disabled.
        open();
        assertEquals("Amphibian Worlds", world.getTitle());
        JMenu[] menus = {world.getJMenuBar().getMenu(0), world.getJMenuBar().getMenu(1), world.getJMenuBar().getMenu(2)};
        assertEquals(Arrays.asList("File", "Microworld", "Font size"),
                Arrays.asList(menus[0].getText(), menus[1].getText(), menus[2].getText()));
        assertEquals(4, menus[1].getItemCount());
        assertNotNull(find(world, InertButtonPanel.class, p -> p.isShowing()));
        assertNull(codeField(), "the Code Pane starts minimised");
        assertFalse(find(world, AbstractButton.class,
                b -> "Show Code Pane".equals(b.getAccessibleContext().getAccessibleName())).isEnabled());
        assertNull(find(world, JTextArea.class, t -> true), "the Display Pane starts minimised");

        // The second world is built with later because it answers with a dialog. After OK, only
        // one displayable world frame should remain.
        later(() -> new SimpleAmphibianWorld());
        answer("Error: Only One AmphibianWorlds allowed", "OK");
        assertEquals(1, Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof SimpleAmphibianWorld && f.isDisplayable()).count());
    }

    @Test
    void aMicroworldBringsItsPopulationPanelAndPanesAndAnotherReplacesThem()
    {
        open();
        choose("All Amphibians");
        assertEquals(Arrays.asList("frog1", "hoverFrog1", "toad1"), names());
        assertTrue(panel() instanceof GetterButtonPanel);
        assertNull(find(world, InertButtonPanel.class, p -> true));
        assertTrue(codeField().isShowing() && codeField().isEnabled());
        int tall = world.getHeight();

        choose("Two Frogs");
        assertEquals(Arrays.asList("frog1", "frog2"), names());
        assertEquals(SimpleButtonPanel.class, panel().getClass());
        assertNull(codeField(), "Two Frogs has no Code Pane");
        assertTrue(world.getHeight() < tall);
        assertNull(component("toad1"));
    }

    @Test
    void selectingTurnsTheStoneYellowAndEnablesTheButtons()
    {
        open();
        choose("Frog and Toad");
        JList list = panel().getClassList();
        // The selection is cleared first, so the disabled state is checked whatever the microworld
        // preselected.
        onEdt(() ->
        {
            list.clearSelection();
            return null;
        });
        assertFalse(button(panel(), "right()").isEnabled());
        assertFalse(button(panel(), "Inspect").isEnabled());

        select("toad1");
        assertTrue(button(panel(), "right()").isEnabled());
        assertTrue(button(panel(), "setColour()").isEnabled());
        assertTrue(button(panel(), "Inspect").isEnabled());
        AmphibianComponent toad = component("toad1");
        // The row comes from the component's bottom edge by integer division: any bottom from
        // VERTICAL_OFFSET + ROW_HEIGHT up to just below VERTICAL_OFFSET + 2 × ROW_HEIGHT gives row
        // 1. With two rows, 1 - row is the other amphibian's row, whose stone stays black.
        int row = (toad.getY() + toad.getHeight() - AmphibianPanel.VERTICAL_OFFSET) / AmphibianPanel.ROW_HEIGHT;
        assertEquals(Color.YELLOW, stone(row, 1));
        assertEquals(Color.BLACK, stone(1 - row, 1));

        // Alt+M is expected to move focus to left() and Alt+A back to the list. The second key
        // goes to the Code Pane when there is one, otherwise to left().
        key(list, KeyEvent.VK_M, InputEvent.ALT_DOWN_MASK);
        waitFor("Alt+M", () -> button(panel(), "left()").isFocusOwner());
        key(codeField() == null ? button(panel(), "left()") : codeField(), KeyEvent.VK_A, InputEvent.ALT_DOWN_MASK);
        waitFor("Alt+A", () -> list.isFocusOwner());
    }

    @Test
    void movesStepAlongTheStonesAndGrowTheRowsWithMarkers()
    {
        open();
        choose("Two Frogs");
        select("frog1");
        AmphibianComponent frog = component("frog1");
        int x = frog.getX();
        // a notification from an amphibian that the world doesn't show is dropped
        Frog stray = new Frog();
        // The stray frog is registered on the scrolling panel without being in the population,
        // then moved before the real press.
        stray.addObserver(find(world, AmphibianScrollingPanel.class, p -> true));
        stray.right();
        press("right()");
        waitFor("the frog to step right", () -> frog.getX() == x + AmphibianPanel.UNIT_WIDTH);
        assertEquals(2, amphibian("frog1").getPosition());
        press("home()");
        waitFor("the frog to go home", () -> frog.getX() == x);

        // Three steps left from position 1 reach -2. So the row must grow to farLeft -2 and show
        // the left marker at position 0, painted pink in row 1.
        for (int i = 0; i < 3; i++)
        {
            press("left()");
        }
        waitFor("the row to grow left", () -> find(world, AmphibianPanel.class, p -> true).farLeft == -2);
        assertEquals(-2, amphibian("frog1").getPosition());
        AmphibianPanel stones = find(world, AmphibianPanel.class, p -> true);
        waitFor("the red marker", () -> stones.isMarkerVisible(0, AmphibianPanel.LEFT));
        assertEquals(Color.PINK, stone(1, 0));

        // frog2 is moved through its model, not the buttons: eleven steps from 1 reach 12, so the
        // row grows to farRight 12, with a cyan stone there in row 0.
        for (int i = 0; i < 11; i++)
        {
            amphibian("frog2").right();
        }
        waitFor("the row to grow right", () -> stones.farRight == 12);
        assertEquals(Color.CYAN, stone(0, 12));
    }

    @Test
    void aHoverFrogRisesAndSinksButAFrogAnswersWithAnError()
    {
        open();
        choose("All Amphibians");
        select("hoverFrog1");
        press("up()");
        press("up()");
        press("down()");
        waitFor("height 1", () -> amphibian("hoverFrog1").getHeight() == 1);
        AmphibianComponent hover = component("hoverFrog1");
        int y = hover.getY();
        press("upBy()");
        JPopupMenu menu = popup();
        assertEquals(6, menu.getComponentCount());
        // The third of the six entries is taken. The expected height of 4 from 1 means it raises
        // by 3, and the expected 15-pixel rise gives 5 pixels a level.
        later(((JMenuItem) menu.getComponent(2))::doClick);
        waitFor("height 4", () -> amphibian("hoverFrog1").getHeight() == 4);
        waitFor("the hover frog to rise", () -> hover.getY() == y - 15);

        select("frog1");
        press("up()");
        // A plain frog has no up(), so an error line is expected in the Display Pane, and its
        // height stays 0.
        waitFor("an error line", () -> display().contains("Error:"));
        assertEquals(0, amphibian("frog1").getHeight());
    }

    @Test
    void itJumpsAndLandsAndShowsTheCroakMarks()
    {
        open();
        choose("Two Frogs");
        select("frog2");
        AmphibianComponent frog = component("frog2");
        int y = frog.getY();
        press("jump()");
        // The jump is seen as the component rising more than 20 pixels and then returning to its
        // exact start.
        waitFor("the jump", () -> frog.getY() < y - 20);
        waitFor("the landing", () -> frog.getY() == y);

        press("croak()");
        waitFor("the croak marks", () -> frog.getState() == AmphibianComponent.CROAK);
        waitFor("the croak to end", () -> frog.getState() == AmphibianComponent.IDLE);
    }

    @Test
    void itTakesTheColourItIsGivenAndPrintsItsColour()
    {
        open();
        choose("All Amphibians");
        select("frog1");
        press("brown()");
        waitFor("brown", () -> amphibian("frog1").getColour() == OUColour.BROWN);
        press("setColour()");
        JPopupMenu colours = popup();
        // RED is picked by item text, so the test does not depend on the order of the colours in
        // the popup.
        later(((JMenuItem) Arrays.stream(colours.getSubElements())
                .filter(e -> ((JMenuItem) e).getText().equals("RED")).findFirst().get())::doClick);
        waitFor("red", () -> amphibian("frog1").getColour() == OUColour.RED);

        select("hoverFrog1");
        press("sameColourAs()");
        JPopupMenu population = popup();
        // The third population entry is expected to be toad1, whose brown the hover frog then
        // copies.
        MenuElement toad = population.getSubElements()[2];
        assertEquals("toad1", ((JMenuItem) toad).getText());
        later(((JMenuItem) toad)::doClick);
        waitFor("the toad's colour", () -> amphibian("hoverFrog1").getColour() == OUColour.BROWN);
        press("green()");
        press("getColour()");
        waitFor("the colour's name", () -> display().contains("GREEN"));
    }

    @Test
    void inspectShowsTheVariablesUntilAMessageIsSent()
    {
        open();
        choose("Hover Frogs");
        select("hoverFrog2");
        // Inspect opens a frame titled with the selected name, and sending a message, here
        // right(), is expected to close it.
        press("Inspect");
        waitFor("the inspector", () -> inspector("hoverFrog2") != null);
        String text = find(inspector("hoverFrog2"), JTextArea.class, t -> true).getText();
        assertTrue(text.contains("position = 1") && text.contains("colour = GREEN") && text.contains("height = 0"), text);
        press("right()");
        waitFor("the inspector to close", () -> inspector("hoverFrog2") == null);

        onEdt(() ->
        {
            panel().getClassList().clearSelection();
            return null;
        });
        assertFalse(button(panel(), "Inspect").isEnabled());
    }

    private Frame inspector(String name)
    {
        return Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().equals(name))
                .findFirst().orElse(null);
    }

    @Test
    void theCodePaneRunsStatementsAndPrintsValuesAndErrors()
    {
        open();
        choose("All Amphibians");
        run("frog1.right();");
        waitFor("frog1 to move", () -> amphibian("frog1").getPosition() == 2);
        onEdt(() ->
        {
            codeField().setText("frog1.getPosition();");
            return null;
        });
        // Enter in the Code Pane runs the statement as Execute does, and the returned 2 is
        // expected on a line of its own.
        key(codeField(), KeyEvent.VK_ENTER, 0);
        waitFor("the value", () -> display().contains("2\n"));
        run("frog1.setColour(OUColour.RED);");
        waitFor("red", () -> amphibian("frog1").getColour() == OUColour.RED);
        // Each faulty statement is expected to leave a matching error line: a missing semicolon,
        // an undefined variable and an unknown method.
        run("frog1.right()");
        waitFor("the missing ;", () -> display().contains("Error: Missing;"));
        run("frog9.left();");
        waitFor("an error for frog9", () -> display().contains("Error: Attempt to resolve method: left() on undefined variable"));
        run("frog1.fly();");
        waitFor("an error for fly", () -> display().contains("fly() not found"));

        // The endless loop keeps the interpreter busy, and the pause lets it start. Enter then
        // brings the busy dialog, answered No, and F12 resets the world through a warning and a
        // success dialog.
        run("while (true) {}");
        Gui.pause(300);
        key(codeField(), KeyEvent.VK_ENTER, 0);
        answer("Amphibian Worlds is busy", "No");
        key(codeField(), KeyEvent.VK_F12, 0);
        answer("Warning: Resetting Amphibian Worlds", "OK");
        answer("Amphibian Worlds reset successful", "OK");
        assertEquals(1, amphibian("frog1").getPosition(), "the world was reset");
    }

    @Test
    void tooManyMovesResetTheWorld()
    {
        open();
        choose("All Amphibians");
        // 150 moves in one statement are expected to trigger the reset dialogs, and the wait
        // covers the population being rebuilt.
        run("for (int i = 0; i < 150; i++) frog1.right();");
        answer("Warning: Resetting Amphibian Worlds", "OK");
        answer("Amphibian Worlds reset successful", "OK");
        waitFor("the reset world", () -> component("frog1") != null && amphibian("frog1").getPosition() == 1);
    }

    @Test
    void theDisplayPaneShowsOutputAndThePaneButtonsOpenAndClose()
    {
        open();
        choose("Frog and Toad");
        JTextArea area = find(world, JTextArea.class, t -> true);
        assertTrue(area.isShowing());
        int open = world.getHeight();
        AbstractButton hideDisplay = find(world, AbstractButton.class,
                b -> "Hide Display Pane".equals(b.getAccessibleContext().getAccessibleName()));
        later(hideDisplay::doClick);
        // Hiding the Display Pane shrinks the window, and printed output is expected to reopen it
        // at its first height.
        waitFor("the Display Pane to close", () -> !area.isShowing() && world.getHeight() < open);

        // Printed on the event thread like program output, since System.out is expected to reach
        // the Display Pane.
        later(() -> System.out.println("hello from the program"));
        waitFor("the output", () -> area.isShowing() && display().contains("hello from the program"));
        assertEquals(open, world.getHeight());
        later(button(world, "Clear")::doClick);
        waitFor("Clear", () -> display().isEmpty());

        AbstractButton showCode = find(world, AbstractButton.class,
                b -> "Show Code Pane".equals(b.getAccessibleContext().getAccessibleName()));
        later(showCode::doClick);
        waitFor("the Code Pane to open", () -> codeField() != null && world.getHeight() > open);
    }

    @Test
    void fontSizeChangesThePanesTextBetween8And24()
    {
        open();
        choose("All Amphibians");
        JMenuItem bigger = Gui.menuItem(world, "Font size", "Increase size");
        JMenuItem smaller = Gui.menuItem(world, "Font size", "Decrease size");
        // Fonts start at 16 and step by one. Twenty more increases from 17 stop at 24, and thirty
        // decreases stop at 8. The clicks run with onEdt because no dialog opens.
        assertEquals(16, codeField().getFont().getSize());
        onEdt(() ->
        {
            bigger.doClick();
            return null;
        });
        assertEquals(17, codeField().getFont().getSize());
        assertEquals(17, find(world, JTextArea.class, t -> true).getFont().getSize());
        onEdt(() ->
        {
            for (int i = 0; i < 20; i++)
            {
                bigger.doClick();
            }
            return null;
        });
        assertEquals(24, codeField().getFont().getSize());
        onEdt(() ->
        {
            for (int i = 0; i < 30; i++)
            {
                smaller.doClick();
            }
            return null;
        });
        assertEquals(8, codeField().getFont().getSize());

        run("for (int i = 0; i < 150; i++) frog1.right();");
        answer("Warning: Resetting Amphibian Worlds", "OK");
        answer("Amphibian Worlds reset successful", "OK");
        waitFor("the same microworld after the reset", () -> component("toad1") != null);
    }

    @Test
    void theLogOptionsWriteEachStatementAndInspection() throws Exception
    {
        // later worlds keep the logger that main set, so the files stay in target/
        File dir = Files.createTempDirectory(new File("target").toPath(), "logs").toFile();
        File log = new File(dir, "statements.txt");
        onEdt(() ->
        {
            SimpleAmphibianWorld.main(new String[] {"-logto=" + log.getPath()});
            return null;
        });
        // main builds the world itself and does not return it, so it is found among the
        // displayable frames.
        world = (SimpleAmphibianWorld) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof SimpleAmphibianWorld && f.isDisplayable()).findFirst().get();
        choose("All Amphibians");
        run("toad1.left();");
        waitFor("the statement", () -> amphibian("toad1").getPosition() == 0);
        select("toad1");
        press("Inspect");
        // The log is expected to hold the statement and then a line for the inspection of toad1.
        waitFor("two lines", () -> lines(log).size() == 2);
        assertEquals("toad1.left();", lines(log).get(0));
        assertTrue(lines(log).get(1).contains("toad1"));
        Gui.disposeAll();

        String home = System.getProperty("user.home");
        // user.home points at the temporary folder only while main runs, and finally restores it
        // even if main throws. The -log file is then expected at .ou_m250/logfile.txt under that
        // folder.
        System.setProperty("user.home", dir.getPath());
        try
        {
            onEdt(() ->
            {
                SimpleAmphibianWorld.main(new String[] {"-log"});
                return null;
            });
        } finally
        {
            System.setProperty("user.home", home);
        }
        world = (SimpleAmphibianWorld) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof SimpleAmphibianWorld && f.isDisplayable()).findFirst().get();
        choose("All Amphibians");
        run("frog1.jump();");
        File homeLog = new File(dir, ".ou_m250/logfile.txt");
        waitFor("the home log", () -> homeLog.exists() && lines(homeLog).contains("frog1.jump();"));
    }

    /**
     * Gives an empty list while the file is missing or unreadable, so waitFor can poll before the
     * logger has written.
     */
    private static List<String> lines(File file)
    {
        try
        {
            return Files.readAllLines(file.toPath());
        } catch (Exception e)
        {
            return List.of();
        }
    }

    @Test
    void blueJModeRunsStrictJava()
    {
        open();
        choose("All Amphibians");
        // The default world is expected to accept an undeclared variable and print its value,
        // while a world built with true reports it as an error.
        run("x = 5;");
        waitFor("the value", () -> display().contains("5"));
        Gui.disposeAll();

        world = onEdt(() -> new SimpleAmphibianWorld(true));
        choose("All Amphibians");
        run("x = 5;");
        waitFor("the strict error", () -> display().contains("Error:") && display().contains("undeclared variable"));
    }
}
