/*
 * Bridges named JavaScript calls from a BridgeWebView page to native behaviour. Each
 * registerHandler call installs one handler. When the page invokes that handler, the JSON payload
 * is parsed into a BridgeDataEntity and the captured handler name chooses the action. Actions open
 * native screens through StartActivityTools intents, show date, hint, picture or recording
 * dialogs, play or download files, or pass the call to the RegisterListener set with
 * setRegisterListener. Every invocation stores its bridge callback in mFunction, so sendToJs and
 * the voice-completion path reply through the callback of the most recent bridge call, whatever
 * its name. Dialog results reply through the callback captured for that specific call instead.
 */
package com.cytalin.commonunification.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Base64;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.dialog.NewSelectDateDialog;
import com.cytalin.commonunification.dialog.PictureShowDialog;
import com.cytalin.commonunification.dialog.RecordVoiceDialog;
import com.cytalin.commonunification.dialog.SelectDateDialog;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.FileUtils;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class RegisterHandler {

    /**
     * Used both to build intents and to start them; the createBusinessTaskWithNativeKey path casts
     * it to Activity, so that handler needs an Activity context.
     */
    protected Context mContext;
    protected BridgeWebView webView;
    protected DbUser user;
    /**
     * Callback of the latest bridge call of any registered name, overwritten on every invocation;
     * replies sent later through sendToJs go to whichever page call arrived last.
     */
    protected CallBackFunction mFunction;
    /**
     * At most one player is kept: a new playback stops the previous one, and the completion
     * listener clears this field once playback ends.
     */
    protected VoicePlayer voicePlayer;
    /**
     * Receives back, reload, successLoadPageMethod and userInfo calls; while null, those names do
     * nothing beyond the refresh events posted for back.
     */
    protected RegisterListener registerListener;
    private String localData;

    public RegisterHandler(Context context, BridgeWebView webView) {
        this.mContext = context;
        this.webView = webView;
        // Reads the DbUser matching the application's current login name and password, once, on
        // the constructing thread.
        user = DbUserService.getInstance(CommonApplication.getAppImp().getApplication(), DbUser.class).
                getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().
                        getLoginPassword());
    }

    /**
     * Registers one bridge name; call it once per name the page uses. The name is captured by the
     * handler and matched by string comparison on every invocation, so an unrecognised name is
     * registered but does nothing and no reply is sent.
     */
    public void registerHandler(final String handlerName) {
        webView.registerHandler(handlerName, new BridgeHandler() {

            @Override
            public void handler(final String data, final CallBackFunction function) {

                // Saved before any branching so sendToJs can answer this call later, for example
                // when voice playback completes.
                mFunction = function;

                LogUtils.paintE(true, "data=" + data, this);
                // Gson can yield null here, for example on empty data, which is why most branches
                // check bridgeDataEntity; malformed JSON throws from fromJson before any branch
                // runs.
                final BridgeDataEntity bridgeDataEntity = new Gson().fromJson(data, BridgeDataEntity
                        .class);
                if ("back".equals(handlerName)) {
                    // Only refresh "1" posts the two update events; the listener is notified
                    // either way, possibly with a null entity.
                    if (bridgeDataEntity != null && "1".equals(bridgeDataEntity.getRefresh())) {
                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                        EventBus.getDefault().post(new EventBusObject("html_submit_after_update"));
                    }
                    if (registerListener != null) {
                        registerListener.callBack(handlerName, bridgeDataEntity);
                    }
                } else if ("jumpOrganization".equals(handlerName)) {
                    if (bridgeDataEntity != null) {

                        // LinkedMap keeps insertion order, so the picker receives pre-selected ids
                        // in the order the page sent them; values are null because only the keys
                        // mark a selection, and a missing or empty list gives an empty map.
                        Map map = new LinkedMap();
                        if (bridgeDataEntity.getSelectList() != null && bridgeDataEntity.getSelectList().size() > 0) {
                            for (String selectId
                                    :
                                    bridgeDataEntity.getSelectList()) {
                                map.put(selectId, null);
                            }
                        }
//                          跳转部门公司组织列表 jumpOrganization
                        if ("1".equals(bridgeDataEntity.getType())) {
                            Intent intent = StartActivityTools.getActivityIntent(mContext, "PickOrganFromCompanyActivity");
                            // singleSelect is true only when singleFlag is exactly "1"; null or
                            // any other value means multiple selection.
                            intent.putExtra("singleSelect", "1".equals(bridgeDataEntity.getSingleFlag()));//是否单选
                            intent.putExtra("clearFlag", false);//是否可清除
                            intent.putExtra("selectedEditFlag", true);//是否可选择
                            intent.putExtra("organType", bridgeDataEntity.getOrganType());
                            intent.putExtra("selectedList", (Serializable) map);
                            mContext.startActivity(intent);
                        } else if ("1".equals(bridgeDataEntity.getFromUserIdFlag())){
                            Intent intent = StartActivityTools.getActivityIntent(mContext, "PickUserListActivity");
                            intent.putExtra("clearFlag", false);//是否可清除
                            intent.putExtra("selectedEditFlag", true);//是否可选择
                            intent.putExtra("operType", "normal");
                            intent.putExtra("bussinessType", "beiwanglu_add_user");
                            intent.putExtra("organType", bridgeDataEntity.getOrganType());
                            intent.putExtra("singleSelect", "1".equals(bridgeDataEntity.getSingleFlag()));//是否单选
                            intent.putExtra("selectedList", (Serializable) map);
                            mContext.startActivity(intent);
                        } else {
                            // Differs from the previous branch only in operType and bussinessType.
                            Intent intent = StartActivityTools.getActivityIntent(mContext, "PickUserListActivity");
                            intent.putExtra("clearFlag", false);//是否可清除
                            intent.putExtra("selectedEditFlag", true);//是否可选择
                            intent.putExtra("operType", "identity");
                            intent.putExtra("bussinessType", "business_add_user");
                            intent.putExtra("organType", bridgeDataEntity.getOrganType());
                            intent.putExtra("singleSelect", "1".equals(bridgeDataEntity.getSingleFlag()));//是否单选
                            intent.putExtra("selectedList", (Serializable) map);
                            mContext.startActivity(intent);
                        }
                    }
                } else if ("tabbar".equals(handlerName) || "setting".equals(handlerName)) {
//                        tabbar 和 setting 不做原生处理
                } else if ("goTaskDetail".equals(handlerName)) {
//                                任务列表打开审批页功能 goTaskDetail
                    if (bridgeDataEntity != null) {
                        String id = bridgeDataEntity.getTaskId();
                        if (!StringUtils.isEmpty(id)) {
                            // Answers the page with null before leaving it; a blank taskId sends
                            // no reply and launches nothing.
                            mFunction.onCallBack(null);
                            Intent intent = StartActivityTools.getActivityIntent
                                    (mContext, "ApplyCardDetailActivity");
                            // Drops any baseUrl kept for ApplyCardDetailActivity in ExtraDataUtil
                            // so a value stored by an earlier launch does not accompany this one.
                            ExtraDataUtil.getInstance().remove("ApplyCardDetailActivity", "baseUrl");
                            intent.putExtra("cardId", id);
                            intent.putExtra("taskType", "02");
                            mContext.startActivity(intent);
                        }
                    }
                } else if ("openDatePicker".equals(handlerName)) {
//                                弹出日期时间对话框 openDatePicker
                    if (bridgeDataEntity != null) {
                        // type "1" returns the new dialog's string unchanged; any other type
                        // passes the old dialog's result through CalendarUtil.StringFormat with
                        // the two patterns below. In both cases a blank result sends no reply,
                        // leaving the page call unanswered.
                        if ("1".equals(bridgeDataEntity.getType())) {
                            NewSelectDateDialog selectDateDialog = new NewSelectDateDialog(mContext,
                                    bridgeDataEntity.getTitle());
                            selectDateDialog.tipShow(new BaseDialog.TipCallBack() {
                                @Override
                                public void tipCallBack(Object object) {
                                    String resultStr = (String) object;
                                    if (!StringUtils.isBlank(resultStr)) {
                                        function.onCallBack(resultStr);
                                    }
                                }
                            });
                        } else {
                            SelectDateDialog selectDateDialog = new SelectDateDialog(mContext, bridgeDataEntity.getTitle());
                            selectDateDialog.tipShow(new BaseDialog.TipCallBack() {
                                @Override
                                public void tipCallBack(Object object) {
                                    String resultStr = (String) object;
                                    if (!StringUtils.isBlank(resultStr)) {
                                        String nowTime = CalendarUtil.StringFormat(resultStr,
                                                "yyyy-MM-dd HH:mm:ss",
                                                "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                        function.onCallBack(nowTime);
                                    }
                                }
                            });
                        }
                    }
                } else if ("alertMsg".equals(handlerName)) {
//                              弹出提醒框 alertMsg
                    if (bridgeDataEntity != null) {
                        HintDialog dialog = new HintDialog(mContext,
                                bridgeDataEntity.getTitle(), bridgeDataEntity.getMsg(), true);
                        // The reply is "1" whenever the dialog reports back, whatever object it
                        // passes.
                        dialog.tipShow(new BaseDialog.TipCallBack() {
                            @Override
                            public void tipCallBack(Object object) {
                                function.onCallBack("1");
                            }
                        });
                    }
                } else if ("reload".equals(handlerName)) {
//                        重新刷新页面 reload
                    if (registerListener != null) {
                        registerListener.callBack(handlerName, bridgeDataEntity);
                    }
                } else if ("chatWithNativeKey".equals(handlerName)) {
//                                查看聊天记录 chatWithNativeKey
                    if (bridgeDataEntity != null) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext,
                                "CardChatRecordListActivity");
                        // Payload and business type are stored in ExtraDataUtil under the target
                        // activity's name instead of as intent extras, unlike the other launch
                        // branches.
                        ExtraDataUtil.getInstance().put("CardChatRecordListActivity",
                                "bridgeData", bridgeDataEntity);
                        ExtraDataUtil.getInstance().put("CardChatRecordListActivity",
                                "businessType", "businessChat");
                        mContext.startActivity(intent);
                    }
                } else if ("createBusinessTaskWithNativeKey".equals(handlerName)) {
//                                创建任务接口 createBusinessTaskWithNativeKey
                    if (bridgeDataEntity != null) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext,
                                "CardCreateActivity");
                        // bridgeData travels as an intent extra, and the screen starts for result
                        // with request code 1000, which reaches the hosting Activity's
                        // onActivityResult; the cast throws ClassCastException if mContext is not
                        // an Activity.
                        intent.putExtra("bridgeData", bridgeDataEntity);
                        ((Activity) mContext).startActivityForResult(intent, 1000);
                    }
                } else if ("recordMethod".equals(handlerName)) {
//                                录音 recordMethod
//                                type=1是播放传入的语音
                    if (bridgeDataEntity != null) {
                        // type "1" plays voiceData sent by the page; any other type, like a null
                        // payload below, opens the recording dialog.
                        if ("1".equals(bridgeDataEntity.getType())) {
                            String voiceStr = bridgeDataEntity.getVoiceData();
                            // NO_WRAP expects a Base64 string without line breaks; invalid Base64
                            // makes decode throw IllegalArgumentException before anything is
                            // written.
                            byte[] voiceData = Base64.decode(voiceStr, Base64.NO_WRAP);
                            String filePath = FileDownloadUtils.getDefaultSaveRootPath() + "/voice";
                            // Every playback writes to the same file name, beiwangTmp.mp3, in the
                            // voice folder under the download root.
                            String tempPath = FileDownloadUtils.getTargetFilePath(filePath, true,
                                    "beiwangTmp.mp3");
                            FileUtils.writeFile(tempPath, new ByteArrayInputStream(voiceData), false);

                            // Stopping the old player first keeps a single clip playing at a time.
                            if (voicePlayer != null) {
                                voicePlayer.stopPlayVoice();
                            }
                            voicePlayer = new VoicePlayer(mContext,
                                    new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                        }
                                    }, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Ends playback, then tells the page "1" through sendToJs,
                                    // which uses mFunction, the callback of the latest bridge call
                                    // and not necessarily this one. Finally it clears the field so
                                    // the next play starts with a new player.
                                    voicePlayer.stopPlayVoice();
                                    sendToJs("1");
                                    voicePlayer = null;
                                }
                            });
                            voicePlayer.playVoice(tempPath);

                        } else {
                            RecordVoiceDialog recordVoice = new RecordVoiceDialog(mContext);
                            recordVoice.tipShow(new BaseDialog.TipCallBack() {
                                @Override
                                public void tipCallBack(Object object) {
                                    // The dialog's result is cast to Map and sent as a JSON object
                                    // string; a result that is not a Map throws
                                    // ClassCastException.
                                    Map map = (Map) object;
                                    function.onCallBack(new JSONObject(map).toString());
                                }
                            });
                        }
                    } else {
                        // A null payload also opens the recorder, the same as any type other than
                        // "1".
                        RecordVoiceDialog recordVoice = new RecordVoiceDialog(mContext);
                        recordVoice.tipShow(new BaseDialog.TipCallBack() {
                            @Override
                            public void tipCallBack(Object object) {
                                Map map = (Map) object;
                                function.onCallBack(new JSONObject(map).toString());
                            }
                        });
                    }
                } else if ("openFileOrPicture".equals(handlerName)) {
//                        打开文档或图片 openFileOrPicture
                    if (bridgeDataEntity != null) {
//                                    type=0 是看图片
                        if ("0".equals(bridgeDataEntity.getType())) {
                            // type "0" shows one picture, "1" and any unmatched type open
                            // ReadFileActivity, and "2" opens a web page.
                            List<FileEntity> fileEntityList = new ArrayList<FileEntity>();
                            FileEntity fileEntity = new FileEntity();
                            String path = bridgeDataEntity.getFileUrl();
                            // Rewrites every "downloadImage" in the URL to "download", e.g.
                            // ".../downloadImage?id=5" becomes ".../download?id=5"; a blank path
                            // is passed on unchanged.
                            fileEntity.setShowPath(!StringUtils.isBlank(path) ? path
                                    .replace
                                            ("downloadImage", "download") : path);
                            fileEntityList.add(fileEntity);
                            PictureShowDialog pictureShowDialog = new PictureShowDialog(mContext,
                                    fileEntityList, false, 0);
                            pictureShowDialog.tipShow();
                        } else if ("1".equals(bridgeDataEntity.getType())) {
//                             type=1 是看文档
                            String downloadUrl = bridgeDataEntity.getLinkStr();
                            String filePath = FileDownloadUtils.getDefaultSaveRootPath();
                            FileDownloadUtils.getTargetFilePath(filePath, true, bridgeDataEntity
                                    .getFileName());
                            // Only the link and the file name are handed to ReadFileActivity.
                            Intent intent = StartActivityTools.getActivityIntent(mContext, "ReadFileActivity");
                            intent.putExtra("url", downloadUrl);
                            intent.putExtra("fileName", bridgeDataEntity.getFileName());
                            mContext.startActivity(intent);
                        } else if ("2".equals(bridgeDataEntity.getType())) {
//                                        type=2 是跳转
                            Intent intent = StartActivityTools.getActivityIntent
                                    (mContext, "MyWebViewActivity");
                            // hiddenBarFlag is forwarded as showNativeActionbar without
                            // conversion.
                            intent.putExtra("showNativeActionbar", bridgeDataEntity.getHiddenBarFlag());
                            String fileUrl = bridgeDataEntity.getFileUrl();
                            if (!StringUtils.isBlank(fileUrl)) {
                                String key = "index.html";
                                String relativeUrl = key + fileUrl.replaceFirst("file:///", "");
                                DbCheckH5VersionService dbService = DbCheckH5VersionService
                                        .getInstance(CommonApplication.getAppImp().getApplication(),
                                        CheckH5VersionEntity.class);
                                String name = "memorandum";
                                // Looks up the stored release version of the H5 package named
                                // memorandum; with no entity, no version or no local folder, the
                                // page's own fileUrl is used unchanged.
                                CheckH5VersionEntity versionEntity = dbService
                                        .getH5Entity(name);
                                if (versionEntity != null) {
                                    String serverVersion = versionEntity.getReleaseVersion();
                                    if (!StringUtils.isBlank(name) && !StringUtils.isBlank(serverVersion)) {
                                        String patternVersion = name + "/" + serverVersion;
                                        // With release version V the folder is <download
                                        // root>/localhtml/memorandum/V; pathAsDirectory false with
                                        // no file name keeps that folder as the target.
                                        String filePath = FileDownloadUtils.getDefaultSaveRootPath()
                                                + "/localhtml/" + patternVersion;
                                        String targetPath = FileDownloadUtils
                                                .getTargetFilePath(filePath,
                                                        false, null);
                                        File targetFile = new File(targetPath);
                                        if (targetFile.exists()) {
                                            fileUrl = "file:///" + targetPath + "/" + relativeUrl;
                                        }
                                    }
                                }
                                // A blank fileUrl skips this block, so no url extra is set at all.
                                intent.putExtra("url", fileUrl);
                            }

                            // tokenFlag is fixed at "1" here, whereas gonextcontain forwards the
                            // page's own tokenFlag.
                            intent.putExtra("tokenFlag", "1");
                            intent.putExtra("nativeTitle", bridgeDataEntity.getTitle());

                            mContext.startActivity(intent);
                        } else {
//                                        默认.文档
                            String downloadUrl = bridgeDataEntity.getLinkStr();
                            String filePath = FileDownloadUtils.getDefaultSaveRootPath();
                            FileDownloadUtils.getTargetFilePath(filePath, true, bridgeDataEntity
                                    .getFileName());
                            Intent intent = StartActivityTools.getActivityIntent
                                    (mContext, "ReadFileActivity");
                            intent.putExtra("url", downloadUrl);
                            intent.putExtra("fileName", bridgeDataEntity.getFileName());
                            mContext.startActivity(intent);
                        }
                    }
                } else if ("downLoadPageMethod".equals(handlerName)) {
//                                打开文件，参数需要存对应图片地址 downLoadPageMethod
                    if (bridgeDataEntity != null) {
                        String fileName = bridgeDataEntity.getFileName();
                        if (!StringUtils.isBlank(fileName)) {
//                    1图片,2文档,其他下载
                            String fileTypeIndex = FileUtils.getFileSuffix(fileName);
                            if ("1".equals(fileTypeIndex)) {
                                List<FileEntity> fileEntityList = new ArrayList<FileEntity>();
                                FileEntity fileEntity = new FileEntity();
                                String path = bridgeDataEntity.getLinkStr();
                                // Same downloadImage-to-download rewrite as in openFileOrPicture,
                                // applied to linkStr instead of fileUrl.
                                fileEntity.setShowPath(!StringUtils.isBlank(path) ?
                                        path.replace("downloadImage", "download") : path);
                                fileEntityList.add(fileEntity);
                                PictureShowDialog pictureShowDialog = new PictureShowDialog
                                        (mContext, fileEntityList, false, 0);
                                pictureShowDialog.tipShow();
                            } else if ("2".equals(fileTypeIndex)) {
                                Intent intent = StartActivityTools.
                                        getActivityIntent(mContext, "ReadFileActivity");
                                intent.putExtra("url", bridgeDataEntity.getLinkStr());
                                intent.putExtra("fileName", fileName);
                                mContext.startActivity(intent);
                            } else {
                                String downloadUrl = bridgeDataEntity.getLinkStr();
                                //这里的path是本地路径，比如存到手机本地的哪里，要配合下面的setPath使用，例如 new File(path).getParent()得到的是文件目录，getName得到的是文件名
                                String toSavedPath = FileDownloadUtils.getDefaultSaveRootPath();
                                final String filePath = FileDownloadUtils.getTargetFilePath
                                        (toSavedPath, true, fileName);
                                // Rejects any target whose canonical path leaves the download
                                // root, such as a fileName of "../x"; the toast is shown and
                                // return ends only this handler call, with no reply to the page.
                                if (!isInsideFolder(toSavedPath, filePath)) {
                                    ToastUtil.showToast(mContext, "下载失败");
                                    return;
                                }
                                // The download runs asynchronously; only completed and error act,
                                // and the remaining listener callbacks are empty.
                                FileDownloader.getImpl()
                                        .create(downloadUrl)
                                        .setPath(filePath)
                                        .setListener(new FileDownloadListener() {
                                            @Override
                                            protected void pending(BaseDownloadTask task, int
                                                    soFarBytes, int totalBytes) {
                                            }

                                            @Override
                                            protected void progress(BaseDownloadTask task, int
                                                    soFarBytes, int totalBytes) {
                                            }

                                            @Override
                                            protected void completed(BaseDownloadTask task) {
                                                // On completion this opens the system content picker
                                                // for any MIME type, not the downloaded file itself.
                                                Intent intent = new Intent(
                                                    Intent.ACTION_GET_CONTENT);
                                                intent.setType("*/*");
                                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                                mContext.startActivity(intent);
                                            }

                                            @Override
                                            protected void paused(BaseDownloadTask task, int
                                                    soFarBytes, int totalBytes) {
                                            }

                                            @Override
                                            protected void error(BaseDownloadTask task, Throwable
                                                    e) {
                                                ToastUtil.showToast(mContext, "下载失败");
                                            }

                                            @Override
                                            protected void warn(BaseDownloadTask task) {
                                            }
                                        }).start();
                            }
                        }
                    }
                } else if ("jumpAttendApplicationNativeKey".equals(handlerName)) {
//流程申请处理
                    if (bridgeDataEntity != null) {
                        String definitionCode = bridgeDataEntity.getDefinitionCode();
                        String definitionId = bridgeDataEntity.getDefinitionId();
                        // Each definitionCode maps to one approval screen and passes definitionId;
                        // an unmatched code launches nothing.
                        if ("jiaban".equals(definitionCode)) {//加班
                            Intent intent = StartActivityTools.
                                    getActivityIntent(mContext, "ApprovalExtraWork_activity");
                            intent.putExtra("definitionId", definitionId);
                            mContext.startActivity(intent);
                        } else if ("xiaojia".equals(definitionCode)) {//销假
                            Intent intent = StartActivityTools.
                                    getActivityIntent(mContext, "ApprovalXiaojiaActivity");
                            intent.putExtra("definitionId", definitionId);
                            mContext.startActivity(intent);
                        } else if ("qingjia".equals(definitionCode)) {//请假
                            Intent intent = StartActivityTools.
                                    getActivityIntent(mContext, "ApprovalLeave_Activity");
                            intent.putExtra("definitionId", definitionId);
                            mContext.startActivity(intent);
                        } else if ("buka".equals(definitionCode)) {//补卡
                            Intent intent = StartActivityTools.
                                    getActivityIntent(mContext, "ApprovalBukaActivity");
                            intent.putExtra("definitionId", definitionId);
                            mContext.startActivity(intent);
                        } else if ("waichu".equals(definitionCode)) {//外出
                            Intent intent = StartActivityTools.
                                    getActivityIntent(mContext, "ApprovalOutActivity");
                            intent.putExtra("definitionId", definitionId);
                            mContext.startActivity(intent);
                        } else if ("chuchai".equals(definitionCode)) {//出差
                            Intent intent = StartActivityTools.
                                    getActivityIntent(mContext, "ApprovalBussinessTripActivity");
                            intent.putExtra("definitionId", definitionId);
                            mContext.startActivity(intent);
                        }
                    }

                } else if ("successLoadPageMethod".equals(handlerName)) {
                    if (registerListener != null) {
                        registerListener.callBack(handlerName, bridgeDataEntity);
                    }
                } else if ("gonextcontain".equals(handlerName)) {
                    // Only targetType "0" opens a web view, with the native action bar set to "0"
                    // and the page's tokenFlag and targetJumpUrl; other values are ignored.
                    if (bridgeDataEntity != null && bridgeDataEntity.getTargetType() != null &&
                            "0".equals(bridgeDataEntity.getTargetType())) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext,
                                "MyWebViewActivity");
                        intent.putExtra("showNativeActionbar", "0");
                        intent.putExtra("tokenFlag", bridgeDataEntity.getTokenFlag());
                        intent.putExtra("url", bridgeDataEntity.getTargetJumpUrl());
                        mContext.startActivity(intent);
                    }
                } else if ("userInfo".equals(handlerName)) {
                    if (registerListener != null) {
                        // userInfo always reaches the listener with a null entity, whatever the
                        // page sent.
                        registerListener.callBack(handlerName, null);
                    }
                }
            }
        });
    }

    /**
     * Removes the bridge handler for this name; mFunction keeps whatever callback it last
     * received.
     */
    public void unRegisterHandler(final String handlerName) {
        webView.unregisterHandler(handlerName);
    }

    /**
     * Compares canonical paths so that ".." segments and symlinks are resolved before the prefix
     * check. Appending the separator stops a sibling such as /root/fd2/a from matching base
     * /root/fd. With base /root/fd, /root/fd/a.pdf passes and /root/fd/../a.pdf (canonical
     * /root/a.pdf) fails. A path equal to the folder itself also fails, and an IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replies through the latest stored callback; before the first bridge call it does nothing.
     */
    public void sendToJs(String resultJson) {
        if (mFunction != null) {
            mFunction.onCallBack(resultJson);
        }
    }

    /**
     * Replaces any earlier listener; only one receives calls at a time.
     */
    public void setRegisterListener(RegisterListener listener) {
        this.registerListener = listener;
    }

    public void setLocalData(String data) {
        localData = data;
    }

    /**
     * Called with the bridge name and the parsed payload, which may be null; for userInfo it is
     * always null.
     */
    public interface RegisterListener {
        void callBack(String handlerName, BridgeDataEntity bridgeDataEntity);
    }

}
