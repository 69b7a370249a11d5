/*
 * Stand-in for the databinding library's R: the view tag key under which a root view keeps its
 * binding.
 */
package androidx.databinding;

public final class R {
    public static final class id {
        public static final int dataBinding = 0x7f7f0001;
    }
}
