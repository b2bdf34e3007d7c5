/*
 * Same code-to-icon mapping as GetImage, with the same keys, but it returns the widget-sized icon
 * variants.
 */
package com.callano.weather_v5.utils.getInfo;

import com.callano.weather_v5.R;

public class GetWidgetImage {
    public static int getImage(String Skycon){
        // A null Skycon throws here, because equals is called on it.
        if (Skycon.equals("CLEAR_DAY")){//晴天
            return R.mipmap.ic_sun_widget;
        }else if (Skycon.equals("CLEAR_NIGHT")){//晴夜
            return R.mipmap.ic_sun_night_widget;
        }else if (Skycon.equals("CLOUDY")){//阴
            return R.mipmap.ic_overcast_widget;
        }else if (Skycon.equals("PARTLY_CLOUDY_DAY")){//多云
            return R.mipmap.ic_cloudy_widget;
        }else if (Skycon.equals("PARTLY_CLOUDY_NIGHT")){//多云
            return R.mipmap.ic_cloudy_night_widget;
        }else if (Skycon.equals("RAIN")){//雨
            return R.mipmap.ic_rain_widget;
        }else if (Skycon.equals("SNOW")){//雪
            return R.mipmap.ic_snow_widget;
        }else if (Skycon.equals("WIND")){//风
            return R.mipmap.ic_wind_widget;
        }else if (Skycon.equals("HAZE")){//雾霾
            return R.mipmap.ic_foggy_widget;
        }else {
            return R.mipmap.ic_na_w_widget;
        }
    }
}
