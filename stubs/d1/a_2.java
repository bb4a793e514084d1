// Stand-in for an outside type that callers only pass along; none of its members is called.
package d1;

public class a_2 {
}
