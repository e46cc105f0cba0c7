/*
 * Stores launcher settings in the private preferences file "receive_shared_pre", with one getter
 * and setter per key. A getter only sees what its setter wrote, so each pair must use the same key
 * string and value type. Setters use apply(), which updates the in-memory copy at once and writes
 * to disk in the background, so a read right after a set in the same process already returns the
 * new value. Getters supply their own default when a key was never written.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.Context;

public class AppPreferences {
    /**
     * Pairs with isCloseStart through "close_start"; the flag reads false until this is first
     * called.
     */
    public static void setCloseStart(Context context,boolean closeStart){
        context.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE)
                .edit().putBoolean("close_start",closeStart).apply();
    }
    public static boolean isCloseStart(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getBoolean("close_start",false);
    }
    /**
     * Pairs with isRated through "SET_RATE", which reads false until written.
     */
    public static void setRate(Context context, boolean rated){
        context.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE)
                .edit().putBoolean("SET_RATE",rated).apply();
    }
    public static boolean isRated(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getBoolean("SET_RATE",false);
    }
    /**
     * Stores the given string unchanged under "set_new_pass"; getNewPass returns an empty string
     * until something has been stored.
     */
    public static void setNewPass(Context context,String pass){
        context.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE)
                .edit().putString("set_new_pass",pass).apply();
    }
    public static String getNewPass(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getString("set_new_pass","");
    }
    public static void setRateFirstShowDialog(Context context,boolean value){
        context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .edit().putBoolean("rate_first_show_dialog",value).apply();
    }
    /**
     * Unlike most flags here, this one reads true until it is first written, so the first check
     * after install sees true.
     */
    public static boolean isRateFirstShowDialog(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getBoolean("rate_first_show_dialog",true);
    }
    /**
     * Returns 0 when nothing was stored. The setter calls its argument day, but the int is stored
     * and read back unchanged.
     */
    public static int getRateDialogShowCondition(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getInt("rate_dialog_show_condition",0);
    }
    public static void setRateDialogShowCondition(Context context,int day){
        context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .edit().putInt("rate_dialog_show_condition",day).apply();
    }

    /**
     * Pairs with isCheckPermission through "check_permission", which reads false until written.
     */
    public static void setCheckPermission(Context context,boolean value){
        context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .edit().putBoolean("check_permission",value).apply();
    }
    public static boolean isCheckPermission(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getBoolean("check_permission",false);
    }
    public static void setProfileDefault(Context context, String data){
        context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .edit().putString("profile_default",data).apply();
    }

    public static String getProfileDefault(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getString("profile_default","");
    }


    /**
     * Returns "01" when no theme has been saved.
     */
    public static String getThemeDefault(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getString("theme_default","01");
    }
    public static void setThemeDefault(Context context, String data){
        context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .edit().putString("theme_default",data).apply();
    }
    /**
     * Writes under "back_ground_default2", the same key getBackgroundDefault reads; that getter
     * returns "default" until this is called.
     */
    public static void setBackgroundDefault(Context context, String data){
        context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .edit().putString("back_ground_default2",data).apply();
    }
    public static String getBackgroundDefault(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getString("back_ground_default2","default");
    }
    public static void setDefaultColor(Context context, String data){
        context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .edit().putString("color_default",data).apply();
    }

    /**
     * Falls back to the colour string "#0279d7" when no colour has been saved.
     */
    public static String getDefaultColor(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getString("color_default","#0279d7");
    }
    /**
     * Hint text and text use separate keys, "set_text_hint" and "set_text", and each reads as an
     * empty string until written.
     */
    public static void setTextHint(Context context, String text){
        context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE).edit()
                .putString("set_text_hint",text).apply();
    }
    public static String getTextHint(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getString("set_text_hint","");
    }
    public static void setText(Context context, String text){
        context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE).edit()
                .putString("set_text",text).apply();
    }
    public static String getText(Context context){
        return context.getSharedPreferences("receive_shared_pre",Context.MODE_PRIVATE)
                .getString("set_text","");
    }
    /**
     * The key contains a space, "set sound_lock"; every reader of this flag must use exactly the
     * same string, and it reads false until written.
     */
    public static void setSoundLockEnabled(Context c, boolean isSoundLock) {
        c.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE).edit()
                .putBoolean("set sound_lock", isSoundLock).apply();
    }

    public static boolean isSoundLockEnabled(Context c) {
        return c.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE)
                .getBoolean("set sound_lock", false);
    }

    /**
     * Same pattern as the sound flag, under the spaced key "set vibrator", false by default.
     */
    public static void setVibratorEnabled(Context c, boolean isVibrator) {
        c.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE).edit()
                .putBoolean("set vibrator", isVibrator).apply();
    }

    public static boolean isVibratorEnabled(Context c) {
        return c.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE)
                .getBoolean("set vibrator", false);
    }
    public static void setFirstLock(Context c, boolean isFirst) {
        c.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE).edit()
                .putBoolean("FIRST_LOCK", isFirst).apply();
    }

    /**
     * Defaults to true, so a read before any setFirstLock call reports a first lock.
     */
    public static boolean isFirstLock(Context c) {
        return c.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE)
                .getBoolean("FIRST_LOCK", true);
    }
    /**
     * The state and password switches use separate keys, "state_switch_off" and "pass_switch_off",
     * and each reads false until written.
     */
    public static void setStateSwitchOff(Context c, boolean isOff) {
        c.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE).edit()
                .putBoolean("state_switch_off",isOff).apply();
    }
    public static void setPassSwitchOff(Context c, boolean isOff) {
        c.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE).edit()
                .putBoolean("pass_switch_off",isOff).apply();
    }
    public static boolean isStateSwitchOff(Context c) {
        return c.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE)
                .getBoolean("state_switch_off", false);
    }
    public static boolean isPassSwitchOff(Context c) {
        return c.getSharedPreferences("receive_shared_pre", Context.MODE_PRIVATE)
                .getBoolean("pass_switch_off", false);
    }

}
