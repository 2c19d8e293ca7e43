/*
 * Shows a help screen with a list of two built-in question-and-answer entries and a phone number
 * that opens the dialer when tapped. initView builds the entry list and hands it to the adapter,
 * and it needs rvList to have been bound already. Tapping the call row reads the displayed number
 * and dials it. On Android 6.0 and up it first asks PermissionRequester, and it dials only when
 * onGranted fires.
 */
package com.syrotix.baou.module.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.HelpCenterAdapter;
import com.syrotix.baou.bean.HelpCenterBean;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.permission.PermissionCallback;
import com.syrotix.baou.helper.permission.PermissionRequester;
import com.syrotix.baou.helper.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HelpCenterFragment extends SupportFragment {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;

    /**
     * Backing list shared with the adapter, filled once in initView.
     */
    private List<HelpCenterBean> helpItems;
    private HelpCenterAdapter helpAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help_center;
    }


    @Override
    protected void initData() {
        super.initData();
        loadData();
    }

    @Override
    protected void initView() {
        helpItems = new ArrayList<>();
        HelpCenterBean bean = new HelpCenterBean("一、问题一", "需要运营给答案需要运营给答案需要运营给答案需要运营给答案需要运营给答案需要运营给答案需要运营给答案需要运营给答案需要运营给答案");
        HelpCenterBean bean1 = new HelpCenterBean("二、问题二", "需要运营给答案需要运营给答案需要运营给答案需要运营给答案需要运营给答案需要运营给答案需要运营给答案需要运营给答案需要运营给答案");
        // Entries appear in the list in the order they are added here.
        helpItems.add(bean);
        helpItems.add(bean1);

        rvList.setNestedScrollingEnabled(false); // 关闭滑动抢占
        rvList.setLayoutManager(new LinearLayoutManager(context));
        helpAdapter = new HelpCenterAdapter(context, helpItems, R.layout.item_help_center);
        rvList.setAdapter(helpAdapter);
    }

    @OnClick(R.id.ll_call)
    public void call() {
        // Read at tap time, so it uses whatever number the view currently shows; final so the
        // callback below can capture it.
        final String phoneNum = tvPhoneNum.getText().toString();

        // Older releases have no runtime permission prompt, so they dial right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequester().request(this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    dial(phoneNum);
                }

                @Override
                public void onDenied() {
                    // On denial nothing is dialed; only this message is shown.
                    ToastUtils.show("权限不足，请在设置中开启拨打电话权限");
                }
            });
        } else {
            dial(phoneNum);
        }
    }

    private void dial(String phoneNum) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // With text 12345 the data becomes tel:12345, and ACTION_DIAL opens the dialer prefilled
        // without placing the call.
        intent.setData(Uri.parse("tel:" + phoneNum));
        context.startActivity(intent);
    }

}
