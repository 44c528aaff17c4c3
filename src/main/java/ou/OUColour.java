package ou;

import java.awt.Color;

/**
 * A colour that an amphibian can take; the named constants print as their names.
 */
public class OUColour extends Color
{

    /**
     * Each name must equal its field name, as parseOUColour looks the field up by text.
     */
    public static final OUColour BLUE = new OUColour("BLUE", 0, 0, 255);
    public static final OUColour BROWN = new OUColour("BROWN", 153, 102, 51);
    public static final OUColour GREEN = new OUColour("GREEN", 0, 204, 0);
    public static final OUColour PURPLE = new OUColour("PURPLE", 153, 0, 204);
    public static final OUColour RED = new OUColour("RED", 255, 0, 0);
    public static final OUColour YELLOW = new OUColour("YELLOW", 255, 255, 0);

    private String name;

    /**
     * Leaves name null, so toString falls back to the Color form.
     */
    public OUColour(int r, int g, int b, int alpha)
    {
        super(r, g, b, alpha);
    }

    private OUColour(String name, int r, int g, int b)
    {
        super(r, g, b);
        this.name = name;
    }

    /**
     * The name of a named colour, such as RED; other colours print as a Color does.
     */
    @Override
    public String toString()
    {
        return (name != null) ? name : super.toString();
    }

    /**
     * Returns the named colour whose name is the given text, or null when there is none.
     */
    public static OUColour parseOUColour(String text)
    {
        try
        {
            // The lookup is case-sensitive, and the text is trimmed. Any failure gives null: null
            // text, no such field, an instance field such as name (get(null) fails), or a field
            // that is not an OUColour.
            return (OUColour) OUColour.class.getDeclaredField(text.trim()).get(null);
        } catch (Exception e)
        {
            return null;
        }
    }
}
