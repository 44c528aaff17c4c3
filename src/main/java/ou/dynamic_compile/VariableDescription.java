package ou.dynamic_compile;

/**
 * The value of an evaluated statement, if it had one.
 */
public class VariableDescription
{

    private Object value;

    public VariableDescription(Object value)
    {
        this.value = value;
    }

    /**
     * False when the statement gave no value, as a call of a void method does.
     */
    public boolean isInitialized()
    {
        // A statement whose value is null also reports false.
        return value != null;
    }

    public Object getValue()
    {
        return value;
    }
}
