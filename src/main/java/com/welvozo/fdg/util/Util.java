/*
 * Static helpers layered on a base Util class: an SD card check, compact display of large numbers,
 * a digit-string divisibility test, a shared double-tap guard and a login check on a User.
 */
package com.welvozo.fdg.util;

import android.os.Environment;

import com.telnevan.frame.comn.model.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util extends com.telnevan.frame.util.Util {
   
    /**
     * True only when external storage reports MEDIA_MOUNTED. Read-only and all other states count
     * as absent.
     */
    public static boolean isThereSD() { // 检查是否存在SD卡
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }
    
    public static String toK(double cent){
    	double temp=1000.00;
    	// Values below 1000 print as a plain double, so 999 gives "999.0". A value of 1500 gives
    	// doubleFormat(1.5) followed by "k".
    	if(cent<temp){
    		return cent+"";
    	}else{
    		return doubleFormat((cent/temp))+"k";
    	}
    	
    }
    public static boolean isNumberX(int x,String str) {   
        // An empty string does not match [0-9]+ and returns false. Digit strings longer than the
        // int range throw, and x of 0 throws ArithmeticException.
        Pattern pattern = Pattern.compile("[0-9]+");   
        Matcher isNum = pattern.matcher(str);   
        if( !isNum.matches() ) {   
            return false;   
        }   
        int number=Integer.parseInt(str);
        // For example, str "24" with x 6 gives 24 % 6 == 0, which is true.
        return number % x == 0;   
    }

    private static long lastClickTime;
    
    /**
     * Uses a class-wide lock and timestamp. A call within 500 ms of the last accepted call returns
     * true without moving the timestamp, so after a call accepted at 1000, calls at 1400 and 1600
     * return true and then false.
     */
    public static synchronized boolean isFastClick() {
    	long currentTime=System.currentTimeMillis();
    	if(currentTime-lastClickTime<500){
    		return true;
    	}else{
    		lastClickTime=currentTime;
    		return false;
    	}
    }
    
    /**
     * 判断是否登录，登录状态返回true,未登录返回false;
     */
    public static boolean IfUserLoginState(User user){
    	return (user!=null&&user.getId()!=null);
    }
	
}
