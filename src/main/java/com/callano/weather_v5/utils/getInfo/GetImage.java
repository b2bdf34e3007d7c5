/*
 * Maps a sky condition code to a mipmap icon id for the main screen by exact, case-sensitive
 * string match; any code not listed falls back to the not-available icon.
 */
package com.callano.weather_v5.utils.getInfo;

import com.callano.weather_v5.R;

public class GetImage {
    public static int getImage(String Skycon){
        // equals is called on Skycon itself, so a null code throws a NullPointerException instead
        // of reaching the fallback.
        if (Skycon.equals("CLEAR_DAY")){//晴天
            return R.mipmap.ic_sun;
        }else if (Skycon.equals("CLEAR_NIGHT")){//晴夜
            return R.mipmap.ic_sun_night;
        }else if (Skycon.equals("CLOUDY")){//阴
            return R.mipmap.ic_overcast;
        }else if (Skycon.equals("PARTLY_CLOUDY_DAY")){//多云
            return R.mipmap.ic_cloudy;
        }else if (Skycon.equals("PARTLY_CLOUDY_NIGHT")){//多云
            return R.mipmap.ic_cloudy_night;
        }else if (Skycon.equals("RAIN")){//雨
            return R.mipmap.ic_rain;
        }else if (Skycon.equals("SNOW")){//雪
            return R.mipmap.ic_snow;
        }else if (Skycon.equals("WIND")){//风
            return R.mipmap.ic_wind;
        }else if (Skycon.equals("HAZE")){//雾霾
            return R.mipmap.ic_foggy;
        }else {
            return R.mipmap.ic_na_w;
        }
    }
}
