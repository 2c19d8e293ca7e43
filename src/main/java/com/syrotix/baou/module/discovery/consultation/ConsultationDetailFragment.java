/*
 * Shows one consultation as a list: the question from the fragment arguments as the first header,
 * the single answer and its doctor as a second header, and the answer's comments as rows. initData
 * reads the arguments, builds the question header and asks the presenter for the answers.
 * onLoadAnswers then stores answerId, doctor and replyMode, which comment paging and addComment
 * depend on. Presenter results return through the on* callbacks, which stop the loading or refresh
 * indicator, update the adapter and set the refresh layout's a(...) flag. The finish menu action
 * sends questionId to the presenter, and the page closes on success.
 */
package com.syrotix.baou.module.discovery.consultation;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.c.d.a.i;
import com.bumptech.glide.c_2;
import com.bumptech.glide.f.e_2;
import com.syrotix.baou.R;
import com.syrotix.baou.mvp.consultation.contract.ConsultationDetailContract;
import com.syrotix.baou.mvp.consultation.presenter.ConsultationDetailPresenter;
import com.syrotix.baou.adapter.ConsultationDetailAdapter;
import com.syrotix.baou.adapter.GridImgAdapter;
import com.syrotix.baou.common.PictureViewFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.DividerHelper;
import com.syrotix.baou.model.response.AnswerListResponse;
import com.syrotix.baou.model.response.CommentListResponse;
import com.syrotix.baou.model.response.DoctorListResponse;
import com.syrotix.baou.model.response.MineConsultationListResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

public class ConsultationDetailFragment extends SupportFragment<ConsultationDetailContract.Presenter> implements ConsultationDetailContract.View2 {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.et_reply)
    EditText mEtReply;
    @BindView(R.id.tv_reply)
    TextView mTvReply;

    /**
     * Set by loadQuestion from the question argument and null until then; the finish menu action
     * sends whatever it holds.
     */
    private Integer questionId;
    /**
     * Taken from the loaded answer in showAnswer; comment paging and addComment send it, so before
     * an answer is shown they send null.
     */
    private Integer answerId;
    /**
     * Gets the question header first and then the answer header, in the order initData and
     * onLoadAnswers run, followed by comment rows; the no-answer hint goes in as a footer.
     */
    private ConsultationDetailAdapter commentAdapter;

    /**
     * Starts at 1 and becomes 2 once the loaded answer has at least one comment; in mode 2
     * addComment refuses to send without a doctor.
     */
    private int replyMode = 1;
    /**
     * The doctor from the answer row, also handed to the adapter; its id is sent with mode 2
     * replies.
     */
    private DoctorListResponse.DoctorBean doctor;
    /**
     * Defaults to 1 and is replaced by the question's own status; it decides whether the reply box
     * and the finish menu item are enabled.
     */
    private Integer status = 1;// 3 为已解决

    /**
     * Read from the doctor argument's user and used only to build the answer header's image
     * address.
     */
    private String doctorImageFileId;

    /**
     * Both beans are stored as Serializable under the two keys initData reads back, so a fragment
     * recreated from its arguments shows the same question and doctor.
     */
    public static ConsultationDetailFragment newInstance(MineConsultationListResponse.RowsBean.QuestionDtoBean questionDto,
                                                         DoctorListResponse.RowsBean doctorPagingResult) {
        ConsultationDetailFragment fragment = new ConsultationDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("question_dto", questionDto);
        args.putSerializable("doctor_bo", doctorPagingResult);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        presenter = new ConsultationDetailPresenter(this);
    }

    @Override
    protected void onLazyInitView() {
        super.onLazyInitView();
        initMenu();
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_finish_consultation;
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finish_consultation) {
            // The loading indicator shown here is hidden again by onConsultationFinished or
            // onError.
            showLoading();

            // questionId is still null if there was no question argument.
            presenter.finishConsultation(questionId);
        }
        return super.onMenuItemSelected(item);
    }

    @Override
    protected void initViews() {

        // The a(true) flag set here is changed to false when the answer has fewer than 5 comments
        // or no answer exists, and to true again after a posted reply.
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.b(false);
        mRefreshLayout.a(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(DividerHelper.createDefaultDivider(context));
        // Starts with no items; headers, comment rows and the footer are added as data arrives.
        commentAdapter = new ConsultationDetailAdapter(context, null, R.layout.item_consultation_detail);
        // The same user id is sent as the author of every reply.
        commentAdapter.setUserId(userInfo.getUserId());
        mRvList.setAdapter(commentAdapter);
    }

    /**
     * Does nothing while no menu exists; once answers load it hides the finish item when status is
     * 3.
     */
    private void updateFinishMenuItem() {
        if (getMenu() != null) {
            getMenu().findItem(R.id.action_finish_consultation).setVisible(status != 3);
        }
    }

    @Override
    protected void initData() {
        MineConsultationListResponse.RowsBean.QuestionDtoBean questionDto =
                (MineConsultationListResponse.RowsBean.QuestionDtoBean) getArguments().getSerializable("question_dto");
        DoctorListResponse.RowsBean doctorPagingResult =
                (DoctorListResponse.RowsBean) getArguments().getSerializable("doctor_bo");
        // Without a doctor argument or its user, doctorImageFileId stays null.
        if (doctorPagingResult != null && doctorPagingResult.getUser() != null) {
            doctorImageFileId = doctorPagingResult.getUser().getImageFileId();
        }
        // Without a question argument nothing is requested and the list stays empty.
        if (questionDto != null) {
            // Status is read before the answer request because onLoadAnswers uses it to enable or
            // disable replying.
            status = questionDto.getQuestion().getStatus();
            if (status == 3) {
                setTitle("咨询详情(已解决)");
            }
            // The question header is added before the request starts, so it stays above the answer
            // header added by onLoadAnswers.
            showQuestion(questionDto);
            loadQuestion(questionDto);
        }
    }

    @Override
    protected void bindListeners() {
        // Each a callback asks for comment page number page, and onLoadComments advances page only
        // on success.
        mRefreshLayout.a(new OnRefreshLoadMoreListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                super.a(refreshLayout);
                // 每页 5 条回复
                loadComments(page, 5);
            }
        });
    }

    /**
     * Empty text only shows a toast. In mode 2 without a doctor it warns and sends nothing. The
     * false set on the refresh layout is set back to true by a successful onCommentAdded, or
     * right away when nothing is sent.
     */
    @OnClick(R.id.tv_reply)
    public void addComment() {
        String content = mEtReply.getText().toString();
        if (CommonUtils.isEmpty(content)) {
            ToastUtils.show("回复不能为空");
        } else {
            showLoading();

            mRefreshLayout.a(false);
            // Mode 1 sends no doctor id; mode 2 sends the id of the doctor taken from the answer
            // row.
            if (replyMode == 1) {
                presenter.addComment(userInfo.getUserId(), answerId, replyMode, null, content);
            } else {
                if (doctor != null) {
                    presenter.addComment(userInfo.getUserId(), answerId, replyMode, doctor.getDoctorId(), content);
                } else {
                    ToastUtils.showWarning("医生id为空");
                    hideLoading();
                    mRefreshLayout.a(true);
                }
            }
        }
    }

    /**
     * Requests answer page 0 with size 1; onLoadAnswers uses the result only when exactly one row
     * comes back.
     */
    private void loadQuestion(MineConsultationListResponse.RowsBean.QuestionDtoBean questionDto) {
        showLoading();
        questionId = questionDto.getQuestion().getQuestionId();
        presenter.getAnswerList(questionId, 0, 1);
    }

    /**
     * Relies on answerId having been set by showAnswer; the page index comes from the caller.
     */
    private void loadComments(int pageIndex, int pageSize) {
        presenter.getCommentList(answerId, pageIndex, pageSize);
    }

    private void showQuestion(MineConsultationListResponse.RowsBean.QuestionDtoBean questionDto) {
        MineConsultationListResponse.RowsBean.QuestionDtoBean.QuestionBean questionBean = questionDto.getQuestion();
        List<MineConsultationListResponse.RowsBean.QuestionDtoBean.FileMapListBean> fileMapListBeans =
                questionDto.getFileMapList();

        // Inflated without attaching to the list, because the adapter owns the header view.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_consultation_detail_header, mRvList, false);
        commentAdapter.addHeaderViews(headerView);

        TextView tvContent = headerView.findViewById(R.id.tv_content);
        ImageView ivHead = headerView.findViewById(R.id.iv_head);

        // The question header shows the current user's image, while the answer header shows the
        // doctor's.
        String userUrl = "http://files.example/neuroCloud/unify/common/file?file_id=" + userInfo.getImageFileId();
        c_2.b(context)
                .a(userUrl)
                .a(new e_2()
                        .a(R.drawable.ic_default_touxiang)
                        .b(R.drawable.ic_default_touxiang)
                        .a(new i()))
                .a(ivHead);
        // 提问者的头部不显示医生信息
        hideViews(headerView.findViewById(R.id.tv_doc_name),
                headerView.findViewById(R.id.tv_title));

        TextView tvTime = headerView.findViewById(R.id.tv_time);

        tvContent.setText(questionBean.getContent());
        tvTime.setText(questionBean.getCreateTime());
        // The image grid is set up only when the question has files; otherwise rv_img gets no
        // adapter.
        if (fileMapListBeans != null && !fileMapListBeans.isEmpty()) {
            RecyclerView rvImg = headerView.findViewById(R.id.rv_img);
            rvImg.setFocusableInTouchMode(false);
            rvImg.requestFocus();
            // Three columns: for example, 4 images fill one row and one cell of a second row.
            rvImg.setLayoutManager(new GridLayoutManager(context, 3));
            List<MineConsultationListResponse.RowsBean.QuestionDtoBean.FileMapListBean> fileMapList = fileMapListBeans;
            List<String> imgs = new ArrayList<>();
            // One address is added per file in list order, so a tapped grid position is the
            // matching index in imgs.
            for (MineConsultationListResponse.RowsBean.QuestionDtoBean.FileMapListBean fileMap : fileMapList) {
                String url = "http://files.example/neuroCloud/unify/common/file?file_id=" + fileMap.getFileId();
                imgs.add(url);
            }
            GridImgAdapter imgAdapter = new GridImgAdapter(context, imgs, R.layout.item_grid_img);
            imgAdapter.setOnItemChildClickListener((view, holder, position, bean) -> {
                if (view.getId() == R.id.iv_img) {
                    // The cast holds because imgs was created as an ArrayList just above.
                    startFragment(PictureViewFragment.newInstance((ArrayList<String>) imgs, position));
                }
            });
            imgAdapter.setEditable(false);
            rvImg.setAdapter(imgAdapter);
        }
    }

    private void showAnswer(AnswerListResponse.RowsBeanX.AnswerDtoBean answerDtoBean, DoctorListResponse.DoctorBean doctor) {
        // With no answer bean nothing is added and answerId stays null.
        if (answerDtoBean != null) {
            AnswerListResponse.RowsBeanX.AnswerDtoBean.AnswerBean answer = answerDtoBean.getAnswer();
            // Comment paging and replies send the answerId set here.
            this.answerId = answer.getAnswerId();
            List<AnswerListResponse.RowsBeanX.AnswerDtoBean.FileMapListBean> fileMapListBeans = answerDtoBean.getFileMapList();

            View headerView = LayoutInflater.from(context).inflate(R.layout.layout_consultation_detail_header, mRvList, false);
            commentAdapter.addHeaderViews(headerView);

            TextView tvContent = headerView.findViewById(R.id.tv_content);
            // The answer header hides the view shown for the user's own question and shows the
            // doctor's name and title instead.
            hideViews(headerView.findViewById(R.id.tv_me));

            TextView tvDocName = headerView.findViewById(R.id.tv_doc_name);
            TextView tvTitle = headerView.findViewById(R.id.tv_title);
            TextView tvTime = headerView.findViewById(R.id.tv_time);
            ImageView ivHead = headerView.findViewById(R.id.iv_head);
            String docUrl = "http://files.example/neuroCloud/unify/common/file?file_id=" + doctorImageFileId;

            c_2.b(context)
                    .a(docUrl)
                    .a(new e_2()
                            .a(R.drawable.ic_default_touxiang)
                            .b(R.drawable.ic_default_touxiang)
                            .a(new i()))
                    .a(ivHead);

            // Without a doctor, the name and title views keep their layout text.
            if (doctor != null) {
                tvDocName.setText(doctor.getUserName());
                tvTitle.setText(doctor.getTitleName());
            }

            tvContent.setText(answer.getContent());
            // The answer shows its update time; the question header shows its create time.
            tvTime.setText(answer.getUpdateTime());
            if (fileMapListBeans != null && !fileMapListBeans.isEmpty()) {
                RecyclerView rvImg = headerView.findViewById(R.id.rv_img);
                rvImg.setFocusableInTouchMode(false);
                rvImg.requestFocus();
                rvImg.setLayoutManager(new GridLayoutManager(context, 3));
                List<AnswerListResponse.RowsBeanX.AnswerDtoBean.FileMapListBean> fileMapList = fileMapListBeans;
                List<String> imgs = new ArrayList<>();
                for (AnswerListResponse.RowsBeanX.AnswerDtoBean.FileMapListBean fileMap : fileMapList) {
                    String url = "http://files.example/neuroCloud/unify/common/file?file_id=" + fileMap.getFileId();
                    imgs.add(url);
                }
                GridImgAdapter imgAdapter = new GridImgAdapter(context, imgs, R.layout.item_grid_img);
                imgAdapter.setOnItemChildClickListener((view, holder, position, bean) -> {
                    if (view.getId() == R.id.iv_img) {
                        startFragment(PictureViewFragment.newInstance((ArrayList<String>) imgs, position));
                    }
                });
                imgAdapter.setEditable(false);
                rvImg.setAdapter(imgAdapter);
            }
        }
    }

    /**
     * Built in code and added as a footer, so it appears below the question header when there is
     * no answer.
     */
    private void showNoAnswer() {
        TextView tvHint = new TextView(context);
        tvHint.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvHint.setGravity(Gravity.CENTER);
        tvHint.setText("暂无回答");
        tvHint.setTextColor(CommonUtils.getColor(R.color.colorGray666));
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        int padding = (int) CommonUtils.getDimension(R.dimen.y16);
        tvHint.setPadding(0, padding, 0, padding);
        commentAdapter.addFooterViews(tvHint);
    }

    @Override
    public void onLoadAnswers(BaseResponse<AnswerListResponse> response) {
        hideLoading();

        int code = response.getCode();
        // Only a 200 response enables the reply controls; 404 means no answer exists yet and any
        // other code shows the server message.
        if (code == 200) {
            // A question with status 3 keeps both reply controls disabled.
            mEtReply.setEnabled(status != 3);
            mTvReply.setEnabled(status != 3);
            updateFinishMenuItem();
            AnswerListResponse data = response.getData();
            List<AnswerListResponse.RowsBeanX> answerRows = data.getRows();
            // Any row count other than one, including null or empty, leaves out the answer header
            // and leaves answerId unset.
            if (answerRows != null && answerRows.size() == 1) {
                AnswerListResponse.RowsBeanX answerRow = answerRows.get(0);
                doctor = answerRow.getDoctor();
                commentAdapter.setDoctor(doctor);
                AnswerListResponse.RowsBeanX.AnswerDtoBean answerBean = answerRow.getAnswerDto();
                showAnswer(answerBean, doctor);
                CommentListResponse commentPagingResult = answerRow.getCommentPagingResult();
                if (commentPagingResult != null) {
                    List<CommentListResponse.RowsBean> commentRows = commentPagingResult.getRows();
                    // With comments, replyMode becomes 2; with an empty list it becomes 1; with no
                    // paging result it keeps its current value.
                    if (commentRows != null && !commentRows.isEmpty()) {
                        int size = commentRows.size();
                        replyMode = 2;
                        // 满一页时才可能还有更多回复
                        mRefreshLayout.a(size == 5 ? true : false);
                        commentAdapter.addItems(commentRows);
                        // A full first page sets page to 1 so the next request fetches page 1. For
                        // example, 5 rows set the flag to true and page to 1, while 3 rows set the
                        // flag to false and leave page unchanged.
                        if (size == 5) {
                            page = 1;
                        }
                    } else {
                        replyMode = 1;
                    }
                }
            }
        } else if (code == 404) {
            // With no answer, the a flag is cleared, both reply controls are disabled and the hint
            // footer is added.
            mRefreshLayout.a(false);
            mEtReply.setEnabled(false);
            mTvReply.setEnabled(false);
            showNoAnswer();
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void onLoadComments(BaseResponse<CommentListResponse> response) {
        // The refresh state is ended before the code is checked, so it stops for every response.
        finishRefresh(mRefreshLayout);
        int code = response.getCode();
        if (code == 200) {
            CommentListResponse data = response.getData();
            List<CommentListResponse.RowsBean> rows = data.getRows();
            // For example, after a full first comment page set page to 1, a successful request
            // here moves it to 2; a failure leaves it unchanged.
            page++;
            commentAdapter.addItems(rows);
        } else if (code != 404) {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void onCommentAdded(BaseResponse<CommentListResponse.RowsBean> response) {
        hideLoading();

        if (response.getCode() == 200) {
            ToastUtils.showSuccess("回复成功");

            CommentListResponse.RowsBean row = response.getData();
            // The new comment is added after the existing rows, and the list then scrolls to the
            // last item so the reply is in view.
            commentAdapter.addItem(row);
            commentAdapter.notifyDataSetChanged();
            mEtReply.setText("");
            mRvList.scrollToPosition(commentAdapter.getItemCount() - 1);
            mRefreshLayout.a(true);
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void onConsultationFinished(BaseResponse response) {
        hideLoading();

        // Only a 200 closes the page; any other code shows the message and leaves the page open.
        if (response.getCode() == 200) {
            ToastUtils.showSuccess("已经结束咨询");
            finishPage();
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void onError(String message) {
        // Serves every failed request, so it stops the refresh state and the loading indicator,
        // whichever was in use.
        finishRefresh(mRefreshLayout);
        hideLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consultation_detail;
    }
}
