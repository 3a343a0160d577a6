/*
 * Expects that a handler registered with b.a under an id answers b.b calls for that id, and that a
 * second registration of the same id, or a call for an unregistered id, throws RuntimeException.
 */
package ms.bd.c;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerRegistryTest
{
    static class Echo extends b.a
    {
        @Override
        protected Object a(int intArg, long longArg, String strArg, Object objArg)
        {
            // Joins the arguments in order, so "x", 2 and 3 give "x23".
            return strArg + intArg + longArg;
        }
    }

    @Test
    public void registeredHandlerIsCalled()
    {
        b.a(101, new Echo());
        assertEquals("x23", b.b(101, 2, 3L, "x", null));
    }

    @Test
    public void secondHandlerAndUnknownIdAreRefused()
    {
        b.a(102, new Echo());
        assertThrows(RuntimeException.class, () -> b.a(102, new Echo()));
        assertThrows(RuntimeException.class, () -> b.b(103, 0, 0L, null, null));
    }
}
