/*
 * Shows a score breakdown passed in as a BlueBrainScoreResponse, with a radio group that switches
 * the explanatory title, the text and the sub-score shown. newInstance stores the response in the
 * arguments under "score", and initLazyViews reads it back to show the total and the user-info
 * sub-score. The radio listener set in initAfterActivityCreated then changes the text for the
 * chosen tab. Tapping tv_complete_info replaces this screen with PersonInfoFragment2.
 */
package com.syrotix.baou.module.home.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.model.response.BlueBrainScoreResponse;
import com.syrotix.baou.module.me.PersonInfoFragment2;

public class EegIndexCaptionFragment extends SupportFragment {
  @BindView(R.id.tv_total_score) TextView tvTotalScore;
  @BindView(R.id.rg_group) RadioGroup mRgGroup;
  @BindView(R.id.sv_learn_points) NestedScrollView mSvLearnPoints;
  @BindView(R.id.tv_bottom) TextView mTvBottom;
  @BindView(R.id.tv_title) TextView mTvTitle;
  @BindView(R.id.tv_content) TextView mTvContent;
  @BindView(R.id.tv_score) TextView tvScore;

  /**
   * Read from the arguments in initLazyViews; the radio listener null-checks it because it may be
   * absent.
   */
  private BlueBrainScoreResponse score;

  /**
   * The key "score" must match the one read back in initLazyViews.
   */
  public static EegIndexCaptionFragment newInstance(BlueBrainScoreResponse score) {
    EegIndexCaptionFragment fragment = new EegIndexCaptionFragment();
    Bundle args = new Bundle();
    args.putSerializable("score", score);
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected void initTitleBar() {
    setTitleBarInset(0);
    showBackButton();
  }

  @Override protected void initLazyViews() {
    if ( getArguments() != null && getArguments().getSerializable("score") != null ) {
      score = (BlueBrainScoreResponse) getArguments().getSerializable("score");
      if ( score != null ) {
        // Tab rb_0 shows the user-info sub-score, so that is the initial value; a null sub-score
        // leaves the layout's default text.
        tvTotalScore.setText(String.valueOf(score.getTotalScore()));
        if ( score.getUserInfoScore() != null ) {
          tvScore.setText(String.valueOf(score.getUserInfoScore()));
        }
      }
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected void initAfterActivityCreated() {
    mSvLearnPoints.setOnScrollChangeListener(
            (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            });

    mRgGroup.setOnCheckedChangeListener((group, checkedId) -> {
      // Each tab swaps in its own title and content strings; the score changes only when the
      // matching sub-score exists, otherwise the previous tab's number stays.
      switch (checkedId) {
        case R.id.rb_0:
          if ( score != null && score.getUserInfoScore() != null ) {
            tvScore.setText(String.valueOf(score.getUserInfoScore()));
          }
          mTvTitle.setText(R.string.learn_points_title_0);
          mTvContent.setText(R.string.learn_points_content_0);
          break;
        case R.id.rb_1:
          if ( score != null && score.getMedicalHistoryScore() != null ) {
            tvScore.setText(String.valueOf(score.getMedicalHistoryScore()));
          }
          mTvTitle.setText(R.string.learn_points_title_1);
          mTvContent.setText(R.string.learn_points_content_1);
          break;
        // This tab has no sub-score, so tvScore keeps the value from the previously selected tab.
        case R.id.rb_2:
          mTvTitle.setText(R.string.learn_points_title_2);
          mTvContent.setText(R.string.learn_points_content_2);
          break;
        case R.id.rb_3:
          if ( score != null && score.getPrescriptionScore() != null ) {
            tvScore.setText(String.valueOf(score.getPrescriptionScore()));
          }
          mTvTitle.setText(R.string.learn_points_title_3);
          mTvContent.setText(R.string.learn_points_content_3);
          break;
        case R.id.rb_4:
          if ( score != null && score.getMorbidityScore() != null ) {
            tvScore.setText(String.valueOf(score.getMorbidityScore()));
          }
          mTvTitle.setText(R.string.learn_points_title_4);
          mTvContent.setText(R.string.learn_points_content_4);
          break;
      }
    });
  }

  @OnClick(R.id.tv_complete_info)
  public void onClick(View v) {
    if ( v.getId() == R.id.tv_complete_info) {
      replaceFragment(new PersonInfoFragment2());
    }
  }

  /**
   * Before deferring to the superclass, re-runs initFragments on the MainFragment returned by
   * findFragment, if one is found.
   */
  @Override public boolean B() {
    MainFragment fragment = (MainFragment) findFragment(MainFragment.class);
    if ( fragment != null ) {
      fragment.initFragments();
    }
    return super.B();
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_eeg_index_caption;
  }

  protected boolean isSwipeBackEnabled() {
    return false;
  }
}
