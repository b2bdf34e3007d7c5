package com.callano.weather_v5.utils;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

public class ScaleAnimationUtils {
//缩放动画
    public static void onScaleAnimationBySpringWay(final View view, int tensions,int friction,float currentValue,float endValue) {

        // Every call builds its own spring system, so repeated calls on one view run separate
        // springs side by side.
        SpringSystem springSystem = SpringSystem.create();
        Spring spring = springSystem.createSpring();
        // This config is replaced two lines below by the same tensions and friction read as
        // origami values, which the spring then uses.
        spring.setSpringConfig(new SpringConfig(tensions,friction));
        spring.setCurrentValue(currentValue);
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tensions, friction));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });

        // Setting the end value starts the motion; the listener scales both axes equally on every
        // frame from currentValue to endValue.
        spring.setEndValue(endValue);

    }

}
