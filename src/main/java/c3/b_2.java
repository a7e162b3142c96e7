package c3;

import com.evlenor.channel.R;

/**
 * The project's own resource class under its hidden name. Each field points at the placeholder
 * resource of the same name.
 */
public final class b_2 {

    /** colors */
    public static final class d_2 {
        /** link colour of PhoneLoginView's spans */
        public static final int S = R.color.S;
    }

    /** drawables */
    public static final class f_2 {
        /** password hidden */
        public static final int r2 = R.drawable.r2;
        /** password shown */
        public static final int s2 = R.drawable.s2;
    }
}
