package ou.bsh;

import bsh.EvalError;
import bsh.Interpreter;
import ou.dynamic_compile.VariableDescription;

/**
 * Evaluates Java statements with BeanShell; the classes of package ou need no import.
 */
public class OUInterpreter
{

    /**
     * The kinds of interpreter; BeanShell's dynamic one is the only kind.
     */
    public enum WhichInterpreter
    {
        useDynamic
    }

    private Interpreter interpreter = new Interpreter();
    private OUInterpreterLogger logger;

    /**
     * Makes an interpreter that runs statements as strict Java when strictJava is true; each
     * statement is logged when logger is not null.
     */
    public OUInterpreter(WhichInterpreter which, boolean strictJava, OUInterpreterLogger logger)
    {
        this.logger = logger;
        // The mode can be changed later with setInterpreterStrictJava.
        interpreter.setStrictJava(strictJava);
        try
        {
            // The import lets statements name OUColour and the other classes of ou. If it fails,
            // the interpreter cannot be used, so the error is thrown unchecked.
            interpreter.eval("import ou.*;");
        } catch (EvalError e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void setInterpreterStrictJava(boolean strictJava)
    {
        interpreter.setStrictJava(strictJava);
    }

    public String[] getVariableNames()
    {
        // Names in the global namespace, including those given with set() and not yet unset().
        return interpreter.getNameSpace().getVariableNames();
    }

    public void set(String name, Object value) throws EvalError
    {
        interpreter.set(name, value);
    }

    public void unset(String name) throws EvalError
    {
        interpreter.unset(name);
    }

    /**
     * Evaluates the statement and describes its value; an error is thrown as BeanShell throws it.
     */
    public VariableDescription eval(String statement) throws EvalError
    {
        if (logger != null)
        {
            // The statement is logged before it is evaluated, so statements that fail are logged
            // too.
            logger.log(statement);
        }
        // A void call and a null value both give a description that is not initialized.
        return new VariableDescription(interpreter.eval(statement));
    }
}
