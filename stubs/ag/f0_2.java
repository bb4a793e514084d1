// Stand-in for an outside type that callers only pass along; none of its members is called.
package ag;

public class f0_2 {
}
