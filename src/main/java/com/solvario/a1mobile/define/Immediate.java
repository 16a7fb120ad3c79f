/*
 * Groups int and boolean codes into the REQUEST, EVENT and MOVIE nested classes, with CLEAR as a
 * shared zero.
 */
package com.solvario.a1mobile.define;

public class Immediate {

    /**
     * CLEAR, REQUEST.PLAY_START and EVENT.NOTHING are all 0, so a zero value alone does not tell
     * which one was meant.
     */
    public final static int   CLEAR    = 0;

    /**
     * [Request]
     * */
    public static final class REQUEST {
        public final static int PLAY_START    = 0;
        public final static int PLAY_RESTART  = 1;
        public final static int BLUE_STOP     = 2;
        public final static int BLACK_STOP    = 3;
        public final static int PLAY_RESTART2 = 4;
        public final static int PLAY_RESTART3 = 5;
    }

    /**
     * [Event]
     * */
    public static final class EVENT {
        /**
         * EVENT codes skip 3 and 7, so they are not contiguous and cannot be used directly as
         * array indexes.
         */
        public final static int NOTHING                   = 0;
        public final static int SCREEN_RETURN             = 1;
        public final static int HAVE_ACCUMULATED          = 2;
        public final static int ON_KEY_CAM                = 4;
        public final static int ON_KEY_SCALLINGDOWN       = 5;
        public final static int ON_KEY_SCALLINGUP         = 6;
        public final static int ON_CREATE                 = 8;
        public final static int ON_RESTART                = 9;
    }

    /**
     * [Movie]
     * */
    public static final class MOVIE {
        /**
         * MOVIE only gives names to true (RUNNING) and false (STOP) for a running flag.
         */
        public final static boolean RUNNING  = true;
        public final static boolean STOP     = false;
    }

}
