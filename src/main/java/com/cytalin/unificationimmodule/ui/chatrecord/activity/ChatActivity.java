/*
 * Runs one chat conversation. It reads the session parameters, loads messages page by page from
 * the message gateway, and queues outgoing text, image, file and voice messages into
 * MessageAdapter with sendStatus "0". When there is no sessionId yet, the first send goes through
 * createSession, whose callback fills the session fields via useSession and then replays the
 * pending send. Messages loaded from the server are also written to local storage, and that local
 * copy is shown when the first page fails. EventBus events switch on select mode, force a full
 * reload, close the screen after a group is disbanded, and add incoming messages.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cytalin.commonunification.utils.BridgeDataEntity;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.expressionlibrary.expresstextview.ExpressView;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.chat.response.ImChatResponse;
import com.cytalin.unificationapilibrary.im.db.dbservice.LocalMessageService;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.response.RecordInfoResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.chatrecord.adapter.MessageAdapter;
import com.cytalin.unificationimmodule.util.VoicePlayClickListener;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天页：参数由调用方存在ExtraDataUtil的"ChatActivity"下（sessionId、userSessionId、sessionType、sessionName、
 * businessType，任务/业务会话另有userId、userListMap、cardInfo、bridgeData）。消息用MessageAdapter显示，
 * 待发送的消息(sendStatus "0")由MessageAdapter上传并发送。还没有会话(任务、业务沟通)时，发第一条消息前先创建会话。
 */
public class ChatActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult whether the result came from the image picker or
     * the file picker.
     */
    private static final int REQUEST_IMAGE = 1101;
    private static final int REQUEST_FILE = 1102;
    /**
     * Page size sent with every list request, for both newer and older pages.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView listview;
    private MessageAdapter adapter;
    private EditText et_sendmessage;
    private TextView tv_press_to_speak;
    private ExpressView express_view;
    private View linear_more, linear_input, linear_select;

    private DbUser user;
    /**
     * These start from readArguments and are overwritten by useSession when a session is found or
     * created; a blank sessionId means no session exists yet.
     */
    private String sessionId, userSessionId, sessionType, sessionName, businessType, targetUserId;
    /**
     * Members used to create a group session for a task or business; each value map supplies a
     * user id under one of several keys (see createSession).
     */
    private Map<String, Map<String, Object>> userListMap;
    private CardInfo cardInfo;
    private BridgeDataEntity bridgeData;

    /**
     * Non-null only between a successful startRecord and the next stopRecord.
     */
    private VoiceRecorder recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        readArguments();
        initView();
        setListener();
        EventBus.getDefault().register(this);
        // With a session, messages load at once; without one but with a target user, an existing
        // single chat is looked up first. Otherwise the screen waits until the first send creates
        // a session.
        if (!StringUtils.isBlank(sessionId)) {
            getNewMessages();
            if (StringUtils.isBlank(sessionName)) {
                getSessionName();
            }
        } else if (!StringUtils.isBlank(targetUserId)) {
            checkSingleSession();
        }
    }

    /**
     * 读取调用方放在ExtraDataUtil中的参数，读后清除，不留给下一次打开
     */
    @SuppressWarnings("unchecked")
    private void readArguments() {
        ExtraDataUtil data = ExtraDataUtil.getInstance();
        String owner = getClass().getSimpleName();
        sessionId = StringUtils.nullToString(data.get(owner, "sessionId"));
        userSessionId = StringUtils.nullToString(data.get(owner, "userSessionId"));
        sessionType = StringUtils.nullToString(data.get(owner, "sessionType"));
        sessionName = StringUtils.nullToString(data.get(owner, "sessionName"));
        businessType = StringUtils.nullToString(data.get(owner, "businessType"));
        // businessType may also come as an Intent extra; the ExtraDataUtil value wins when both
        // are set.
        if (StringUtils.isBlank(businessType)) {
            businessType = StringUtils.nullToString(getIntent().getStringExtra("businessType"));
        }
        targetUserId = StringUtils.nullToString(data.get(owner, "userId"));
        // These casts assume the caller stored matching types. A missing key leaves the field
        // null, and with both cardInfo and bridgeData null no session can be created.
        userListMap = (Map<String, Map<String, Object>>) data.get(owner, "userListMap");
        cardInfo = (CardInfo) data.get(owner, "cardInfo");
        bridgeData = (BridgeDataEntity) data.get(owner, "bridgeData");
        data.removeAll(owner);
    }

    private boolean isSingleChat() {
        // Session types "1", "3" and "7" get the single-chat adapter mode, the "more" icon and the
        // user detail page; every other type is handled as a group.
        return "1".equals(sessionType) || "3".equals(sessionType) || "7".equals(sessionType);
    }

    private void initView() {
        setActionBarTitle(sessionName, R.id.title);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pull-down, which loads an older page, and pull-up, which loads newer
        // messages (wired in setListener).
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        // Sender names are shown only outside single chats.
        adapter = new MessageAdapter(this, isSingleChat());
        adapter.showUserName(!isSingleChat());
        listview.setAdapter(adapter);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        tv_press_to_speak = (TextView) findViewById(R.id.tv_press_to_speak);
        express_view = (ExpressView) findViewById(R.id.express_view);
        linear_more = findViewById(R.id.linear_more);
        linear_input = findViewById(R.id.linear_input);
        linear_select = findViewById(R.id.linear_select);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActionbarIcon(isSingleChat() ? R.drawable.more : R.drawable.group_detail, R.id.right_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getOlderMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNewMessages();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        }, null));
        findViewById(R.id.iv_emoticons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_more.setVisibility(View.GONE);
                express_view.setVisibility(express_view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                express_view.setVisibility(View.GONE);
                linear_more.setVisibility(linear_more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.iv_voice_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voice is true when the hold-to-talk label was hidden, so one tap shows the label
                // and hides the editor, and the next tap reverses it.
                boolean voice = tv_press_to_speak.getVisibility() != View.VISIBLE;
                tv_press_to_speak.setVisibility(voice ? View.VISIBLE : View.GONE);
                et_sendmessage.setVisibility(voice ? View.GONE : View.VISIBLE);
            }
        });
        express_view.setClickExpressionListener(new ExpressView.OnItemClickExpressionListener() {
            @Override
            public void onItemClickExpression(String expressKey) {
                Editable text = et_sendmessage.getText();
                // The expression panel reports its delete key as "/删除/". Any other key text is
                // inserted at the cursor, or at the end when there is no selection (selection
                // start below 0).
                if ("/删除/".equals(expressKey)) {
                    deleteLastInput(text);
                } else {
                    text.insert(et_sendmessage.getSelectionStart() < 0 ? text.length() : et_sendmessage.getSelectionStart(), expressKey);
                }
            }
        });
        findViewById(R.id.tv_pick_image).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(ChatActivity.this, "ImagePickerActivity");
                intent.putExtra("singleSelect", false);
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        }, null));
        findViewById(R.id.tv_pick_file).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(StartActivityTools.getActivityIntent(ChatActivity.this, "FilePickActivity"), REQUEST_FILE);
            }
        }, null));
        tv_press_to_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true claims every event, so down, up and cancel all reach this
                // listener: up sends the recording and cancel discards it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecord(true);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecord(false);
                }
                return true;
            }
        });
        findViewById(R.id.tv_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectMode(false);
            }
        });
        findViewById(R.id.tv_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setSelectAllData(true);
            }
        });
        findViewById(R.id.tv_select_delete).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        }, null));
    }

    /**
     * 表情删除键：删掉光标前的一个表情码或一个字
     */
    private void deleteLastInput(Editable text) {
        int end = et_sendmessage.getSelectionStart() < 0 ? text.length() : et_sendmessage.getSelectionStart();
        if (end == 0) {
            return;
        }
        String before = text.subSequence(0, end).toString();
        int start = end - 1;
        // Example: for text "hi/abc/" with the cursor at 7, the earlier "/" is found at 2. The
        // whole "/abc/" is deleted only if it is a key in FaceData.staticFaceInfo; otherwise only
        // the last "/" is removed.
        if (before.endsWith("/")) {
            // The search starts at end-2 to skip the closing slash at end-1.
            int open = before.lastIndexOf('/', end - 2);
            if (open >= 0 && com.cytalin.expressionlibrary.expressdata.FaceData.staticFaceInfo.containsKey(before.substring(open))) {
                start = open;
            }
        }
        text.delete(start, end);
    }

    /**
     * 单聊进聊天详情，群聊等进群详情
     */
    private void openDetail() {
        // Without a userSessionId (no session yet) the icon does nothing.
        if (StringUtils.isBlank(userSessionId)) {
            return;
        }
        if (isSingleChat()) {
            Intent intent = StartActivityTools.getActivityIntent(this, "MessageUserDetailActivity");
            intent.putExtra("userSessionId", userSessionId);
            // The single-chat page gets the user session as an Intent extra and the type through
            // ExtraDataUtil; the group page takes all its values from ExtraDataUtil under its own
            // class name.
            ExtraDataUtil.getInstance().put("MessageUserDetailActivity", "sessionType", sessionType);
            startActivity(intent);
        } else {
            Intent intent = StartActivityTools.getActivityIntent(this, "GroupDetailActivity");
            ExtraDataUtil.getInstance().put("GroupDetailActivity", "sessionId", sessionId);
            ExtraDataUtil.getInstance().put("GroupDetailActivity", "userSessionId", userSessionId);
            ExtraDataUtil.getInstance().put("GroupDetailActivity", "sessionType", sessionType);
            ExtraDataUtil.getInstance().put("GroupDetailActivity", "sessionName", sessionName);
            ExtraDataUtil.getInstance().put("GroupDetailActivity", "userListMap", userListMap);
            startActivity(intent);
        }
    }

    private ConfigServer messageServer() {
        // Every request in this class goes to the message gateway URL of the user loaded in
        // onCreate.
        return new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        };
    }

    /**
     * 调用方没给会话名称时（如群聊列表）从会话详情取
     */
    private void getSessionName() {
        Map<String, String> params = new LinkedMap();
        params.put("userSessionId", userSessionId);
        ImRecordRequestApi.getSessionDetail(messageServer(), ImApplication.getAppImp().getHeader(), params, new RequestListener<RecordInfoResponse>() {
            @Override
            public void requestCallBack(RecordInfoResponse response) {
                // On failure the title stays as it was and nothing retries.
                if (response != null && response.isVaild() && response.getData() != null) {
                    sessionName = response.getData().getSessionName();
                    setActionBarTitle(sessionName, R.id.title);
                }
            }
        });
    }

    // ---------------- 消息列表 ----------------

    /**
     * 最新一页（列表为空时）或列表最后一条之后的消息；网络失败时显示本地保存的消息
     */
    private void getNewMessages() {
        // Pull-up without a session only ends the refresh indicator.
        if (StringUtils.isBlank(userSessionId)) {
            listview.onRefreshComplete();
            return;
        }
        // Messages whose sendStatus is not "1", such as pending ones, are skipped, so the next
        // page starts after the last message the server accepted.
        final ImChatMessageEntity last = lastSentMessage();
        Map<String, String> params = new LinkedMap();
        // An empty lastMessageDate marks the first load.
        params.put("lastMessageDate", last == null ? "" : last.getSendTime());
        params.put("userSessionId", userSessionId);
        Map<String, String> page = new LinkedMap();
        page.put("pageSize", "" + PAGE_SIZE);
        RequestListener<ImChatResponse> listener = new RequestListener<ImChatResponse>() {
            @Override
            public void requestCallBack(ImChatResponse response) {
                listview.onRefreshComplete();
                if (response != null && response.isVaild()) {
                    List<ImChatMessageEntity> list = response.getData().getList();
                    if (list != null) {
                        for (ImChatMessageEntity message : list) {
                            // Drops messages already in the adapter by messageId;
                            // onEventMainThread may already have added them, and the newer-page
                            // query starts at the last sent time.
                            if (adapter.getPosition("messageId", message.getMessageId()) < 0) {
                                saveLocal(message);
                                adapter.addData(message);
                            }
                        }
                    }
                    scrollToBottom();
                    // Each successful load also clears the session's unread count on the server.
                    clearUnreadCount();
                } else if (last == null) {
                    // The local copy replaces the list only when this was the first load; a failed
                    // later load leaves the list as it is.
                    showLocalMessages();
                }
            }
        };
        // The first load uses the by-session list; later loads ask for messages newer than last's
        // send time.
        if (last == null) {
            ImChatRequestApi.getChatListBySession(messageServer(), ImApplication.getAppImp().getHeader(), new JSONObject(params), page, listener);
        } else {
            ImChatRequestApi.getChatListByNewTime(messageServer(), ImApplication.getAppImp().getHeader(), new JSONObject(params), page, listener);
        }
    }

    /**
     * 列表第一条之前的一页，插在列表前面
     */
    private void getOlderMessages() {
        // Pull-down on an empty list has no anchor time, so it only ends the refresh.
        if (StringUtils.isBlank(userSessionId) || adapter.getCount() == 0) {
            listview.onRefreshComplete();
            return;
        }
        Map<String, String> params = new LinkedMap();
        // The oldest shown message's send time anchors the page; this is the same
        // getChatListBySession call as the first load, but with a non-empty date.
        params.put("lastMessageDate", adapter.getItem(0).getSendTime());
        params.put("userSessionId", userSessionId);
        Map<String, String> page = new LinkedMap();
        page.put("pageSize", "" + PAGE_SIZE);
        ImChatRequestApi.getChatListBySession(messageServer(), ImApplication.getAppImp().getHeader(), new JSONObject(params), page, new RequestListener<ImChatResponse>() {
            @Override
            public void requestCallBack(ImChatResponse response) {
                listview.onRefreshComplete();
                if (response != null && response.isVaild()) {
                    List<ImChatMessageEntity> list = response.getData().getList();
                    if (list != null && list.size() > 0) {
                        for (ImChatMessageEntity message : list) {
                            saveLocal(message);
                        }
                        // The whole page is prepended, and the selection moves to its last row
                        // (index 19 for a full page of 20).
                        adapter.addData(0, list);
                        listview.getRefreshableView().setSelection(list.size() - 1);
                    }
                }
            }
        });
    }

    /**
     * 列表中最后一条已发出的消息
     */
    private ImChatMessageEntity lastSentMessage() {
        // Scans from the end: for [sent A, sent B, pending C] it returns B.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if ("1".equals(adapter.getItem(i).getSendStatus())) {
                return adapter.getItem(i);
            }
        }
        return null;
    }

    private void showLocalMessages() {
        // Local messages are looked up by sessionId (the record id), not userSessionId, with an
        // empty second argument.
        List<ImChatMessageEntity> local = LocalMessageService.getInstance(ImApplication.getAppImp().getApplication(), ImChatMessageEntity.class).getMessageByRecordId(sessionId, "");
        if (local != null) {
            // 本地按时间倒序取出，显示为正序
            Collections.reverse(local);
            // Replaces whatever the adapter holds.
            adapter.clear();
            adapter.addData(local);
            scrollToBottom();
        }
    }

    private void saveLocal(ImChatMessageEntity message) {
        LocalMessageService.getInstance(ImApplication.getAppImp().getApplication(), ImChatMessageEntity.class).insert(message);
    }

    private void scrollToBottom() {
        listview.getRefreshableView().setSelection(adapter.getCount() - 1);
    }

    /**
     * 进入会话即把会话的消息标为已读
     */
    private void clearUnreadCount() {
        Map<String, String> params = new LinkedMap();
        params.put("userSessionId", userSessionId);
        // The result is ignored, so a failure leaves the unread count on the server.
        ImRecordRequestApi.clearRecordUnReadCount(messageServer(), ImApplication.getAppImp().getHeader(), params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
            }
        });
    }

    // ---------------- 发送 ----------------

    private void sendText() {
        String text = et_sendmessage.getText().toString();
        if (StringUtils.isBlank(text)) {
            ToastUtil.showToast(this, "不能发送空白消息");
            return;
        }
        // Text messages carry no local extra, so their localFileExtra stays null.
        Map<String, String> extra = new LinkedMap();
        // The editor is cleared only when the message was queued at once. When a session has to be
        // created first, the retry in addPendingMessage clears it later.
        if (addPendingMessage("1", text, extra)) {
            et_sendmessage.setText("");
        }
    }

    /**
     * 加入一条待发送的消息，由MessageAdapter上传文件并发送；还没有会话时先建会话
     */
    private boolean addPendingMessage(final String contentType, final String content, final Map<String, String> localExtra) {
        // With no session, the session is created and this method is called again with the same
        // arguments. The retry clears the editor only for a text message whose text is still in
        // the box, so text typed in the meantime is kept. Returns false because nothing is queued
        // yet; if createSession has neither task nor business data it returns without calling
        // back, and the message is not queued.
        if (StringUtils.isBlank(sessionId)) {
            createSession(new Runnable() {
                @Override
                public void run() {
                    if (addPendingMessage(contentType, content, localExtra) && "1".equals(contentType)
                            && content.equals(et_sendmessage.getText().toString())) {
                        et_sendmessage.setText("");
                    }
                }
            });
            return false;
        }
        ImChatMessageEntity message = new ImChatMessageEntity();
        // messageId is the key that the adapter's duplicate checks in this class compare.
        message.setMessageId(UUID.randomUUID().toString());
        message.setRecordId(sessionId);
        message.setMessageContent(content);
        message.setMessageContentType(contentType);
        message.setFromObjectId(user.getUserId());
        message.setFromObjectName(user.getUserRealName());
        message.setFromObjectPhoto(user.getUserAvator());
        message.setSendTime(CalendarUtil.getCurrentByString());
        // sendStatus "0" marks the message pending for MessageAdapter, and lastSentMessage skips
        // it while it stays "0".
        message.setSendStatus("0");
        message.setReadCount("1");
        // Local-only values (path, file name, voice seconds) are stored as JSON; an empty map
        // stores null.
        message.setLocalFileExtra(localExtra.isEmpty() ? null : new Gson().toJson(localExtra));
        adapter.addData(message);
        scrollToBottom();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            final ArrayList<String> paths = data.getStringArrayListExtra("data");
            if (paths != null) {
                // Images are batched: one createSession covers all paths, then each path becomes
                // its own pending type "3" message with empty content. Checking for a session here
                // avoids creating a session per image.
                Runnable addAll = new Runnable() {
                    @Override
                    public void run() {
                        for (String path : paths) {
                            Map<String, String> extra = new LinkedMap();
                            extra.put("localPath", path);
                            addPendingMessage("3", "", extra);
                        }
                    }
                };
                if (StringUtils.isBlank(sessionId)) {
                    createSession(addAll);
                } else {
                    addAll.run();
                }
            }
        } else if (requestCode == REQUEST_FILE) {
            String path = data.getStringExtra("data");
            // The file must still exist. Its name and byte size become the JSON content, for
            // example {"fileName":"a.pdf","fileSize":"2048"}, while the local path stays in the
            // extra.
            if (!StringUtils.isBlank(path) && new File(path).exists()) {
                File file = new File(path);
                Map<String, String> extra = new LinkedMap();
                extra.put("localPath", path);
                extra.put("fileName", file.getName());
                Map<String, String> content = new LinkedMap();
                content.put("fileName", file.getName());
                content.put("fileSize", "" + file.length());
                // A file picked without a session relies on addPendingMessage's own
                // create-and-retry path.
                addPendingMessage("2", new Gson().toJson(content), extra);
            }
        }
    }

    // ---------------- 语音 ----------------

    private void startRecord() {
        // Without the permission this only asks for it, so the user must press again after
        // granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // Any voice message that is playing is stopped before recording begins.
        VoicePlayClickListener current = VoicePlayClickListener.currentPlayListener;
        if (VoicePlayClickListener.isPlaying && current != null) {
            current.stopPlayVoice();
        }
        String dir = FileDownloadUtils.getDefaultSaveRootPath() + "/voice";
        new File(dir).mkdirs();
        // Each recording gets a file named after the current millisecond time, in the voice folder
        // under the download root.
        recorder = new VoiceRecorder(new File(dir, System.currentTimeMillis() + ".wav"));
        if (recorder.start()) {
            tv_press_to_speak.setText("松开 发送");
        } else {
            recorder = null;
            ToastUtil.showToast(this, "录音失败");
        }
    }

    /**
     * 松开发送：不足1秒的不发；录音(wav)转成mp3后作为语音消息发送
     */
    private void stopRecord(boolean send) {
        // The label is reset even when no recording runs, for example after a failed start.
        tv_press_to_speak.setText("按住 说话");
        if (recorder == null) {
            return;
        }
        // recorder is cleared before stopping, so a later up or cancel event finds null and
        // returns.
        final VoiceRecorder done = recorder;
        recorder = null;
        // stop returns 0 on any failure, which falls into the too-short branch below.
        final int seconds = done.stop();
        if (!send) {
            done.file.delete();
            return;
        }
        // Seconds are truncated: a 1.9 s press gives 1 and is sent, while 0.9 s gives 0 and is
        // deleted.
        if (seconds < 1) {
            done.file.delete();
            ToastUtil.showToast(this, "说话时间太短");
            return;
        }
        // The wav is converted to mp3 asynchronously, and the voice message is queued in onSuccess
        // with the mp3 path and the truncated seconds.
        AndroidAudioConverter.with(this)
                .setFile(done.file)
                .setFormat(cafe.adriel.androidaudioconverter.model.AudioFormat.MP3)
                .setCallback(new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        Map<String, String> extra = new LinkedMap();
                        extra.put("localPath", convertedFile.getAbsolutePath());
                        extra.put("second", "" + seconds);
                        addPendingMessage("4", "", extra);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // A failed conversion queues nothing.
                        ToastUtil.showToast(ChatActivity.this, "录音失败");
                    }
                }).convert();
    }

    /**
     * 录音为wav(16位单声道8000Hz)：录音线程读麦克风写文件，停止时补上文件头
     */
    private static class VoiceRecorder implements Runnable {
        /**
         * 8000 samples per second of 16-bit mono is 16000 bytes per second, the byte rate that
         * writeHeader writes as RATE*2.
         */
        private static final int RATE = 8000;
        final File file;
        private AudioRecord audioRecord;
        private volatile boolean recording;
        private Thread thread;
        private long startTime;

        VoiceRecorder(File file) {
            this.file = file;
        }

        boolean start() {
            try {
                // The buffer is at least 2048 bytes, matching the read size in run.
                int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
                // Truncates the file and reserves the 44-byte RIFF/WAVE header, which writeHeader
                // fills in after recording.
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                out.setLength(0);
                out.write(new byte[44]);
                out.close();
                audioRecord.startRecording();
            } catch (Exception e) {
                // On any failure a partly set up AudioRecord is released and false is returned, so
                // the caller can discard this recorder.
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                return false;
            }
            // recording is set before the thread starts, so the loop in run begins with true.
            recording = true;
            startTime = SystemClock.uptimeMillis();
            // The recorder is its own thread body: run reads until recording turns false.
            thread = new Thread(this);
            thread.start();
            return true;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[2048];
            // Opens the file again and seeks past the reserved header, so PCM data starts at byte
            // 44. An IOException ends the loop, and the file keeps what was already written.
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.seek(44);
                while (recording) {
                    // Counts of zero or less are skipped and the loop keeps reading.
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                recording = false;
            }
        }

        /**
         * 停止录音，返回录音秒数
         */
        int stop() {
            // Duration is measured before join, so waiting for the thread is not counted; 2500 ms
            // gives 2.
            int seconds = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
            recording = false;
            try {
                // join waits until run has closed its file before the header is written, so the
                // two writers never overlap.
                thread.join();
                audioRecord.stop();
                audioRecord.release();
                writeHeader();
            } catch (Exception e) {
                return 0;
            }
            return seconds;
        }

        private void writeHeader() throws IOException {
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Data length is everything after the header. For example, 3 s of audio is 48000
                // bytes, which gives a RIFF size of 48036.
                int dataLength = (int) out.length() - 44;
                out.seek(0);
                out.writeBytes("RIFF");
                // WAV fields are little-endian but RandomAccessFile writes big-endian, hence every
                // reverseBytes.
                out.writeInt(Integer.reverseBytes(36 + dataLength));
                out.writeBytes("WAVEfmt ");
                out.writeInt(Integer.reverseBytes(16));
                // Format tag 1 (PCM), then 1 channel, followed by the sample rate, byte rate,
                // block align 2 and 16 bits per sample.
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeInt(Integer.reverseBytes(RATE));
                out.writeInt(Integer.reverseBytes(RATE * 2));
                out.writeShort(Short.reverseBytes((short) 2));
                out.writeShort(Short.reverseBytes((short) 16));
                out.writeBytes("data");
                out.writeInt(Integer.reverseBytes(dataLength));
            }
        }
    }

    // ---------------- 会话 ----------------

    /**
     * 任务、业务成员的单聊：查找已有的会话
     */
    private void checkSingleSession() {
        // Business chats are looked up by businessId and task chats by taskId. With neither
        // bridgeData nor cardInfo no request is made and the screen stays without a session.
        Map<String, String> params = new LinkedMap();
        params.put("targetUserId", targetUserId);
        RequestListener<BaseResponse<Map<String, String>, String>> listener = new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                // A found session is adopted and loaded; when none is found, createSession makes
                // one on the first send.
                if (response != null && response.isVaild() && response.getData() != null) {
                    useSession(response.getData());
                    getNewMessages();
                }
            }
        };
        if ("businessChat".equals(businessType) && bridgeData != null) {
            params.put("businessId", bridgeData.getBusinessId());
            ImRecordRequestApi.checkBusinessSingleChat(messageServer(), ImApplication.getAppImp().getHeader(), params, listener);
        } else if (cardInfo != null) {
            params.put("taskId", cardInfo.getTaskId());
            ImRecordRequestApi.checkCardSingleChat(messageServer(), ImApplication.getAppImp().getHeader(), params, listener);
        }
    }

    /**
     * 建立任务或业务的会话（单聊：对方userId；群聊：userListMap中的人员），成功后执行then
     */
    @SuppressWarnings("unchecked")
    private void createSession(final Runnable then) {
        Map<String, Object> params = new LinkedMap();
        params.put("currentUserId", user.getUserId());
        // The business path needs both businessType "businessChat" and bridgeData. Otherwise
        // cardInfo is used, and with neither the method returns without running then.
        boolean business = "businessChat".equals(businessType) && bridgeData != null;
        if (business) {
            params.put("businessId", bridgeData.getBusinessId());
            params.put("businessArgs", bridgeData.getBusinessArgs());
        } else if (cardInfo != null) {
            params.put("businessId", cardInfo.getTaskId());
            // Task sessions send their business args as a nested JSON object built from the card.
            Map<String, String> args = new LinkedMap();
            args.put("taskId", cardInfo.getTaskId());
            args.put("taskTitle", cardInfo.getTaskTitle());
            args.put("IdentityId", cardInfo.getIdentityId());
            args.put("IdentityName", cardInfo.getCreateName());
            args.put("createTime", cardInfo.getCreateDate());
            params.put("businessArgs", new JSONObject(args));
        } else {
            return;
        }
        RequestListener listener = new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // The data must be a map holding the session ids. After useSession, the record
                // list is told to update through EventBus, and then the pending send runs.
                if (response != null && response.isVaild() && response.getData() instanceof Map) {
                    useSession((Map<String, String>) response.getData());
                    EventBus.getDefault().post(new EventBusObject("notification_record_update"));
                    then.run();
                } else {
                    ToastUtil.showToast(ChatActivity.this, "发送失败");
                }
            }
        };
        // A target user makes a single chat; otherwise a non-empty member map makes a group. With
        // neither, no request is sent and then never runs.
        if (!StringUtils.isBlank(targetUserId)) {
            params.put("targetUserId", targetUserId);
            JSONObject body = new JSONObject(params);
            if (business) {
                ImRecordRequestApi.createBusinessSingleChat(messageServer(), ImApplication.getAppImp().getHeader(), body, listener);
            } else {
                ImRecordRequestApi.createCardSingleChat(messageServer(), ImApplication.getAppImp().getHeader(), body, listener);
            }
        } else if (userListMap != null && userListMap.size() > 0) {
            List<String> userIds = new ArrayList<>();
            for (Map<String, Object> map : userListMap.values()) {
                // Takes the first non-blank of "userId", "id" and "friendUserId" for each member,
                // and skips members with none; for example {id: "u2", friendUserId: "u9"} adds
                // "u2".
                for (String key : new String[]{"userId", "id", "friendUserId"}) {
                    if (!StringUtils.isBlank(StringUtils.nullToString(map.get(key)))) {
                        userIds.add(StringUtils.nullToString(map.get(key)));
                        break;
                    }
                }
            }
            params.put("targetUserList", new JSONArray(userIds));
            JSONObject body = new JSONObject(params);
            if (business) {
                ImRecordRequestApi.createBusinessGroupSession(messageServer(), ImApplication.getAppImp().getHeader(), body, listener);
            } else {
                ImRecordRequestApi.createCardGroupSession(messageServer(), ImApplication.getAppImp().getHeader(), body, listener);
            }
        }
    }

    /**
     * Missing keys become empty strings through nullToString, and the title switches to the new
     * session name.
     */
    private void useSession(Map<String, String> data) {
        sessionId = StringUtils.nullToString(data.get("sessionId"));
        userSessionId = StringUtils.nullToString(data.get("userSessionId"));
        sessionType = StringUtils.nullToString(data.get("sessionType"));
        sessionName = StringUtils.nullToString(data.get("sessionName"));
        setActionBarTitle(sessionName, R.id.title);
    }

    // ---------------- 多选 ----------------

    private void setSelectMode(boolean select) {
        // Select mode hides the input bar, shows the select bar, and turns on the adapter's
        // selection UI.
        adapter.setSelectUi(select);
        linear_select.setVisibility(select ? View.VISIBLE : View.GONE);
        linear_input.setVisibility(select ? View.GONE : View.VISIBLE);
    }

    /**
     * 删除选中的消息（只删自己这一方的记录）
     */
    private void deleteSelected() {
        // The selection is copied so that the removal after the response works on a fixed set.
        final Collection<ImChatMessageEntity> selected = new ArrayList<>(adapter.getSelectedList());
        if (selected.isEmpty()) {
            ToastUtil.showToast(this, "请选择消息");
            return;
        }
        List<String> historyIds = new ArrayList<>();
        for (ImChatMessageEntity message : selected) {
            // The server deletes by historyId; the local store and the adapter remove the entity
            // objects.
            historyIds.add(message.getHistoryId());
        }
        Map<String, Object> params = new LinkedMap();
        params.put("historyIds", new JSONArray(historyIds));
        ImChatRequestApi.deleteMesaageBatch(messageServer(), ImApplication.getAppImp().getHeader(), new JSONObject(params), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    LocalMessageService.getInstance(ImApplication.getAppImp().getApplication(), ImChatMessageEntity.class).deleteMessageBatch(selected);
                    // Local records and adapter rows are removed only after the server confirms.
                    adapter.getList().removeAll(selected);
                    setSelectMode(false);
                } else {
                    ToastUtil.showToast(ChatActivity.this, "删除失败");
                }
            }
        });
    }

    // ---------------- 其它 ----------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The screen coordinates of every touch are passed to the adapter before normal dispatch.
        adapter.setRawXRawY((int) ev.getRawX(), (int) ev.getRawY());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice playback stops when the chat leaves the foreground.
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An unfinished recording is discarded, and stopRecord(false) deletes its file.
        if (recorder != null) {
            stopRecord(false);
        }
        EventBus.getDefault().unregister(this);
        // Posts that this session was read, but only when a session exists.
        if (!StringUtils.isBlank(userSessionId)) {
            EventBus.getDefault().post(new EventBusObject("notification_record_read_status", userSessionId));
        }
    }

    /**
     * EventBus calls this on the main thread after the register call in onCreate.
     */
    public void onEventMainThread(EventBusObject event) {
        if ("notification_chat_ui_select_mode".equals(event.getType())) {
            setSelectMode(true);
        } else if ("notification_chat_refresh_message".equals(event.getType())) {
            // Clearing the list makes lastSentMessage return null, so getNewMessages does a first
            // load again.
            adapter.clear();
            getNewMessages();
        } else if ("notification_disbanded_group".equals(event.getType())) {
            finish();
        } else if ("notification_new_message_to_ui".equals(event.getType())) {
            ImChatMessageEntity message = (ImChatMessageEntity) event.getObject();
            // An incoming message is shown only if it belongs to this session (recordId equals
            // sessionId) and its messageId is not already listed.
            if (message != null && sessionId.equals(message.getRecordId())
                    && adapter.getPosition("messageId", message.getMessageId()) < 0) {
                adapter.addData(message);
                scrollToBottom();
            }
        }
    }
}
