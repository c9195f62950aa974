/*
 * Runs a feedback form inside a fragment: the user picks a question type from a popup, types the
 * content and attaches up to four images, then submits. setFragmentContent reads role and server
 * values from the arguments, broadcasts a feedback UI event with false, and builds the views;
 * onDestroyView broadcasts the same event with true. On submit, the form is checked first. If
 * images are attached, they are uploaded through FeedbackUploadImageUtils and the returned links
 * are sent with the form; with no images, the form is sent directly. imageBeans is shared by the
 * grid adapter, the picker result handler and the delete handler, and holds the picked images plus
 * an add-image button entry that is dropped once four images are chosen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
 * Serves as the click listener for the back and submit views, and as the grid adapter's image
 * listener, so that adapter calls onAddImage and onDeleteImage.
 */
public class FeedbackQuestionFragment2 extends BaseFragment implements View.OnClickListener, FeedbackImageAdapter.OnClickImageListener {
    private static final String TAG = "OSSdk:FeedbackQuestionFragment2";
    private View layout;
    private ImageView ivBack;
    private TextView tvQuestionTypeTips;
    private View rlType;
    private TextView tvQuestionType;
    private ImageView ivSelect;
    private TextView tvQuestionContentTips;
    private EditText etContent;
    private Button btnSubmit;
    private GridView gvImage;
    /**
     * Text of the chosen type, shown in tvQuestionType; submit refuses to proceed while it is
     * empty.
     */
    private String questionType;
    private String[] questions;
    private String questionContent;
    /**
     * Code sent to the server for the type: popup position 0 maps to 1, 1 to 2 and 2 to 3; it
     * starts at 1, matching the first entry of questions.
     */
    private int questionSubmitType;
    private CommonLoadingDialog uploadLoadingDialog;
    private FeedbackImageAdapter imageAdapter;

    /**
     * Picked images are inserted at index 0, so the add-button entry, when present, stays last;
     * every change is followed by notifyDataSetChanged on imageAdapter.
     */
    private List<FeedbackImageBean> imageBeans = new ArrayList<>();
    /**
     * One add-button instance is removed and re-added as the image count changes, never recreated.
     */
    private FeedbackImageBean feedbackAddImageButton = new FeedbackImageBean(true);
    /**
     * Links returned by the uploader and passed to submitQuestion; cleared before each upload or
     * image-less submit so links from an earlier attempt are not sent again.
     */
    private List<String> uploadImages = new ArrayList<>();
    /**
     * Stays null when the fragment has no arguments, and is then passed as null to
     * feedbackSubmitQuestion.
     */
    private CpRoleParams cpRoleParams;

    @Override
    protected void setFragmentContent(Context context, ViewGroup fragmentContainer) {
        questionSubmitType = 1;
        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            // Missing keys default to empty strings, so cpRoleParams is always built when
            // arguments exist.
            String serverName = mBundle.getString("cpServer", "");
            String serverId = mBundle.getString("cpServerId", "");
            String roleId = mBundle.getString("roldId", "");
            String roleName = mBundle.getString("roldName", "");
            cpRoleParams = new CpRoleParams(roleId, roleName, serverName, serverId);
            Log.d(TAG, cpRoleParams.toString());
        }


        // Sent with false when the form is shown; onDestroyView sends the same event type with
        // true.
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.FeedbackEvent.TYPE_FEEDBACK_UI", new FeedbackUIEvent.FeedbackUIParams(false));

        layout = LayoutInflater.from(context).inflate(R.layout.tt_sdk_feedback_submit_question2, null);
        fragmentContainer.addView(layout);
        initView();
        initListener();
    }

    private void initView() {
        ivBack = (ImageView) layout.findViewById(R.id.iv_back);
        tvQuestionTypeTips = (TextView) layout.findViewById(R.id.tv_question_type_tips);
        ivSelect = (ImageView) layout.findViewById(R.id.iv_select);
        tvQuestionContentTips = (TextView) layout.findViewById(R.id.tv_question_content_tips);
        etContent = (EditText) layout.findViewById(R.id.et_content);
        btnSubmit = (Button) layout.findViewById(R.id.btn_submit);
        gvImage = (GridView) layout.findViewById(R.id.gv_image);
        rlType = layout.findViewById(R.id.rl_type);
        tvQuestionType = (TextView) layout.findViewById(R.id.tv_question_type);

        // Colours only the last character of each tip; for a 6-character tip, the range is 5 to 6.
        int questionTypeTipsCount = tvQuestionTypeTips.getText().toString().length();
        ViewUtils.setPartialColor(tvQuestionTypeTips, questionTypeTipsCount - 1, questionTypeTipsCount, CoreManager.getContext().getResources().getColor(R.color.feedback_button_bg));

        int questionContentTipsCount = tvQuestionContentTips.getText().toString().length();
        ViewUtils.setPartialColor(tvQuestionContentTips, questionContentTipsCount - 1, questionContentTipsCount, CoreManager.getContext().getResources().getColor(R.color.feedback_button_bg));


        // The first array entry becomes the default type, matching questionSubmitType 1.
        questions = ResourceHelper.getStringArray(R.array.feedback_questions_values);
        questionType = questions[0];
        questionSubmitType = 1;
        tvQuestionType.setText(questionType);

        imageAdapter = new FeedbackImageAdapter(CoreManager.getContext(), this);
        // At start, the grid holds only the add button.
        imageBeans.add(feedbackAddImageButton);
        gvImage.setAdapter(imageAdapter);
        imageAdapter.setDatas(imageBeans);
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        rlType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup anchored to rlType is built on each tap; the selection updates both
                // the text and the submit code.
                new PopQuestionTypeWindow(rlType, new PopQuestionTypeWindow.OnSelectListener() {
                    @Override
                    public void onSelectedType(String typeString, int position) {
                        questionType = typeString;
                        // Only positions 0 to 2 map to a submit code.
                        if (0 == position) {
                            questionSubmitType = 1;
                        } else if (1 == position) {
                            questionSubmitType = 2;
                        } else if (2 == position) {
                            questionSubmitType = 3;
                        }
                        if (tvQuestionType != null) {
                            tvQuestionType.setText(questionType);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // questionType is set from questions[0] in initView, so this triggers only if that
        // selected entry is empty.
        if (TextUtils.isEmpty(questionType)) {
            ToastUtils.showMsg(R.string.feedback_select_question_type_tips2);
        } else {
            // Trimmed, so content made only of whitespace is rejected.
            questionContent = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(questionContent)) {
                ToastUtils.showMsg(R.string.feedback_select_question_content_tips2);
            } else {
                List<FileEntity> images = new ArrayList<>();
                // Skips the add-button entry; images are collected in list order, most recently
                // picked first.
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

    /**
     * The loading dialog opens at upload start as non-cancelable and closes on completion. Success
     * appends the links and calls submitQuestion, which opens the dialog again as cancelable. An
     * error only shows its tip, and the form is not sent.
     */
    private void uploadImage(List<FileEntity> images) {
        // Cleared so a retry after a failed submit does not send the links twice.
        uploadImages.clear();

        FeedbackUploadImageUtils.create()
                .setUrl(Urlpath.getFeedbackUploadImageUrl())
                .setUploadTaskList(images)
                .setListener(new FeedbackUploadImageUtils.OnUploadListener() {
                    @Override
                    public void onUploadStart() {
                        showLoadingDialog(CoreManager.getContext().getString(R.string.feedback_submitting), false);
                    }

                    @Override
                    public void onUploadComplete() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onUploadSuccess(List<String> urls) {
                        uploadImages.addAll(urls);
                        submitQuestion();
                    }

                    @Override
                    public void onUploadError(String errorTips) {
                        ToastUtils.showMsg(errorTips);
                    }
                })
                .startUpload();
    }

    private void submitQuestion() {
        // Cancelable while the request runs; onNetworkComplete closes it, and only a successful
        // response reaches submitSuccess.
        showLoadingDialog(CoreManager.getContext().getString(R.string.feedback_submitting), true);
        ApiFacade.getInstance().feedbackSubmitQuestion(cpRoleParams, questionSubmitType, questionContent, uploadImages, new TtRespListener() {

            @Override
            public void onNetworkComplete() {
                hideLoadingDialog();
            }

            @Override
            public void onNetSucc(String url, Map params, Object result) {
                submitSuccess();
            }
        });
    }

    /**
     * Shows a success toast, broadcasts the submit-success event with a null payload, and closes
     * the host activity.
     */
    private void submitSuccess() {
        ToastUtils.showMsg(R.string.feedback_submit_success);
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.FeedbackEvent.TYPE_FEEDBACK_SUBMIT_SUCCESS", null);
        // The response can arrive after the fragment is detached or the activity is already
        // closing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 188 is the request code passed to forResult in onAddImage.
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    for (LocalMedia media : selectList) {
                        Log.d(TAG, "压缩前:" + media.getPath() + "---压缩后:" + media.getCompressPath());
                        // Prefers the compressed file and falls back to the original path; an item
                        // is skipped if neither file exists.
                        if (FileUtils.isFileExist(media.getCompressPath())) {
                            // Each item goes to index 0; with [A, +], picking X then Y in one
                            // result gives [Y, X, A, +].
                            imageBeans.add(0, new FeedbackImageBean(media.getCompressPath()));
                        } else {
                            if (FileUtils.isFileExist(media.getPath())) {
                                imageBeans.add(0, new FeedbackImageBean(media.getPath()));
                            }
                        }
                    }
                    // Once four or more images are held, the add-button entry is removed; this
                    // limit is repeated in getRemainCount.
                    int maxCount = 4;
                    // For example, 3 existing images plus 1 picked gives 4, so the button is
                    // removed.
                    int currendImageCount = getSelectedImageCount();
                    if (currendImageCount >= maxCount) {
                        int position = -1;
                        for (int i = 0; i < imageBeans.size(); i++) {
                            if (imageBeans.get(i).isAddImageButton()) {
                                position = i;
                                break;
                            }
                        }
                        if (position != -1) {
                            imageBeans.remove(position);
                        }
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onAddImage() {
        // Remaining slots are 4 minus the selected images; with 1 selected, the picker allows up
        // to 3.
        int remainCount = getRemainCount();
        if (remainCount <= 0) {
            ToastUtils.showMsg(R.string.feedback_max_image_tips);
        } else {
            // Opens a multi-select image picker with camera and compression enabled; its result
            // returns to onActivityResult with code 188.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(remainCount)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .glideOverride(150, 150) // glide 加载宽高
                    .selectionMode(2)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .compress(true)// 是否压缩
                    .previewEggs(false)
                    .minimumCompressSize(100)
                    .isGif(false)
                    .synOrAsy(true)
                    .forResult(188);//结果回调onActivityResult code
        }


    }

    @Override
    public void onDeleteImage(int position) {
        // The position comes from the adapter and indexes imageBeans directly.
        imageBeans.remove(position);
        // A size no larger than the image count means no button entry is present; deleting one
        // image from [A, B, C, D] leaves size 3 with 3 images, so the button is appended at the
        // end.
        if (imageBeans.size() <= getSelectedImageCount()) {
            imageBeans.add(feedbackAddImageButton);
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the entries that are not the add button.
     */
    private int getSelectedImageCount() {
        int selectedCount = 0;
        for (FeedbackImageBean bean : imageBeans) {
            if (!bean.isAddImageButton()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    private int getRemainCount() {
        int maxCount = 4;
        int currendImageCount = getSelectedImageCount();
        return maxCount - currendImageCount;
    }

    /**
     * The dialog is created on first use and reused by both the upload and the submit steps.
     */
    private void showLoadingDialog(String msg, boolean isCanCancel) {
        if (uploadLoadingDialog == null) {
            uploadLoadingDialog = new CommonLoadingDialog(getActivity());
        }
        uploadLoadingDialog.showLoading(msg, isCanCancel);
    }

    private void hideLoadingDialog() {
        if (uploadLoadingDialog != null) {
            uploadLoadingDialog.hideLoading();
        }
    }

    private void updateLoadingMsg(String msg) {
        if (uploadLoadingDialog != null) {
            uploadLoadingDialog.updateMsg(msg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Signals that the form is gone, pairing the false event sent when it was shown.
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.FeedbackEvent.TYPE_FEEDBACK_UI", new FeedbackUIEvent.FeedbackUIParams(true));

    }
}
