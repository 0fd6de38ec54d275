/*
 * Shows and submits an organisation's certification form for one of four organisation types, coded
 * "0" to "3", each with two certificate subtypes coded "0" and "1". onCreate reads the enterprise
 * id, type and status from the launching Intent, starts the fetch for that type, and the fetch
 * callback stores the reply in dataMap and fills the form, the subtype list and the template and
 * photo images from it. Card photos are picked in ImagePickerActivity and uploaded in uploadFile;
 * the returned file ids go into fields chosen by picDataType, which the card click handlers set
 * just before picking. The region comes back from PickLocationActivity as an EventBus event.
 * Submitting needs the agreement ticked and a subtype selected, then goes through one of four
 * create methods; a certificationStatus of "2" makes the whole form read-only.
 */
package com.cytalin.unificationimmodule.ui.organ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.google.gson.Gson;
import com.cytalin.commonunification.dialog.PictureShowDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.UpLoadFileCommonTask;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.im.chat.response.UploadFileResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.register.config.RegisterHttpConfig;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.organ.adapter.CompanyIdCardTypeListAdapter;
import com.cytalin.unificationimmodule.ui.organ.dialog.CompanyTypeDialog;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class CompanyAuthenticationActivity extends BaseActivity {

    /**
     * Extras read once in onCreate. enterpriseId is the only parameter of every info fetch and the
     * first key of every apply request. certificationType only decides which organisation type and
     * fetch onCreate starts with. certificationStatus is read only by isEditData.
     */
    private String enterpriseId;
    private String certificationType;
    private String certificationStatus;

    /**
     * The legal person row: shown for types "0" and "2", hidden for "1" and "3", both by the type
     * dialog callback and by the fetch callbacks.
     */
    private LinearLayout linear_company_legal;
    private RecyclerView recyclerview_company_idcardtype;
    private TextView tv_create_certificate_apply, tv_usagement;
    private LinearLayout linear_create_certificate;
    /**
     * The two card frames start a photo pick for their slot; frame_agreen_usagement is the tap
     * area of the agreement checkbox.
     */
    private FrameLayout frame_company_idcard, frame_company_admin_idcard, frame_agreen_usagement;

    /**
     * Holds the two certificate subtype options for the current organisation type and is rebuilt
     * by initCompanyIdCardType after each fetch. Its selected item, from getSelectedPost, is the
     * subtype every apply method sends as certificatesType. It also decides which code and photo
     * keys go into the request, so the apply handler first checks that a subtype is selected.
     */
    private CompanyIdCardTypeListAdapter companyIdCardTypeListAdapter;
    //选择的单位类型
    private DictEntity selectDict;

    /**
     * 单位注册类型
     */
    private NewTitleView titleview_company_type;

    /**
     * Filled from the fetched enterpriseName and read back through getSelectType().getLabelName()
     * when an apply request is built; nothing in this class lets the user change it.
     */
    private NewTitleView titleview_company_name;
    /**
     * 证件号码
     */
    private NewTitleView newtitleview_company_registno;
    //填写团队信息时，对应不同单位类型,需要填写不同的组织代码证或统一社会信用代码
    private EditText et_company_registno;
    //法人名字
    private EditText et_company_legal_name;
    //所在地区
    private NewTitleView titleview_company_location;
    /**
     * Free-text detail address, prefilled from detailAddress in the fetched data and sent back
     * under the same key; it is enabled only in edit mode.
     */
    private EditText et_company_location;

    //图片及选择的图片
    private ImageView iv_company_idcard_template_show, iv_company_idcard_show, iv_company_idcard,
            iv_company_admin_template, iv_company_admin_show, iv_company_admin,
            iv_usagement_status;
    //认证信息及模板信息
    private Map<String, String> dataMap;

    /**
     * Value codes of the picked region levels, set only by onEventMainThread and sent as
     * provinceLocation, cityLocation and districtLocation. Picking fewer levels sets the deeper
     * ones to null, so a two-level pick sends a null district.
     */
    private String province, city, district;
    //上传图片成功后的文件id
    private String businessLicensePhoto, socialCreditPhoto, organFile, certificateAdminFile;

    //当前上传的图片
    private String picDataType = "company_id_card";


    /**
     * Order matters: initView must find every view before setListener attaches handlers to them
     * and before the type branch below writes into titleview_company_type. The EventBus
     * registration comes before any fetch is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_authentication_layout);
        setImmergeState();
        // Missing extras yield null. The type branch below then falls through to its else case,
        // and isEditData treats a null status as editable.
        enterpriseId = getIntent().getStringExtra("enterpriseId");
        certificationType = getIntent().getStringExtra("certificationType");
        certificationStatus = getIntent().getStringExtra("certificationStatus");
        initView();
        setListener();
        EventBus.getDefault().register(this);
        // Maps certificationType to the selected organisation type and its fetch: "0" enterprise,
        // "1" government or public institution, "2" individual business, "3" other organisation.
        // Each branch builds a fresh DictEntity, so selectDict is never null after onCreate. The
        // click handlers rely on that when they call selectDict.getValue().
        if ("0".equals(certificationType)) {
            selectDict = new DictEntity();
            selectDict.setLabel("企业认证");
            selectDict.setValue("0");
            titleview_company_type.setSelectType(selectDict.getLabel(), selectDict.getValue());
            getEnterpriseInfo();
        } else if ("1".equals(certificationType)) {
            selectDict = new DictEntity();
            selectDict.setLabel("政府/事业单位认证");
            selectDict.setValue("1");
            titleview_company_type.setSelectType(selectDict.getLabel(), selectDict.getValue());
            getGovernmentInfo();
        } else if ("2".equals(certificationType)) {
            selectDict = new DictEntity();
            selectDict.setLabel("个体工商户认证");
            selectDict.setValue("2");
            titleview_company_type.setSelectType(selectDict.getLabel(), selectDict.getValue());
            getMerchantInfo();
        } else if ("3".equals(certificationType)) {
            selectDict = new DictEntity();
            selectDict.setLabel("其他组织认证");
            selectDict.setValue("3");
            titleview_company_type.setSelectType(selectDict.getLabel(), selectDict.getValue());
            getOtherOrganInfo();
        } else {
            selectDict = new DictEntity();
            selectDict.setLabel("企业认证");
            selectDict.setValue("0");
            titleview_company_type.setSelectType(selectDict.getLabel(), selectDict.getValue());
            getEnterpriseInfo();
        }
        // The row holding the agreement checkbox and the apply button is hidden in read-only mode,
        // so status "2" leaves no way to submit from this screen.
        if (isEditData()) {
            linear_create_certificate.setVisibility(View.VISIBLE);
        } else {
            linear_create_certificate.setVisibility(View.GONE);
        }
    }

    private void initView() {
        setActionBarTitle("单位认证", R.id.title);
        titleview_company_type = (NewTitleView) findViewById(R.id.titleview_company_type);
        recyclerview_company_idcardtype = (RecyclerView) findViewById(R.id.recyclerview_company_idcardtype);
        // A vertical linear list. The adapter starts empty and gets its items only when a fetch
        // callback calls initCompanyIdCardType.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_company_idcardtype.setLayoutManager(linearLayoutManager);
        companyIdCardTypeListAdapter = new CompanyIdCardTypeListAdapter(this);
        recyclerview_company_idcardtype.setAdapter(companyIdCardTypeListAdapter);


        iv_company_idcard_template_show = (ImageView) findViewById(R.id.iv_company_idcard_template_show);
        frame_company_idcard = (FrameLayout) findViewById(R.id.frame_company_idcard);
        iv_company_idcard_show = (ImageView) findViewById(R.id.iv_company_idcard_show);
        iv_company_idcard = (ImageView) findViewById(R.id.iv_company_idcard);
        titleview_company_name = (NewTitleView) findViewById(R.id.titleview_company_name);
        newtitleview_company_registno = (NewTitleView) findViewById(R.id.newtitleview_company_registno);
        et_company_registno = (EditText) findViewById(R.id.et_company_registno);
        // Editability is set once here, from the certificationStatus read in onCreate before
        // initView runs; none of the three text fields is re-enabled later.
        et_company_registno.setEnabled(isEditData());
        linear_company_legal = (LinearLayout) findViewById(R.id.linear_company_legal);
        et_company_legal_name = (EditText) findViewById(R.id.et_company_legal_name);
        et_company_legal_name.setEnabled(isEditData());
        titleview_company_location = (NewTitleView) findViewById(R.id.titleview_company_location);
        et_company_location = (EditText) findViewById(R.id.et_company_location);
        et_company_location.setEnabled(isEditData());

        iv_company_admin_template = (ImageView) findViewById(R.id.iv_company_admin_template);
        frame_company_admin_idcard = (FrameLayout) findViewById(R.id.frame_company_admin_idcard);
        iv_company_admin = (ImageView) findViewById(R.id.iv_company_admin);
        iv_company_admin_show = (ImageView) findViewById(R.id.iv_company_admin_show);

        linear_create_certificate = (LinearLayout) findViewById(R.id.linear_create_certificate);
        frame_agreen_usagement = (FrameLayout) findViewById(R.id.frame_agreen_usagement);
        iv_usagement_status = (ImageView) findViewById(R.id.iv_usagement_status);
        tv_create_certificate_apply = (TextView) findViewById(R.id.tv_create_certificate_apply);

        tv_usagement = (TextView) findViewById(R.id.tv_usagement);
    }

    private void setListener() {
        // The back icon in the action bar only finishes the activity; nothing is saved or
        // submitted.
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the organisation type dialog only in edit mode and passes it the current
        // selectDict. The dialog's callback then switches the form to the chosen type.
        titleview_company_type.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditData()) {
                    new CompanyTypeDialog(CompanyAuthenticationActivity.this, selectDict).tipShow(new BaseDialog.TipCallBack() {
                        @Override
                        public void tipCallBack(Object obj) {
                            // The returned object replaces selectDict outright; the cast assumes
                            // the dialog hands back a DictEntity.
                            selectDict = (DictEntity) obj;
                            titleview_company_type.setSelectType(selectDict.getLabel(), selectDict.getValue());
                            // Types "0" and "2" show the legal person row and "1" and "3" hide it.
                            // Each branch then re-fetches that type's stored data, which
                            // overwrites dataMap and rebuilds the subtype list. A value outside
                            // "0" to "3" only updates the title.
                            if ("0".equals(selectDict.getValue())) {
                                linear_company_legal.setVisibility(View.VISIBLE);
                                getEnterpriseInfo();
                            } else if ("1".equals(selectDict.getValue())) {
                                linear_company_legal.setVisibility(View.GONE);
                                getGovernmentInfo();
                            } else if ("2".equals(selectDict.getValue())) {
                                linear_company_legal.setVisibility(View.VISIBLE);
                                getMerchantInfo();
                            } else if ("3".equals(selectDict.getValue())) {
                                linear_company_legal.setVisibility(View.GONE);
                                getOtherOrganInfo();
                            }
                        }
                    });
                }

            }
        }, null));
        // In edit mode, tapping a subtype row makes it the single selection and reconfigures the
        // code field and template through initData. Long clicks do nothing.
        companyIdCardTypeListAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isEditData()) {
                    initData(position);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Starts the location picker by name with plain startActivity, not for a result. The
        // chosen region comes back later as the "regist_company_show_picked_location" EventBus
        // event handled in onEventMainThread.
        titleview_company_location.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditData()) {
                    Intent locationActivityIntent = StartActivityTools.getActivityIntent(CompanyAuthenticationActivity.this, "PickLocationActivity");
                    startActivity(locationActivityIntent);
                }
            }
        }, null));


        // Picks the upload slot before opening the picker, because the upload callback decides
        // which field to fill from picDataType. For types "1" and "3" the inner selectDict shadows
        // the field and holds the card subtype, not the organisation type; with no subtype chosen
        // the user is asked for one first.
        frame_company_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditData()) {
                    if (("1".equals(selectDict.getValue()) || "3".equals(selectDict.getValue()))
                            && null == companyIdCardTypeListAdapter.getSelectedPost()) {
                        ToastUtil.showToast(ImApplication.getAppImp().getApplication(), "请选择证件类型");
                        return;
                    }
                    if ("0".equals(selectDict.getValue())) {
                        picDataType = "company_id_card";
                    } else if ("1".equals(selectDict.getValue())) {
                        DictEntity selectDict = companyIdCardTypeListAdapter.getSelectedPost();
                        if ("0".equals(selectDict.getValue())) {
                            //统一信用码
                            picDataType = "government_social_id_card";
                        } else if ("1".equals(selectDict.getValue())) {
                            //组织机构代码
                            picDataType = "government_organ_id_card";
                        }
                    } else if ("2".equals(selectDict.getValue())) {
                        picDataType = "merchant_id_card";
                    } else if ("3".equals(selectDict.getValue())) {
                        DictEntity selectDict = companyIdCardTypeListAdapter.getSelectedPost();
                        if ("0".equals(selectDict.getValue())) {
                            //统一信用码
                            picDataType = "other_social_id_card";
                        } else if ("1".equals(selectDict.getValue())) {
                            //组织机构代码
                            picDataType = "other_organ_id_card";
                        }
                    }
                    TakePicture();
                }

            }
        });

        // The administrator card has one slot for every organisation type, so this handler only
        // sets picDataType to "admin_id_card" before picking. uploadFile then stores the returned
        // id in certificateAdminFile.
        frame_company_admin_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditData()) {
                    picDataType = "admin_id_card";
                    TakePicture();
                }

            }
        });

        // Works as the agreement checkbox: the tick image's visibility is the checked state, and
        // each tap toggles it.
        frame_agreen_usagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditData()) {
                    if (iv_usagement_status.getVisibility() == View.GONE) {
                        iv_usagement_status.setVisibility(View.VISIBLE);
                    } else {
                        iv_usagement_status.setVisibility(View.GONE);
                    }
                    // The apply button's selected flag mirrors the tick. The apply handler reads
                    // that flag, not the image, to decide whether the user agreed.
                    tv_create_certificate_apply.setSelected(iv_usagement_status.getVisibility() == View.VISIBLE);
                }
            }
        });
        // Checks run in a fixed order: edit mode, then agreement, then a selected subtype, then
        // dispatch on the organisation type to one of the four create methods. The subtype check
        // comes before dispatch because each create method calls getSelectedPost().getValue()
        // directly.
        tv_create_certificate_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditData()) {
                    if (tv_create_certificate_apply.isSelected()) {
                        if (null == companyIdCardTypeListAdapter.getSelectedPost()) {
                            ToastUtil.showToast(ImApplication.getAppImp().getApplication(), "请选择证件类型");
                        } else if ("0".equals(selectDict.getValue())) {
                            createEnterpriseCertificateApply();
                        } else if ("1".equals(selectDict.getValue())) {
                            createGovernmentCertificateApply();
                        } else if ("2".equals(selectDict.getValue())) {
                            createMerchantCertificateApply();
                        } else if ("3".equals(selectDict.getValue())) {
                            createOtherOrganCertificateApply();
                        }
                    } else {
                        ToastUtil.showToast(ImApplication.getAppImp().getApplication(), "请勾选“我已阅读并同意”");
                    }
                }

            }
        });

        // Opens the agreement page in UserAgreementActivity with a "url" extra. Unlike the editing
        // handlers it has no isEditData check, so the agreement can still be opened in read-only
        // mode.
        tv_usagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userAgreeIntent = StartActivityTools.getActivityIntent(CompanyAuthenticationActivity.this, "UserAgreementActivity");
                userAgreeIntent.putExtra("url", "https://app.example/agreement.html");
                startActivity(userAgreeIntent);
            }
        });


        // Previews the example image for the current organisation type and subtype in a
        // PictureShowDialog. The list gets at most one entry. Types "0" and "2" use
        // businessLicenseTemplate; types "1" and "3" use socialCreditTemplate or organFileTemplate
        // by subtype and add nothing while no subtype is selected.
        iv_company_idcard_template_show.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileEntity> mImgList = new ArrayList<>();
                // dataMap stays null until a fetch succeeds, so a tap before then does nothing.
                if (null == dataMap) {
                    return;
                }

                if ("0".equals(selectDict.getValue())) {
                    FileEntity entity = new FileEntity();
                    entity.setShowPath(RegisterRequestApi.getUserAvatorUrl(dataMap.get("businessLicenseTemplate")));
                    mImgList.add(entity);

                } else if ("1".equals(selectDict.getValue())) {
                    FileEntity entity = new FileEntity();
                    DictEntity dict = companyIdCardTypeListAdapter.getSelectedPost();
                    if (null != dict) {
                        if ("0".equals(dict.getValue())) {
                            //统一信用码
                            entity.setShowPath(RegisterRequestApi.getUserAvatorUrl(dataMap.get("socialCreditTemplate")));
                        } else if ("1".equals(dict.getValue())) {
                            //组织机构代码
                            entity.setShowPath(RegisterRequestApi.getUserAvatorUrl(dataMap.get("organFileTemplate")));
                        }
                        mImgList.add(entity);
                    }

                } else if ("2".equals(selectDict.getValue())) {
                    FileEntity entity = new FileEntity();
                    entity.setShowPath(RegisterRequestApi.getUserAvatorUrl(dataMap.get("businessLicenseTemplate")));
                    mImgList.add(entity);

                } else if ("3".equals(selectDict.getValue())) {
                    FileEntity entity = new FileEntity();
                    DictEntity dict = companyIdCardTypeListAdapter.getSelectedPost();
                    if (null != dict) {
                        if ("0".equals(dict.getValue())) {
                            //统一信用码
                            entity.setShowPath(RegisterRequestApi.getUserAvatorUrl(dataMap.get("socialCreditTemplate")));
                        } else if ("1".equals(dict.getValue())) {
                            //组织机构代码
                            entity.setShowPath(RegisterRequestApi.getUserAvatorUrl(dataMap.get("organFileTemplate")));
                        }
                        mImgList.add(entity);
                    }
                }
                // An empty list opens no dialog; for example, type "1" with no subtype picked ends
                // here.
                if (mImgList.size() > 0) {
                    new PictureShowDialog(CompanyAuthenticationActivity.this, mImgList, false, 0).tipShow();
                }

            }
        }, null));


        // The same kind of preview for the administrator card example, read from the one
        // certificateAdminTemplate key for all types. A null dataMap or a blank path ends the
        // handler before any dialog is built.
        iv_company_admin_template.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<FileEntity> mImgList = new ArrayList<>();
                FileEntity entity = new FileEntity();
                String path = null == dataMap ? null : dataMap.get("certificateAdminTemplate");
                if (StringUtils.isBlank(path)) {
                    return;
                }
                entity.setShowPath(RegisterRequestApi.getUserAvatorUrl(path));
                mImgList.add(entity);
                new PictureShowDialog(CompanyAuthenticationActivity.this, mImgList, false, 0).tipShow();

            }
        }, null));

    }

    /**
     * Applies a subtype choice from the list. It clears every item's selected flag and then sets
     * only the tapped one, keeping at most one selection for getSelectedPost to report. Next it
     * sets the code field's title, hint and template image for the pair of organisation type and
     * subtype, reading template keys from the dataMap of the last fetch. Last, it clears the typed
     * code, the legal name and the location title and shows both upload placeholders again.
     */
    private void initData(int position) {
        for (DictEntity entity : companyIdCardTypeListAdapter.getList()) {
            entity.setSelected(false);
        }
        DictEntity dictEntity = companyIdCardTypeListAdapter.getItem(position);
        dictEntity.setSelected(true);
        companyIdCardTypeListAdapter.notifyDataSetChanged();

        // Types "0" and "2" use one license template for both subtypes; only the title and hint
        // differ, and subtype "1" asks for the license registration number. Types "1" and "3"
        // switch the template as well: subtype "0" uses socialCreditTemplate and subtype "1" uses
        // organFileTemplate.
        if ("0".equals(selectDict.getValue())) {
            if ("0".equals(dictEntity.getValue())) {
                newtitleview_company_registno.setTitle("社会信用码");
                et_company_registno.setHint("填写和证件上一致的社会信用码");
            } else if ("1".equals(dictEntity.getValue())) {
                newtitleview_company_registno.setTitle("营业执照注册号");
                et_company_registno.setHint("填写和证件上一致的注册号");
            }
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("businessLicenseTemplate")),
                    iv_company_idcard_template_show,
                    ImApplication.imgDisplayImgOption);
        } else if ("1".equals(selectDict.getValue())) {
            if ("0".equals(dictEntity.getValue())) {
                newtitleview_company_registno.setTitle("统一社会信用代码");
                et_company_registno.setHint("填写和证件上一致的统一社会信用代码");
                et_company_registno.setText(dataMap.get("socialCreditCode"));
                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("socialCreditTemplate")),
                        iv_company_idcard_template_show,
                        ImApplication.imgDisplayImgOption);
            } else if ("1".equals(dictEntity.getValue())) {
                newtitleview_company_registno.setTitle("组织机构代码");
                et_company_registno.setHint("填写和证件上一致的组织机构代码");
                et_company_registno.setText(dataMap.get("organCode"));
                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("organFileTemplate")),
                        iv_company_idcard_template_show,
                        ImApplication.imgDisplayImgOption);
            }
        } else if ("2".equals(selectDict.getValue())) {
            if ("0".equals(dictEntity.getValue())) {
                newtitleview_company_registno.setTitle("社会信用码");
                et_company_registno.setHint("填写和证件上一致的社会信用码");
            } else if ("1".equals(dictEntity.getValue())) {
                newtitleview_company_registno.setTitle("营业执照注册号");
                et_company_registno.setHint("填写和证件上一致的注册号");
            }
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("businessLicenseTemplate")),
                    iv_company_idcard_template_show,
                    ImApplication.imgDisplayImgOption);
        }else if ("3".equals(selectDict.getValue())) {
            if ("0".equals(dictEntity.getValue())) {
                newtitleview_company_registno.setTitle("统一社会信用代码");
                et_company_registno.setHint("填写和证件上一致的统一社会信用代码");
                et_company_registno.setText(dataMap.get("socialCreditCode"));
                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("socialCreditTemplate")),
                        iv_company_idcard_template_show,
                        ImApplication.imgDisplayImgOption);
            } else if ("1".equals(dictEntity.getValue())) {
                newtitleview_company_registno.setTitle("组织机构代码");
                et_company_registno.setHint("填写和证件上一致的组织机构代码");
                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("organFileTemplate")),
                        iv_company_idcard_template_show,
                        ImApplication.imgDisplayImgOption);
            }
        }
        // Only the shown values are reset. The province, city and district codes and any uploaded
        // file ids keep what they held before.
        et_company_registno.setText(null);
        et_company_legal_name.setText(null);
        titleview_company_location.setSelectType("请选择省份/城市", "");

        iv_company_idcard_show.setVisibility(View.GONE);
        iv_company_idcard.setVisibility(View.VISIBLE);
        iv_company_admin_show.setVisibility(View.GONE);
        iv_company_admin.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the subtype list for the current organisation type, with two options valued "0" and
     * "1" for each known type. For types "0" and "2" they are the multi-certificate license and
     * the ordinary business license. For "1" they are the public institution or unified social
     * credit certificate and the organisation code certificate, and for "3" the unified social
     * credit certificate and the organisation code certificate. A type outside "0" to "3" leaves
     * the list empty, and no item is marked selected here.
     */
    private void initCompanyIdCardType() {
        List<DictEntity> dictEntities = new ArrayList<>();
        dictEntities.clear();
        if ("0".equals(selectDict.getValue())) {
            DictEntity dictEntity = new DictEntity();
            dictEntity.setLabel("多证合一营业执照 ");
            dictEntity.setDesc("多证合一营业执照 ");
            dictEntity.setValue("0");
            dictEntities.add(dictEntity);
            DictEntity dictEntity1 = new DictEntity();
            dictEntity1.setLabel("普通营业执照");
            dictEntity1.setDesc("普通营业执照");
            dictEntity1.setValue("1");
            dictEntities.add(dictEntity1);

        } else if ("1".equals(selectDict.getValue())) {
            DictEntity dictEntity = new DictEntity();
            dictEntity.setLabel("事业单位法人证书或统一社会信用代码证书 ");
            dictEntity.setDesc("事业单位法人证书或统一社会信用代码证书 ");
            dictEntity.setValue("0");
            dictEntities.add(dictEntity);
            DictEntity dictEntity1 = new DictEntity();
            dictEntity1.setLabel("组织机构代码证");
            dictEntity1.setDesc("组织机构代码证");
            dictEntity1.setValue("1");
            dictEntities.add(dictEntity1);

        } else if ("2".equals(selectDict.getValue())) {
            DictEntity dictEntity = new DictEntity();
            dictEntity.setLabel("多证合一营业执照 ");
            dictEntity.setDesc("多证合一营业执照 ");
            dictEntity.setValue("0");
            dictEntities.add(dictEntity);
            DictEntity dictEntity1 = new DictEntity();
            dictEntity1.setLabel("普通营业执照");
            dictEntity1.setDesc("普通营业执照");
            dictEntity1.setValue("1");
            dictEntities.add(dictEntity1);
        } else if ("3".equals(selectDict.getValue())) {
            DictEntity dictEntity = new DictEntity();
            dictEntity.setLabel("统一社会信用代码证书");
            dictEntity.setDesc("统一社会信用代码证书");
            dictEntity.setValue("0");
            dictEntities.add(dictEntity);
            DictEntity dictEntity1 = new DictEntity();
            dictEntity1.setLabel("组织机构代码证");
            dictEntity1.setDesc("组织机构代码证");
            dictEntity1.setValue("1");
            dictEntities.add(dictEntity1);
        }

        // Replaces the list rather than appending to it, so switching the organisation type never
        // leaves the previous type's options behind.
        companyIdCardTypeListAdapter.clear();
        companyIdCardTypeListAdapter.addData(dictEntities);
    }

    /**
     * Pairs with the register call in onCreate, so the bus stops delivering location events to
     * this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, per greenrobot EventBus's onEventMainThread naming
     * convention, for every EventBusObject posted while the activity is registered. Only the
     * picked-location type is handled; all others are ignored. The payload is cast unchecked to a
     * list of DictEntity ordered province, city, district.
     */
    public void onEventMainThread(EventBusObject eventobject) {
        if ("regist_company_show_picked_location".equals(eventobject.getType())) {
            //选择省市区的回调
            List<DictEntity> listDict = (List<DictEntity>) eventobject.getObject();
            // The list length tells how many levels were picked. With three, all codes are stored
            // and the title joins the three labels; with two, district is cleared; with one, city
            // and district are cleared. For example, a two-entry list sets province and city from
            // its items, sets district to null and shows the two labels run together. Any other
            // length changes nothing.
            if (listDict.size() == 3) {
                DictEntity dictEntity = listDict.get(0);
                if (null != dictEntity) {
                    province = dictEntity.getValue();
                }
                DictEntity dictEntity1 = listDict.get(1);
                if (null != dictEntity1) {
                    city = dictEntity1.getValue();
                }
                DictEntity dictEntity2 = listDict.get(2);
                if (null != dictEntity2) {
                    district = dictEntity2.getValue();
                }
                titleview_company_location.setSelectType(dictEntity.getLabel() + dictEntity1.getLabel() + dictEntity2.getLabel(), "");
            } else if (listDict.size() == 2) {
                DictEntity dictEntity = listDict.get(0);
                if (null != dictEntity) {
                    province = dictEntity.getValue();
                }
                DictEntity dictEntity1 = listDict.get(1);
                if (null != dictEntity1) {
                    city = dictEntity1.getValue();
                }
                district = null;
                titleview_company_location.setSelectType(dictEntity.getLabel() + dictEntity1.getLabel(), "");
            } else if (listDict.size() == 1) {
                DictEntity dictEntity = listDict.get(0);
                if (null != dictEntity) {
                    province = dictEntity.getValue();
                }
                city = null;
                district = null;
                titleview_company_location.setSelectType(dictEntity.getLabel(), "");
            }

        }
    }

    /**
     * Loads the stored enterprise (type "0") certification for enterpriseId and fills the form
     * from it. The request is asynchronous, and only a valid response with non-null data changes
     * anything. In that case dataMap is replaced, and the template previews, initData and later
     * subtype taps read from it. A failed or invalid response leaves the form and dataMap as they
     * were.
     */
    private void getEnterpriseInfo() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        // LinkedMap keeps the request parameters in insertion order.
        Map paramMap = new LinkedMap();
        paramMap.put("enterpriseId", enterpriseId);
        RegisterRequestApi.getEnterpriseCertificateInfo(header, paramMap, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> objectBaseResponse) {
                if (null != objectBaseResponse && objectBaseResponse.isVaild()) {
                    dataMap = objectBaseResponse.getData();
                    if (null != dataMap) {
                        //填充数据展示
                        titleview_company_name.setSelectType(dataMap.get("enterpriseName"), "");
                        // The subtype list is rebuilt before the selection loop, because the loop
                        // marks the option whose value equals certificatesType. A stored "1", for
                        // example, selects the ordinary license option. A missing certificatesType
                        // leaves no option selected.
                        initCompanyIdCardType();
                        for (DictEntity entity : companyIdCardTypeListAdapter.getList()) {
                            entity.setSelected(entity.getValue().equals(dataMap.get("certificatesType")));
                        }
                        companyIdCardTypeListAdapter.notifyDataSetChanged();
                        linear_company_legal.setVisibility(View.VISIBLE);
                        et_company_legal_name.setText(dataMap.get("legalPersonName"));

                        // A stored license photo replaces the upload placeholder with the server
                        // image; without one the placeholder stays. The stored file id is only
                        // displayed and is not copied into businessLicensePhoto, which only
                        // uploadFile sets.
                        if (!StringUtils.isBlank(dataMap.get("businessLicensePhoto"))) {
                            iv_company_idcard_show.setVisibility(View.VISIBLE);
                            iv_company_idcard.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("businessLicensePhoto")),
                                    iv_company_idcard_show,
                                    ImApplication.imgDisplayImgOption);
                        } else {
                            iv_company_idcard_show.setVisibility(View.GONE);
                            iv_company_idcard.setVisibility(View.VISIBLE);
                        }
                        // The code shown follows the stored subtype: "0" fills socialCreditCode
                        // and "1" fills registNo. Both show businessLicenseTemplate as the example
                        // image.
                        if ("0".equals(dataMap.get("certificatesType"))) {
                            //社会信用码
                            newtitleview_company_registno.setTitle("社会信用码");
                            et_company_registno.setText(dataMap.get("socialCreditCode"));
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("businessLicenseTemplate")),
                                    iv_company_idcard_template_show,
                                    ImApplication.imgDisplayImgOption);
                        } else if ("1".equals(dataMap.get("certificatesType"))) {
                            //营业执照注册号
                            newtitleview_company_registno.setTitle("营业执照注册号");
                            et_company_registno.setText(dataMap.get("registNo"));
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("businessLicenseTemplate")),
                                    iv_company_idcard_template_show,
                                    ImApplication.imgDisplayImgOption);
                        }

                        // allLocationName becomes the location title, but the province, city and
                        // district code fields are not filled from the fetch; they change only
                        // through the location event.
                        titleview_company_location.setSelectType(dataMap.get("allLocationName"), "");
                        et_company_location.setText(dataMap.get("detailAddress"));

                        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("certificateAdminTemplate")),
                                iv_company_admin_template,
                                ImApplication.imgDisplayImgOption);
                        iv_company_admin_show.setVisibility(View.VISIBLE);
                        iv_company_admin.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("certificateAdminFile")),
                                iv_company_admin_show,
                                ImApplication.imgDisplayImgOption);
                    }
                }
            }
        });
    }

    /**
     * Same flow as getEnterpriseInfo, for type "1". There is no legal person data, and the row is
     * hidden at the end. The code, photo and template keys depend on the stored subtype: "0" uses
     * socialCreditCode, socialCreditPhoto and socialCreditTemplate, and "1" uses organCode,
     * organFile and organFileTemplate.
     */
    private void getGovernmentInfo() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map paramMap = new LinkedMap();
        paramMap.put("enterpriseId", enterpriseId);
        RegisterRequestApi.getGovernmentCertificateInfo(header, paramMap, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> objectBaseResponse) {
                if (null != objectBaseResponse && objectBaseResponse.isVaild()) {
                    dataMap = objectBaseResponse.getData();
                    if (null != dataMap) {
                        //填充数据展示
                        titleview_company_name.setSelectType(dataMap.get("enterpriseName"), "");
                        initCompanyIdCardType();
                        for (DictEntity entity : companyIdCardTypeListAdapter.getList()) {
                            entity.setSelected(entity.getValue().equals(dataMap.get("certificatesType")));
                        }
                        companyIdCardTypeListAdapter.notifyDataSetChanged();

                        // The photo slot is set inside each subtype branch. A certificatesType
                        // other than "0" or "1" therefore leaves the code field, the card photo
                        // and the template image as they were before.
                        if ("0".equals(dataMap.get("certificatesType"))) {
                            //社会信用码
                            newtitleview_company_registno.setTitle("社会信用码");
                            et_company_registno.setText(dataMap.get("socialCreditCode"));

                            if (!StringUtils.isBlank(dataMap.get("socialCreditPhoto"))) {
                                iv_company_idcard_show.setVisibility(View.VISIBLE);
                                iv_company_idcard.setVisibility(View.GONE);
                                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("socialCreditPhoto")),
                                        iv_company_idcard_show,
                                        ImApplication.imgDisplayImgOption);
                            } else {
                                iv_company_idcard_show.setVisibility(View.GONE);
                                iv_company_idcard.setVisibility(View.VISIBLE);
                            }
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("socialCreditTemplate")),
                                    iv_company_idcard_template_show,
                                    ImApplication.imgDisplayImgOption);
                        } else if ("1".equals(dataMap.get("certificatesType"))) {
                            newtitleview_company_registno.setTitle("组织机构代码");
                            et_company_registno.setText(dataMap.get("organCode"));
                            if (!StringUtils.isBlank(dataMap.get("organFile"))) {
                                iv_company_idcard_show.setVisibility(View.VISIBLE);
                                iv_company_idcard.setVisibility(View.GONE);
                                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("organFile")),
                                        iv_company_idcard_show,
                                        ImApplication.imgDisplayImgOption);
                            } else {
                                iv_company_idcard_show.setVisibility(View.GONE);
                                iv_company_idcard.setVisibility(View.VISIBLE);
                            }
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("organFileTemplate")),
                                    iv_company_idcard_template_show,
                                    ImApplication.imgDisplayImgOption);
                        }


                        titleview_company_location.setSelectType(dataMap.get("allLocationName"), "");
                        et_company_location.setText(dataMap.get("detailAddress"));

                        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("certificateAdminTemplate")),
                                iv_company_admin_template,
                                ImApplication.imgDisplayImgOption);
                        iv_company_admin_show.setVisibility(View.VISIBLE);
                        iv_company_admin.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("certificateAdminFile")),
                                iv_company_admin_show,
                                ImApplication.imgDisplayImgOption);

                        linear_company_legal.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Same flow and keys as getEnterpriseInfo, against the individual business endpoint. The legal
     * person row is shown and filled, and both subtypes use businessLicensePhoto and
     * businessLicenseTemplate.
     */
    private void getMerchantInfo() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map paramMap = new LinkedMap();
        paramMap.put("enterpriseId", enterpriseId);
        RegisterRequestApi.getMerchantCertificateInfo(header, paramMap, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> objectBaseResponse) {
                if (null != objectBaseResponse && objectBaseResponse.isVaild()) {
                    dataMap = objectBaseResponse.getData();
                    if (null != dataMap) {
                        //填充数据展示
                        titleview_company_name.setSelectType(dataMap.get("enterpriseName"), "");
                        initCompanyIdCardType();
                        for (DictEntity entity : companyIdCardTypeListAdapter.getList()) {
                            entity.setSelected(entity.getValue().equals(dataMap.get("certificatesType")));
                        }
                        companyIdCardTypeListAdapter.notifyDataSetChanged();
                        linear_company_legal.setVisibility(View.VISIBLE);
                        et_company_legal_name.setText(dataMap.get("legalPersonName"));

                        if (!StringUtils.isBlank(dataMap.get("businessLicensePhoto"))) {
                            iv_company_idcard_show.setVisibility(View.VISIBLE);
                            iv_company_idcard.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("businessLicensePhoto")),
                                    iv_company_idcard_show,
                                    ImApplication.imgDisplayImgOption);
                        } else {
                            iv_company_idcard_show.setVisibility(View.GONE);
                            iv_company_idcard.setVisibility(View.VISIBLE);
                        }
                        if ("0".equals(dataMap.get("certificatesType"))) {
                            //社会信用码
                            newtitleview_company_registno.setTitle("社会信用码");
                            et_company_registno.setText(dataMap.get("socialCreditCode"));

                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("businessLicenseTemplate")),
                                    iv_company_idcard_template_show,
                                    ImApplication.imgDisplayImgOption);
                        } else if ("1".equals(dataMap.get("certificatesType"))) {
                            //营业执照注册号
                            newtitleview_company_registno.setTitle("营业执照注册号");
                            et_company_registno.setText(dataMap.get("registNo"));

                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("businessLicenseTemplate")),
                                    iv_company_idcard_template_show,
                                    ImApplication.imgDisplayImgOption);
                        }

                        titleview_company_location.setSelectType(dataMap.get("allLocationName"), "");
                        et_company_location.setText(dataMap.get("detailAddress"));

                        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("certificateAdminTemplate")),
                                iv_company_admin_template,
                                ImApplication.imgDisplayImgOption);
                        iv_company_admin_show.setVisibility(View.VISIBLE);
                        iv_company_admin.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("certificateAdminFile")),
                                iv_company_admin_show,
                                ImApplication.imgDisplayImgOption);
                    }
                }
            }
        });
    }


    /**
     * Same flow and keys as getGovernmentInfo, against the other organisation endpoint. Subtype
     * "0" reads the social credit keys and subtype "1" the organisation code keys; the legal
     * person row is hidden after the form is filled.
     */
    private void getOtherOrganInfo() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map paramMap = new LinkedMap();
        paramMap.put("enterpriseId", enterpriseId);
        RegisterRequestApi.getOtherOrganCertificateInfo(header, paramMap, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> objectBaseResponse) {
                if (null != objectBaseResponse && objectBaseResponse.isVaild()) {
                    dataMap = objectBaseResponse.getData();
                    if (null != dataMap) {
                        //填充数据展示
                        titleview_company_name.setSelectType(dataMap.get("enterpriseName"), "");
                        initCompanyIdCardType();
                        for (DictEntity entity : companyIdCardTypeListAdapter.getList()) {
                            entity.setSelected(entity.getValue().equals(dataMap.get("certificatesType")));
                        }
                        companyIdCardTypeListAdapter.notifyDataSetChanged();

                        if ("0".equals(dataMap.get("certificatesType"))) {
                            //社会信用码
                            newtitleview_company_registno.setTitle("社会信用码");
                            et_company_registno.setText(dataMap.get("socialCreditCode"));
                            if (!StringUtils.isBlank(dataMap.get("socialCreditPhoto"))) {
                                iv_company_idcard_show.setVisibility(View.VISIBLE);
                                iv_company_idcard.setVisibility(View.GONE);
                                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("socialCreditPhoto")),
                                        iv_company_idcard_show,
                                        ImApplication.imgDisplayImgOption);
                            } else {
                                iv_company_idcard_show.setVisibility(View.GONE);
                                iv_company_idcard.setVisibility(View.VISIBLE);
                            }
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("socialCreditTemplate")),
                                    iv_company_idcard_template_show,
                                    ImApplication.imgDisplayImgOption);
                        } else if ("1".equals(dataMap.get("certificatesType"))) {
                            newtitleview_company_registno.setTitle("组织机构代码");
                            et_company_registno.setText(dataMap.get("organCode"));
                            if (!StringUtils.isBlank(dataMap.get("organFile"))) {
                                iv_company_idcard_show.setVisibility(View.VISIBLE);
                                iv_company_idcard.setVisibility(View.GONE);
                                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("organFile")),
                                        iv_company_idcard_show,
                                        ImApplication.imgDisplayImgOption);
                            } else {
                                iv_company_idcard_show.setVisibility(View.GONE);
                                iv_company_idcard.setVisibility(View.VISIBLE);
                            }
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("organFileTemplate")),
                                    iv_company_idcard_template_show,
                                    ImApplication.imgDisplayImgOption);
                        }


                        titleview_company_location.setSelectType(dataMap.get("allLocationName"), "");
                        et_company_location.setText(dataMap.get("detailAddress"));

                        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("certificateAdminTemplate")),
                                iv_company_admin_template,
                                ImApplication.imgDisplayImgOption);
                        iv_company_admin_show.setVisibility(View.VISIBLE);
                        iv_company_admin.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(dataMap.get("certificateAdminFile")),
                                iv_company_admin_show,
                                ImApplication.imgDisplayImgOption);
                        linear_company_legal.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Builds and posts the enterprise application from the state at tap time: the fetched name,
     * the selected subtype, the typed code and legal name, the region codes from the location
     * event, the typed address and the file ids stored by uploadFile. A photo field with no upload
     * in this session holds null.
     */
    private void createEnterpriseCertificateApply() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map paramMap = new LinkedMap();
        paramMap.put("enterpriseId", enterpriseId);
        paramMap.put("enterpriseName", titleview_company_name.getSelectType().getLabelName());
        // Subtype "0" sends the typed number under socialCreditCode and "1" under registNo; the
        // other key is left out, so only one code is sent. dictEntity is non-null here because of
        // the getSelectedPost check in the apply handler.
        DictEntity dictEntity = companyIdCardTypeListAdapter.getSelectedPost();
        paramMap.put("certificatesType", dictEntity.getValue());
        if ("0".equals(dictEntity.getValue())) {
            paramMap.put("socialCreditCode", et_company_registno.getText().toString());
        } else if ("1".equals(dictEntity.getValue())) {
            paramMap.put("registNo", et_company_registno.getText().toString());
        }
        paramMap.put("businessLicensePhoto", businessLicensePhoto);
        paramMap.put("legalPersonName", et_company_legal_name.getText().toString());
        paramMap.put("provinceLocation", province);
        paramMap.put("cityLocation", city);
        paramMap.put("districtLocation", district);
        paramMap.put("detailAddress", et_company_location.getText().toString());
        paramMap.put("certificateAdminFile", certificateAdminFile);
        // The map is converted to an org.json JSONObject for the request. Only a valid response
        // opens the success hint; other responses show nothing from this method.
        RegisterRequestApi.createEnterpriseCertificateApply(header, new JSONObject(paramMap), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                if (null != baseResponse && baseResponse.isVaild()) {
                    // finish runs from the hint dialog's callback, so the screen stays open until
                    // that callback fires.
                    new HintDialog(CompanyAuthenticationActivity.this, "认证申请发送成功", false).tipShow(new BaseDialog.TipCallBack() {
                        @Override
                        public void tipCallBack(Object obj) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Government variant. It sends no legal person name and no businessLicensePhoto. Instead the
     * subtype picks both the code key and the photo key: subtype "1", for example, sends organCode
     * from the text field and organFile from the last organisation code upload. The remaining keys
     * match createEnterpriseCertificateApply.
     */
    private void createGovernmentCertificateApply() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map paramMap = new LinkedMap();
        paramMap.put("enterpriseId", enterpriseId);
        paramMap.put("enterpriseName", titleview_company_name.getSelectType().getLabelName());
        DictEntity dictEntity = companyIdCardTypeListAdapter.getSelectedPost();
        paramMap.put("certificatesType", dictEntity.getValue());
        if ("0".equals(dictEntity.getValue())) {
            paramMap.put("socialCreditCode", et_company_registno.getText().toString());
            paramMap.put("socialCreditPhoto", socialCreditPhoto);
        } else if ("1".equals(dictEntity.getValue())) {
            paramMap.put("organCode", et_company_registno.getText().toString());
            paramMap.put("organFile", organFile);
        }
        paramMap.put("provinceLocation", province);
        paramMap.put("cityLocation", city);
        paramMap.put("districtLocation", district);
        paramMap.put("detailAddress", et_company_location.getText().toString());
        paramMap.put("certificateAdminFile", certificateAdminFile);
        RegisterRequestApi.createGovernmentCertificateApply(header, new JSONObject(paramMap), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                if (null != baseResponse && baseResponse.isVaild()) {
                    new HintDialog(CompanyAuthenticationActivity.this, "认证申请发送成功", false).tipShow(new BaseDialog.TipCallBack() {
                        @Override
                        public void tipCallBack(Object obj) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Individual business variant with the same keys as the enterprise request, posted to the
     * merchant endpoint. businessLicensePhoto is the id from the last license upload, whether it
     * came through the "company_id_card" slot or the "merchant_id_card" slot.
     */
    private void createMerchantCertificateApply() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map paramMap = new LinkedMap();
        paramMap.put("enterpriseId", enterpriseId);
        paramMap.put("enterpriseName", titleview_company_name.getSelectType().getLabelName());
        DictEntity dictEntity = companyIdCardTypeListAdapter.getSelectedPost();
        paramMap.put("certificatesType", dictEntity.getValue());
        if ("0".equals(dictEntity.getValue())) {
            paramMap.put("socialCreditCode", et_company_registno.getText().toString());
        } else if ("1".equals(dictEntity.getValue())) {
            paramMap.put("registNo", et_company_registno.getText().toString());
        }
        paramMap.put("businessLicensePhoto", businessLicensePhoto);
        paramMap.put("legalPersonName", et_company_legal_name.getText().toString());
        paramMap.put("provinceLocation", province);
        paramMap.put("cityLocation", city);
        paramMap.put("districtLocation", district);
        paramMap.put("detailAddress", et_company_location.getText().toString());
        paramMap.put("certificateAdminFile", certificateAdminFile);
        RegisterRequestApi.createMerchantCertificateApply(header, new JSONObject(paramMap), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                if (null != baseResponse && baseResponse.isVaild()) {
                    new HintDialog(CompanyAuthenticationActivity.this, "认证申请发送成功", false).tipShow(new BaseDialog.TipCallBack() {
                        @Override
                        public void tipCallBack(Object obj) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Other organisation variant with the same keys as the government request, posted to its own
     * endpoint. socialCreditPhoto and organFile are the same fields that the government upload
     * slots fill.
     */
    private void createOtherOrganCertificateApply() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map paramMap = new LinkedMap();
        paramMap.put("enterpriseId", enterpriseId);
        paramMap.put("enterpriseName", titleview_company_name.getSelectType().getLabelName());
        DictEntity dictEntity = companyIdCardTypeListAdapter.getSelectedPost();
        paramMap.put("certificatesType", dictEntity.getValue());
        if ("0".equals(dictEntity.getValue())) {
            paramMap.put("socialCreditCode", et_company_registno.getText().toString());
            paramMap.put("socialCreditPhoto", socialCreditPhoto);
        } else if ("1".equals(dictEntity.getValue())) {
            paramMap.put("organCode", et_company_registno.getText().toString());
            paramMap.put("organFile", organFile);
        }
        paramMap.put("provinceLocation", province);
        paramMap.put("cityLocation", city);
        paramMap.put("districtLocation", district);
        paramMap.put("detailAddress", et_company_location.getText().toString());
        paramMap.put("certificateAdminFile", certificateAdminFile);
        RegisterRequestApi.createOtherOrganCertificateApply(header, new JSONObject(paramMap), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                if (null != baseResponse && baseResponse.isVaild()) {
                    new HintDialog(CompanyAuthenticationActivity.this, "认证申请发送成功", false).tipShow(new BaseDialog.TipCallBack() {
                        @Override
                        public void tipCallBack(Object obj) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the image picker for a single photo if storage read permission is already granted.
     * Otherwise it only shows a hint asking the user to allow album access and does not request
     * the permission. The picker is started with request code 1012, which onActivityResult
     * matches.
     */
    private void TakePicture() {
        if (!PermissionsManager.getInstance()
                .hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            new HintDialog(CompanyAuthenticationActivity.this, "请设置应用访问您的相册", false).tipShow();
        } else {
            Intent imagePickerIntent = StartActivityTools.getActivityIntent(this, "ImagePickerActivity");
            imagePickerIntent.putExtra("singleSelect", true);
            startActivityForResult(imagePickerIntent, 1012);
        }
    }


    /**
     * Handles only request code 1012 with a non-null Intent and takes the path list from its
     * "data" extra. Only the first path is uploaded, which fits the singleSelect flag set in
     * TakePicture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1012 && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("data");
            uploadFile(images.get(0), true);
        }
    }


    /**
     * Uploads one local image to the certificate upload endpoint as the "file" part, with a
     * loading dialog shown before the task starts. The result is routed by picDataType as it
     * stands when the upload finishes, so the slot chosen by the last card tap receives the id.
     * For example, type "1" with subtype "0" sets "government_social_id_card"; the id lands in
     * socialCreditPhoto, and createGovernmentCertificateApply later sends it.
     */
    private void uploadFile(String localPath, boolean showOriginalPicDialog) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        UIHelper.showDialogForLoading(this, null, false);
        new UpLoadFileCommonTask(this, RegisterHttpConfig.REGISTER_CERTIFICATE_UPLOAD, header, null, null, "file", localPath, showOriginalPicDialog) {

            @Override
            public void onSuccess(String json) {
                // onSuccess and onError both hide the loading dialog first, so it closes on either
                // outcome.
                UIHelper.hideDialogForLoading();
                UploadFileResponse uploadFileResponse = new Gson().fromJson(json, UploadFileResponse.class);
                if (uploadFileResponse != null) {
                    if (uploadFileResponse.isVaild()) {
                        // This local dataMap is the upload response turned into a map and shadows
                        // the activity's dataMap field; only its "fileId" entry is read.
                        Map dataMap = MapUtil.convertObjectToMap(uploadFileResponse.getData());
                        // Each slot writes the id to its field and swaps the placeholder for the
                        // uploaded image. "company_id_card" and "merchant_id_card" both fill
                        // businessLicensePhoto, the two social slots fill socialCreditPhoto and
                        // the two organ slots fill organFile. "admin_id_card" fills
                        // certificateAdminFile and uses the admin image views instead of the card
                        // ones. An invalid response changes nothing.
                        if ("company_id_card".equals(picDataType)) {
                            //多证合一营业执照或个体
                            businessLicensePhoto = (String) dataMap.get("fileId");
                            iv_company_idcard_show.setVisibility(View.VISIBLE);
                            iv_company_idcard.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(businessLicensePhoto),
                                    iv_company_idcard_show,
                                    ImApplication.imgDisplayImgOption);
                        } else if ("government_social_id_card".equals(picDataType)) {
                            //事业单位法人证书或统一社会信用代码证书-统一社会信用代码证书
                            socialCreditPhoto = (String) dataMap.get("fileId");
                            iv_company_idcard_show.setVisibility(View.VISIBLE);
                            iv_company_idcard.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(socialCreditPhoto),
                                    iv_company_idcard_show,
                                    ImApplication.imgDisplayImgOption);
                        } else if ("government_organ_id_card".equals(picDataType)) {
                            //事业单位法人证书或统一社会信用代码证书-组织机构代码证书
                            organFile = (String) dataMap.get("fileId");
                            iv_company_idcard_show.setVisibility(View.VISIBLE);
                            iv_company_idcard.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(organFile),
                                    iv_company_idcard_show,
                                    ImApplication.imgDisplayImgOption);
                        } else if ("merchant_id_card".equals(picDataType)) {
                            //多证合一营业执照或个体
                            businessLicensePhoto = (String) dataMap.get("fileId");
                            iv_company_idcard_show.setVisibility(View.VISIBLE);
                            iv_company_idcard.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(businessLicensePhoto),
                                    iv_company_idcard_show,
                                    ImApplication.imgDisplayImgOption);
                        }else if ("other_social_id_card".equals(picDataType)) {
                            //其他组织-统一社会信用代码证书
                            socialCreditPhoto = (String) dataMap.get("fileId");
                            iv_company_idcard_show.setVisibility(View.VISIBLE);
                            iv_company_idcard.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(socialCreditPhoto),
                                    iv_company_idcard_show,
                                    ImApplication.imgDisplayImgOption);
                        } else if ("other_organ_id_card".equals(picDataType)) {
                            //其他组织-组织机构代码证书
                            organFile = (String) dataMap.get("fileId");
                            iv_company_idcard_show.setVisibility(View.VISIBLE);
                            iv_company_idcard.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(organFile),
                                    iv_company_idcard_show,
                                    ImApplication.imgDisplayImgOption);
                        } else if ("admin_id_card".equals(picDataType)) {
                            //管理员证件
                            certificateAdminFile = (String) dataMap.get("fileId");
                            iv_company_admin_show.setVisibility(View.VISIBLE);
                            iv_company_admin.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(certificateAdminFile),
                                    iv_company_admin_show,
                                    ImApplication.imgDisplayImgOption);
                        }

                    }
                }

            }

            @Override
            public void onError() {
                // A failed upload only closes the loading dialog. picDataType and the stored ids
                // keep their values, so the user can tap the card again to retry.
                UIHelper.hideDialogForLoading();
            }
        }.execute();
    }

    /**
     * Edit-mode check used by onCreate, initView and the editing handlers. Only
     * certificationStatus "2" returns false; any other value, null included, returns true.
     */
    private boolean isEditData() {
        boolean flag = true;
        if ("2".equals(certificationStatus)) {
            flag = false;
        }
        return flag;
    }


}
