/*
 * First step of password reset: it shows the security question passed in the intent and sends the
 * typed answer with the login name. When the server accepts the answer, its data field is read as
 * the uid and forwarded to ForgetCode2Activity. The request runs on a worker thread, and a
 * main-thread Handler processes the reply.
 */
package com.prirovik.framework.ui.activity;

import com.prirovik.framework.common.CommonUrlParams;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.framework.R;
import com.prirovik.framework.util.HttpClientUtil;
import com.prirovik.framework.util.JsonResult;
import com.prirovik.framework.util.ViewUtil;

import org.json.JSONException;

public class ForgetCodeActivity extends Activity {
	private TextView tv_title;
	private TextView tv_ques;
	private EditText et_answer;
	private Button bt_next;
	private String answer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget1);
		findViewById(R.id.right_Btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.left_returnBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title=(TextView) findViewById(R.id.center_titleTextView);
		tv_title.setText("重置密码");
		tv_ques=(TextView) findViewById(R.id.tv_question);
		tv_ques.setText("问题："+getIntent().getStringExtra("question"));
		et_answer=(EditText) findViewById(R.id.et_answer);
		et_answer.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		bt_next=(Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer=et_answer.getText().toString();
				showNext();
			}
		});
	}
	private void showNext(){
		// The login name and answer are percent-encoded with Uri.encode so that spaces or '&' in
		// them do not break the query string.
		final String url=CommonUrlParams.SERVER_URL + "/xhcb/zhzk.action?opID=getBackPassword&loginName="+Uri.encode(getIntent().getStringExtra("loggingName"))+"&answer="+Uri.encode(answer)+"&appKey="+"APP_KEY_PLACEHOLDER";
		// An empty answer is never sent; the user gets a toast instead.
		if(!answer.equals("")){			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String response=HttpClientUtil.getInstance().doGet(url);
					Message msg=new Message();
					msg.obj=response;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			toast("答案不能为空");
		}
		
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String response=(String) msg.obj;
			JsonResult result;
			try {
				result = new JsonResult(response);
				if(result.isOK()){
					// The data field becomes the "uid" extra that ForgetCode2Activity reads when
					// it builds its reset request.
					String uid=result.getData();
					Intent i=new Intent(getApplicationContext(), ForgetCode2Activity.class);
					i.putExtra("uid",uid);
					startActivity(i);
					// This screen finishes after starting the next one, so pressing back from step
					// two does not return to the question.
					finish();
				}else{
					toast("输入答案有误！");
				}
			} catch (JSONException e) {
				// A parse failure is only printed, so the user gets no message.
				e.printStackTrace();
			}
		};
	};
	/**
	 * Posts through runOnUiThread, so this method can be called from any thread.
	 */
	public void toast(final String message){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
