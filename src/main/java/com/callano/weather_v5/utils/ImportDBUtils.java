package com.callano.weather_v5.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImportDBUtils {

    private final static String PACKAGE_NAME = "com.callano.weather_v5";
    private final static String DB_NAME = "CityLatLon.db";
    private final static String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME + "/CityLatLon";//在手机里存放数据库的位置

    /**
     * Copies assets/city.db into the app data folder on first use and opens the copy; later calls
     * open the existing file.
     */
    public static SQLiteDatabase openDatabase(Context context) {
        File dbFile = new File(DB_PATH + "/" + DB_NAME);//保存的数据库
        if (dbFile.exists()) {
            Log.i("CZH", "存在数据库");
            return SQLiteDatabase.openOrCreateDatabase(dbFile, null);//db存在则打开数据库
        } else {
            File pathStr = new File(DB_PATH);//新建地址
            Log.i("CZH", "pathStr=" + pathStr);
            // mkdir creates only the last folder; a folder left without the db file is used as is.
            if (pathStr.mkdir() || pathStr.isDirectory()) {//创建文件夹成功
                Log.i("CZH", "创建成功");
                try (InputStream is = context.getAssets().open("city.db");//获取assets目录下名为city.db的输入流
                     FileOutputStream fos = new FileOutputStream(dbFile)) {//创建输出流,文件名为dbFile
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);//将数据读入buffer并同时写入输出流fos中
                    }
                    fos.flush();//刷新缓冲区
                    fos.close();//关流
                    is.close();
                    // Recursing now finds the copied file and takes the open branch.
                    return openDatabase(context);//以文件dbFile再次通过openorCreateDatabase获取到数据库操作
                } catch (IOException e) {
                    // A copy that fails partway is removed, so the next call copies again.
                    dbFile.delete();
                    e.printStackTrace();
                    return null;
                }
            }
        }
        Log.i("CZH", "创建失败");
        return null;
    }
}
