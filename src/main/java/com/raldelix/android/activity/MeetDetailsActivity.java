/*
 * Shows one order's contacts, route endpoints, distance from the current position to the pickup
 * point, order details and pay amount, and runs a two-step flow around one action button. In step
 * 1 the button posts the order number and session token to one of two accept endpoints, picked by
 * whether the order has a weight. A successful reply comes back through handler under tag 1,
 * raises MeetFragment's refresh flag and plays a slide-down/slide-up animation that moves the
 * screen to step 2. In step 2 the button opens a dialog, built in onCreate, offering navigation to
 * the pickup point or from pickup to destination.
 */
package com.raldelix.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.bean.Qmccmeet;
import com.raldelix.android.fragment.MeetFragment;
import com.raldelix.android.util.DateUtil;
import com.raldelix.android.util.JsonUtli;
import com.raldelix.android.util.MyCallback;
import com.raldelix.android.util.OkHttpUtil;
import com.raldelix.android.util.baiduloc.My_baiduLocation;
import com.raldelix.android.view.ProgressDialogUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MeetDetailsActivity extends Activity implements View.OnClickListener{
	private Dialog dialog;
	/**
	 * Only 1 and 2 are acted on in onClick; starts from the "istep" extra and becomes 2 only when
	 * the accept animation ends.
	 */
	private int istep=1;		//1接单,2开始发货
	/**
	 * Must be supplied as the "bean" extra: initView reads it at once and every later method uses
	 * it.
	 */
	private Qmccmeet bean;
	private TextView tv_money,tv_meet;
	private LinearLayout lly_meet;		//按钮
	
	JsonUtli jsonUtli=new JsonUtli();
	/**
	 * Receives MyCallback results: arg1 of 200 means a completed response, and arg2 is the tag
	 * given to MyCallback, which is only ever 1 here. The progress dialog is dismissed only in
	 * this 200 branch, and a reply whose status is false shows nothing.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 200) {
            	ProgressDialogUtil.dismissProgressDialog();
        		String str = (String) msg.obj;
            	switch (msg.arg2) {
				case 1://接单,开单
					if(jsonUtli.getStatus(str)){
						// Raises the static refresh flag on MeetFragment before the button bar
						// animates to step 2.
						MeetFragment.isRefresh=true;
						verticalRun();
                		Toast.makeText(MeetDetailsActivity.this, jsonUtli.getMsg(str), Toast.LENGTH_SHORT).show();	
					}
					break;
				}
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_nextstep);
		
		((TextView) findViewById(R.id.title)).setText("订单详情");
		findViewById(R.id.left).setOnClickListener(this);
		
		// Defaults to step 1 when the launcher passes no "istep" extra.
		istep=getIntent().getIntExtra("istep", 1);
		bean=(Qmccmeet) getIntent().getSerializableExtra("bean");
		lly_meet=(LinearLayout) findViewById(R.id.lly_meet);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_meet=(TextView) findViewById(R.id.tv_meet);
		tv_meet.setOnClickListener(this);
		
		// Builds the navigation dialog up front, because the step-2 click calls dialog.show() and
		// needs it to exist.
		DialogNavi();
		initView();
	}
	
	/**联系人联系电话, 起始地目的地,地址以下 km*/
	private void initView() {
		((TextView)findViewById(R.id.tv_sendername)).setText("联系人"+bean.getSenderName());
		((TextView)findViewById(R.id.tv_sendertel)).setText("联系电话"+bean.getSenderTel());
		((TextView)findViewById(R.id.tv_recipientname)).setText("联系人"+bean.getRecipientName());
		((TextView)findViewById(R.id.tv_recipienttel)).setText("联系电话"+bean.getRecipientTel());
		
		((TextView)findViewById(R.id.tv_startname)).setText("起始地:"+bean.getStartName());
		((TextView)findViewById(R.id.tv_endname)).setText("目的地:"+bean.getEndName());
		
		findViewById(R.id.tv_bddh1).setOnClickListener(this);
		findViewById(R.id.tv_bddh2).setOnClickListener(this);
		
		// Current position comes from the My_baiduLocation singleton and the pickup point from the
		// order's string coordinates. A coordinate string that is not numeric throws
		// NumberFormatException here.
		LatLng location1 =new LatLng(My_baiduLocation.getMy_baiduLocation(this).location.getLatitude(),My_baiduLocation.getMy_baiduLocation(this).location.getLongitude());
		LatLng location2 =new LatLng(Double.parseDouble(bean.getStartLat()), Double.parseDouble(bean.getStartLng()));
		// DistanceUtil returns metres, so the label divides by 1000; for example, 2350 m shows as
		// "2.35km".
		double distance=DistanceUtil.getDistance(location1, location2);
		
		((TextView)findViewById(R.id.tv_jl1)).setText("距离起点"+distance/1000+"km");
		((TextView)findViewById(R.id.tv_jl2)).setText("(全程距离)距离"+bean.getDistance()+"km");
		
		((TextView)findViewById(R.id.tv_note)).setText("备注:"+bean.getNote());
		// An empty weight marks a vehicle-hire order, which shows vehicle type, time and extra
		// services. Otherwise the weight is shown. The same test picks the accept endpoint in
		// onClick.
		if(TextUtils.isEmpty(bean.getWeight())){
			((TextView)findViewById(R.id.tv_ehicletype)).setText("用车类型:"+bean.getModels());
			((TextView)findViewById(R.id.tv_ehicledate)).setText("用车时间:"+DateUtil.TimeMillisToStr(bean.getUseCarTime(), "yyyy-MM-dd HH:mm"));
			((TextView)findViewById(R.id.tv_ey)).setText("额外服务:"+bean.getExtService());
		}else{
			((TextView)findViewById(R.id.tv_weight)).setText("重量:"+bean.getWeight()+"kg");
		}
		
		// The stored amount is divided by 100 before display; for example, "1250" shows as 12.5.
		tv_money.setText(Double.parseDouble(bean.getPayMoney())/100+"");
		
		// An order opened directly in step 2 only gets the new button text; the total label and
		// money stay visible, unlike after accepting on this screen.
		if(istep==2){//开始发货的时候显示
			tv_meet.setText("立即启航");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_bddh1:
				Call(bean.getSenderTel());
				break;
			case R.id.tv_bddh2:
				Call(bean.getRecipientTel());
				break;
				
			case R.id.tv_meet:		//提交,接单,打开地图
				// Step 1 accepts the order: an empty weight posts to the freight endpoint, and any
				// weight posts to the express endpoint.
				if(istep==1){
					if(TextUtils.isEmpty(bean.getWeight()))
						requestMeet("ajax/driver/receiveFreightOrder");
					else 
						requestMeet("ajax/driver/receiveExpOrder");
				}else if(istep==2){//开始发货
					// Step 2 only offers navigation; it sends no request.
					dialog.show();
				}
				break;
			
			case R.id.left:
				finish();
				break;
		}
	}
	//接单  回调
	private void requestMeet(String requestPath){
		// Dismissed by handler once a 200 reply arrives.
		ProgressDialogUtil.showProgressDialog(this);
		String url=MyApplication.qmUrl+requestPath;
		RequestBody body= new FormBody.Builder()
				.add("ordernum", bean.getOrdernum())
				.add("token", MyApplication.token)
				.build();
			try {
				// Tag 1 routes the reply to the handler's accept case. An IOException thrown here
				// is only logged, so the progress dialog stays up.
				OkHttpUtil.getOkHttpUtil().simplePost(url, body, new MyCallback(handler,1,this));
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	//开始导航
	private void DialogNavi() {
		// Each navigation choice starts navigation first and then dismisses the dialog; v_dismiss
		// only dismisses.
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_navi, null);
		view.findViewById(R.id.tv_navi1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startNavi1();
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_navi2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startNavi2();
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(view);
		// A touch outside the dialog also closes it without navigating.
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Over 1 s, slides the button bar down by its own measured height through translationY. When
	 * it ends, it hides the total label and money, relabels the button, moves to step 2 and calls
	 * verticalRun2 to slide the bar back.
	 */
	private void verticalRun() {
        Log.e("test","进来");
        ValueAnimator animator = ValueAnimator.ofFloat(0,lly_meet.getHeight());
        animator.setTarget(lly_meet);//设置作用的对象
        animator.setDuration(1000).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float height = (Float) animation.getAnimatedValue();
                lly_meet.setTranslationY(height);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
        	@Override
        	public void onAnimationEnd(Animator animation) {
        		findViewById(R.id.tv_zje).setVisibility(View.GONE);
        		tv_money.setVisibility(View.GONE);
        		tv_meet.setText("立即启航");
        		// Until this runs, a tap on the button still takes the step-1 accept path.
        		istep=2;
        		verticalRun2();
            }
        });
    }
	//回到顶部
	private void verticalRun2() {
        // Reverses verticalRun, taking translationY from the bar's height back to 0 over 1 s.
        ValueAnimator animator = ValueAnimator.ofFloat(lly_meet.getHeight(),0);
        animator.setTarget(lly_meet);//设置作用的对象
        animator.setDuration(1000).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float height = (Float) animation.getAnimatedValue();
                lly_meet.setTranslationY(height);
            }
        });
    }
	
	//开始导航,到起点
	public void startNavi1() {
		// Uses MyApplication.baiduLocation for the current position and street name, not the
		// singleton that initView reads.
		LatLng pt1 = new LatLng(MyApplication.baiduLocation.location.getLatitude(),MyApplication.baiduLocation.location.getLongitude());
		LatLng pt2 = new LatLng(Double.parseDouble(bean.getStartLat()), Double.parseDouble(bean.getStartLng()));
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).startName(MyApplication.baiduLocation.location.getStreet()).endName(bean.getStartName());
		try {
			// Throws BaiduMapAppNotSupportNaviException when the map app is missing or too old;
			// that case becomes a toast.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			Toast.makeText(this, "您尚未安装百度地图app或app版本过低", Toast.LENGTH_SHORT).show();
		}
	}
	//开始导航,从起点到目的地
	public void startNavi2() {
		// Runs from the order's pickup point to its destination, so the current position plays no
		// part.
		LatLng pt1 = new LatLng(Double.parseDouble(bean.getStartLat()), Double.parseDouble(bean.getStartLng()));
		LatLng pt2 = new LatLng(Double.parseDouble(bean.getEndLat()), Double.parseDouble(bean.getEndLng()));
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).startName(bean.getStartName()).endName(bean.getEndName());
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			Toast.makeText(this, "您尚未安装百度地图app或app版本过低", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void Call(String tel) {
        // ACTION_CALL places the call directly rather than opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
	}
}
