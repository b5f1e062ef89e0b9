package com.garlaria.nanyangkindergarten.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Abstract despite having no abstract methods, so only subclasses can be created.
 */
abstract public class IView extends LinearLayout {
    public IView(Context context) {
        super(context);
    }

    // Optional hooks; subclasses override them to load or release their images.
    public void loadImage(){};
    public void clearImage(){};
}
