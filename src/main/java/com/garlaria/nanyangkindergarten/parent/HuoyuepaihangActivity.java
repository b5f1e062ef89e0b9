/*
 * A static screen that only sets its title and hides the add and back views. It loads no data and
 * registers no click handlers, so leaving relies on the system back action.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;

/**
 *活跃排行
 */

public class HuoyuepaihangActivity extends MyBaseActivity {

    @ViewInject(R.id.add)
    private ImageView add;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.back)
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyph);
        ViewUtils.inject(this);
        intview();
    }

    private void intview() {
        name.setText("活跃排行");
        add.setVisibility(View.INVISIBLE);
        back.setVisibility(View.INVISIBLE);
    }
}
