/*
 * Bridges Android with a Unity game through static helpers that Unity can call, plus an activity
 * counter that tells Unity when the app goes to or comes back from the background. onCreate
 * registers lifecycle callbacks that share the count field: the first activity to start and the
 * last to stop each send one focus message. Several helpers (getCurrentActivity, getApp) locate
 * the process's Application and foreground Activity by reflection on android.app.ActivityThread,
 * and the permission, share and asset helpers depend on them. Failures are mostly caught and
 * logged, and the helper then returns null, 0, an empty string or nothing.
 */
package com.renrotia.poker.application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PokerMainApplication extends Application   {
    /**
     * Number of activities currently between onActivityStarted and onActivityStopped; only the
     * change between 0 and 1 is reported to Unity.
     */
    public int count = 0;

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);

    }

    @Override
    public void onCreate() {

        super.onCreate();

        // The callbacks run on the main thread in lifecycle order, so count rises and falls as
        // activities become visible and hidden.
        super.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // Decrement before the test: with two started activities (count 2), stopping one
                // leaves 1 and sends nothing; stopping the second reaches 0 and sends "false".
                count--;
                if (count == 0){

                    UnityPlayer.UnitySendMessage("BajiGo", "OnAndroidFocus", "false");
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Test before the increment, so only the start that takes count from 0 to 1 sends
                // "true"; a second activity starting on top does not.
                if (count == 0 ){
                    UnityPlayer.UnitySendMessage("BajiGo", "OnAndroidFocus", "true");
                }
                count++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                Log.v("pokerLog_java:", activity + "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityResumed(Activity activity) {

                Log.v("pokerLog_java:", activity+"onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {

                Log.v("pokerLog_java:", activity+"onActivityPaused");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                Log.v("pokerLog_java:", activity+"onActivityDestroyed");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.v("pokerLog_java:", activity+"onActivityCreated");
            }
        });

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    static
    public Application getApp() {
        Application app=null;
        try {
            // Reads the Application through
            // ActivityThread.currentActivityThread().getApplication() so it works from static code
            // with no Context; the result is null if any reflective step throws.
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null,
                    (Object[]) null);
            app = (Application) activityThreadClass.getMethod("getApplication").invoke(
                    activityThread, (Object[]) null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return app;
    }

    static
    public int checkLocationStatus(){
        // Returns 1 without checking or requesting any permission.
        return 1;
    }

    static
    public  int checkVoiceStatus(){
        // Returns 0 when the permission is missing and starts the system request (request code 1);
        // the user's answer arrives later, so the caller has to ask again to see the new state.
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return 0;
        } else {
            return 1;
        }
    }

    static
    public  int checkPhotoStatus(){
       // READ_MEDIA_IMAGES only exists from Android 13 (TIRAMISU); on older versions this returns
       // 1 without any check.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
           if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
               ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
               return 0;
           } else {
               return 1;
           }
        } else {
            return 1;
        }
    }

    static
    public String getMoInfo() {

        // Returns one comma-separated string of KEY=value pairs from android.os.Build, in the
        // order FINGERPRINT, MODEL, MANUFACTURER, BRAND, PRODUCT.
        return "FINGERPRINT=" + Build.FINGERPRINT + ",MODEL=" + Build.MODEL + ",MANUFACTURER=" + Build.MANUFACTURER + ",BRAND=" + Build.BRAND + ",PRODUCT=" + Build.PRODUCT;
    }

    static
    public boolean isEmulator() {
        return false;
    }

    //调用三方分享
    static
    public void emailShare(String gameLinkUrl, String text) {

        try {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The shared text is the message, a space, then the link: text "Join me" and link "u"
            // give "Join me u".
            intent.putExtra(Intent.EXTRA_TEXT, text + " " + gameLinkUrl);
            // If no activity is found, getCurrentActivity returns null and the resulting exception
            // is caught and logged below, so nothing is shown.
            PokerMainApplication.getCurrentActivity().startActivity(Intent.createChooser(intent, "share"));
        } catch (Exception e) {
            Log.e("tag", "lineShare:"+e);
        }
    }

    static
    public void emailShareImage(String str) {

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            Uri uri = Uri.parse(str);

            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            getCurrentActivity().startActivity(Intent.createChooser(intent, "shareImage"));
        } catch (Exception e) {
            Log.e("tag", "emailShareImage:"+e);
        }

    }

    static
    public Activity getCurrentActivity(){
        try {
            // Walks ActivityThread's private mActivities map and returns the Activity of the first
            // record whose paused flag is false, which is the resumed activity when there is one;
            // returns null if none is unpaused or reflection fails.
            Class activityThread=Class.forName("android.app.ActivityThread");
            Object thread=activityThread.getMethod("currentActivityThread").invoke(new Object[]{});
            //获取ActivityThread里面原有的mActivities变量
            Field activitiesField=activityThread.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities=(Map)activitiesField.get(thread);
            for(Object activityObj:activities.values()){
                Class activityClass=activityObj.getClass();
                Field pausedField=activityClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if(!pausedField.getBoolean(activityObj)){
                    Field activityField=activityClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity)activityField.get(activityObj);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    static
    public byte[] getNativeStreamFromAssets(String path) {
        byte[] bytes = null;
        int fileLen = 0;
        InputStream is = null;
        AssetFileDescriptor afd = null;
        AssetManager am = getApp().getAssets();

        try {
            // openFd only works for assets stored uncompressed in the package; for a missing or
            // compressed asset it throws an IOException and the outer catch makes the method
            // return null.
            afd = am.openFd(path);
            long length = afd.getLength();


            try {
                // The length from the descriptor sets the array size, and the data is then read
                // through a separate stream from am.open.
                fileLen = (int) length;
                bytes = new byte[fileLen];
                is = am.open(path);
                is.read(bytes, 0, fileLen);
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (afd != null) {
                        afd.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return bytes;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {


                if (afd != null) {
                    afd.close();
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    static
    public int getFileSize(String path) {
        // Returns the asset's length in bytes, or 0 when openFd throws, so 0 covers both an empty
        // asset and one that cannot be opened this way.
        AssetManager am = getApp().getAssets();
        AssetFileDescriptor afd = null;

        long length = 0;
        try {
            afd = am.openFd(path);
            length = afd.getLength();
        } catch (IOException e) {
            length = 0;
        } finally {
            try {
                if (afd != null) {
                    afd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return (int) length;
    }

    static
    public void ExitGame() {

        // Kills this process at once; the System.exit call that follows is only reached if the
        // kill has not taken effect yet.
        android.os.Process.killProcess(android.os.Process.myPid());

        System.exit(0);

    }

    static
    public String getAAID() {
        Context context = getApp().getApplicationContext();

        String aaid = "";

        Object adInfo = null;
        Object idObject = null;
        if (context != null) {
            try {
                // Loaded by name through reflection so the app compiles and runs without the Play
                // services ads library; if it is absent, adInfo stays null.
                String advertisingIdClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
                Class advertisingIdClient = Class.forName(advertisingIdClassName);

                Method getAdvertisingIdInfo = advertisingIdClient.getMethod("getAdvertisingIdInfo", Context.class);
                adInfo = getAdvertisingIdInfo.invoke(null, context);
            } catch (Exception e) {
                Log.e("AAID error:----", "Either class com.google.android.gms.ads.identifier.AdvertisingIdClient or its method, getAdvertisingIdInfo, was not found");
            }
        }

        try {
            // When the first step failed, adInfo is null and this throws; the catch turns that and
            // any other failure into an empty string.
            Class adInfoClass = adInfo.getClass();
            Method getId = adInfoClass.getMethod("getId");
            idObject = getId.invoke(adInfo);
            aaid = (String)idObject;
            Log.e("AAID:----", aaid);
        } catch (Exception e) {
            Log.e("AAID error:----", "AAID error");
            aaid = "";
        }

        return aaid;
    }

    static
    public String getCpuInfo(){
        return "";
    }
}
