/*
 * Two fixed two-element int arrays, with c and d giving indices 0 and 1 into them.
 */
package pl.droidsonroids.gif;

public final class i_2 {
   public static final int c = 0;
   public static final int[] a;
   public static final int d = 1;
   public static final int[] b;

   static {
      a = new int[]{2130969121, 2130969159};
      b = new int[]{2130968982, 2130969277};
   }
}
