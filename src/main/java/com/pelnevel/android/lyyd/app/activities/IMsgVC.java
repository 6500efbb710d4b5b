/*
 * Shows the detail of one message. onCreate reads the "dataId" and "module_name" extras, builds
 * the views, then starts GetInterfaceMsg to load the message off the main thread. The task posts
 * its result to the handler as message 1. The handler shows the error page when the result is
 * null, and otherwise shows the title and WebView and calls fillData to render the HTML. The back
 * key first steps back through the WebView history.
 */
package com.pelnevel.android.lyyd.app.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelnevel.android.lyyd.app.R;
import com.pelnevel.android.lyyd.app.bean.InterfaceMsg;
import com.pelnevel.android.lyyd.app.services.subscription.SubscriptionBLImpl;

import common.core.BaseVC;
import common.net.MyWebViewDownLoadListener;

import java.util.HashMap;
import java.util.Map;

public class IMsgVC extends BaseVC{
	private TextView title;
	private ImageView imgBack;
	private WebView view;
	private RelativeLayout mErrorPage;
	Context context;//上下文
	String module_name;//模块名称
	private TextView moduleTextView;//模块名称

	/**
	 * Only what == 1 is handled here, and a null obj means loading produced no message, so every
	 * view switch after loading happens in this one place.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(msg.obj==null){
					title.setVisibility(View.GONE);
					view.setVisibility(View.GONE);
			        mErrorPage.setVisibility(View.VISIBLE);
				}else{
					title.setVisibility(View.VISIBLE);
					view.setVisibility(View.VISIBLE);
			        mErrorPage.setVisibility(View.GONE);
					fillData((InterfaceMsg)msg.obj);
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before initView, because each findViewById there looks up views
		// in this layout.
		setContentView(R.layout.interface_msg_detail);
		context=this;
		String dataId=this.getIntent().getStringExtra("dataId");
		module_name=this.getIntent().getStringExtra("module_name");//模块
		initView();
		getInterfaceMsg(dataId);
	}

	private void initView(){
		moduleTextView = (TextView) findViewById(R.id.module_name);
		moduleTextView.setText("消息详情");
		title=(TextView)findViewById(R.id.title_text);
		mErrorPage = (RelativeLayout) findViewById(R.id.errorpage);
		mErrorPage.setVisibility(View.GONE);
		imgBack=(ImageView)findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		view = (WebView)findViewById(R.id.webview);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setBuiltInZoomControls(false);
		view.setDownloadListener(new MyWebViewDownLoadListener(context));//捕获附件下载
	}

	protected void getInterfaceMsg(String interface_messageid){
		Log.e("输出消息id", "消息id"+interface_messageid);
		// A new task is created on each call, because an AsyncTask instance can be executed only
		// once.
		GetInterfaceMsg task = new GetInterfaceMsg();
		task.execute(interface_messageid);
	}

	public class GetInterfaceMsg extends
			AsyncTask<Object, Integer, InterfaceMsg> {

		@Override
		protected InterfaceMsg doInBackground(Object... args) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dataId", args[0]);
			SubscriptionBLImpl service = new SubscriptionBLImpl(handler,context);
			return service.getDetail(params);
		}

		@Override
		protected void onPostExecute(InterfaceMsg result) {
			super.onPostExecute(result);
			Log.e("输出内容", JSON.toJSONString(result));
			// The result goes through the same handler the service was given, so the null check
			// and view switching stay in handleMessage.
			Message msg = handler.obtainMessage(1, result);
			handler.sendMessage(msg);
		}
	}

	protected  void fillData(InterfaceMsg obj){
		title.setText(obj.getTitle());
		// No base URL is given, so the content is loaded as standalone UTF-8 HTML.
		view.loadDataWithBaseURL(null, obj.getContent(), "text/html", "UTF-8", null);
	}

	/**点击手机返回键**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When there is no WebView history, the screen finishes with the slide-out animation and
		// the event still falls through to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(view.canGoBack()){
				view.goBack();//返回上一页面
				return true;
			}else{
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageName() {
		return null;
	}
}
