/*
 * Builds the feedback form for adding a question: a question-type spinner, a text box, an image
 * grid and a submit button. The grid holds up to four pictures plus a trailing add tile. The
 * constructor inflates the layout and registers an add-image event listener under this instance as
 * source, and attach hooks the host dialog so that dismissing it calls close, which removes that
 * listener. On submit the text is checked, any chosen images are uploaded first and their returned
 * links collected, and then the question is posted through ApiFacade. One lazily created
 * CommonLoadingDialog covers both network steps, and on success a submit-success event is
 * broadcast before the dialog is dismissed.
 */
package com.rennonix.gamesdk.core.ui.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.adapter.FeedbackImageAdapter;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.ui.dialog.biz.CommonLoadingDialog;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;
import com.rennonix.gamesdk.model.CpRoleParams;
import com.rennonix.gamesdk.model.FeedbackImageBean;
import com.rennonix.gamesdk.model.FileEntity;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.FeedbackAddImageEvent;
import com.rennonix.gamesdk.outer.event.FeedbackEvent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.util.FeedbackUploadImageUtils;
import com.rennonix.gamesdk.util.IMEUtil;
import com.rennonix.gamesdk.util.ToastUtils;
import com.rennonix.gamesdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 反馈 - 添加问题 View
 */
public class AddQuestionView implements View.OnClickListener, IDialogView, FeedbackImageAdapter.OnClickImageListener {

    private static final String TAG = "OSSdk:AddQuestionView";

    /**
     * Source of the role data, of the activity that hosts the gallery and the loading dialog, and
     * of the layout's host activity.
     */
    private FeedbackEvent.FeedbackEventParams params;

    private View layout;
    private ImageView ivBack;
    private TextView tvQuestionTypeTips;
    private Spinner spinnerQuestionType;
    private ImageView ivSelect;
    private TextView tvQuestionContentTips;
    private EditText etContent;
    private GridView gvImage;
    private Button btnSubmit;

    /**
     * Host dialog, set only by attach. The back button dismisses it without a null check, so
     * attach must run before the back button is used.
     */
    private Dialog dialog;
    private OnDialogClickLisenter lisenter;
    private final Activity mActivity;
    private CpRoleParams cpRoleParams;

    private String questionType;
    private String[] questions;
    /**
     * Grid data: chosen images in front and at most one add tile, which stays at the end.
     */
    private List<FeedbackImageBean> imageBeans = new ArrayList<>();
    private FeedbackImageAdapter imageAdapter;
    /**
     * One shared add-tile instance. It is removed once four images are chosen and added back after
     * a delete.
     */
    private FeedbackImageBean feedbackAddImageButton = new FeedbackImageBean(true);
    /**
     * Image links returned by the upload. They are sent with the question and cleared before each
     * new submit.
     */
    private List<String> uploadImages = new ArrayList<>();
    private String questionContent;
    private CommonLoadingDialog uploadLoadingDialog;
    /**
     * Server code for the chosen spinner row: position 0 maps to 1, 1 to 2 and 2 to 3. Any other
     * position keeps the last value.
     */
    private int questionSubmitType = 1; // 问题提交类型

    public AddQuestionView(FeedbackEvent.FeedbackEventParams params) {
        this.params = params;
        // The role fields are copied once here, so later changes to params do not reach the
        // request.
        cpRoleParams = new CpRoleParams(params.getRoldId(), params.getRoldName(), params.getCpServer(), params.getCpServerId());
        mActivity = params.getActivity();
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_feedback_submit_question, null);
        initView();
        initListener();
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        // The dismiss listener set below replaces any dismiss listener the dialog already had.
        this.dialog = dialog;
        this.lisenter = lisenter;
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                close();
            }
        });
    }

    @Override
    public void close() {
        // Unregisters every listener added with this view as source, including the add-image
        // listener from initListener.
        EventDispatcherAgent.defaultAgent().removeEventListenersBySource(this);
    }

    private void initView() {
        ivBack = (ImageView) layout.findViewById(R.id.iv_back);

        // 问题类型
        tvQuestionTypeTips = (TextView) layout.findViewById(R.id.tv_question_type_tips);
        spinnerQuestionType = (Spinner) layout.findViewById(R.id.spinner_question_type);
        ivSelect = (ImageView) layout.findViewById(R.id.iv_select);

        // 问题内容
        tvQuestionContentTips = (TextView) layout.findViewById(R.id.tv_question_content_tips);
        etContent = (EditText) layout.findViewById(R.id.et_content);

        // 提交
        btnSubmit = (Button) layout.findViewById(R.id.btn_submit);

        // 上传图片
        gvImage = (GridView) layout.findViewById(R.id.gv_image);

        {
            // Recolors only the last character of the tip text. For example, a tip of length 5 is
            // colored from index 4 to 5.
            int count = tvQuestionTypeTips.getText().toString().length();
            int from = count - 1;
            int to = count;
            ViewUtils.setPartialColor(tvQuestionTypeTips, from, to, CoreManager.getContext().getResources().getColor(R.color.feedback_button_bg));
        }

        {
            int count = tvQuestionContentTips.getText().toString().length();
            int from = count - 1;
            int to = count;
            ViewUtils.setPartialColor(tvQuestionContentTips, from, to, CoreManager.getContext().getResources().getColor(R.color.feedback_button_bg));
        }

        questions = ResourceHelper.getStringArray(R.array.feedback_questions_values);
        // Starts with the first entry so a type is set even if the spinner never fires a
        // selection.
        questionType = questions[0];
        ArrayAdapter<String> adapter = new ArrayAdapter<>(CoreManager.getContext(), R.layout.tt_sdk_feedback_spinner_item, questions);
        adapter.setDropDownViewResource(R.layout.tt_sdk_feedback_spinner_dropdown_item);
        spinnerQuestionType.setAdapter(adapter);

        imageAdapter = new FeedbackImageAdapter(CoreManager.getContext(), this);
        // The grid starts with only the add tile; chosen images are later put in front of it.
        imageBeans.add(feedbackAddImageButton);
        gvImage.setAdapter(imageAdapter);
        imageAdapter.setDatas(imageBeans);

    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        spinnerQuestionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The label and the numeric type are updated together, so submit sends the code
                // for the row shown.
                questionType = questions[pos];
                if(pos == 0){
                    questionSubmitType = 1;
                }else if(pos == 1){
                    questionSubmitType = 2;
                }
                else if(pos == 2){
                    questionSubmitType = 3;}
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // 添加图片回调
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.outer.event.FeedbackEvent.FeedbackAddImageEvent", addImageListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // 关闭
                dialog.dismiss();
                break;

            case R.id.btn_submit:
                // 提交
                IMEUtil.hideIME(layout);
                // The keyboard is hidden before submitting, so the toasts and loading dialog are
                // not hidden behind it.
                submit(); // 提交问题
                break;

            default:
                break;
        }
    }

    private void submit() {
        // 判断问题类型是否选择
        if (TextUtils.isEmpty(questionType)) {
            ToastUtils.showMsg(R.string.feedback_select_question_type_tips2);
            return;
        }

        // 判断问题内容是否输入
        questionContent = etContent.getText().toString().trim();
        // The content is trimmed first, so input made only of whitespace counts as empty and is
        // rejected.
        if (TextUtils.isEmpty(questionContent)) {
            ToastUtils.showMsg(R.string.feedback_select_question_content_tips2);
            return;
        }

        // 是否有添加图片
        List<FileEntity> images = new ArrayList<>();
        // The add tile is skipped, so only real image paths are sent for upload.
        for (FeedbackImageBean bean : imageBeans) {
            if (!bean.isAddImageButton()) {
                images.add(new FileEntity(bean.getPath()));
            }
        }

        // With images, the question is sent only after the upload succeeds. If the upload fails,
        // only a toast is shown and nothing is posted.
        if (images.size() > 0) {
            uploadImage(images);
        } else {
            // Drops the links of an earlier upload whose submit failed.
            uploadImages.clear();
            submitQuestion(); // 直接提交反馈问题到服务器
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(List<FileEntity> images) {
        // Clears links from an earlier attempt so they are not sent twice.
        uploadImages.clear();
        FeedbackUploadImageUtils.create()
                .setUrl(Urlpath.getFeedbackUploadImageUrl())
                .setUploadTaskList(images)
                .setListener(new FeedbackUploadImageUtils.OnUploadListener() {
                    @Override
                    public void onUploadStart() {
                        // The upload dialog cannot be cancelled. The submit step later shows the
                        // same dialog as cancelable.
                        showLoadingDialog(CoreManager.getContext().getString(R.string.feedback_submitting), false);
                    }

                    @Override
                    public void onUploadComplete() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onUploadSuccess(List<String> urls) {
                        // The links are appended in the order the uploader reports them and go
                        // straight into the request.
                        uploadImages.addAll(urls);
                        // 上传成功，提交反馈问题到服务器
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
     * 提交反馈问题到服务器
     */
    private void submitQuestion() {
        // The same dialog is reused; showLoading updates its text and makes it cancelable.
        showLoadingDialog(CoreManager.getContext().getString(R.string.feedback_submitting), true);
        ApiFacade.getInstance().feedbackSubmitQuestion(cpRoleParams, questionSubmitType, questionContent, uploadImages, new TtRespListener() {
            @Override
            public void onNetworkComplete() {
                hideLoadingDialog();
            }

            @Override
            public void onNetSucc(String url, Map params, Object result) {
                // Only the success path is handled here; network errors just hide the loading
                // dialog through onNetworkComplete.
                submitSuccess();
            }
        });
    }

    /**
     * 提交问题成功
     */
    private void submitSuccess() {
        ToastUtils.showMsg(R.string.feedback_submit_success);
        // 通知反馈界面，反馈问题提交成功
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.FeedbackEvent.TYPE_FEEDBACK_SUBMIT_SUCCESS", null);
        // Dismissing the dialog also runs close through the listener set in attach, which
        // unregisters the event listener.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    public void onAddImage() {
        // Chosen images are not returned to this method; they join the grid only when the
        // add-image event reaches addImageListener.
        int remainCount = getRemainCount();
        if (remainCount <= 0) {
            ToastUtils.showMsg(R.string.feedback_max_image_tips);
        } else {
            // 打开相册
            PictureSelector.create(params.getActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(remainCount)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .glideOverride(150, 150)
                    .selectionMode(2)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)
                    .compress(true)
                    .previewEggs(false)
                    .minimumCompressSize(300)
                    .isGif(false)
                    .synOrAsy(false)
                    .forResult(188);
        }
    }

    @Override
    public void onDeleteImage(int position) {
        // After a delete, if the list has no more entries than real images, the add tile is
        // missing and is put back at the end. For example, with four images and no tile, deleting
        // one leaves size 3 and count 3, so the tile is added. With three images plus the tile,
        // deleting one leaves size 3 and count 2, so nothing is added.
        imageBeans.remove(position);

        if (imageBeans.size() <= getSelectedImageCount()) {
            imageBeans.add(feedbackAddImageButton);
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 客户端获取已选图片总数
     */
    private int getSelectedImageCount() {
        // The add tile is left out of the count, so the result is the number of chosen images.
        int count = 0;
        for (FeedbackImageBean bean : imageBeans) {
            if (!bean.isAddImageButton()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 客户端获取还剩几个添加位置
     */
    private int getRemainCount() {
        // 目前最多添加 4 张图
        return 4 - getSelectedImageCount();
    }

    /**
     * 选择图片事件监听
     */
    private IEventListener addImageListener = new IEventListener<FeedbackAddImageEvent.FeedbackAddImageParams>() {

        @Override
        public void onEvent(String eventType, FeedbackAddImageEvent.FeedbackAddImageParams eventParams) {
            Log.e(TAG, "接收到添加图片事件");
            // If any argument or field is null, the event is logged and the grid is not changed.
            if (null == eventParams || null == eventParams.getPaths() || null == imageBeans || null == imageAdapter) {
                // 参数为 null
                Log.e(TAG, "部分参数为null");
                return;
            }

            List<String> paths = eventParams.getPaths();

            for (String path : paths) {
                // Each path is inserted at index 0, so new images go before older ones and in
                // reverse of the event's order, while the add tile stays last.
                imageBeans.add(0, new FeedbackImageBean(path));
            }

            // Once four or more images are present the add tile is removed. For example, two
            // images plus two new ones gives four images, and the tile is removed.
            if (getRemainCount() <= 0) {
                int index = -1;

                for (int i = 0; i < imageBeans.size(); i++) {
                    if (imageBeans.get(i).isAddImageButton()) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    imageBeans.remove(index);
                }
            }

            imageAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 显示上传进度 Loading
     */
    private void showLoadingDialog(String msg, boolean isCanCancel) {
        // One dialog is created on first use and reused for both the upload and submit steps.
        if (null == uploadLoadingDialog) {
            uploadLoadingDialog = new CommonLoadingDialog(params.getActivity());
        }
        uploadLoadingDialog.showLoading(msg, isCanCancel);
    }

    /**
     * 关闭上传进度 Loading
     */
    private void hideLoadingDialog() {
        // Does nothing if no loading dialog has been shown yet.
        if (null != uploadLoadingDialog) {
            uploadLoadingDialog.hideLoading();
        }
    }

    /**
     * 更新上传进度 Loading 提示
     */
    private void updateLoadingMsg(String msg) {
        // Changes the text only while the loading dialog is showing, through
        // CommonLoadingDialog.updateMsg.
        if (null != uploadLoadingDialog) {
            uploadLoadingDialog.updateMsg(msg);
        }
    }

}
