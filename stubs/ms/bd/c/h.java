// Stand-in for the Java face of a native security library that can't be had: it runs no native
// code and decodes no string; a(...) hands back the String it is given.
package ms.bd.c;

public final class h {
    public static Object a(int id, int intArg, long longArg, String strArg, Object objArg) {
        return strArg;
    }
}
