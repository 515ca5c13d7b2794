/*
 * Lists orders that can be taken, fetched from the server with the session token, and lets a
 * filter popup switch between two order endpoints. onCreateView registers the Handler with the
 * shared location service and starts it, and each location message triggers the request and shows
 * the address. Every request posts the token with MyCallback tag 1. On result code 200 the Handler
 * parses the data into Qmccmeet beans, shows the count and hands the list to the adapter. The
 * static isRefresh flag lets other code force a reload on the next onResume.
 */
package com.raldelix.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.adapter.MeetAdapter;
import com.raldelix.android.bean.Qmccmeet;
import com.raldelix.android.util.JsonUtli;
import com.raldelix.android.util.MyCallback;
import com.raldelix.android.util.OkHttpUtil;
import com.raldelix.android.view.ProgressDialogUtil;
import com.raldelix.android.view.mypopwindow.ScreenPopwindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MeetFragment extends Fragment implements View.OnClickListener {

	// 页面
	private View v;
	// 订单数
	private TextView tv_number;
	// 订单列表
	private ListView lv_meet;
	private MeetAdapter adapter;
	// 筛选
	private ScreenPopwindow popwindow;
	private List<Object> list = new ArrayList<Object>();// 订单信息
	/**
	 * Path appended to MyApplication.qmUrl. onClick swaps it between the freight and express list
	 * endpoints before each request.
	 */
	private String requestPath = "ajax/driver/freightOrderList";

	// 解析类
	JsonUtli jsonUtli = new JsonUtli();
	// 是否刷新请求
	public static boolean isRefresh = false;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Code 2333 comes from the location service registered in onCreateView. Each such
			// message requests the list again and updates the address label.
			switch (msg.arg1) {
			// 百度定位成功之后回调
				case 2333:
					requestData();
					((TextView) v.findViewById(R.id.tv_dz)).setText(MyApplication.baiduLocation.location.getAddrStr());
					break;
			}

			// The dialog is dismissed before the status check. A response whose status fails still
			// clears it and leaves the old list and count on screen.
			if (msg.arg1 == 200) {// 请求成功回调

				ProgressDialogUtil.dismissProgressDialog();

				String result = (String) msg.obj;
				switch (msg.arg2) {

					case 1:
						// 判断网络请求返回的状态是否正常，正常执行if
						if (jsonUtli.getStatus(result)) {
							list = jsonUtli.getBeanlist(jsonUtli.getDatas(result), Qmccmeet.class);
							tv_number.setText(list.size() + "个");
							adapter.setChanged(list);
						}

						break;
					default:
						break;
				}

			} else if (msg.arg1 == 404) {// 请求异常回调
				ProgressDialogUtil.dismissProgressDialog();
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		v = View.inflate(getActivity(), R.layout.fragment_meet, null);
		TextView title = ((TextView) v.findViewById(R.id.title));
		title.setText("接单");
		TextView right = (TextView) v.findViewById(R.id.right);
		right.setText("筛选");
		right.setOnClickListener(this);
		v.findViewById(R.id.left).setVisibility(View.GONE);

		// 筛选窗体
		popwindow = new ScreenPopwindow(getActivity(), this);

		// 启动百度定位
		MyApplication.baiduLocation.setHandler(handler);
		MyApplication.baiduLocation.start();

		initView();
		return v;
	}

	private void initView() {

		tv_number = (TextView) v.findViewById(R.id.tv_number);

		lv_meet = (ListView) v.findViewById(R.id.lv_meet);
		adapter = new MeetAdapter(getActivity());
		lv_meet.setAdapter(adapter);

	}

	/**
	 * tv_hc and tv_kd are clicked inside the filter popup, which was given this fragment as its
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 货运
			case R.id.tv_hc:
				popwindow.dismiss();
				requestPath = "ajax/driver/freightOrderList";
				requestData();
				break;
			// 快递
			case R.id.tv_kd:
				popwindow.dismiss();
				requestPath = "ajax/driver/expOrderList";
				requestData();
				break;
			case R.id.right:
				popwindow.showWindow(v);
				break;
		}
	}

	/**
	 * 请求网络
	 *
	 */
	private void requestData() {

		ProgressDialogUtil.showProgressDialog(getActivity());

		String url = MyApplication.qmUrl + requestPath;

		// 请求接单接口
		RequestBody body = new FormBody.Builder().add("token", MyApplication.token).build();

		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, body, new MyCallback(handler, 1, getActivity()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// isRefresh is static, so setting it from anywhere forces one reload on the next resume.
		// It is reset right after, so later resumes keep the list already shown.
		if (isRefresh) {
			// 请求订单信息
			requestData();
			isRefresh = false;
		}
	}
}
