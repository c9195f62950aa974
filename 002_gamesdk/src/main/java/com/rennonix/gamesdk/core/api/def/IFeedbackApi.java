package com.rennonix.gamesdk.core.api.def;

import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.CpRoleParams;
import com.rennonix.gamesdk.model.FeedbackReplyBean;

import java.util.List;

public interface IFeedbackApi extends IApiWrapping {
    /**
     * Allowed values for questionType in feedbackSubmitQuestion.
     */
    int FEEDBACK_QUESTION_TYPE_ACCOUNT = 1;
    int FEEDBACK_QUESTION_TYPE_RECHARGE = 2;
    int FEEDBACK_QUESTION_TYPE_OTHER = 3;

    /**
     * Attached images go as a list of their uploaded URLs, not as files.
     */
    void feedbackSubmitQuestion(CpRoleParams cpRoleParams, int questionType, String content,
                                List<String> urls, TtRespListener listener);

    void feedbackGetReplayList(TtRespListener<FeedbackReplyBean> listener);

    void feedbackClearReadFlag(long uid, String gameId, TtRespListener listener);

    String feedbackGetFqUrl();
}
