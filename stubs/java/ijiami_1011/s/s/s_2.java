package ijiami_1011.s.s;

/**
 * Stand-in for the ijiami app-hardening string helper. It decodes nothing: d() gives back the
 * String argument unchanged.
 */
public class s_2 {
    public static String d(byte[] data, String value) {
        return value;
    }
}
