/*
 * Hosts MainFragment and a floating ball on the window's decor view. onCreate starts
 * MainLauncherIntentService, and initData loads the root fragment and wires the ball. A ball click
 * with no logged-in user opens the login screen, and confirming the ball's menu submits an
 * abnormal mark. The mark is a MorbidityLog stamped with the current time, serialized to JSON and
 * sent through CourseApi with RxJava. Toasts report progress and outcome, and a successful submit
 * posts a current-month event through EventPoster.
 */
package com.syrotix.baou.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.jalveto.baou.libs.common.widget.FloatBallManager;
import com.syrotix.baou.R;
import com.syrotix.baou.bean.MorbidityLog;
import com.syrotix.baou.bean.MorbidityLogDTO;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportActivity;
import com.syrotix.baou.common.jobs.MainLauncherIntentService;
import com.syrotix.baou.ext.effect.VerticalAnimator;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.helper.common.GsonHolder;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.module.home.course.api.CourseApi;
import com.syrotix.baou.module.user.LoginAndRegisterActivity;

import java.util.Date;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import neu.common.wrapper.http.ApiClient;

public class MainActivity extends SupportActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, so the service starts again when the activity is recreated.
        startService(new Intent(this, MainLauncherIntentService.class));
    }


    @Override
    protected void initData() {
        // Loads MainFragment only when none is present, so a restored activity does not get a
        // second root.
        setFullScreen();
        FloatBallManager ballManager = FloatBallManager.attach((FrameLayout) getWindow().getDecorView());

        ballManager.setOnBallClickListener(view -> {
            // without a logged-in user the click is intercepted and the login screen opens
            boolean intercept = UserSession.getUserInfo(this) == null;
            if (intercept) {
                start(this, LoginAndRegisterActivity.class);
            }
            return intercept;
        });

        ballManager.setOnBallChildClickListener(new FloatBallManager.OnBallChildClickListener() {
            @Override
            public void onMenuConfirm() {
                submitAbnormalMark(MainActivity.this);
            }

            @Override
            public void onMenuCancel() {
            }
        });
    }

    private void setFullScreen() {
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.fl_container, new MainFragment());
        }
    }

    @Override
    public FragmentAnimator m() {
        return new VerticalAnimator();
    }

    private void submitAbnormalMark(Context context) {
        Integer userId;
        // Null user info or a null user throws inside this chain; the exception is printed and
        // nothing is submitted.
        try {
            userId = UserSession.getUserInfo(context).getUser().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MorbidityLogDTO morbidityLogDTO = new MorbidityLogDTO();
        MorbidityLog morbidityLog = new MorbidityLog();
        // The time uses the default pattern; formatDate would give "--" if formatting failed.
        morbidityLog.setMorbidityTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // These type values are fixed and sent unchanged with every mark.
        morbidityLog.setMorbidityType(128012L);
        morbidityLog.setMorbidityTypeName("不明原因");
        morbidityLog.setType(2);
        morbidityLog.setPatientId(userId);
        morbidityLog.setContinueSecond(15);

        morbidityLogDTO.setMorbidityLog(morbidityLog);
        // The whole DTO is serialized and passed to addMorbidityLog as a JSON string.
        String json = GsonHolder.getInstance().getGson().toJson(morbidityLogDTO);
        // The request runs on the io scheduler, and the callbacks arrive on the main thread.
        ApiClient.getInstance(context).create(CourseApi.class)
                .addMorbidityLog(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Called at subscription, before the request completes, so the progress
                        // toast appears first.
                        ToastUtils.showInfo("正在为您添加一条异常标记");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiResponse) o);
                    }

                    public void handleResponse(ApiResponse response) {
                        // Only response code 200 counts as success; any other code shows the
                        // failure toast, and only success posts the current-month event.
                        if (response.getCode() == 200) {
                            ToastUtils.showSuccess("添加异常标记成功");
                            EventPoster.getInstance().postCurrentMonth();
                        } else {
                            ToastUtils.showError("添加异常标记失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors show the throwable's message as an error toast.
                        ToastUtils.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
