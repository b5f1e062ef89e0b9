/*
 * Plain bundle of a check box, two text views and a circular image view, with no behaviour.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.widget.CheckBox;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.view.CircleImageView;

class ItemHolder {
    public CheckBox cb;
    public TextView txt;
    public CircleImageView img;
    public TextView txt1;
}
