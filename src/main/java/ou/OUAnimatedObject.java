package ou;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Observable;

/**
 * The base of every animated object. Its observers are told of each change with the name of
 * the action, and its methods can be called by name.
 */
public abstract class OUAnimatedObject extends Observable implements Cloneable
{

    /**
     * Returns a copy of the state, which later changes to this object leave alone.
     */
    @Override
    public OUAnimatedObject clone()
    {
        try
        {
            // The copy is shallow: the ints are copied, and the colour is shared. setColour
            // replaces the reference rather than altering the colour, so the copy keeps its old
            // one.
            return (OUAnimatedObject) super.clone();
        } catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so this is not expected to happen.
            throw new InternalError(e);
        }
    }

    /**
     * Calls the public method of that name that takes no argument and returns its result, or a
     * String beginning "Error:" when there is no such method or it fails.
     */
    public Object getter(String methodName)
    {
        try
        {
            // getMethod finds inherited public methods too. A void method gives null, and what it
            // throws arrives wrapped in InvocationTargetException.
            return getClass().getMethod(methodName).invoke(this);
        } catch (NoSuchMethodException e)
        {
            return notUnderstood(methodName);
        } catch (Exception e)
        {
            return "Error: " + methodName + "() failed: " + cause(e);
        }
    }

    /**
     * As getter(methodName), for a method whose result is of the given type.
     */
    public Object getter(String methodName, Class resultType)
    {
        return getter(methodName);
    }

    /**
     * Returns the type of the argument of the public one-argument method of that name, or null
     * when there is none.
     */
    public Class instanceVariableClass(String methodName)
    {
        // getMethods has no fixed order. When several one-argument methods share a name, which
        // one's type is returned is not fixed.
        for (Method m : getClass().getMethods())
        {
            if (m.getName().equals(methodName) && m.getParameterCount() == 1)
            {
                return m.getParameterTypes()[0];
            }
        }
        return null;
    }

    /**
     * Calls the public method of that name whose parameters accept arguments of the given
     * classes; an error is printed when there is none or it fails.
     */
    public void setter(String methodName, Class[] argClasses, Object[] args)
    {
        for (Method m : getClass().getMethods())
        {
            // The first match wins. isAssignableFrom is exact for primitives: an int parameter
            // accepts int.class, not Integer.class. A null argument passes, since only the classes
            // are checked.
            if (m.getName().equals(methodName) && accepts(m.getParameterTypes(), argClasses))
            {
                try
                {
                    m.invoke(this, args);
                } catch (Exception e)
                {
                    System.out.println("Error: " + methodName + "() failed: " + cause(e));
                }
                // Returns even when the call failed, so no other method of that name is tried.
                return;
            }
        }
        System.out.println(notUnderstood(methodName));
    }

    private String notUnderstood(String methodName)
    {
        return "Error: " + methodName + "() is not a message a " + getClass().getSimpleName() + " understands";
    }

    private static boolean accepts(Class[] params, Class[] argClasses)
    {
        if (params.length != argClasses.length)
        {
            return false;
        }
        for (int i = 0; i < params.length; i++)
        {
            if (!params[i].isAssignableFrom(argClasses[i]))
            {
                return false;
            }
        }
        return true;
    }

    private static Throwable cause(Exception e)
    {
        // Reports what the called method threw rather than the reflective wrapper.
        return (e instanceof InvocationTargetException) ? e.getCause() : e;
    }

    /**
     * Tells whether this object's class, or one of its superclasses, has the given simple name.
     */
    public boolean isInstance(String className)
    {
        // Compares simple names only, so classes of the same name in different packages both
        // match. The walk goes up to Object, which matches "Object".
        for (Class c = getClass(); c != null; c = c.getSuperclass())
        {
            if (c.getSimpleName().equals(className))
            {
                return true;
            }
        }
        return false;
    }
}
