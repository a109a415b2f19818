/*
 * Collects a name and an 18-character ID number, checks their format, and verifies them through
 * the login service on a background thread. The class is itself a Dialog but builds a separate
 * styled inner dialog to hold the layout, so show and dismiss are forwarded to it. The worker
 * thread reports back through mHandler with 2 for success and 1 for failure, setting errorMsg
 * first, and the close button sends 3. Success and close both update baseInfo.loginResult, start
 * the floating menu and check for the notice dialog.
 */
package com.elteza.sdk.inner.ui.login;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.floatmenu.FloatMenuManager;
import com.elteza.sdk.inner.utils.Dao.NoticeDBDao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealNameDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	/**
	 * The styled dialog that holds the layout and is actually shown; show and dismiss act on it.
	 */
	Dialog  dialog;
	private BaseInfo baseInfo;
	private EditText realname_name_et, realname_card_et;
	private TextView realname_submit_tv;
	private ImageButton realname_close_btn;
	/**
	 * Written by VerificationThread and shown by mHandler for message 1.
	 */
	private String errorMsg;
	public RealNameDialog(Context context) {
		super(context);
		mContext = context;
		dialog = new Dialog(context,MYXRes.style.myx_RealNameDialog);// 创建自定义样式dialog
		dialog.setContentView(MYXRes.layout.myx_realname_auth);
		dialog.setCancelable(false);
		baseInfo = ControlCenter.getInstance().getBaseInfo();

		realname_name_et = (EditText) dialog
				.findViewById(MYXRes.id.realname_name_et);
		realname_card_et = (EditText) dialog
				.findViewById(MYXRes.id.realname_card_et);
		realname_submit_tv = (TextView) dialog
				.findViewById(MYXRes.id.realname_submit_tv);
		realname_close_btn = (ImageButton) dialog
				.findViewById(MYXRes.id.realname_close_btn);
		realname_submit_tv.setOnClickListener(this);
		realname_close_btn.setOnClickListener(this);

		if(baseInfo.smrz_show_close_button){
			realname_close_btn.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE hides the button but keeps its space in the layout.
			realname_close_btn.setVisibility(View.INVISIBLE);
		}

	}
	
	@Override
	public void show() {
		// Shows only if it is not already showing, so repeated calls have no further effect.
		if (dialog != null) {
			if (dialog.isShowing() == false) {
				dialog.show();
			}
		}
	}
	@Override
	public void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing() == true) {
				dialog.dismiss();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == realname_submit_tv.getId()){
			doRealName();
		}else if(v.getId() == realname_close_btn.getId()){
			// Close goes through the handler as message 3, the same path the thread's results use.
			mHandler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * 检测实名认证数据输入合法性
	 * 
	 * @param name
	 *            姓名
	 * @param card
	 *            身份证
	 */
	public boolean checkLoginInputText(String name, String card) {
		if (name == null || name.length() < 1) {
			Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Exactly 18 characters are required. Together with isIdCard, this accepts only the form
		// with both a century and a check character, for example 123456199001011234.
		if (card == null || card.length() != 18) {
			Toast.makeText(mContext, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!isIdCard(card)){
			Toast.makeText(mContext, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}
	private void doRealName() {
		String name = realname_name_et.getText().toString().trim();
		String card = realname_card_et.getText().toString().trim();
		if (checkLoginInputText(name, card)) { // 校验通过,开始认证
			new VerificationThread(mContext, name, card).start();
		}
	}
	public static boolean isIdCard(String idCard) {
		// Checks format only: 6 digits, an optional century 18/19/20, a two-digit year, month
		// 00–19, day 00–39, 3 digits and an optional digit or X. A month of 13 therefore matches,
		// and without the optional parts a 15-character number also matches here.
		Pattern p = Pattern.compile("^(\\d{6})(18|19|20)?(\\d{2})([01]\\d)([0123]\\d)(\\d{3})(\\d|X|x)?$");
		Matcher m = p.matcher(idCard);
		return m.matches();
	}
	/**
	 * Created with the looper of the thread that constructs the dialog, so messages from
	 * VerificationThread are handled there. Every message first closes the SDK UI: 2 marks the
	 * user as verified, 3 records the close click, and any other value toasts errorMsg and leaves
	 * the dialog open.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void handleMessage(Message msg) {
			ControlUI.getInstance().closeSDKUI();
			if (msg.what == 2) {
			dialog.dismiss();
			Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
			baseInfo.loginResult.setIs_smrz(true);
			FloatMenuManager.getInstance().startFloatView(mContext);
			NoticeDBDao.getInstance(mContext).isOpenNoticeDialog();
			}else if(msg.what == 3){
				dialog.dismiss();
				baseInfo.loginResult.setClickX(true);
				FloatMenuManager.getInstance().startFloatView(mContext);
				NoticeDBDao.getInstance(mContext).isOpenNoticeDialog();
			} else {
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	public class VerificationThread extends Thread {
		private Context mContext;
		private String name;
		private String idcard;

		public VerificationThread(Context context, String name, String idcard) {
			this.name = name;
			this.idcard = idcard;
			this.mContext = context;
		}

		@Override
		public void run() {
			try {
				HttpResultData result = ControlCenter.getInstance()
						.getmLoginService().verificationIdCard(name, idcard,"");
				// Success needs state code 1 and an is_smrz value of 1 in data; any other response
				// falls through with the server's msg as errorMsg.
				int code = result.state.getInteger("code");
				String msg = result.data.getString("msg");
				if (code == 1) {
					if (result.data.containsKey("is_smrz")
							&& result.data.getIntValue("is_smrz") == 1) {
						RealNameDialog.this.mHandler.sendEmptyMessage(2);
						return;
					}
				}

				RealNameDialog.this.errorMsg = msg;
			} catch (Exception e) {
				e.printStackTrace();
				RealNameDialog.this.errorMsg = "登录异常:"
						+ e.toString();
			}
			// Reached for every outcome other than success, so message 1 always follows a freshly
			// set errorMsg.
			RealNameDialog.this.mHandler.sendEmptyMessage(1);
		}
	}
}
