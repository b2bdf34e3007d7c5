/*
 * Pins the band edges of the wind-direction, wind-scale and air-quality converters. Each case
 * calls GetWind or GetAQIqlty directly with values just below, at or just above a boundary.
 */
package com.callano.weather_v5;

import static org.junit.Assert.assertEquals;

import com.callano.weather_v5.utils.getInfo.GetAQIqlty;
import com.callano.weather_v5.utils.getInfo.GetWind;

import org.junit.Test;

/** The wind and air-quality bands as the main screen and the big widget show them. */
public class BandsTest {

    @Test
    public void windDirectionBandsWrapAroundNorth() {
        // 4.9 and 355 both give 北风 while 5 already gives 东北风, so the north band runs from 355
        // across 0 up to just under 5 degrees.
        assertEquals("北风", GetWind.getWindDir(4.9));
        assertEquals("东北风", GetWind.getWindDir(5));
        assertEquals("东风", GetWind.getWindDir(94.9));
        assertEquals("西北风", GetWind.getWindDir(354.9));
        assertEquals("北风", GetWind.getWindDir(355));
    }

    @Test
    public void windScaleBandsIncludeTheirLowerEdge() {
        // 5.9 is still scale 1 while 6 is scale 2, so a speed equal to a lower edge belongs to the
        // upper band; 221 and above get the open-ended 以上 text.
        assertEquals("0 级", GetWind.getWindSc(0.9));
        assertEquals("1 级", GetWind.getWindSc(5.9));
        assertEquals("2 级", GetWind.getWindSc(6));
        assertEquals("17 级", GetWind.getWindSc(220.9));
        assertEquals("17 级以上", GetWind.getWindSc(221));
    }

    @Test
    public void airQualityBandsIncludeTheirUpperEdge() {
        // 50 still reads 优 and 200 still 中度污染, so a value equal to an edge stays in the lower
        // band.
        assertEquals("优", GetAQIqlty.getAqiQlty(50));
        assertEquals("良好", GetAQIqlty.getAqiQlty(51));
        assertEquals("中度污染", GetAQIqlty.getAqiQlty(200));
        assertEquals("重度污染", GetAQIqlty.getAqiQlty(201));
    }
}
