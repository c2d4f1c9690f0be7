package com.elveren.apps.eruditeapp;

import android.content.Context;
import android.graphics.Typeface;

//Helper class for applying custom fonts
public class FontHelper {


    //Constants assigned to each fonts in the font array
    public static final int CLARON = 0;
    /**
     * Each constant is an index into both fonts and fontPath and must match the order of the
     * paths.
     */
    public static final int TIMESN = 1;
    public static final int CALIBR = 2;
    public static final int GABRIN = 3;
    public static final int ANDALU = 4;

    /**
     * Must equal the length of fontPath, or loadFonts reads past the array.
     */
    private static final int NUM_OF_FONTS = 5;   // Number of font to be loaded. Useful during adding new fonts

    /**
     * The flag is not synchronized, so two threads arriving at the same moment can both load the
     * fonts, which is harmless.
     */
    private static boolean fontsLoaded = false; // prevents the fonts from being loaded twice

    // font array to hold the fonts
    private static Typeface[] fonts = new Typeface[NUM_OF_FONTS];

    //String array containing the paths for the fonts
    private static String[] fontPath = {"fonts/claron.ttf", "fonts/times.ttf",
                                      "fonts/calibri.ttf", "fonts/gabriola.ttf", "fonts/andlso.ttf"};



    //Returns the requested typeface
    public static Typeface getTypeface(Context context, int font){

        //load the fonts iff they have not been loaded
        if (!fontsLoaded)
            loadFonts(context);
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return fonts[font];
    }


    //Load each font in the fonts array
    private static void loadFonts(Context context){
        // Throws at runtime if any asset path is missing, and then fontsLoaded stays false.
        for(int font = 0; font < NUM_OF_FONTS; font++)
            fonts[font] = Typeface.createFromAsset(context.getAssets(), fontPath[font]);
        // Set only after every font has loaded, so a failed load is tried again on the next call.
        fontsLoaded = true;
    }
}
