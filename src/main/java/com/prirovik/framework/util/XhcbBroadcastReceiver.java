/*
 * Receives push broadcasts and acts on them. One action delivers a client ID, which is stored in
 * clientID and sent to UserReq on a background task. The other delivers a comma-separated payload,
 * which redirectAppNews parses. Depending on the payload's first field, the message is ignored,
 * shown in a system-level dialog whose title click opens a web page or a detail screen, or used to
 * open a detail screen straight away. Parsed values live in instance fields, so the click
 * listeners and AsyncSaveYq read whatever the last parse wrote.
 */
package com.prirovik.framework.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.newuc.CommonInformationActivity;
import com.prirovik.framework.newuc.TuzuDetailActivity;
import com.prirovik.framework.newuc.VideoPlayActivity;
import com.prirovik.framework.ui.activity.RedirectWebViewActivity;

/**
* 含义：
* 获取推送来的消息
* ***/
public class XhcbBroadcastReceiver extends BroadcastReceiver{

    /**
     * Set on action 10002 and read later by AsyncSaveToken on its worker thread; it stays empty
     * until a client ID has been received.
     */
    String clientID = "";
    /**
     * Detail-screen kind taken from the fourth field of "2" and "3" messages: 1 and 3 open
     * CommonInformationActivity, 2 opens TuzuDetailActivity, 4 opens VideoPlayActivity, and any
     * other value opens nothing.
     */
    int typeID = 1;
    /**
     * The parsed message fields from here on are overwritten by each accepted payload and are read
     * when the dialog title is clicked, not when the dialog is built.
     */
    String newsID = "0";
    String newsTitle = "";
    String pushTime = "";
    String url = "";

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("myDebug", "onReceive() action=" + bundle.getInt("action"));

        // The action is read with getInt, so a missing "action" extra yields 0, falls to default
        // and does nothing.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
              Log.d("myDebug", "begin Got Payload:");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset before parsing.
                    String data = new String(payload);
                    Log.d("myDebug", "Got Payload:" + data);

                    redirectAppNews(data);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                Log.d("myDebug", "Got ClientID:" + cid);
                // Kept in the field rather than passed to the task, because AsyncSaveToken reads
                // it back through getClientID.
                clientID = cid;

                //注册云推送
                new AsyncSaveToken().execute("");
                break;
            default:
                break;
        }
    }

    /**
     * Sends the stored client ID to UserReq.recordToken off the main thread; the string given to
     * execute is not used.
     */
    class AsyncSaveToken extends AsyncTask<String, Integer, String>
    {

        @Override
        protected String doInBackground(String... params) {

            UserReq.getInstance().recordToken(getClientID());
            return "";
        }
    }

    /**
     * Splits the payload on commas and lets the first field choose the handling. A "1" message is
     * dropped. A five-field "4" message shows a dialog that opens a URL. A five-field "2" message
     * shows a dialog that opens a detail screen. A four-field "3" message opens the detail screen
     * at once. Any other shape is ignored, including a title that contains a comma and so adds a
     * field.
     */
    public void redirectAppNews(String extData){
        String extOn = "1";
        String[] data = extData.split(",");
        // 首项为 "1" 的消息不做处理
        if(data != null && data.length > 0 && extOn.equalsIgnoreCase(data[0]))
            return;
        // The remaining fields are newsID, title, URL and push time, in that order.
        if(data != null && data.length == 5 && "4".equalsIgnoreCase(data[0])){
            newsID = data[1];
            newsTitle = data[2];
            url = data[3];
            pushTime = data[4];

            // The dialog is built on the application context, and its window is given type
            // TYPE_SYSTEM_ALERT before show() is called.
            AlertDialog dialog = new AlertDialog.Builder(XHCBApplicationBase.CONTEXT).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            final AlertDialog alertDialog = dialog;
            Window window = dialog.getWindow();
            // The content view is set after show(), replacing the default dialog content with
            // push_dialog, which is why the text views are looked up on the window afterwards.
            window.setContentView(R.layout.push_dialog);
            //获得id
            TextView titleView = (TextView) window.findViewById(R.id.push_title);
            TextView timeView = (TextView) window.findViewById(R.id.push_time);
            //给控件设置文本
            titleView.setText(newsTitle + "；" + "点击查看详情 >> ");
            timeView.setText(pushTime);

            titleView.setOnClickListener(new View.OnClickListener() {
                Intent intent = null;
                @Override
                public void onClick(View v) {
                    // newsTitle and url are read at click time, so a later payload that arrives
                    // before the click changes where the click leads.
                    intent = RedirectWebViewActivity.getStartIntent(XHCBApplicationBase.CONTEXT, newsTitle, url,"0");
                    // NEW_TASK is set because the activity is started from the application context
                    // rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    XHCBApplicationBase.CONTEXT.startActivity(intent);
                    // Reports the opened item through AsyncSaveYq, which reads newsID from the
                    // field.
                    new AsyncSaveYq().execute("");
                    alertDialog.dismiss();
                }
            });
        }
        // The remaining fields are newsID, title, type and push time. Integer.valueOf throws
        // NumberFormatException on a non-numeric type, and then no dialog is shown. Example:
        // "2,123,Title,4,time" sets typeID 4, so the click opens VideoPlayActivity for "123".
        if(data != null && data.length == 5 && "2".equalsIgnoreCase(data[0])){
            newsID = data[1];
            newsTitle = data[2];
            typeID = Integer.valueOf(data[3]);
            pushTime = data[4];

            AlertDialog dialog = new AlertDialog.Builder(XHCBApplicationBase.CONTEXT).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            final AlertDialog alertDialog = dialog;
            Window window = dialog.getWindow();
            window.setContentView(R.layout.push_dialog);
              //获得id
            TextView titleView = (TextView) window.findViewById(R.id.push_title);
            TextView timeView = (TextView) window.findViewById(R.id.push_time);
               //给控件设置文本
            titleView.setText(newsTitle + "；" + "点击查看详情 >> ");
            timeView.setText(pushTime);

            titleView.setOnClickListener(new View.OnClickListener() {
                Intent intent = null;
                @Override
                public void onClick(View v) {

                    switch (typeID){
                        case 1:
                        case 3:
                            intent = CommonInformationActivity.getStartIntent(XHCBApplicationBase.CONTEXT,""+newsID, newsTitle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case 2:
                            intent = TuzuDetailActivity.getStartIntent(XHCBApplicationBase.CONTEXT,""+newsID, newsTitle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case 4:
                            intent = VideoPlayActivity.getStartIntent(XHCBApplicationBase.CONTEXT,""+newsID);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        default:
                            break;
                    }
                    if (intent != null) {
                        XHCBApplicationBase.CONTEXT.startActivity(intent);
                    }
                    alertDialog.dismiss();
                }
            });
        }
        else if(data != null && data.length == 4&& "3".equalsIgnoreCase(data[0])){
            // A "3" message skips the dialog and opens the screen right away, using the same type
            // mapping as the "2" click.
            newsID = data[1];
            newsTitle = data[2];
            typeID = Integer.valueOf(data[3]);
            Intent intent = null;

            switch (typeID){
                case 1:
                case 3:
                    intent = CommonInformationActivity.getStartIntent(XHCBApplicationBase.CONTEXT,""+newsID, newsTitle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 2:
                    intent = TuzuDetailActivity.getStartIntent(XHCBApplicationBase.CONTEXT,""+newsID, newsTitle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 4:
                    intent = VideoPlayActivity.getStartIntent(XHCBApplicationBase.CONTEXT,""+newsID);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                default:
                    break;
            }
            // An unknown type leaves intent null, so nothing is started.
            if (intent != null) {
                XHCBApplicationBase.CONTEXT.startActivity(intent);
            }
        }
    }

    /**
     * Sends newsID to UserReq.lookYQ off the main thread; it is started only from the "4" dialog
     * click.
     */
    class AsyncSaveYq extends AsyncTask<String, Integer, String>
    {

        @Override
        protected String doInBackground(String... params) {

            UserReq.getInstance().lookYQ(newsID);
            return "";
        }
    }
}
