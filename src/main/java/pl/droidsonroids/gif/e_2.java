/*
 * Saved view state that stores one long array per drawable, taken from each b_2's g.j() when the
 * state is built. It is written to a Parcel as the count followed by each array, and the private
 * constructor reads it back in the same order. After restore, f hands the stored array for a given
 * index back to that drawable through g.t and j.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class e_2 extends View.BaseSavedState {
   public static final Creator<e_2> CREATOR = new Creator<e_2>() {
      @Override
      public e_2 createFromParcel(Parcel parcel) {
         return new e_2(parcel);
      }

      @Override
      public e_2[] newArray(int size) {
         return new e_2[size];
      }
   };
   /**
    * Indexed in the same order as the drawables given to the constructor, with null where that
    * drawable was not a b_2.
    */
   final long[][] a;

   void f(Drawable drawable, int index) {
      // Indices with no stored array, or drawables of another type, are skipped, so callers must
      // pass drawables in the order used when saving.
      if (this.a[index] != null && drawable instanceof b_2) {
         b_2 gifDrawable = (b_2)drawable;
         gifDrawable.j(gifDrawable.g.t(this.a[index], gifDrawable.f));
      }

   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      // The count goes first so the Parcel constructor knows how many arrays to read; a null entry
      // is written by Parcel as a negative length and comes back as null.
      parcel.writeInt(this.a.length);

      for(int index = 0; index < this.a.length; ++index) {
         parcel.writeLongArray(this.a[index]);
      }

   }

   e_2(Parcelable superState, Drawable... drawables) {
      super(superState);
      this.a = new long[drawables.length][];

      for(int index = 0; index < drawables.length; ++index) {
         Drawable drawable = drawables[index];
         if (drawable instanceof b_2) {
            this.a[index] = ((b_2)drawable).g.j();
         } else {
            this.a[index] = null;
         }
      }

   }

   private e_2(Parcel parcel) {
      super(parcel);
      this.a = new long[parcel.readInt()][];

      for(int index = 0; index < this.a.length; ++index) {
         this.a[index] = parcel.createLongArray();
      }

   }
}
