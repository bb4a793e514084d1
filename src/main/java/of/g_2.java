package of;

/**
 * Every method forwards its arguments unchanged to the method of the same name in i_2. Behaviour,
 * ranges and edge cases are decided there.
 */
public final class g_2 extends i_2 {

    public static int b(int a, int b) {
        return i_2.b(a, b);
    }

    public static long c(long a, long b) {
        return i_2.c(a, b);
    }

    public static double d(double a, double b) {
        return i_2.d(a, b);
    }

    public static int e(int a, int b) {
        return i_2.e(a, b);
    }

    public static long f(long a, long b) {
        return i_2.f(a, b);
    }

    public static int g(int value, int min, int max) {
        return i_2.g(value, min, max);
    }

    public static long h(long value, long min, long max) {
        return i_2.h(value, min, max);
    }

    public static a_2 i(int start, int end) {
        return i_2.i(start, end);
    }

    public static long j(f_2 range, mf.c_2 source) {
        return i_2.j(range, source);
    }

    public static a_2 k(a_2 range, int step) {
        return i_2.k(range, step);
    }

    public static c_2 l(int start, int end) {
        return i_2.l(start, end);
    }
}
