package com.elveren.apps.eruditeapp;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

//Helper methods shared by the screens
public class Util {

    //Loads the animation resource and starts it on the view
    public static void doAnimation(Context context, View view, int animation){
        // Loads the resource anew on each call; animation must be an anim resource id.
        view.startAnimation(AnimationUtils.loadAnimation(context, animation));
    }
}
