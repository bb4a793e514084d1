// Stand-in for an outside type that callers only pass along; none of its members is called.
package m1;

public class h_2 {
}
