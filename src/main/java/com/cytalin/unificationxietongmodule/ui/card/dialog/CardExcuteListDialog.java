/*
 * Bottom dialog that lists a card's task actions and runs the one the user taps. The constructor
 * keeps the card and option list and reads the logged-in user from the local user database.
 * initView then creates the adapter, fills it through setData and wires the listeners, so setData
 * and the item listener need that adapter to exist first. A tap closes the dialog and then acts on
 * the TaskActionEntity held in the tapped FunctionItem: a server flow request that announces
 * success over EventBus, an H5 page in a web view activity (a downloaded local copy is preferred),
 * or one of two native activities chosen by the action URL.
 */
package com.cytalin.unificationxietongmodule.ui.card.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.card.entity.TaskActionEntity;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardExecuteMoreListAdapter;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONException;
import org.json.JSONObject;

public class CardExcuteListDialog extends BaseDialog {


    private CardInfo card;
    /**
     * Options shown in the list; on a tap each item's getObject result is cast to
     * TaskActionEntity, so every item must carry one or null.
     */
    private List<FunctionItem> optionList;
    private CardExecuteMoreListAdapter cardDetailOptionListAdapter;
    private ListView listview_option;
    private TextView tv_cancel;
    /**
     * Logged-in user read once at construction; its business gateway URL is the prefix of the
     * executeFlow address.
     */
    private DbUser user;

    public CardExcuteListDialog(Context context, List<FunctionItem> optionList, CardInfo card) {
        super(context, R.layout.card_detail_card_excute_list_layout, R.style.unification_uilibrary_module_gray_bg_style, Gravity.BOTTOM, false, true);
        this.card = card;
        this.optionList = optionList;
        // The user is looked up by the app's stored login name and password, so the dialog uses
        // whoever was logged in when it was created.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
    }

    /**
     * Replaces the adapter contents with optionList. With no card it leaves the list empty, since
     * every tap action needs the card's task id.
     */
    private void setData() {
        if (card == null) {
            return;
        }
        cardDetailOptionListAdapter.clear();
        cardDetailOptionListAdapter.addData(optionList);
    }

    @Override
    public void initView(View view) {
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        listview_option = (ListView) view.findViewById(R.id.listview_option);
        // The adapter exists only from here on, which is why setData and setListener are called
        // after it in this method.
        cardDetailOptionListAdapter = new CardExecuteMoreListAdapter(mContext);
        listview_option.setAdapter(cardDetailOptionListAdapter);
        setData();
        setListener();
    }

    private void setListener() {
        tv_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipClose();
            }
        }, null));

        listview_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the action is examined, so every branch below, early
                // returns included, leaves it dismissed.
                tipClose();
                FunctionItem item = cardDetailOptionListAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // The cast assumes the payload is a TaskActionEntity; any other type throws
                // ClassCastException.
                TaskActionEntity taskAction = (TaskActionEntity) item.getObject();
                if (taskAction == null) {
                    return;
                }
                // Both conditions must hold for the server flow branch. Otherwise mobileUrlType
                // picks the H5 branch ("0") or the native branch ("1"), and any other value does
                // nothing.
                if ("1005".equals(taskAction.getButtonId()) && "1".equals(taskAction.getLinkResourceType())) {
                    String actionArgs = taskAction.getActionArgs();
                    try {
                        // actionArgs must be a JSON object with instantRoute and menuId. getString
                        // throws JSONException when either key is missing, which reaches the catch
                        // below and sends no request.
                        JSONObject actionArgsJson = new JSONObject(actionArgs);
                        String instantRoute = actionArgsJson.getString("instantRoute");
                        String menuId = actionArgsJson.getString("menuId");


                        if (StringUtils.isBlank(instantRoute) || StringUtils.isBlank(menuId)) {
                            return;
                        }
                        // The request body is {menuId, taskId} in insertion order, taken from the
                        // action args and the card.
                        Map<String, String> header = XietongApplication.getAppImp().getHeader();
                        Map map = new LinkedMap();
                        map.put("menuId", menuId);
                        map.put("taskId", card.getTaskId());
                        JSONObject param = new JSONObject(map);

                        CardRequestApi.executeFlow(new ConfigServer() {
                            @Override
                            public String getServerUrl() {
                                // For example, gateway G and route R give
                                // G/erp/R/auth/business/executeFlow.
                                return user.getBusinessGatewayUrl() + "/erp/" + instantRoute + "/auth/business/executeFlow";
                            }
                        }, header, param, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                            @Override
                            public void requestCallBack(BaseResponse<Map<String, String>, String> baseResponse) {
                                if (baseResponse == null) {
                                    return;
                                }
                                // Only a valid response posts update_cardinfo so that subscribers
                                // refresh the card. A null or invalid response is dropped
                                // silently, since the dialog is already closed.
                                if (baseResponse.isVaild()) {
                                    EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("0".equals(taskAction.getMobileUrlType())) {
                    // The remote URL is the default. It is replaced by a local file URL only when
                    // a version record exists for the local key, the key and release version are
                    // both non-blank, and the unpacked path exists on disk.
                    String actionh5Url = taskAction.getActionH5Url();
                    String actionH5LocalKey = taskAction.getActionH5LocalKey();
                    String actionH5LocalUrl = taskAction.getActionH5LocalUrl();
                    CheckH5VersionEntity checkH5VersionEntity = DbCheckH5VersionService.getInstance(XietongApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity(actionH5LocalKey);
                    if (checkH5VersionEntity != null) {
                        String releaseVersion = checkH5VersionEntity.getReleaseVersion();
                        if (!StringUtils.isBlank(actionH5LocalKey) && !StringUtils.isBlank(releaseVersion)) {
                            String parentFileName = actionH5LocalKey + "/" + releaseVersion;
                            // Local copies sit under the downloader's default root at
                            // localhtml/<key>/<releaseVersion>; for example, key k and version 3
                            // give <root>/localhtml/k/3.
                            String fileDir = FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + parentFileName;
                            String targetFilePath = FileDownloadUtils.getTargetFilePath(fileDir, false, null);
                            if (new File(targetFilePath).exists()) {
                                actionh5Url = "file:///" + targetFilePath + "/" + actionH5LocalUrl;
                                LogUtils.paintE(true, "本地文件存在，taskH5FormUrl=" + actionh5Url, this);
                            }
                        }
                    }
                    // The task id becomes the last path segment whenever there is a URL, local or
                    // remote, e.g. ".../index.html" becomes ".../index.html/123".
                    actionh5Url = StringUtils.isBlank(actionh5Url) ? actionh5Url : actionh5Url + "/" + card.getTaskId();
                    // A blank URL here means neither a remote URL nor a local copy was available,
                    // so a toast is shown instead of navigating.
                    if (StringUtils.isBlank(actionh5Url)) {
                        ToastUtil.showToast(mContext, "暂未开放");
                    } else {
                        // The web view activity is resolved by name through StartActivityTools and
                        // receives the final URL with showNativeActionbar "0".
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                        intent.putExtra("url", actionh5Url);
                        intent.putExtra("showNativeActionbar", "0");
                        mContext.startActivity(intent);
                    }
                } else if ("1".equals(taskAction.getMobileUrlType())) {
                    String actionUrl = taskAction.getActionUrl();
                    // TaskApproval opens approval creation with the task id as cardId, and
                    // TaskDelegation opens card creation with it as parentCardId. Any other action
                    // URL does nothing.
                    if ("TaskApproval".equals(actionUrl)) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "ApproveCreateActivity");
                        intent.putExtra("cardId", card.getTaskId());
                        mContext.startActivity(intent);
                    } else if ("TaskDelegation".equals(actionUrl)) {
                        Intent intent = StartActivityTools.getActivityIntent(mContext, "CardCreateActivity");
                        intent.putExtra("parentCardId", card.getTaskId());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        // The width is 95% of the screen width, truncated (1080 px gives 1026), and the height
        // wraps the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (DisplayUtil.widthPixels * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
