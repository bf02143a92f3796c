/*
 * Second step of password reset: the user types a new password twice, the input is checked, and
 * the password is sent for the uid received from ForgetCodeActivity. The password goes as an MD5
 * hash in a GET query made on a worker thread. The reply is handed to a main-thread Handler, which
 * parses it as a JsonResult and either finishes the screen or reports failure.
 */
package com.prirovik.framework.ui.activity;

import com.prirovik.framework.common.CommonUrlParams;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.util.FileManager;
import com.prirovik.framework.util.HttpClientUtil;
import com.prirovik.framework.util.JsonResult;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.prirovik.framework.util.ViewUtil;

import org.json.JSONException;

@ViewMapping(id=R.layout.activity_forget2)
public class ForgetCode2Activity extends Activity {
	/**
	 * These fields are bound by ViewMappingUtil.mapView in onCreate, before initView uses them.
	 */
	@ViewMapping(id=R.id.center_titleTextView)
	private TextView titleTextview;
	@ViewMapping(id=R.id.left_returnBtn)
	private ImageView returnBtn;
	@ViewMapping(id=R.id.right_Btn)
	private ImageView right_Btn;
	@ViewMapping(id=R.id.et_code1)
	private EditText et_code1;
	@ViewMapping(id=R.id.et_code2)
	private EditText et_code2;
	@ViewMapping(id=R.id.bt_newcode)
	private Button bt_newcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewMappingUtil.mapView(this, this);
		// Both fields clear their hint when focused, through the shared ViewUtil listener.
		et_code1.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);  
		et_code2.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);  
		initView();
	}


	private void initView() {
		right_Btn.setVisibility(View.INVISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		titleTextview.setText("重置密码");
		bt_newcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password=et_code1.getText().toString();
				String confirmPassword=et_code2.getText().toString();
				// The checks run in order: empty fields, then a length under 6 in the first field,
				// then a mismatch. For example, "abc123" twice triggers the reset, while "abc123"
				// and "abc124" shows the mismatch toast.
				if(password.equals("")||confirmPassword.equals("")){
					ToastManager.getInstance(ForgetCode2Activity.this).makeToast("密码不能为空！");
				}else{
					if(password.length()<6){
						ToastManager.getInstance(ForgetCode2Activity.this).makeToast("密码请保证6位以上！");
					}else{
						if(password.length()>=6&&password.equals(confirmPassword)) {
							resetPassword(password);
						}
						if(!password.equals(confirmPassword)) {					
							ToastManager.getInstance(ForgetCode2Activity.this).makeToast("两次输入的密码不一致！");
						}
					}
				}
				
			}
		});
		
	}
	protected void resetPassword(String password) {
		// The raw password never goes into the URL; only its FileManager.MD5 value is sent,
		// together with the uid extra.
		final String url=CommonUrlParams.SERVER_URL + "/xhcb/zhzk.action?opID=setNewPassword&newPassword="+FileManager.MD5(password)+"&uid="+getIntent().getStringExtra("uid");
		// The blocking GET runs off the main thread, and its response string is passed to handler
		// as msg.obj.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String response=HttpClientUtil.getInstance().doGet(url);
				Message msg=new Message();
				msg.obj=response;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs on that
	 * thread and can show toasts and call finish.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String response=(String) msg.obj;
			try {
				// A response that fails to parse only prints a stack trace, so the user sees no
				// message.
				JsonResult result=new JsonResult(response);
				if(result.isOK()){
					ToastManager.getInstance(ForgetCode2Activity.this).makeToast("密码重置成功！");
					finish();
				}else{
					ToastManager.getInstance(ForgetCode2Activity.this).makeToast("密码重置失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

}
