/*
 * Declares the name of the flashlight permission as a string constant.
 */
package com.garlaria.nanyangkindergarten;

public final class Manifest {
    public static final class permission {
        /**
         * 允许程序访问LED手电
         */
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
