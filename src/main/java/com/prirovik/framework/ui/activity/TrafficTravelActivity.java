/*
 * Shows a travel menu with three image buttons and a back button, all handled by one onClick.
 * ViewMappingUtil.mapView fills the annotated view fields from the layout named on the class, so
 * it has to run before onCreate touches any field. Flight and train open web pages in
 * RedirectWebViewActivity. The third item opens a List2ListActivity list keyed by the
 * traffic-travel menu id.
 */
package com.prirovik.framework.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.NewsShowStyle;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.newuc.List2ListActivity;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.ViewMappingUtil;

/**
 * The layout id in this annotation is the content view that mapView loads; each field annotation
 * names the view id it is bound to.
 */
@ViewMapping(id = R.layout.traffictravel_activity)
public class TrafficTravelActivity extends Activity implements View.OnClickListener{

    @ViewMapping(id = R.id.left_returnBtn)
    private ImageView returnBtn;
    @ViewMapping(id = R.id.center_titleTextView)
    private TextView titleTextview;
    @ViewMapping(id = R.id.right_Btn)
    private ImageView rightBtn;
    @ViewMapping(id = R.id.traffic_flight)
    private ImageView trafficFlight;
    @ViewMapping(id = R.id.traffic_train)
    private ImageView trafficTrain;
    @ViewMapping(id = R.id.traffic)
    private ImageView traffic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until this call every annotated field is null, so the lines after it depend on it
        // running first.
        ViewMappingUtil.mapView(this, this);
        titleTextview.setText("交通出行");
        rightBtn.setVisibility(View.INVISIBLE);

        returnBtn.setClickable(true);
        trafficFlight.setClickable(true);
        trafficTrain.setClickable(true);
        traffic.setClickable(true);

        trafficFlight.setOnClickListener(this);
        returnBtn.setOnClickListener(this);
        traffic.setOnClickListener(this);
        trafficTrain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This empty intent is only a starting value: each case that starts an activity replaces
        // it, and the back case starts nothing.
        Intent intent =new Intent();
        switch (v.getId())
        {
            case R.id.left_returnBtn:
                finish();
                break;
            case R.id.traffic_flight:
                   intent = RedirectWebViewActivity.getStartIntent(TrafficTravelActivity.this,"航  班",
                        "http://touch.qunar.com/h5/flight/","0");
                startActivity(intent);
                break;
            case R.id.traffic_train:
                intent = RedirectWebViewActivity.getStartIntent(TrafficTravelActivity.this,"火  车",
                        "http://touch.qunar.com/h5/train/","0");
                startActivity(intent);

                break;
            case R.id.traffic:
                // The numeric menu id is turned into a string by concatenating it with an empty
                // string.
                intent = List2ListActivity.getStartIntent(this,
                        "" + GlobalConfig.MENUID_TRAFFICTRAVEL,
                        "客  车", NewsShowStyle.DEFAULT);
                startActivity(intent);
                break;
        }

    }
}
