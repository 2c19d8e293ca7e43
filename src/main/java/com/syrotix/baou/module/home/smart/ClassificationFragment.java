/*
 * Entry screen with a back button and two cards. The doctor card opens a new
 * ArtificialInterpretationFragment and the AI card a new IntelligentInterpretationFragment, each
 * through replaceFragment.
 */
package com.syrotix.baou.module.home.smart;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;

public class ClassificationFragment extends SupportFragment {

    @BindView(R.id.cv_by_doctor)
    CardView cvByDoctor;
    @BindView(R.id.cv_by_AI)
    CardView cvByAI;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intelligent_classification;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    /**
     * Both card ids share this one handler, which the generated binding calls; any other id falls
     * to default and does nothing.
     */
    @OnClick({R.id.cv_by_doctor, R.id.cv_by_AI})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cv_by_doctor://人工解读
                replaceFragment(new ArtificialInterpretationFragment());
                break;
            case R.id.cv_by_AI://智能解读
                replaceFragment(new IntelligentInterpretationFragment());
                break;
            default:
                break;
        }
    }
}
