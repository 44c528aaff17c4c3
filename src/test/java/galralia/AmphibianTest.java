/*
 * Checks the amphibians and the ou framework without a window: the action names sent to observers,
 * the position and height rules, the calls by name through getter and setter,
 * instanceVariableClass, isInstance, clone, colour names, one-line interpreter errors, and
 * components built from a class name. printed captures what the code prints, and
 * AmphibianFrameTest uses it too. actions records each argument that reaches an observer, in
 * order.
 */
package galralia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import bsh.EvalError;
import ou.OUAnimatedObject;
import ou.OUColour;
import ou.bsh.OUError;
import ou.bsh.OUInterpreter;

/**
 * The rules of the amphibians and of the framework that the buttons and the Code Pane rest on.
 */
class AmphibianTest
{

    /**
     * System.out is swapped for a buffer while action runs and is put back in finally, so a
     * failing assertion inside action still restores it; the autoflush flag makes each println
     * reach the buffer, and the result keeps its line ends, for example "Error: cannot add null
     * object\n".
     */
    static String printed(Runnable action)
    {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            action.run();
        } finally
        {
            System.setOut(old);
        }
        return out.toString();
    }

    private static List<Object> actions(OUAnimatedObject amphibian)
    {
        List<Object> actions = new ArrayList<Object>();
        // Amphibian.changed calls setChanged before notifyObservers, so each action reaches this
        // observer with its name as arg.
        amphibian.addObserver((o, arg) -> actions.add(arg));
        return actions;
    }

    @Test
    void eachMessageTellsTheObserversItsAction()
    {
        HoverFrog hover = new HoverFrog();
        List<Object> actions = actions(hover);
        hover.right();
        hover.left();
        hover.left();
        hover.up();
        hover.jump();
        hover.croak();
        hover.brown();
        // Position goes from 1 to 2 and then down to 0, as nothing bounds it below, and up()
        // leaves height at 1.
        assertEquals(Arrays.asList("position", "position", "position", "height", "jump", "croak", "colour"), actions);
        assertEquals(0, hover.getPosition());
        assertEquals(1, hover.getHeight());
        assertSame(OUColour.BROWN, hover.getColour());

        actions.clear();
        hover.home();
        // HoverFrog.home sends "position" through Amphibian.home first and "height" from
        // setHeight(0) after it.
        assertEquals(Arrays.asList("position", "height"), actions);
        assertEquals(1, hover.getPosition());
        assertEquals(0, hover.getHeight());
    }

    @Test
    void startingStatesAndTheHeightFloor()
    {
        assertSame(OUColour.GREEN, new Frog().getColour());
        assertSame(OUColour.BROWN, new Toad().getColour());
        assertEquals(1, new Toad().getPosition());
        HoverFrog hover = new HoverFrog();
        // upBy(2) then downBy(5) gives 2 - 5 = -3, and Math.max clamps it to 0; down() at 0 stays
        // at 0.
        hover.upBy(2);
        hover.downBy(5);
        assertEquals(0, hover.getHeight());
        hover.down();
        assertEquals(0, hover.getHeight());
    }

    @Test
    void getterCallsTheMethodOrAnswersWithAnError()
    {
        Frog frog = new Frog();
        // The int result comes back boxed as Integer 1, and resultType is ignored; for the void
        // right() getter returns null, but the method still ran, so position becomes 2.
        assertEquals(1, frog.getter("getPosition", int.class));
        assertNull(frog.getter("right"));
        assertEquals(2, frog.getPosition());
        // getter looks only for public no-argument methods, so up on a Frog and upBy on a Toad
        // both hit NoSuchMethodException and return the "Error:" string.
        assertTrue(((String) frog.getter("up")).startsWith("Error:"));
        assertTrue(((String) new Toad().getter("upBy")).startsWith("Error:"));
    }

    @Test
    void instanceVariableClassTellsSettersFromOtherButtons()
    {
        // The answer is the parameter type of the first public one-argument method with that name;
        // left takes no argument, so it gives null.
        assertEquals(OUColour.class, new Toad().instanceVariableClass("setColour"));
        assertEquals(int.class, new HoverFrog().instanceVariableClass("upBy"));
        assertNull(new Frog().instanceVariableClass("upBy"));
        assertNull(new Frog().instanceVariableClass("left"));
        assertEquals(Amphibian.class, new Frog().instanceVariableClass("sameColourAs"));
    }

    @Test
    void setterFindsAMethodThatTakesTheArgumentOrPrintsAnError()
    {
        Frog frog = new Frog();
        frog.setter("setColour", new Class[] {OUColour.class}, new Object[] {OUColour.RED});
        assertSame(OUColour.RED, frog.getColour());
        Toad toad = new Toad();
        // Matching uses isAssignableFrom, so a Toad argument fits sameColourAs(Amphibian), and the
        // boxed 3 is unboxed by invoke for upBy(int).
        frog.setter("sameColourAs", new Class[] {Toad.class}, new Object[] {toad});
        assertSame(OUColour.BROWN, frog.getColour());
        HoverFrog hover = new HoverFrog();
        hover.setter("upBy", new Class[] {int.class}, new Object[] {3});
        assertEquals(3, hover.getHeight());

        assertTrue(printed(() -> frog.setter("upBy", new Class[] {int.class}, new Object[] {3})).startsWith("Error:"));
        // sameColourAs(null) throws NullPointerException inside the call; it comes wrapped in
        // InvocationTargetException, and cause() prints the inner exception.
        assertTrue(printed(() -> frog.setter("sameColourAs", new Class[] {Amphibian.class}, new Object[] {null}))
                .startsWith("Error:"));
    }

    @Test
    void isInstanceLooksThroughTheSuperclasses()
    {
        HoverFrog hover = new HoverFrog();
        // The walk up the superclasses compares simple names, so OUAnimatedObject matches, but a
        // sibling class such as Toad never does.
        assertTrue(hover.isInstance("HoverFrog"));
        assertTrue(hover.isInstance("Frog"));
        assertTrue(hover.isInstance("OUAnimatedObject"));
        assertFalse(hover.isInstance("Toad"));
        assertFalse(new Frog().isInstance("HoverFrog"));
    }

    @Test
    void aCloneKeepsItsStateWhenTheOriginalChanges()
    {
        HoverFrog hover = new HoverFrog();
        hover.up();
        // Object.clone copies the fields, so position and height stay at 1 in the copy; setColour
        // replaces the reference in the original, so the copy keeps GREEN.
        OUAnimatedObject copy = hover.clone();
        hover.right();
        hover.up();
        hover.setColour(OUColour.YELLOW);
        assertEquals(1, copy.getter("getPosition"));
        assertEquals(1, copy.getter("getHeight"));
        assertSame(OUColour.GREEN, copy.getter("getColour"));
    }

    @Test
    void coloursPrintAndParseByName()
    {
        for (OUColour c : new OUColour[] {OUColour.BLUE, OUColour.BROWN, OUColour.GREEN, OUColour.PURPLE,
            OUColour.RED, OUColour.YELLOW})
        {
            // Parsing looks up a field by the printed name, so each named constant comes back as
            // the same object.
            assertSame(c, OUColour.parseOUColour(c.toString()));
        }
        assertEquals("RED", OUColour.RED.toString());
        assertNull(OUColour.parseOUColour("WHITE"));
        // "name" is a declared field but not a static one, so get(null) throws, and parseOUColour
        // catches it and returns null, as it does for the missing field WHITE.
        assertNull(OUColour.parseOUColour("name"));
    }

    @Test
    void interpreterErrorsAreOneReadableLine() throws EvalError
    {
        OUInterpreter interpreter = new OUInterpreter(OUInterpreter.WhichInterpreter.useDynamic, false, null);
        interpreter.set("frog1", new Frog());
        assertEquals("GREEN", interpreter.eval("frog1.getColour();").getValue().toString());
        // A call to a void method gives a null value, so isInitialized is false.
        assertFalse(interpreter.eval("frog1.left();").isInitialized());
        // The three statements cover a ParseException, a method call on an undefined name, and a
        // TargetError whose target is a NullPointerException; each must become one line with the
        // expected start.
        String[] statements = {"frog1.right(;", "frog9.left();", "frog1.sameColourAs(null);"};
        String[] expected = {"Error: Syntax error: Encountered", "Error: Attempt to resolve method: left() on undefined",
            "Error: java.lang.NullPointerException"};
        for (int i = 0; i < statements.length; i++)
        {
            try
            {
                interpreter.eval(statements[i]);
            } catch (EvalError e)
            {
                String line = OUError.parse_other(e);
                assertTrue(line.startsWith(expected[i]) && !line.contains("\n"), line);
                continue;
            }
            // Reached only when eval throws nothing.
            throw new AssertionError(statements[i] + " gave no error");
        }
        assertTrue(Arrays.asList(interpreter.getVariableNames()).contains("frog1"));
        interpreter.unset("frog1");
        assertFalse(Arrays.asList(interpreter.getVariableNames()).contains("frog1"));
    }

    @Test
    void aComponentIsBuiltFromAClassName()
    {
        AmphibianComponent component = new AmphibianComponent("galralia.Toad");
        assertTrue(component.getObject() instanceof Toad);
        assertEquals(48, component.getWidth());
        // An unknown class name leaves the object null and prints a line that begins with a
        // lowercase "error:".
        String output = printed(() -> assertNull(new AmphibianComponent("galralia.Newt").getObject()));
        assertTrue(output.startsWith("error: galralia.Newt"), output);
    }
}
