/*
 * Shows the personal page: avatar, display name, balance and total income, with rows that open
 * other activities. Name, balance and avatar come from MyApplication.getUserinfo() in onResume,
 * but only while the static isRefresh flag is true. The flag starts true and is cleared after each
 * fill. Total income is requested once per onCreateView. The Handler stores the integer "data" of
 * a passing tag 1 reply in the static whole field and displays it. Both amounts go through
 * setMoney, which treats them as cents and splits them into whole and decimal views.
 */
package com.raldelix.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.activity.IncomeActivity;
import com.raldelix.android.activity.NewsActivity;
import com.raldelix.android.activity.PersonalDataActivity;
import com.raldelix.android.activity.SetupActivity;
import com.raldelix.android.util.ImageLoaderUtils;
import com.raldelix.android.util.JsonUtli;
import com.raldelix.android.util.MyCallback;
import com.raldelix.android.util.OkHttpUtil;
import com.raldelix.android.view.RoundImageView;

import java.io.IOException;
import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends Fragment implements View.OnClickListener {

    private View v;
    // 头像
    private RoundImageView imageView;
    // 用户名
    private TextView username;
    // 总收入整数，小数
    private TextView tv_z1, tv_z2;
    // 余额提现整数，小数
    private TextView tv_ye1, tv_ye2;
    // 是否刷新用户信息
    public static boolean isRefresh = true;
    /**
     * Last total income read from the server, in the raw unit that setMoney divides by 100. It is
     * static, so all instances share it.
     */
    public static int whole;
    // 解析类
    JsonUtli jsonUtli = new JsonUtli();

    /**
     * Only success results (arg1 200) with tag 1 are handled and any other code is ignored. This
     * fragment shows no progress dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 200) {// 请求成功回调

                switch (msg.arg2) {
                    case 1:
                        // 判断网络请求返回的状态是否正常，正常执行if
                        if (jsonUtli.getStatus((String) msg.obj)) {
                            try {
                                JSONObject object = new JSONObject((String) msg.obj);
                                // getInt throws JSONException when "data" is missing or not
                                // numeric. That exception is caught below and leaves the previous
                                // income shown.
                                int data = object.getInt("data");
                                whole = data;
                                // For example, data 12345 is shown as "123" and ".45".
                                setMoney(data + "", tv_z1, tv_z2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        v = View.inflate(getActivity(), R.layout.fragment_personal, null);
        TextView title = ((TextView) v.findViewById(R.id.title));
        title.setText("个人");
        v.findViewById(R.id.left).setVisibility(View.GONE);
        imageView = (RoundImageView) v.findViewById(R.id.touxiang);
        username = (TextView) v.findViewById(R.id.username);
        tv_z1 = (TextView) v.findViewById(R.id.tv_z1);
        tv_z2 = (TextView) v.findViewById(R.id.tv_z2);
        tv_ye1 = (TextView) v.findViewById(R.id.tv_ye1);
        tv_ye2 = (TextView) v.findViewById(R.id.tv_ye2);

        // The avatar and the personal-info row both open PersonalDataActivity.
        imageView.setOnClickListener(this);
        v.findViewById(R.id.lly_income).setOnClickListener(this);// 我的收入
        v.findViewById(R.id.lly_news).setOnClickListener(this);// 消息通知
        v.findViewById(R.id.lly_perfect).setOnClickListener(this);// 个人信息
        v.findViewById(R.id.lly_setup).setOnClickListener(this);// 系统设置
        v.findViewById(R.id.tv_tixian).setOnClickListener(this);// 提现

        //请求总收入
        RequestHttp();

        return v;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.touxiang:// 头像
                startActivity(new Intent(getActivity(), PersonalDataActivity.class));
                break;
            case R.id.tv_tixian:// 提现
                Toast.makeText(getActivity(), "提现系统维护中...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.lly_income:// 我的收入
                startActivity(new Intent(getActivity(), IncomeActivity.class));
                break;
            case R.id.lly_news:// 消息通知
                startActivity(new Intent(getActivity(), NewsActivity.class));
                break;
            case R.id.lly_perfect:// 个人信息
                startActivity(new Intent(getActivity(), PersonalDataActivity.class));
                break;
            case R.id.lly_setup:// 系统设置
                startActivity(new Intent(getActivity(), SetupActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when no user is stored. Otherwise it refills only while isRefresh is true, so
        // other code must set the flag to show edited profile data.
        if (MyApplication.getUserinfo() != null && isRefresh) {

            String nickname = MyApplication.getUserinfo().getNickname();
            // Falls back to the real name when the nickname is null or the string "null".
            username.setText((nickname == null || "null".equals(nickname)) ? MyApplication.getUserinfo().getUsername() : nickname);
            // 余额提现
            setMoney(MyApplication.getUserinfo().getQmccmoney(), tv_ye1, tv_ye2);

            if (MyApplication.getUserinfo().getAvatar() != null) {
                // Values starting with "uploadFiles" are joined to qmUrl, and every other non-null
                // value to qmUrlimg.
                if (MyApplication.getUserinfo().getAvatar().startsWith("uploadFiles")) {
                    ImageLoaderUtils.getImageLoaderUtils(getActivity())
                            .displayImage(MyApplication.qmUrl + MyApplication.getUserinfo().getAvatar(), imageView);
                } else {
                    ImageLoaderUtils.getImageLoaderUtils(getActivity()).displayImage(
                            MyApplication.qmUrlimg + MyApplication.getUserinfo().getAvatar(), imageView);
                }
            }

            isRefresh = false;
        }

    }

    /**
     * Posts only the token to the total income endpoint. Tag 1 routes the reply to the Handler's
     * case 1.
     */
    private void RequestHttp() {
        String url = MyApplication.qmUrl + "ajax/driver/totalIncom";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyApplication.token);
        FormBody formBody = builder.build();
        try {
            OkHttpUtil.getOkHttpUtil().simplePost(url, formBody, new MyCallback(handler, 1, getActivity()));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    // 金额以分为单位，拆成整数部分和小数部分显示
    private void setMoney(String string, TextView tv1, TextView tv2) {
        // Locale.US keeps the decimal separator a dot, so the split below works. For example,
        // "1999" becomes "19.99" and shows "19" and ".99", while "5" becomes "0.05". Text that is
        // not a number throws NumberFormatException.
        String amount = String.format(Locale.US, "%.2f", Double.parseDouble(string) / 100.0);
        String[] parts = amount.split("\\.");
        tv1.setText(parts[0]);
        // %.2f always yields a dot for finite values. This fallback covers output without one,
        // such as "NaN" or "Infinity".
        if (parts.length > 1) {
            tv2.setText("." + parts[1]);
        } else {
            tv2.setText(".00");
        }
    }
}
