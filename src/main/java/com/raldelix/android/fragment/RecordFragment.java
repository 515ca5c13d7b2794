/*
 * Shows order records for the session token, filtered by two fields: orderType, set from the
 * filter popup, and status, set by the two tabs. Each change calls requestData, which posts both
 * fields with the token using MyCallback tag 1. The Handler then passes the parsed Qmccmeet list
 * and the current filters to the adapter. The adapter receives this fragment and can call
 * requestComplete. A tag 2 reply whose status passes reloads the list with the same filters.
 */
package com.raldelix.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.adapter.RecordAdapter;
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

public class RecordFragment extends Fragment implements View.OnClickListener {

    // 页面
    private View v;
    /**
     * Captured in onCreateView so that requestComplete, called from the adapter, has a context for
     * the dialog and callback without calling getActivity().
     */
    private Context context;
    // 进行中、已完成
    private TextView tv_march, tv_complete;
    // 待完成数布局
    private LinearLayout lly_clnumber;
    // 待完成数
    private TextView tv_clnumber;
    // 列表
    private ListView lv_record;
    private RecordAdapter adapter;
    // 筛选
    private ScreenPopwindow popwindow;

    private List<Object> list = new ArrayList<Object>();// 订单信息
    /**
     * Sent as the orderType form value: "fre" for freight or "exp" for express, chosen in onClick.
     */
    private String orderType = "fre";
    /**
     * Sent as the status form value: "1" after the tv_march tab is chosen, "2" after tv_complete.
     */
    private String status = "1";

    // 解析类
    JsonUtli jsonUtli = new JsonUtli();

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.arg1 == 200) {// 请求成功回调

                // Dismissed for every success result, before the status check, whichever tag the
                // result carries.
                ProgressDialogUtil.dismissProgressDialog();

                String result = (String) msg.obj;
                switch (msg.arg2) {

                    case 1:
                        // 判断网络请求返回的状态是否正常，正常执行if
                        if (jsonUtli.getStatus(result)) {
                            list = jsonUtli.getBeanlist(jsonUtli.getDatas(result), Qmccmeet.class);
                            tv_clnumber.setText(list.size() + "个");
                            // orderType and status are read when the reply is handled, not when
                            // the request was sent.
                            adapter.setChanged(list, orderType, status);
                        }

                        break;
                    // A passing completion reply reloads the list, which shows the progress dialog
                    // again. A failing one only clears the dialog.
                    case 2:// 完成订单
                        if (jsonUtli.getStatus(result)) {
                            requestData();
                        }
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
        context = getActivity();
        v = View.inflate(getActivity(), R.layout.fragment_record, null);
        TextView title = ((TextView) v.findViewById(R.id.title));
        title.setText("记录");
        TextView right = (TextView) v.findViewById(R.id.right);
        right.setText("筛选");
        right.setOnClickListener(this);
        v.findViewById(R.id.left).setVisibility(View.GONE);

        popwindow = new ScreenPopwindow(getActivity(), this);

        // Runs before initView. The Handler was created on the main thread, so its results are
        // handled only after onCreateView returns, by which time the adapter and tv_clnumber are
        // set.
        requestData();

        initView();
        return v;
    }

    private void initView() {
        tv_march = (TextView) v.findViewById(R.id.tv_march);
        tv_march.setOnClickListener(this);
        tv_complete = (TextView) v.findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);

        tv_clnumber = (TextView) v.findViewById(R.id.tv_clnumber);
        lly_clnumber = (LinearLayout) v.findViewById(R.id.lly_clnumber);

        lv_record = (ListView) v.findViewById(R.id.lv_record);
        adapter = new RecordAdapter(getActivity(), this);
        lv_record.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_march:
                // Each tab gives itself the white style and the other tab the dark one, then
                // changes status and reloads.
                tv_march.setTextColor(getResources().getColor(R.color.black_4e4e4e));
                tv_march.setBackgroundResource(R.drawable.shape_white);
                tv_complete.setTextColor(getResources().getColor(R.color.white));
                tv_complete
                        .setBackgroundResource(R.drawable.shape_yahei2);
                // The pending-count row is shown only for status "1".
                lly_clnumber.setVisibility(View.VISIBLE);

                status = "1";
                requestData();

                break;
            case R.id.tv_complete:
                tv_complete.setTextColor(getResources().getColor(R.color.black_4e4e4e));
                tv_complete.setBackgroundResource(R.drawable.shape_white);
                tv_march.setTextColor(getResources().getColor(R.color.white));
                tv_march.setBackgroundResource(R.drawable.shape_yahei2);
                lly_clnumber.setVisibility(View.GONE);

                status = "2";
                requestData();
                break;
            // 货运
            case R.id.tv_hc:
                popwindow.dismiss();
                orderType = "fre";
                requestData();
                break;
            // 快递
            case R.id.tv_kd:
                popwindow.dismiss();
                orderType = "exp";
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

        String url = MyApplication.qmUrl + "ajax/driver/orderRecord";

        // 请求订单记录接口
        RequestBody body = new FormBody.Builder().add("orderType", orderType).add("status", status)
                .add("token", MyApplication.token).build();

        try {
            OkHttpUtil.getOkHttpUtil().simplePost(url, body, new MyCallback(handler, 1, getActivity()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so the adapter can complete an order by its number. Tag 2 routes the reply to the
     * Handler's reload case.
     */
    public void requestComplete(String ordernum) {

        ProgressDialogUtil.showProgressDialog(context);

        String url = MyApplication.qmUrl + "ajax/driver/complete";

        // 请求完成订单接口
        RequestBody body = new FormBody.Builder().add("ordernum", ordernum).add("token", MyApplication.token).build();

        try {
            OkHttpUtil.getOkHttpUtil().simplePost(url, body, new MyCallback(handler, 2, context));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
