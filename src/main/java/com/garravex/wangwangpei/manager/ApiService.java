/*
 * Declares the form-encoded POST endpoints the client calls, one Java method per server path, each
 * returning an rx Observable. Nothing is sent until the Observable is subscribed, and each
 * subscription sends its own request. Methods typed Observable<String> expect the body as a
 * String. Methods typed ResponseBody hand back the raw body, which the caller must read and close.
 * Primitive parameters are always sent, as 0 or false if the caller has nothing, while boxed
 * Integer, Double, Object and array parameters can be null to drop the field. login5,
 * claimAccount, checkPhone, forgetPassword, register, getUploadToken and checkUpdate send no
 * access_token.
 */
package com.garravex.wangwangpei.manager;

import com.squareup.okhttp.ResponseBody;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 服务端接口。约定：每个方法都是 POST <方法名>（相对 server_url），表单编码，
 * 每个参数一个同名字段（@Field），数组参数按同名字段重复发送，值为 null 的参数不发送。
 */
public interface ApiService {
    /**
     * lng and lat are primitive doubles, so both always go out, written by Double.toString: 116.4
     * is sent as 116.4 and 0.0001 as 1.0E-4. time is a String here, while many other calls take it
     * as a long or an int.
     */
    @FormUrlEncoded
    @POST("login5")
    Observable<String> login5(@Field("oauth_token") String oauth_token, @Field("time") String time, @Field("type") String type, @Field("type_uid") String type_uid, @Field("sign") String sign, @Field("lng") double lng, @Field("lat") double lat);

    /**
     * time is a long here, not the String that login5 uses. Callers must pass the type each method
     * declares.
     */
    @FormUrlEncoded
    @POST("claimAccount")
    Observable<String> claimAccount(@Field("mobile") String mobile, @Field("code") String code, @Field("time") long time, @Field("sign") String sign);

    /**
     * Only mobile is sent, with no time or sign. The reply is a raw ResponseBody that the caller
     * has to read and close.
     */
    @FormUrlEncoded
    @POST("checkPhone")
    Observable<ResponseBody> checkPhone(@Field("mobile") String mobile);

    /**
     * The new password and mobile travel together with time and sign. sign is passed in by the
     * caller; this interface does not compute it.
     */
    @FormUrlEncoded
    @POST("forgetPassword")
    Observable<String> forgetPassword(@Field("new_password") String new_password, @Field("mobile") String mobile, @Field("time") String time, @Field("sign") String sign);

    /**
     * Unlike forgetPassword, this call also carries access_token and old_password. All five values
     * are Strings, so any null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    Observable<String> resetPassword(@Field("access_token") String access_token, @Field("old_password") String old_password, @Field("new_password") String new_password, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("changeMoblie")
    Observable<String> changeMoblie(@Field("access_token") String access_token, @Field("new_mobile") String new_mobile, @Field("old_mobile") String old_mobile, @Field("time") String time, @Field("sign") String sign);

    /**
     * uid is an int and always sent, so an unset uid goes out as 0.
     */
    @FormUrlEncoded
    @POST("postUserLogout")
    Observable<String> postUserLogout(@Field("access_token") String access_token, @Field("uid") int uid, @Field("time") String time, @Field("sign") String sign);

    /**
     * Sends one int type and one String value. Nothing here checks value against type.
     */
    @FormUrlEncoded
    @POST("bindConcact")
    Observable<String> bindConcact(@Field("access_token") String access_token, @Field("type") int type, @Field("value") String value, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getContactInfo")
    Observable<String> getContactInfo(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("postSetSound")
    Observable<String> postSetSound(@Field("access_token") String access_token, @Field("voiceType") int voiceType, @Field("time") long time, @Field("sign") String sign);

    /**
     * Carries no time or sign. face, city and pid are ints, so all three are sent even when they
     * are 0.
     */
    @FormUrlEncoded
    @POST("setFaceShow")
    Observable<String> setFaceShow(@Field("access_token") String access_token, @Field("face") int face, @Field("city") int city, @Field("pid") int pid);

    /**
     * flag_bool is a primitive boolean and is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("getHome")
    Observable<String> getHome(@Field("access_token") String access_token, @Field("uid") int uid, @Field("flag_bool") boolean flag_bool);

    /**
     * uid is an int and always sent. time is a String, and there is no sign, unlike getWantChat.
     */
    @FormUrlEncoded
    @POST("getInfo")
    Observable<String> getInfo(@Field("access_token") String access_token, @Field("uid") int uid, @Field("time") String time);

    /**
     * getMe sends only access_token, while getUser below adds an int uid.
     */
    @FormUrlEncoded
    @POST("getMe")
    Observable<String> getMe(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("getUser")
    Observable<String> getUser(@Field("access_token") String access_token, @Field("uid") int uid);

    @FormUrlEncoded
    @POST("getUserConfig")
    Observable<String> getUserConfig(@Field("access_token") String access_token);

    /**
     * Every int here, including province, city and job_id, is always sent, so none of them can be
     * omitted. Only the String fields username, text_signature, qq, weibo and wechat drop out when
     * null. No time or sign is sent.
     */
    @FormUrlEncoded
    @POST("setBaseInfo")
    Observable<String> setBaseInfo(@Field("access_token") String access_token, @Field("gender") int gender, @Field("text_signature") String text_signature, @Field("username") String username, @Field("age") int age, @Field("province") int province, @Field("city") int city, @Field("job_id") int job_id, @Field("qq") String qq, @Field("weibo") String weibo, @Field("wechat") String wechat);

    /**
     * Mixes primitive and boxed numbers. stature, weight, satisfied, income, relation and job are
     * Integer and are left out when null, while age and city are int and always sent. For example,
     * null for weight and 0 for age sends age=0 and no weight field. The reply is a raw
     * ResponseBody.
     */
    @FormUrlEncoded
    @POST("postSetInfo")
    Observable<ResponseBody> postSetInfo(@Field("access_token") String access_token, @Field("uid") int uid, @Field("time") String time, @Field("sign") String sign, @Field("username") String username, @Field("stature") Integer stature, @Field("weight") Integer weight, @Field("age") int age, @Field("satisfied") Integer satisfied, @Field("income") Integer income, @Field("relation") Integer relation, @Field("job") Integer job, @Field("city") int city, @Field("text_signature") String text_signature, @Field("wechat") String wechat);

    @FormUrlEncoded
    @POST("getAuthInfo")
    Observable<String> getAuthInfo(@Field("access_token") String access_token, @Field("type") int type);

    /**
     * aid is a String here, while postVoiceAuth takes aid as a nullable Integer. type, type_id,
     * aid_jpg and second are ints, so all of them go out even when 0.
     */
    @FormUrlEncoded
    @POST("postAuthUpload")
    Observable<String> postAuthUpload(@Field("access_token") String access_token, @Field("aid") String aid, @Field("time") long time, @Field("type") int type, @Field("type_id") int type_id, @Field("aid_jpg") int aid_jpg, @Field("second") int second, @Field("sign") String sign);

    /**
     * time is declared as an int here, not as a long or a String as in most other calls.
     */
    @FormUrlEncoded
    @POST("postGetVoiceAuth")
    Observable<String> postGetVoiceAuth(@Field("access_token") String access_token, @Field("time") int time, @Field("sign") String sign);

    /**
     * A null aid removes that field entirely, while second and time are always sent.
     */
    @FormUrlEncoded
    @POST("postVoiceAuth")
    Observable<String> postVoiceAuth(@Field("access_token") String access_token, @Field("aid") Integer aid, @Field("second") int second, @Field("time") long time, @Field("sign") String sign);

    /**
     * aid is a String, and media_type and media_type2 are ints. All are sent with no time or sign.
     */
    @FormUrlEncoded
    @POST("setUserMedia")
    Observable<String> setUserMedia(@Field("access_token") String access_token, @Field("aid") String aid, @Field("media_type") int media_type, @Field("media_type2") int media_type2);

    /**
     * aids is a single String field, not an array, so the caller must join several ids into one
     * value first. Compare sendTextPost, which sends a repeated aid field.
     */
    @FormUrlEncoded
    @POST("addPhoto")
    Observable<String> addPhoto(@Field("access_token") String access_token, @Field("aids") String aids, @Field("time") long time, @Field("sign") String sign);

    /**
     * Sends one int pid, while addPhoto above takes its ids as one String.
     */
    @FormUrlEncoded
    @POST("delPhoto")
    Observable<String> delPhoto(@Field("access_token") String access_token, @Field("pid") int pid, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getUserList")
    Observable<ResponseBody> getUserList(@Field("access_token") String access_token, @Field("gender") int gender, @Field("lng") double lng, @Field("lat") double lat, @Field("size") int size, @Field("page") int page);

    /**
     * getViewMeList and getMyViewList below send the same three fields and differ only in path.
     * Both return a raw ResponseBody.
     */
    @FormUrlEncoded
    @POST("getViewMeList")
    Observable<ResponseBody> getViewMeList(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("getMyViewList")
    Observable<ResponseBody> getMyViewList(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page);

    /**
     * addFavor and delFavor send the same fields, access_token and an int uid, to different paths.
     */
    @FormUrlEncoded
    @POST("addFavor")
    Observable<String> addFavor(@Field("access_token") String access_token, @Field("uid") int uid);

    @FormUrlEncoded
    @POST("delFavor")
    Observable<String> delFavor(@Field("access_token") String access_token, @Field("uid") int uid);

    /**
     * p1 and p5 are ints sent under those names as they stand. time is a String here.
     */
    @FormUrlEncoded
    @POST("getWantChat")
    Observable<String> getWantChat(@Field("access_token") String access_token, @Field("p1") int p1, @Field("uid") int uid, @Field("star") int star, @Field("remark") String remark, @Field("p5") int p5, @Field("time") String time, @Field("sign") String sign);

    /**
     * Sends uid and a String time with no sign, unlike getWantChat above.
     */
    @FormUrlEncoded
    @POST("getWantChatOld")
    Observable<String> getWantChatOld(@Field("access_token") String access_token, @Field("uid") int uid, @Field("time") String time);

    @FormUrlEncoded
    @POST("getThinkChatList")
    Observable<ResponseBody> getThinkChatList(@Field("access_token") String access_token, @Field("type") int type, @Field("size") int size, @Field("page") int page);

    /**
     * The path starts with a capital E as written. touid goes out in lower case, unlike touId in
     * getAskRewardContactInfo.
     */
    @FormUrlEncoded
    @POST("EvaluationList")
    Observable<String> EvaluationList(@Field("access_token") String access_token, @Field("type") int type, @Field("touid") int touid, @Field("time") String time, @Field("size") int size, @Field("page") int page, @Field("sign") String sign);

    /**
     * The field name is chatName in camel case, unlike the snake_case chat_name that Yaoyueme
     * exposes.
     */
    @FormUrlEncoded
    @POST("getUserByChatName")
    Observable<String> getUserByChatName(@Field("access_token") String access_token, @Field("chatName") String chatName);

    @FormUrlEncoded
    @POST("getStatus")
    Observable<String> getStatus(@Field("access_token") String access_token, @Field("uid") int uid);

    /**
     * city is a String here, while setBaseInfo and postSetInfo send city as an int. orderType and
     * jobid keep the exact case written.
     */
    @FormUrlEncoded
    @POST("getQuanList")
    Observable<String> getQuanList(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page, @Field("orderType") int orderType, @Field("jobid") int jobid, @Field("lng") double lng, @Field("lat") double lat, @Field("city") String city);

    @FormUrlEncoded
    @POST("getForumDetail")
    Observable<String> getForumDetail(@Field("access_token") String access_token, @Field("tid") int tid);

    /**
     * Parameters run uid, page, size, the reverse of the size, page order most list calls use.
     * Both are ints, so swapped arguments compile without error.
     */
    @FormUrlEncoded
    @POST("getMyForum")
    Observable<String> getMyForum(@Field("access_token") String access_token, @Field("uid") int uid, @Field("page") int page, @Field("size") int size);

    /**
     * An empty aid array sends no aid field at all, the same as null. lng and lat are boxed Double
     * and drop out when null, while transform_tid and fid_or_isSend are primitives and always go
     * out.
     */
    @FormUrlEncoded
    @POST("sendTextPost")
    Observable<String> sendTextPost(@Field("access_token") String access_token, @Field("subject_text") String subject_text, @Field("transform_tid") long transform_tid, @Field("fid_or_isSend") int fid_or_isSend, @Field("aid") String[] aid, @Field("lng") Double lng, @Field("lat") Double lat, @Field("address") String address, @Field("city_name") String city_name, @Field("time") String time, @Field("sign") String sign);

    /**
     * aid and sec are two separate arrays, each written as its own repeated field, and nothing
     * here checks that they are the same length. lng, lat and transform_tid are Strings here,
     * unlike the Double and long types in sendTextPost.
     */
    @FormUrlEncoded
    @POST("sendRecordPost")
    Observable<String> sendRecordPost(@Field("access_token") String access_token, @Field("subject_text") String subject_text, @Field("transform_tid") String transform_tid, @Field("attentiontype") String attentiontype, @Field("aid") String[] aid, @Field("lng") String lng, @Field("lat") String lat, @Field("address") String address, @Field("sec") int[] sec, @Field("city_name") String city_name, @Field("time") String time, @Field("sign") String sign);

    /**
     * tid is a long here, while getForumLikes and getForumTransforms take tid as an int.
     */
    @FormUrlEncoded
    @POST("delForumThread")
    Observable<String> delForumThread(@Field("access_token") String access_token, @Field("tid") long tid, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("share")
    Observable<String> share(@Field("access_token") String access_token, @Field("type") int type, @Field("tid") long tid);

    @FormUrlEncoded
    @POST("getActivityList")
    Observable<String> getActivityList(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("getWalkList")
    Observable<String> getWalkList(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("getWalkInfo")
    Observable<String> getWalkInfo(@Field("access_token") String access_token, @Field("tid") long tid);

    @FormUrlEncoded
    @POST("addWalkCollect")
    Observable<String> addWalkCollect(@Field("access_token") String access_token, @Field("tid") long tid);

    @FormUrlEncoded
    @POST("delCollect")
    Observable<String> delCollect(@Field("access_token") String access_token, @Field("tid") long tid);

    @FormUrlEncoded
    @POST("getWalkCollectList")
    Observable<String> getWalkCollectList(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page);

    /**
     * Sends offset as well as size and page. All three are ints and always sent.
     */
    @FormUrlEncoded
    @POST("getForumPost")
    Observable<String> getForumPost(@Field("access_token") String access_token, @Field("tid") long tid, @Field("offset") int offset, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("getForumPostTalk")
    Observable<String> getForumPostTalk(@Field("access_token") String access_token, @Field("tid") long tid, @Field("fuid") int fuid, @Field("ruid") int ruid, @Field("size") int size, @Field("page") int page);

    /**
     * tid and pid are both longs here, and content is dropped when it is null.
     */
    @FormUrlEncoded
    @POST("sendForumPost")
    Observable<String> sendForumPost(@Field("access_token") String access_token, @Field("tid") long tid, @Field("pid") long pid, @Field("content") String content, @Field("time") long time, @Field("sign") String sign);

    /**
     * pid is an int here, although sendForumPost takes pid as a long. p2 goes out under that name
     * as it stands.
     */
    @FormUrlEncoded
    @POST("delForumThreadPost")
    Observable<String> delForumThreadPost(@Field("access_token") String access_token, @Field("pid") int pid, @Field("p2") int p2, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("clearForumThreadPost")
    Observable<String> clearForumThreadPost(@Field("access_token") String access_token, @Field("pid") int pid, @Field("type") int type, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getMyForumThreadPostList")
    Observable<String> getMyForumThreadPostList(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page);

    /**
     * sendForumLike and sendForumDislike send identical fields, a long tid with time and sign, to
     * different paths.
     */
    @FormUrlEncoded
    @POST("sendForumLike")
    Observable<String> sendForumLike(@Field("access_token") String access_token, @Field("tid") long tid, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("sendForumDislike")
    Observable<String> sendForumDislike(@Field("access_token") String access_token, @Field("tid") long tid, @Field("time") long time, @Field("sign") String sign);

    /**
     * Returns a raw ResponseBody. tid is an int here, unlike the long tid of sendForumLike.
     */
    @FormUrlEncoded
    @POST("getForumLikes")
    Observable<ResponseBody> getForumLikes(@Field("access_token") String access_token, @Field("tid") int tid, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("getForumTransforms")
    Observable<ResponseBody> getForumTransforms(@Field("access_token") String access_token, @Field("tid") int tid, @Field("size") int size, @Field("page") int page);

    /**
     * Two overloads post to the same getMyMessage path. This one sends no type field, while the
     * later overload adds an int type, so Java picks between them by argument count.
     */
    @FormUrlEncoded
    @POST("getMyMessage")
    Observable<String> getMyMessage(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("delMessage")
    Observable<String> delMessage(@Field("access_token") String access_token, @Field("id") long id);

    /**
     * type, size and page are Strings here, so a null one is left out of the form rather than sent
     * as 0.
     */
    @FormUrlEncoded
    @POST("getQaList")
    Observable<String> getQaList(@Field("access_token") String access_token, @Field("type") String type, @Field("size") String size, @Field("page") String page);

    @FormUrlEncoded
    @POST("getQaInfo")
    Observable<String> getQaInfo(@Field("access_token") String access_token, @Field("qaid") int qaid);

    @FormUrlEncoded
    @POST("getListenAsk")
    Observable<String> getListenAsk(@Field("access_token") String access_token, @Field("order_sn") String order_sn);

    /**
     * qa_id, voice_aid and voice_second are Strings, while time is an int.
     */
    @FormUrlEncoded
    @POST("postAnswersQuestion")
    Observable<String> postAnswersQuestion(@Field("access_token") String access_token, @Field("qa_id") String qa_id, @Field("voice_aid") String voice_aid, @Field("voice_second") String voice_second, @Field("time") int time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postRejectQuestion")
    Observable<String> postRejectQuestion(@Field("access_token") String access_token, @Field("qa_id") String qa_id, @Field("rid") String rid, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getRejectList")
    Observable<String> getRejectList(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("postInviteAnswers")
    Observable<String> postInviteAnswers(@Field("access_token") String access_token, @Field("qa_id") String qa_id, @Field("time") long time, @Field("sign") String sign);

    /**
     * The field is named qd_id here, while postInviteAnswers above and postQaLike below use qa_id.
     */
    @FormUrlEncoded
    @POST("postQaListenAsk")
    Observable<String> postQaListenAsk(@Field("access_token") String access_token, @Field("qd_id") String qd_id, @Field("time") long time, @Field("sign") String sign);

    /**
     * qa_id is an int here, but a String in postAnswersQuestion, postRejectQuestion and
     * postInviteAnswers.
     */
    @FormUrlEncoded
    @POST("postQaLike")
    Observable<String> postQaLike(@Field("access_token") String access_token, @Field("qa_id") int qa_id, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getMMeDa")
    Observable<ResponseBody> getMMeDa(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("getMMeListen")
    Observable<ResponseBody> getMMeListen(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("getTAQA")
    Observable<ResponseBody> getTAQA(@Field("access_token") String access_token, @Field("uid") int uid, @Field("type") int type, @Field("size") int size, @Field("page") int page);

    /**
     * matchId is in camel case as written. The results come back as a raw ResponseBody.
     */
    @FormUrlEncoded
    @POST("getQuestionList")
    Observable<ResponseBody> getQuestionList(@Field("access_token") String access_token, @Field("matchId") int matchId, @Field("type") int type, @Field("size") int size, @Field("page") int page);

    /**
     * pb_id is an int, with the same name and type as Question.getPb_id().
     */
    @FormUrlEncoded
    @POST("postAskQuestion")
    Observable<String> postAskQuestion(@Field("access_token") String access_token, @Field("matchId") int matchId, @Field("pb_id") int pb_id, @Field("time") long time, @Field("sign") String sign);

    /**
     * size and page are Strings here, while getQuestionList above takes them as ints alongside the
     * same matchId and type.
     */
    @FormUrlEncoded
    @POST("getMathQa")
    Observable<String> getMathQa(@Field("access_token") String access_token, @Field("matchId") int matchId, @Field("type") int type, @Field("size") String size, @Field("page") String page);

    /**
     * qq, weibo, wechat and mobile are four ints, each always sent, 0 included. Nothing here
     * limits their values.
     */
    @FormUrlEncoded
    @POST("requestReward")
    Observable<String> requestReward(@Field("access_token") String access_token, @Field("matchId") int matchId, @Field("type") int type, @Field("qq") int qq, @Field("weibo") int weibo, @Field("wechat") int wechat, @Field("mobile") int mobile, @Field("time") String time, @Field("sign") String sign);

    /**
     * The field is touId with a capital I. askBegRedPapperMessage below sends touid in lower case
     * and as a String.
     */
    @FormUrlEncoded
    @POST("getAskRewardContactInfo")
    Observable<String> getAskRewardContactInfo(@Field("access_token") String access_token, @Field("touId") int touId);

    @FormUrlEncoded
    @POST("askBegRedPapperMessage")
    Observable<String> askBegRedPapperMessage(@Field("access_token") String access_token, @Field("touid") String touid, @Field("contact_type") int contact_type);

    @FormUrlEncoded
    @POST("getMatchList")
    Observable<String> getMatchList(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page);

    /**
     * p2 and iffeel are Strings and drop out when null, while size and page are ints and always
     * sent. page comes last here.
     */
    @FormUrlEncoded
    @POST("getMyMatchList")
    Observable<String> getMyMatchList(@Field("access_token") String access_token, @Field("size") int size, @Field("p2") String p2, @Field("iffeel") String iffeel, @Field("page") int page);

    @FormUrlEncoded
    @POST("setMatchStatus")
    Observable<String> setMatchStatus(@Field("access_token") String access_token, @Field("match_id") int match_id, @Field("feel") int feel, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getMatchSurplusCount")
    Observable<String> getMatchSurplusCount(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("sendMatchTo")
    Observable<String> sendMatchTo(@Field("access_token") String access_token, @Field("time") String time, @Field("sign") String sign, @Field("uid") int uid);

    /**
     * order_sn is a String here, and contact_type is an int that is always sent.
     */
    @FormUrlEncoded
    @POST("sendMatchRequest")
    Observable<String> sendMatchRequest(@Field("access_token") String access_token, @Field("time") String time, @Field("order_sn") String order_sn, @Field("sign") String sign, @Field("contact_type") int contact_type);

    /**
     * except_cg_id is a boxed Integer, so passing null omits it. size, page and uid are Strings
     * here.
     */
    @FormUrlEncoded
    @POST("getChatGoodsList")
    Observable<String> getChatGoodsList(@Field("access_token") String access_token, @Field("type") int type, @Field("size") String size, @Field("page") String page, @Field("uid") String uid, @Field("except_cg_id") Integer except_cg_id);

    /**
     * getChatGoodsDeetail and getMyChatGoodsDeetail send identical fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("getChatGoodsDeetail")
    Observable<String> getChatGoodsDeetail(@Field("access_token") String access_token, @Field("cg_id") String cg_id);

    @FormUrlEncoded
    @POST("getMyChatGoodsDeetail")
    Observable<String> getMyChatGoodsDeetail(@Field("access_token") String access_token, @Field("cg_id") String cg_id);

    /**
     * aids repeats once per element. money stays a String, so no decimal formatting happens here.
     * content_type, time_len and p4 are ints and always sent.
     */
    @FormUrlEncoded
    @POST("postAddChatGoods")
    Observable<String> postAddChatGoods(@Field("access_token") String access_token, @Field("type") int type, @Field("content_type") int content_type, @Field("time_len") int time_len, @Field("p4") int p4, @Field("money") String money, @Field("msg") String msg, @Field("aids") String[] aids, @Field("time") long time, @Field("sign") String sign);

    /**
     * refreshChatGoods, postFininshChatGoods and AcceptChatBooking send the same int id with a
     * String time and sign.
     */
    @FormUrlEncoded
    @POST("refreshChatGoods")
    Observable<String> refreshChatGoods(@Field("access_token") String access_token, @Field("id") int id, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postFininshChatGoods")
    Observable<String> postFininshChatGoods(@Field("access_token") String access_token, @Field("id") int id, @Field("time") String time, @Field("sign") String sign);

    /**
     * size, page and cg_id are all Strings, so any null one is omitted.
     */
    @FormUrlEncoded
    @POST("getChatBookingList")
    Observable<String> getChatBookingList(@Field("access_token") String access_token, @Field("size") String size, @Field("page") String page, @Field("cg_id") String cg_id);

    @FormUrlEncoded
    @POST("postAddChatBooking")
    Observable<String> postAddChatBooking(@Field("access_token") String access_token, @Field("id") int id, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("AcceptChatBooking")
    Observable<String> AcceptChatBooking(@Field("access_token") String access_token, @Field("id") int id, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postAddChatOrder")
    Observable<String> postAddChatOrder(@Field("access_token") String access_token, @Field("cg_id") int cg_id, @Field("time") long time, @Field("sign") String sign);

    /**
     * p2 is a nullable Integer that drops out when null. uid and page are Strings, and this call
     * has no size field.
     */
    @FormUrlEncoded
    @POST("getOrderList")
    Observable<String> getOrderList(@Field("access_token") String access_token, @Field("type") int type, @Field("p2") Integer p2, @Field("uid") String uid, @Field("page") String page);

    /**
     * order_sn is a long here, while getListenAsk, sendMatchRequest and postViewOrderUser take
     * order_sn as a String.
     */
    @FormUrlEncoded
    @POST("getOrderInfo")
    Observable<String> getOrderInfo(@Field("access_token") String access_token, @Field("order_sn") long order_sn, @Field("is_show_red") String is_show_red);

    /**
     * postOrderCancel, postOrderStart and postOrderPayRemind send the same fields: a long order_sn
     * with a long time and sign.
     */
    @FormUrlEncoded
    @POST("postOrderCancel")
    Observable<String> postOrderCancel(@Field("access_token") String access_token, @Field("order_sn") long order_sn, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postOrderStart")
    Observable<String> postOrderStart(@Field("access_token") String access_token, @Field("order_sn") long order_sn, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postOrderPayRemind")
    Observable<String> postOrderPayRemind(@Field("access_token") String access_token, @Field("order_sn") long order_sn, @Field("time") long time, @Field("sign") String sign);

    /**
     * aids repeats once per element. reason is a String and p2 an int, both sent under these
     * names.
     */
    @FormUrlEncoded
    @POST("postOrderReject")
    Observable<String> postOrderReject(@Field("access_token") String access_token, @Field("order_sn") long order_sn, @Field("p2") int p2, @Field("reason") String reason, @Field("aids") String[] aids, @Field("time") long time, @Field("sign") String sign);

    /**
     * Sends the same fields as postOrderReject except p2, and aids likewise repeats once per
     * element.
     */
    @FormUrlEncoded
    @POST("postOrderComplaint")
    Observable<String> postOrderComplaint(@Field("access_token") String access_token, @Field("order_sn") long order_sn, @Field("reason") String reason, @Field("aids") String[] aids, @Field("time") long time, @Field("sign") String sign);

    /**
     * touid is a String here, unlike the int touid in addOrder.
     */
    @FormUrlEncoded
    @POST("postGetOrderNum")
    Observable<String> postGetOrderNum(@Field("access_token") String access_token, @Field("p1") int p1, @Field("touid") String touid, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getChatPayRemind")
    Observable<String> getChatPayRemind(@Field("access_token") String access_token, @Field("uid") int uid, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("sendAsking")
    Observable<String> sendAsking(@Field("access_token") String access_token, @Field("type") int type, @Field("uid") int uid, @Field("time") String time, @Field("sign") String sign);

    /**
     * postSendAsking takes type and uid as Strings with a long time, whereas sendAsking above
     * takes them as ints with a String time.
     */
    @FormUrlEncoded
    @POST("postSendAsking")
    Observable<String> postSendAsking(@Field("access_token") String access_token, @Field("type") String type, @Field("uid") String uid, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postViewOrder")
    Observable<String> postViewOrder(@Field("access_token") String access_token, @Field("uid") String uid, @Field("type") String type, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postViewOrderUser")
    Observable<String> postViewOrderUser(@Field("access_token") String access_token, @Field("order_sn") String order_sn, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getRolodexList")
    Observable<String> getRolodexList(@Field("access_token") String access_token, @Field("page") String page);

    /**
     * lng and lat are primitive doubles here and always sent, while size and page are Strings.
     */
    @FormUrlEncoded
    @POST("getAcList")
    Observable<String> getAcList(@Field("access_token") String access_token, @Field("lng") double lng, @Field("lat") double lat, @Field("size") String size, @Field("page") String page);

    /**
     * ac_id and acr_id are nullable Integers, so either can be dropped by passing null. size is an
     * int and always sent.
     */
    @FormUrlEncoded
    @POST("getAcContentList")
    Observable<String> getAcContentList(@Field("access_token") String access_token, @Field("ac_id") Integer ac_id, @Field("acr_id") Integer acr_id, @Field("size") int size);

    @FormUrlEncoded
    @POST("setAcContent")
    Observable<String> setAcContent(@Field("access_token") String access_token, @Field("ac_id") Integer ac_id, @Field("content") String content, @Field("time") long time, @Field("sign") String sign);

    /**
     * ac_id is a nullable Integer here too, so null omits it.
     */
    @FormUrlEncoded
    @POST("unlock")
    Observable<String> unlock(@Field("access_token") String access_token, @Field("ac_id") Integer ac_id, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postApplyFriend")
    Observable<String> postApplyFriend(@Field("access_token") String access_token, @Field("ac_id") Integer ac_id, @Field("contact_type") int contact_type, @Field("time") long time, @Field("sign") String sign);

    /**
     * postResponFriend and responFriend both take an int ac_id and two more ints: p2 and
     * contact_type here, type and p3 below.
     */
    @FormUrlEncoded
    @POST("postResponFriend")
    Observable<String> postResponFriend(@Field("access_token") String access_token, @Field("ac_id") int ac_id, @Field("p2") int p2, @Field("contact_type") int contact_type, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("responFriend")
    Observable<String> responFriend(@Field("access_token") String access_token, @Field("ac_id") int ac_id, @Field("type") int type, @Field("p3") int p3, @Field("time") long time, @Field("sign") String sign);

    /**
     * postJionTopic4 below adds an int uid between time and sign and posts to its own path. at_id
     * matches Topic.getAt_id() in name and type.
     */
    @FormUrlEncoded
    @POST("postJionTopic")
    Observable<String> postJionTopic(@Field("access_token") String access_token, @Field("at_id") int at_id, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postJionTopic4")
    Observable<String> postJionTopic4(@Field("access_token") String access_token, @Field("at_id") int at_id, @Field("time") long time, @Field("uid") int uid, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getTopicList")
    Observable<ResponseBody> getTopicList(@Field("access_token") String access_token, @Field("type") int type, @Field("lng") double lng, @Field("lat") double lat, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("getMyMoneyInfo")
    Observable<String> getMyMoneyInfo(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("getMyWalletDetailList")
    Observable<String> getMyWalletDetailList(@Field("access_token") String access_token, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("getMyMoneyTardeList")
    Observable<String> getMyMoneyTardeList(@Field("access_token") String access_token, @Field("size") String size, @Field("page") String page);

    @FormUrlEncoded
    @POST("getMyIncomeList")
    Observable<String> getMyIncomeList(@Field("access_token") String access_token, @Field("size") String size, @Field("page") String page);

    @FormUrlEncoded
    @POST("getMyCostList")
    Observable<String> getMyCostList(@Field("access_token") String access_token, @Field("size") String size, @Field("page") String page);

    @FormUrlEncoded
    @POST("getViewedList")
    Observable<String> getViewedList(@Field("access_token") String access_token, @Field("size") String size, @Field("page") String page);

    /**
     * cid is typed Object, so whatever is passed is written in its toString form, and null drops
     * the field. money stays a String.
     */
    @FormUrlEncoded
    @POST("withDrawal")
    Observable<String> withDrawal(@Field("access_token") String access_token, @Field("money") String money, @Field("cid") Object cid, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getDefaultCard")
    Observable<String> getDefaultCard(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("addCard")
    Observable<String> addCard(@Field("access_token") String access_token, @Field("card_num") String card_num, @Field("id_num") String id_num, @Field("name") String name, @Field("bank_name") String bank_name, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postUserRecharge")
    Observable<String> postUserRecharge(@Field("access_token") String access_token, @Field("time") long time, @Field("sign") String sign);

    /**
     * pay_type, order_type and order_sn are primitives, with order_sn a long, so all are sent
     * every time.
     */
    @FormUrlEncoded
    @POST("postOrderPayment")
    Observable<String> postOrderPayment(@Field("access_token") String access_token, @Field("pay_type") int pay_type, @Field("order_type") int order_type, @Field("order_sn") long order_sn, @Field("time") long time, @Field("sign") String sign);

    /**
     * amount is a double written by Double.toString, so 10 goes out as 10.0 and 0.1 as 0.1. ac_id
     * is a nullable Integer dropped when null, and touid is an int here.
     */
    @FormUrlEncoded
    @POST("addOrder")
    Observable<String> addOrder(@Field("access_token") String access_token, @Field("pay_type") int pay_type, @Field("amount") double amount, @Field("touid") int touid, @Field("goods_id") int goods_id, @Field("ac_id") Integer ac_id, @Field("da_shang_type") int da_shang_type, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getRedPaperList")
    Observable<String> getRedPaperList(@Field("access_token") String access_token, @Field("type") int type, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("getRedPapperShareInfo")
    Observable<String> getRedPapperShareInfo(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("recivceRedPaper")
    Observable<String> recivceRedPaper(@Field("access_token") String access_token, @Field("order_sn") String order_sn, @Field("contact_type") int contact_type);

    @FormUrlEncoded
    @POST("begPapper")
    Observable<String> begPapper(@Field("access_token") String access_token, @Field("uid") int uid);

    @FormUrlEncoded
    @POST("getVipConfig")
    Observable<String> getVipConfig(@Field("access_token") String access_token);

    /**
     * postIntoVip and postApplyVip send a long time but no sign.
     */
    @FormUrlEncoded
    @POST("postIntoVip")
    Observable<String> postIntoVip(@Field("access_token") String access_token, @Field("time") long time);

    @FormUrlEncoded
    @POST("postApplyVip")
    Observable<String> postApplyVip(@Field("access_token") String access_token, @Field("time") long time);

    @FormUrlEncoded
    @POST("getTRYList")
    Observable<ResponseBody> getTRYList(@Field("access_token") String access_token, @Field("lng") double lng, @Field("lat") double lat, @Field("size") int size, @Field("page") int page);

    /**
     * Coordinates go out as longitude and latitude, not under the lng and lat names that
     * getTRYList and getMyEnroll use.
     */
    @FormUrlEncoded
    @POST("getTryInfo")
    Observable<ResponseBody> getTryInfo(@Field("access_token") String access_token, @Field("longitude") double longitude, @Field("latitude") double latitude, @Field("tid") int tid);

    /**
     * Sends both date and time as Strings, plus area_id and p8 as ints that are always sent. The
     * reply is a raw ResponseBody.
     */
    @FormUrlEncoded
    @POST("getTRYPublic")
    Observable<ResponseBody> getTRYPublic(@Field("access_token") String access_token, @Field("type_id") int type_id, @Field("content") String content, @Field("date") String date, @Field("time") String time, @Field("addr") String addr, @Field("area_id") int area_id, @Field("title") String title, @Field("p8") int p8, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getType")
    Observable<ResponseBody> getType(@Field("access_token") String access_token);

    /**
     * tid is an int and time a String. The reply is a raw ResponseBody, unlike postTryDel, which
     * returns a String.
     */
    @FormUrlEncoded
    @POST("postAddRoll")
    Observable<ResponseBody> postAddRoll(@Field("access_token") String access_token, @Field("tid") int tid, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postTryDel")
    Observable<String> postTryDel(@Field("access_token") String access_token, @Field("tid") int tid, @Field("time") String time, @Field("sign") String sign);

    /**
     * postTRYInvite and postTryRemind send the same int uid, time and sign to different paths.
     */
    @FormUrlEncoded
    @POST("postTRYInvite")
    Observable<String> postTRYInvite(@Field("access_token") String access_token, @Field("uid") int uid, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postTryRemind")
    Observable<String> postTryRemind(@Field("access_token") String access_token, @Field("uid") int uid, @Field("time") String time, @Field("sign") String sign);

    /**
     * te_id is an int, with the same name and type as Yaoyueme.getTe_id(). time is a long here.
     */
    @FormUrlEncoded
    @POST("postTrystHandle")
    Observable<ResponseBody> postTrystHandle(@Field("access_token") String access_token, @Field("te_id") int te_id, @Field("type") int type, @Field("time") long time, @Field("sign") String sign);

    /**
     * Mixes coordinates with an int tid and a String title. title drops out when null.
     */
    @FormUrlEncoded
    @POST("getMyEnroll")
    Observable<ResponseBody> getMyEnroll(@Field("access_token") String access_token, @Field("lng") double lng, @Field("lat") double lat, @Field("tid") int tid, @Field("title") String title);

    /**
     * page comes before size here, and also in getMeGirlEnroll, getTAEnroll and getRandomInterest.
     * Both are ints, so swapped arguments compile silently.
     */
    @FormUrlEncoded
    @POST("getMeEnroll")
    Observable<ResponseBody> getMeEnroll(@Field("access_token") String access_token, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("getMeGirlEnroll")
    Observable<ResponseBody> getMeGirlEnroll(@Field("access_token") String access_token, @Field("type") int type, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("getTAEnroll")
    Observable<ResponseBody> getTAEnroll(@Field("access_token") String access_token, @Field("uid") int uid, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("getMatchTag")
    Observable<String> getMatchTag(@Field("access_token") String access_token, @Field("type") int type);

    @FormUrlEncoded
    @POST("getInterest")
    Observable<String> getInterest(@Field("access_token") String access_token, @Field("uid") int uid);

    /**
     * All interest data travels in a single String field named str. Any joining of several values
     * is left to the caller.
     */
    @FormUrlEncoded
    @POST("setInterest")
    Observable<String> setInterest(@Field("access_token") String access_token, @Field("str") String str);

    @FormUrlEncoded
    @POST("getRandomInterest")
    Observable<String> getRandomInterest(@Field("access_token") String access_token, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("getTopicTag")
    Observable<String> getTopicTag(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("addTopicTag")
    Observable<String> addTopicTag(@Field("access_token") String access_token, @Field("content") String content, @Field("time") long time, @Field("sign") String sign);

    /**
     * it_id is a String here, but an int in getMoreTopicTag and batchOrder.
     */
    @FormUrlEncoded
    @POST("delTopicTag")
    Observable<String> delTopicTag(@Field("access_token") String access_token, @Field("it_id") String it_id, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getAllTopicTag")
    Observable<String> getAllTopicTag(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("getMoreTopicTag")
    Observable<String> getMoreTopicTag(@Field("access_token") String access_token, @Field("it_id") int it_id);

    @FormUrlEncoded
    @POST("getHotTopic")
    Observable<String> getHotTopic(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("launchTopic")
    Observable<String> launchTopic(@Field("access_token") String access_token, @Field("ui_id") int ui_id, @Field("time") long time, @Field("sign") String sign);

    /**
     * it_id is an int here, and content is a String dropped when null.
     */
    @FormUrlEncoded
    @POST("batchOrder")
    Observable<String> batchOrder(@Field("access_token") String access_token, @Field("it_id") int it_id, @Field("content") String content, @Field("time") long time, @Field("sign") String sign);

    /**
     * time, uid and type are all Strings here.
     */
    @FormUrlEncoded
    @POST("getUploadToken")
    Observable<String> getUploadToken(@Field("time") String time, @Field("uid") String uid, @Field("type") String type, @Field("sign") String sign);

    /**
     * share_id is a String and type an int. afterShare below also sends share_id as a String.
     */
    @FormUrlEncoded
    @POST("getMatchShareInfo")
    Observable<String> getMatchShareInfo(@Field("access_token") String access_token, @Field("type") int type, @Field("share_id") String share_id);

    /**
     * p1 is a String and p3 an int, both sent under these names as they stand.
     */
    @FormUrlEncoded
    @POST("afterShare")
    Observable<String> afterShare(@Field("access_token") String access_token, @Field("p1") String p1, @Field("share_id") String share_id, @Field("p3") int p3, @Field("time") String time, @Field("sign") String sign);

    /**
     * No time or sign is sent; only version_name and platform go out.
     */
    @FormUrlEncoded
    @POST("checkUpdate")
    Observable<String> checkUpdate(@Field("version_name") String version_name, @Field("platform") String platform);

    /**
     * mac, imei and model are Strings, and any one left null is omitted from the form.
     */
    @FormUrlEncoded
    @POST("getConfig")
    Observable<String> getConfig(@Field("access_token") String access_token, @Field("mac") String mac, @Field("imei") String imei, @Field("model") String model);

    /**
     * aids is one String here, not an array as in postOrderComplaint, so the caller must join
     * several ids first.
     */
    @FormUrlEncoded
    @POST("sendComplain2")
    Observable<String> sendComplain2(@Field("access_token") String access_token, @Field("type") int type, @Field("target_id") int target_id, @Field("content") String content, @Field("aids") String aids, @Field("time") String time, @Field("sign") String sign);

    /**
     * id is a long, matching delMessage. readForumThreadPost below takes an int pid instead.
     */
    @FormUrlEncoded
    @POST("readMessage")
    Observable<String> readMessage(@Field("access_token") String access_token, @Field("id") long id);

    @FormUrlEncoded
    @POST("readForumThreadPost")
    Observable<String> readForumThreadPost(@Field("access_token") String access_token, @Field("pid") int pid, @Field("type") int type);

    // 注册、反馈、评价、银行卡、标签等页面使用的接口
    @FormUrlEncoded
    @POST("register")
    Observable<String> register(@Field("mobile") String mobile, @Field("type") int type, @Field("oauth_token") String oauth_token, @Field("type_uid") String type_uid, @Field("username") String username, @Field("gender") int gender, @Field("age") int age, @Field("avatar") String avatar, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("postFeedback")
    Observable<String> postFeedback(@Field("access_token") String access_token, @Field("content") String content, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getTrystEvaluateTag")
    Observable<String> getTrystEvaluateTag(@Field("access_token") String access_token, @Field("gender") int gender);

    /**
     * tag_ids is a single String, so the caller must combine several tag ids before the call.
     */
    @FormUrlEncoded
    @POST("postTrystEvaluate")
    Observable<String> postTrystEvaluate(@Field("access_token") String access_token, @Field("te_id") int te_id, @Field("tag_ids") String tag_ids, @Field("time") String time, @Field("sign") String sign);

    /**
     * id is a long, and star and anonymous are ints, so all three are always sent.
     */
    @FormUrlEncoded
    @POST("postEvaluate")
    Observable<String> postEvaluate(@Field("access_token") String access_token, @Field("type") int type, @Field("id") long id, @Field("star") int star, @Field("remark") String remark, @Field("anonymous") int anonymous, @Field("time") String time, @Field("sign") String sign);

    /**
     * Posts to the same path as the earlier getMyMessage. This overload adds type, so a
     * four-argument call lands here.
     */
    @FormUrlEncoded
    @POST("getMyMessage")
    Observable<String> getMyMessage(@Field("access_token") String access_token, @Field("type") int type, @Field("size") int size, @Field("page") int page);

    @FormUrlEncoded
    @POST("getCardList")
    Observable<String> getCardList(@Field("access_token") String access_token);

    /**
     * setDefaultCard and delCard send the same fields, an int cid with time and sign. withDrawal,
     * by contrast, takes cid as an Object.
     */
    @FormUrlEncoded
    @POST("setDefaultCard")
    Observable<String> setDefaultCard(@Field("access_token") String access_token, @Field("cid") int cid, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("delCard")
    Observable<String> delCard(@Field("access_token") String access_token, @Field("cid") int cid, @Field("time") long time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getSpecialityList")
    Observable<String> getSpecialityList(@Field("access_token") String access_token, @Field("type") int type);

    /**
     * ids is one String. Speciality.getId() returns an int, so building this value from several
     * Speciality ids is left to the caller.
     */
    @FormUrlEncoded
    @POST("postSetSpeciality")
    Observable<String> postSetSpeciality(@Field("access_token") String access_token, @Field("type") int type, @Field("ids") String ids, @Field("time") String time, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("getCarList")
    Observable<String> getCarList(@Field("access_token") String access_token);
}
