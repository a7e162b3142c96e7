package com.miui.zeus.comp.videoplayer;

/**
 * Stand-in for the Xiaomi (zeus) video player component's PlayException (vendor AAR): a play
 * error of one kind (source, timeout, out of memory, unexpected) with its cause.
 */
public class PlayException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_TIMEOUT = 1;
    public static final int TYPE_OUT_OF_MEMORY = 2;
    public static final int TYPE_UNEXPECTED = 3;

    public final int type;

    private PlayException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static PlayException createForSource(Throwable cause) {
        return new PlayException(TYPE_SOURCE, cause);
    }

    public static PlayException createForTimeout(Throwable cause) {
        return new PlayException(TYPE_TIMEOUT, cause);
    }

    public static PlayException createForOutOfMemoryError(OutOfMemoryError cause) {
        return new PlayException(TYPE_OUT_OF_MEMORY, cause);
    }

    public static PlayException createForUnexpected(Throwable cause) {
        return new PlayException(TYPE_UNEXPECTED, cause);
    }
}
