/*
 * Keeps handlers of type a in a static SparseArray keyed by integer id. The two-argument a
 * overload registers at most one handler per id. b looks a handler up and invokes it, wrapping any
 * throwable in a RuntimeException. The other a overloads pass their arguments to h.a, filling
 * unused slots with zero or null.
 */
package ms.bd.c;

import android.support.annotation.Keep;
import android.util.SparseArray;

import com.bytedance.JProtect;

@Keep
@JProtect
public final class b {
    /**
     * Holds at most one handler per id, which the registering overload enforces.
     */
    private static SparseArray<a> a = new SparseArray<>();

    // Looks up the handler registered for the id and invokes it.
    public static Object b(int id, int intArg, long longArg, String strArg, Object objArg) {
        a handler = a.get(id);
        if (handler != null) {
            try {
                return handler.a(id, intArg, longArg, strArg, objArg);
            } catch (Throwable e) {
                // Checked and unchecked throwables are both wrapped, so callers only ever see
                // RuntimeException.
                throw new RuntimeException(e);
            }
        } else {
            // An unregistered id throws instead of returning null, and the id is formatted into
            // the message.
            throw new RuntimeException(String.format((String) h.a(16777217, 0, 0L, "", new byte[]{}), new Object[]{id}));
        }
    }

    public static Object a(int id) {
        return h.a(id, 0, 0L, null, null);
    }

    public static Object a(int id, String strArg) {
        return h.a(id, 0, 0L, strArg, null);
    }

    public static Object a(int id, long longArg) {
        return h.a(id, 0, longArg, null, null);
    }

    public static Object a(int id, int intArg, long longArg, String strArg, Object objArg) {
        return h.a(id, intArg, longArg, strArg, objArg);
    }

    public static void a(int id, a handler) {
        a existing = a.get(id);
        // Registering an id a second time throws and leaves the first handler in place.
        if (existing != null) {
            throw new RuntimeException(String.format((String) h.a(16777217, 0, 0L, "", new byte[]{}), new Object[]{existing.toString()}));
        } else {
            a.put(id, handler);
        }
    }

    public abstract static class a {
        /**
         * Drops the id and forwards to the four-argument form, which returns null unless a
         * subclass overrides it.
         */
        public Object a(int id, int intArg, long longArg, String strArg, Object objArg) throws Throwable {
            return this.a(intArg, longArg, strArg, objArg);
        }

        protected Object a(int intArg, long longArg, String strArg, Object objArg) throws Throwable {
            return null;
        }
    }
}
