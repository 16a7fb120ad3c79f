package com.solvario.a1mobile.define;

/**
 * Definition of RGB LED
 */
public class RGBLed {

    //ColorID definition
    public final static  int RGBLED_COLOR_INVALID  = -1;            // Invalid value
    public final static  int RGBLED_COLOR_GREEN    = 0;
    public final static  int RGBLED_COLOR_RED      = 1;
    public final static  int RGBLED_COLOR_YELLOW   = 2;
    public final static  int RGBLED_COLOR_BLUE     = 3;
    public final static  int RGBLED_COLOR_CYAN     = 4;
    public final static  int RGBLED_COLOR_MAGENTA  = 5;
    public final static  int RGBLED_COLOR_WHITE    = 6;
    public final static  int RGBLED_COLOR_RAINBOW  = 7;

    //Pattern definition
    public final static  int RGBLED_PATTERN_INVALID    = -1;            // Invalid value
    public final static  int RGBLED_PATTERN_OFF        = 0;
    public final static  int RGBLED_PATTERN_ON         = 1;
    public final static  int RGBLED_PATTERN_FLASH      = 2;
    public final static  int RGBLED_PATTERN_SLOWFLASH  = 3;
    public final static  int RGBLED_PATTERN_HOLD       = 4;
    public final static  int RGBLED_PATTERN_IUSE       = 5;
    public final static  int RGBLED_PATTERN_IHOLD      = 6;

    //Maintaining color information
    private static int _color;
    private static int _pattern;

    /**
     * Stores the color.
     *
     * @param colorID
     *  ColorID
     * @return
     * always 0
     */
    public static int setColor( int colorID ) {
        // There is no range check, so -1 or any other int is stored exactly as given.
        _color = colorID;
        return 0;
    }

    /**
     * Stores the pattern.
     *
     * @param mode
     * @return
     * always 0
     */
    public static int setPattern( int  mode ) {

        // Maintain set pattern mode
        _pattern = mode;

        return 0;
    }

    /**
     * @return the stored colorID
     */
    public static int getColor() {
        return _color;
    }

    /**
     * @return the stored pattern
     */
    public static int getPattern() {
        return _pattern;
    }

}
