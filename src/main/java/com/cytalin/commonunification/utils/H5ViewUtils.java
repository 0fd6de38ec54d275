package com.cytalin.commonunification.utils;

import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * h5有关的工具类
 */
public final class H5ViewUtils {

    /**
     * 本地html资源存放目录 下载根目录/localhtml/资源名/资源id/
     *
     * @return 返回本地的html连接  格式:file:///下载根目录/localhtml/资源名/资源id/xx.html，本地文件不存在时返回空串
     */
    public static String getH5LocalUrl(String fileName, String htmlName) {
        // Stays empty when no table row exists, when fileName, fileId or htmlName is blank, or
        // when the page file is missing.
        String htmlUrl = "";
        DbCheckH5VersionService dbCheckH5VersionService = DbCheckH5VersionService.getInstance(CommonApplication.getAppImp().getApplication(), CheckH5VersionEntity.class);
        //获取h5资源版本信息表里数据
        CheckH5VersionEntity entity = dbCheckH5VersionService.getH5Entity(fileName);
        if (entity != null) {
            //fileId
            String fileId = entity.getFileId();
            // The blank check on fileName comes after the database lookup, so a blank name is
            // still queried.
            if (!StringUtils.isBlank(fileName) && !StringUtils.isBlank(fileId) && !StringUtils.isBlank(htmlName)) {
                String folderName = fileName + "/" + fileId;
                //设置本地文件存放地址
                String path = FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + folderName;
                //保存地址
                String targetFilePath = FileDownloadUtils.getTargetFilePath(path, false, null);
                File file = new File(targetFilePath, htmlName.split("[#?]")[0]);
                // Checks that the page htmlName names (without its #route or ?query) exists inside
                // the folder.
                if (file.exists()) {
                    //存在本地文件
                    htmlUrl = "file:///" + targetFilePath + "/" + htmlName;
                }
            }
        }
        return htmlUrl;
    }
}
