/*
 * Sends the messages of a one-to-one competition flow as RongIM command messages, each carrying a
 * small JSON map whose type field repeats the command name. Requests, acceptances, refusals and
 * failure causes go to a single user in a private conversation. Questions, answers, finish
 * requests and their replies, judgements and gold-status notices go to the group whose ID is the
 * current fid stored on App's user info. Every send passes its text as both push content and push
 * data, and the callbacks only log. State is read from App at call time, so the user info must be
 * loaded before any method runs.
 */
package com.brivatec.zsdada;

import android.util.Log;

import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.utils.json.JsonMananger;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton with no fields besides the instance, so every method reads its context
 * from App when it is called.
 */
public class QieCuoTaskHandler {
    private static QieCuoTaskHandler instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static QieCuoTaskHandler getInstance() {
        if (instance == null) {
            instance = new QieCuoTaskHandler();
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private QieCuoTaskHandler() {

    }

    /**
     * 发起切磋
     * @param targetid
     * @param time
     */
    public void askforcompetition(String targetid,String time) {
        // Challenge request payload: who challenges, who is challenged, the offered time, and the
        // challenger's avatar and nickname, which travel with the request.
        Map<String, String> requstMap = new HashMap<>();
        requstMap.put("type","TYPE_COMPETITION_ASK");
        // Concatenating with an empty string turns the user ID into text whatever its type; an ID
        // of 42 becomes "42".
        requstMap.put("challengeruserid", ""+App.getZDuserinfo().getUserid());
        requstMap.put("againstuserid",targetid);
        requstMap.put("time", time);
        requstMap.put("avatar", App.getZDuserinfo().getAvatar());
        requstMap.put("nick", App.nonullusernickname());

        // Stays null if serialization throws; the exception is only logged, not rethrown.
        String data = null;
        try {
            data = JsonMananger.beanToJson(requstMap);
        } catch (HttpException e) {
            // getStackTrace()[0] is the frame where the new Exception was built, so this logs the
            // enclosing method's name, here askforcompetition.
            Log.e("###",new Exception().getStackTrace()[0].getMethodName());
            e.printStackTrace();
        }

        // Notification text shown to the target, built from the local nickname.
        String pushContent = App.nonullusernickname() + "向你发起了切磋请求";
        if (!"".equals(data)) {
            // The command name repeats the map's type value.
            CommandMessage commandMessage = CommandMessage.obtain("TYPE_COMPETITION_ASK", data);
            // Addressed to targetid as a private conversation; the push text is passed twice, as
            // push content and as push data.
            RongIM.getInstance().sendMessage(Message.obtain(targetid, Conversation.ConversationType.PRIVATE, commandMessage), pushContent, pushContent,
                    new IRongCallback.ISendMessageCallback() {
                        // onAttached is left empty; only the final outcome is logged.
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                            // Inside the callback the first stack frame is onSuccess, so the log
                            // reads onSuccesssuccess rather than naming askforcompetition.
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            // Logs the RongIM error code; nothing is retried and the caller is not
                            // told.
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);
                        }
                    });
        } else {
            // Log-only path; the caller gets no return value or exception either way.
            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"发起切磋失败");
        }
    }

    /**
     * 同意切磋
     * @param fid
     * @param challengerid
     */
    public void agreeforcompetition(String fid,String challengerid) {
        // Acceptance payload with the roles seen from the other side: the caller is the challenged
        // user, challengerid is the challenger, and fid goes in as groupid.
        Map<String, String> requstMap = new HashMap<>();
        requstMap.put("type","TYPE_COMPETITION_AGREE");
        requstMap.put("challengeruserid",challengerid);
        requstMap.put("againstuserid", ""+App.getZDuserinfo().getUserid());
        requstMap.put("groupid",fid);

        String data = null;
        try {
            data = JsonMananger.beanToJson(requstMap);
        } catch (HttpException e) {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName());
            e.printStackTrace();
        }

        String pushContent = App.nonullusernickname() + "同意了你的切磋请求";
        if (!"".equals(data)) {
            CommandMessage commandMessage = CommandMessage.obtain("TYPE_COMPETITION_AGREE", data);
            // Sent privately to the challenger, not to the group named by fid.
            RongIM.getInstance().sendMessage(Message.obtain(challengerid, Conversation.ConversationType.PRIVATE, commandMessage), pushContent, pushContent,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);
                        }
                    });
        } else {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"tongyi切磋失败");
        }
    }

    /**
     * 拒绝切磋
     * @param challengerid
     */
    public void disagreeforcompetition(String challengerid) {
        // Refusal payload: the same two user IDs as acceptance but without a groupid field.
        Map<String, String> requstMap = new HashMap<>();
        requstMap.put("type","TYPE_COMPETITION_DISAGREE");
        requstMap.put("challengeruserid",challengerid);
        requstMap.put("againstuserid",""+App.getZDuserinfo().getUserid());
        String data = null;
        try {
            data = JsonMananger.beanToJson(requstMap);
        } catch (HttpException e) {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName());
            e.printStackTrace();
        }

        String pushContent = App.nonullusernickname() + "拒绝了你的切磋请求";
        if (!"".equals(data)) {
            CommandMessage commandMessage = CommandMessage.obtain("TYPE_COMPETITION_DISAGREE", data);
            // Sent privately back to the challenger, like the acceptance.
            RongIM.getInstance().sendMessage(Message.obtain(challengerid, Conversation.ConversationType.PRIVATE, commandMessage), pushContent, pushContent,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);
                        }
                    });
        } else {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"tongyi切磋失败");
        }
    }

    /**
     * 发起切磋失败原因
     * @param cause
     * @param challengerid
     */
    public void createcompetitionfailedcause(String cause,String challengerid) {
        // The caller's cause string becomes the type field and, below, the command name, so the
        // receiver gets it unchanged.
        Map<String, String> requstMap = new HashMap<>();
        requstMap.put("type",cause);
        requstMap.put("challengeruserid",challengerid);
        requstMap.put("againstuserid",""+App.getZDuserinfo().getUserid());

        String data = null;
        try {
            data = JsonMananger.beanToJson(requstMap);
        } catch (HttpException e) {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName());
            e.printStackTrace();
        }

        // The text depends only on whether cause is TYPE_COMPETITION_CREATEFAILED_AGAINSTCAUSE:
        // that case names the local user as short of knowledge points and gold, and any other
        // cause tells the recipient their own funds fell short.
        String pushContent = null;
        // cause must be non-null, since equals is called on it directly and a null would throw
        // before anything is sent.
        if (cause.equals("TYPE_COMPETITION_CREATEFAILED_AGAINSTCAUSE")) {
            pushContent = App.nonullusernickname() + "的知识值和金币不足导致切磋发起失败";
        } else {
            pushContent = "你的知识值和金币不足导致切磋发起失败";
        }
        if (!"".equals(data)) {
            CommandMessage commandMessage = CommandMessage.obtain(cause, data);
            // Goes to challengerid in a private conversation, like the other request replies.
            RongIM.getInstance().sendMessage(Message.obtain(challengerid, Conversation.ConversationType.PRIVATE, commandMessage), pushContent, pushContent,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);
                        }
                    });
        } else {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"tongyi切磋失败");
        }
    }

    /**
     * 发送题目
     * @param commandMessage
     */
    public void sendquestion(final CommandMessage commandMessage) {
        // The caller builds the command message; this method only picks the destination and the
        // push text.
        String pushContent = "收到" + App.nonullusernickname() + "的问题";
        // The destination is the group whose ID is the current fid turned into text; a fid of 7
        // becomes group ID "7".
        RongIM.getInstance().sendMessage(Message.obtain(""+App.getZDuserinfo().getCurrentFid(), Conversation.ConversationType.GROUP, commandMessage), pushContent, pushContent,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                        Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);
                    }
                });
    }

    /**
     * 发送答案
     * @param commandMessage
     */
    public void senanswer(final CommandMessage commandMessage) {
        // Same group routing as sendquestion, differing only in the push text.
        String pushContent = "收到" + App.nonullusernickname() + "的答案";
        RongIM.getInstance().sendMessage(Message.obtain(""+App.getZDuserinfo().getCurrentFid(), Conversation.ConversationType.GROUP, commandMessage), pushContent, pushContent,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                        Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);
                    }
                });
    }

    /**
     * 请求结束切磋
     */
    public void askforfinish() {
        // Finish payload naming the sender, the stored current opponent as receiver, and the
        // group; the three finish methods differ only in type value and push text.
        Map<String, String> requstMap = new HashMap<>();
        requstMap.put("type","TYPE_COMPETITION_FINISH");
        requstMap.put("senderid",""+App.getZDuserinfo().getUserid());
        // Read from App at send time, so it reflects whichever opponent is stored when this runs.
        requstMap.put("receiverid",""+App.getZDuserinfo().getCurrentFightuserid());
        requstMap.put("groupid",""+ App.getZDuserinfo().getCurrentFid());

        String data = null;
        try {
            data = JsonMananger.beanToJson(requstMap);
        } catch (HttpException e) {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName());
            e.printStackTrace();
        }

        String pushContent =  "收到" + App.nonullusernickname() + "的结束切磋请求";
        if (!"".equals(data)) {
            CommandMessage commandMessage = CommandMessage.obtain("TYPE_COMPETITION_FINISH", data);
            // Although the payload names one receiver, the message goes to the whole group
            // conversation of the current fid.
            RongIM.getInstance().sendMessage(Message.obtain(""+App.getZDuserinfo().getCurrentFid(), Conversation.ConversationType.GROUP, commandMessage), pushContent, pushContent,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);
                        }
                    });
        } else {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"请求结束切磋发送失败");
        }
    }

    /**
     * 同意结束切磋
     */
    public void agreeforfinish() {
        // Same fields as askforfinish with type TYPE_COMPETITION_FINISHAGREE; here the sender is
        // the user accepting the finish.
        Map<String, String> requstMap = new HashMap<>();
        requstMap.put("type","TYPE_COMPETITION_FINISHAGREE");
        requstMap.put("senderid", ""+App.getZDuserinfo().getUserid());
        requstMap.put("receiverid",""+App.getZDuserinfo().getCurrentFightuserid());
        requstMap.put("groupid",""+ App.getZDuserinfo().getCurrentFid());

        String data = null;
        try {
            data = JsonMananger.beanToJson(requstMap);
        } catch (HttpException e) {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName());
            e.printStackTrace();
        }

        String pushContent =  App.nonullusernickname() + "已同意结束切磋";
        if (!"".equals(data)) {
            CommandMessage commandMessage = CommandMessage.obtain("TYPE_COMPETITION_FINISHAGREE", data);
            // Sent to the current fid group, like the finish request it answers.
            RongIM.getInstance().sendMessage(Message.obtain(""+App.getZDuserinfo().getCurrentFid(), Conversation.ConversationType.GROUP, commandMessage), pushContent, pushContent,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);
                        }
                    });
        } else {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"同意结束切磋发送失败");
        }
    }

    /**
     * 拒绝结束切磋
     */
    public void disagreeforfinish() {
        // Same fields again with type TYPE_COMPETITION_FINISHDISAGREE; the sender is the user
        // refusing.
        Map<String, String> requstMap = new HashMap<>();
        requstMap.put("type","TYPE_COMPETITION_FINISHDISAGREE");
        requstMap.put("senderid",""+App.getZDuserinfo().getUserid());
        requstMap.put("receiverid",""+App.getZDuserinfo().getCurrentFightuserid());
        requstMap.put("groupid",""+App.getZDuserinfo().getCurrentFid());

        String data = null;
        try {
            data = JsonMananger.beanToJson(requstMap);
        } catch (HttpException e) {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName());
            e.printStackTrace();
        }

        String pushContent =  App.nonullusernickname() + "拒绝了你的结束切磋请求" ;
        if (!"".equals(data)) {
            CommandMessage commandMessage = CommandMessage.obtain("TYPE_COMPETITION_FINISHDISAGREE", data);
            // Group routing matches the other finish messages.
            RongIM.getInstance().sendMessage(Message.obtain(""+App.getZDuserinfo().getCurrentFid(), Conversation.ConversationType.GROUP, commandMessage), pushContent, pushContent,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);
                        }
                    });
        } else {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"同意结束切磋发送失败");
        }
    }

    /**
     * 发送切磋结果
     * @param commandMessage
     */
    public void sendjudgement(CommandMessage commandMessage) {
        // Fixed push text that carries no nickname, unlike the other sends.
        String pushContent = "收到切磋处理消息"  ;
        // Caller-built result message, routed to the current fid group.
        RongIM.getInstance().sendMessage(Message.obtain(""+App.getZDuserinfo().getCurrentFid(), Conversation.ConversationType.GROUP, commandMessage), pushContent, pushContent,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                        Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);
                    }
                });
    }

    /**
     * 发送切磋判定的知识值和余额是否满足条件
     * @param status
     */
    public void senddiputegoldstatus(String status) {
        // The map holds only the type field, so the JSON carries nothing but status; status is
        // also used as the command name below.
        Map<String, String> requstMap = new HashMap<>();
        requstMap.put("type",status);

        String data = null;
        try {
            data = JsonMananger.beanToJson(requstMap);
        } catch (HttpException e) {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName());
            e.printStackTrace();
        }

        // Fixed text saying whether knowledge points and gold meet the requirements on entering a
        // dispute.
        String pushContent =  "收到进入切磋争议时的知识值和金币是否满足条件的消息";
        if (!"".equals(data)) {
            CommandMessage commandMessage = CommandMessage.obtain(status, data);
            // Goes to the current fid group like the other in-competition messages.
            RongIM.getInstance().sendMessage(Message.obtain(""+App.getZDuserinfo().getCurrentFid(), Conversation.ConversationType.GROUP, commandMessage), pushContent, pushContent,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);
                        }
                    });
        } else {
            Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"请求结束切磋发送失败");
        }
    }
}
