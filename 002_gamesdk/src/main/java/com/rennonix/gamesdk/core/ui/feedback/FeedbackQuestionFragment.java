/*
 * Screen for submitting a feedback question. The user picks a type from a spinner, types content
 * and may attach up to four images through a gallery picker. Role and server values from the
 * fragment arguments become a CpRoleParams sent with the question. On submit, any attached images
 * are uploaded first and their returned URLs go into uploadImages before the question request;
 * with no images the request goes out directly. Creating the screen broadcasts a feedback UI event
 * with false and destroying its view broadcasts true. A successful submit broadcasts the
 * submit-success event and finishes the activity.
 */
package com.rennonix.gamesdk.core.ui.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennonix.gamesdk.container.pictureselector.PictureSelector;
import com.rennonix.gamesdk.container.pictureselector.config.PictureMimeType;
import com.rennonix.gamesdk.container.pictureselector.entity.LocalMedia;
import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.adapter.FeedbackImageAdapter;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.ui.dialog.biz.CommonLoadingDialog;
import com.rennonix.gamesdk.core.ui.fragment.BaseFragment;
import com.rennonix.gamesdk.model.CpRoleParams;
import com.rennonix.gamesdk.model.FeedbackImageBean;
import com.rennonix.gamesdk.model.FileEntity;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.FeedbackUIEvent;
import com.rennonix.gamesdk.outer.util.FileUtils;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.util.FeedbackUploadImageUtils;
import com.rennonix.gamesdk.util.ToastUtils;
import com.rennonix.gamesdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 问题反馈界面
 */
public class FeedbackQuestionFragment extends BaseFragment implements View.OnClickListener, FeedbackImageAdapter.OnClickImageListener {

    private static final String TAG = "OSSdk:FeedbackQuestionFragment";

    private View layout;
    private ImageView ivBack;
    private TextView tvQuestionTypeTips;
    private Spinner spinnerQuestionType;
    private ImageView ivSelect;
    private TextView tvQuestionContentTips;
    private EditText etContent;
    private Button btnSubmit;
    private GridView gvImage;

    private FeedbackImageAdapter imageAdapter;
    /**
     * Grid contents: picked images plus at most one add-button entry. New images are inserted at
     * index 0, so the add button stays last.
     */
    private List<FeedbackImageBean> imageBeans = new ArrayList<>();
    /**
     * A single shared instance, removed and re-added as the image count reaches or leaves the
     * limit.
     */
    private FeedbackImageBean feedbackAddImageButton = new FeedbackImageBean(true);//“添加”按钮

    private String[] questions;// 问题类型
    private String questionType;
    /**
     * Type code sent to the server, 1 to 3, derived from the spinner position. It stays 1 if no
     * selection callback ever fires.
     */
    private int questionSubmitType = 1;// 问题提交类型
    private String questionContent;

    /**
     * URLs returned by the image upload and sent with the question. Cleared before each upload and
     * before each submit without images.
     */
    private List<String> uploadImages = new ArrayList<>();

    private CpRoleParams cpRoleParams;
    private CommonLoadingDialog uploadLoadingDialog;
    @Override
    protected void setFragmentContent(Context context, ViewGroup container) {
        // Missing keys default to "". If there are no arguments at all, cpRoleParams stays null
        // and is passed on that way to the submit call.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            String cpServer = mBundle.getString("cpServer","");
            String cpServerId = mBundle.getString("cpServerId","");
            String roldId = mBundle.getString("roldId", "");
            String roldName = mBundle.getString("roldName", "");
            cpRoleParams = new CpRoleParams(roldId,roldName,cpServer,cpServerId);
            Log.d(TAG,cpRoleParams.toString());
        }

        // Asks listeners to hide the feedback UI while this screen is up; onDestroyView sends the
        // matching show event.
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.FeedbackEvent.TYPE_FEEDBACK_UI", new FeedbackUIEvent.FeedbackUIParams(false));

        layout = LayoutInflater.from(context).inflate(R.layout.tt_sdk_feedback_submit_question, null);
        container.addView(layout);

        initView();
        initListener();
    }


    private void initView() {
        ivBack = (ImageView) layout.findViewById(R.id.iv_back);
        tvQuestionTypeTips = (TextView) layout.findViewById(R.id.tv_question_type_tips);
        spinnerQuestionType = (Spinner) layout.findViewById(R.id.spinner_question_type);
        ivSelect = (ImageView) layout.findViewById(R.id.iv_select);
        tvQuestionContentTips = (TextView) layout.findViewById(R.id.tv_question_content_tips);
        etContent = (EditText) layout.findViewById(R.id.et_content);
        btnSubmit = (Button) layout.findViewById(R.id.btn_submit);
        gvImage = (GridView) layout.findViewById(R.id.gv_image);

        int textLength1 = tvQuestionTypeTips.getText().toString().length();
        // Colours only the last character of each tip label. For example, a 5-character text gets
        // the range 4 to 5.
        ViewUtils.setPartialColor(tvQuestionTypeTips, textLength1-1, textLength1, CoreManager.getContext().getResources()
                .getColor(R.color.feedback_button_bg));
        int textLength2 = tvQuestionContentTips.getText().toString().length();
        ViewUtils.setPartialColor(tvQuestionContentTips, textLength2-1, textLength2, CoreManager.getContext().getResources()
                .getColor(R.color.feedback_button_bg));

        questions = ResourceHelper.getStringArray(R.array.feedback_questions_values);
        // The first entry is the default, so questionType is empty only if that resource string is
        // empty.
        questionType = questions[0];
         ArrayAdapter<String> adapter = new ArrayAdapter<>(CoreManager.getContext(),
                R.layout.tt_sdk_feedback_spinner_item,
                questions);
        adapter.setDropDownViewResource(R.layout.tt_sdk_feedback_spinner_dropdown_item);
        //将adapter 添加到spinner中
        spinnerQuestionType.setAdapter(adapter);

        imageAdapter = new FeedbackImageAdapter(CoreManager.getContext(), this);
        // The grid starts with just the add button.
        imageBeans.add(feedbackAddImageButton);
        gvImage.setAdapter(imageAdapter);
        imageAdapter.setDatas(imageBeans);
    }

    private void initListener(){
        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        spinnerQuestionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 1 and 2 map to codes 1, 2 and 3. Any later position changes
                // questionType but keeps the previous code.
                questionType = questions[position];
                if (position == 0) {
                    questionSubmitType = 1;
                } else if (position == 1) {
                    questionSubmitType = 2;
                } else if (position == 2) {
                    questionSubmitType = 3;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    //1.先决定问题类型，再填写问题内容，可选壮添加图片描述问题
    //2.点击提交按钮，如果没有选问题类型，则toast提示
    //3.如果没有填写问题内容，则toast提示
    //4.如果有附带图片，则先上传图片，接口返回的url才可以提交问题
    //5.如果没有附带图片，则直接提交问题
    //6.提交成功后，finish当前页
    private void submit() {
        // questionType starts as the first spinner entry, so this branch is reached only if that
        // entry is empty.
        if (TextUtils.isEmpty(questionType)) {
            ToastUtils.showMsg(R.string.feedback_select_question_type_tips2);
        } else {
            // Content is trimmed, so input that is only whitespace counts as empty.
            questionContent = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(questionContent)) {
                ToastUtils.showMsg(R.string.feedback_select_question_content_tips2);
            } else {
                List<FileEntity> images = new ArrayList<>();
                // Skips the add-button entry so that only real image paths are uploaded.
                for (FeedbackImageBean bean : imageBeans) {
                    if (!bean.isAddImageButton()) {
                        images.add(new FileEntity(bean.getPath()));
                    }
                }
                if (images.size() > 0) {
                    uploadImage(images);
                } else {
                    // Drops the links of an earlier upload whose submit failed.
                    uploadImages.clear();
                    submitQuestion();
                }
            }
        }
    }

    private void uploadImage(List<FileEntity> images){
        // Clearing first keeps URLs from an earlier upload out of this submission.
        uploadImages.clear();
        FeedbackUploadImageUtils.create().setUrl(Urlpath.getFeedbackUploadImageUrl())
                .setUploadTaskList(images)
                .setListener(new FeedbackUploadImageUtils.OnUploadListener() {
                    @Override
                    public void onUploadStart() {
                        // The dialog can't be cancelled while uploading; submitQuestion shows it
                        // again as cancelable.
                        showLoadingDialog(CoreManager.getContext().getString(R.string.feedback_submitting), false);
                    }

                    @Override
                    public void onUploadComplete() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onUploadSuccess(List<String> urls) {
                        uploadImages.addAll(urls);
                        // The question is sent only once the upload reports its URLs. On error a
                        // toast is shown and nothing is submitted.
                        submitQuestion();
                    }

                    @Override
                    public void onUploadError(String errorTips) {
                        ToastUtils.showMsg(errorTips);
                    }
                })
                .startUpload();
    }

    /**
     * 提交问题
     */
    private void submitQuestion() {
        // Reuses the dialog instance from the upload, now cancelable.
        showLoadingDialog(CoreManager.getContext().getString(R.string.feedback_submitting), true);
        ApiFacade.getInstance().feedbackSubmitQuestion(cpRoleParams, questionSubmitType,
                questionContent, uploadImages, new TtRespListener() {
                    @Override
                    public void onNetworkComplete() {
                        // Hides the dialog when the request finishes; only onNetSucc leads on to
                        // the success path.
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNetSucc(String url, Map params, Object result) {
                        submitSuccess();
                    }
                });

    }

    private void submitSuccess() {
        ToastUtils.showMsg(R.string.feedback_submit_success);
        // FeedbackQuestionAndReplyView listens for this event and reloads its reply page. The
        // finish below is guarded because the activity may already be gone or closing.
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.FeedbackEvent.TYPE_FEEDBACK_SUBMIT_SUCCESS", null);
        // 关闭当前页面
        if(getActivity() != null && !getActivity().isFinishing()){
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                // 188 is the request code passed to forResult in onAddImage.
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if(null!=selectList && selectList.size()>0){
                        // 优先使用压缩后的图片，不存在时使用原图
                        for (LocalMedia media : selectList) {
                            Log.d(TAG, "压缩前:" + media.getPath() + "---压缩后:" + media.getCompressPath());
                            // Prefers the compressed file. A pick whose compressed and original
                            // paths both don't exist is skipped without notice.
                            if(FileUtils.isFileExist(media.getCompressPath())){
                                // Each new image goes in before older ones and before the add
                                // button. For example, picking A then B from [add] gives [B, A,
                                // add].
                                imageBeans.add(0,new FeedbackImageBean(media.getCompressPath()));
                            }else if(FileUtils.isFileExist(media.getPath())){
                                imageBeans.add(0,new FeedbackImageBean(media.getPath()));
                            }
                        }
                        // 已达到图片数量上限，移除“添加”按钮
                        if(getRemainCount() <= 0){
                            // Once four images are held, the add button is located and removed, so
                            // the grid shows only images.
                            int position = -1;
                            for (int i=0;i<imageBeans.size();i++) {
                                if(imageBeans.get(i).isAddImageButton()){
                                    position = i;
                                    break;
                                }
                            }
                            if(position!=-1){
                                imageBeans.remove(position);
                            }
                        }
                        // A single refresh after all insertions and the possible removal.
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onAddImage() {
        // The remaining count caps the picker. For example, with 3 images held, maxSelectNum
        // becomes 1, so one pass can't go past four.
        int remainCount = getRemainCount();
        if (remainCount <= 0) {
            ToastUtils.showMsg(R.string.feedback_max_image_tips);
        } else {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(remainCount)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .glideOverride(150, 150)
                    .selectionMode(2)
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .compress(true)// 是否压缩
                    .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .minimumCompressSize(300)// 小于300kb的图片不压缩
                    .isGif(false)
                    .synOrAsy(true)//同步true或异步false 压缩
                    .forResult(188);
        }
    }

    @Override
    public void onDeleteImage(int position) {
        // position indexes imageBeans directly, counting the add button when it is present.
        imageBeans.remove(position);
        // True only when the list holds images alone, meaning the button is missing, so it goes
        // back at the end. Four images minus one gives size 3 equal to 3 selected, so the button
        // is added. [A, B, add] minus A gives size 2 over 1 selected, so no second button.
        if (imageBeans.size()<=getSelectedImageCount()){
            imageBeans.add(feedbackAddImageButton);
        }
        imageAdapter.notifyDataSetChanged();
    }

    // 已经选择的图片数量
    private int getSelectedImageCount(){
        int count = 0;
        for (FeedbackImageBean bean : imageBeans) {
            if (!bean.isAddImageButton()) {
                count++;
            }
        }
        return count;
    }

    // 最多还可以选择多少张图片
    private int getRemainCount(){
        // Four minus the images in imageBeans; 0 or less means the limit is reached.
        return 4 - getSelectedImageCount();
    }

    private void showLoadingDialog(String msg, boolean isCanCancel) {
        // Created on first use from the current activity and reused for both upload and submit.
        if(uploadLoadingDialog==null){
            uploadLoadingDialog = new CommonLoadingDialog(getActivity());
        }
        uploadLoadingDialog.showLoading(msg,isCanCancel);
    }

    private void hideLoadingDialog() {
        if(uploadLoadingDialog!=null){
            uploadLoadingDialog.hideLoading();
        }
    }

    private void updateLoadingMsg(String msg){
        if(uploadLoadingDialog!=null){
            uploadLoadingDialog.updateMsg(msg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Matches the hide broadcast in setFragmentContent so that the feedback UI is shown again.
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.FeedbackEvent.TYPE_FEEDBACK_UI", new FeedbackUIEvent.FeedbackUIParams(true));
    }
}
