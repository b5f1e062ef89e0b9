/*
 * Shows a message as a long toast through one static helper.
 */
package com.garlaria.nanyangkindergarten.utils;

import android.content.Context;
import android.widget.Toast;

public class MySelfToast {


    public static void showMsg(Context ctx,String msg){
        Toast.makeText(ctx,msg,Toast.LENGTH_LONG).show();
    }

}
