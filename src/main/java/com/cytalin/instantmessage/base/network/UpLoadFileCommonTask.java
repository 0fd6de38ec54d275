/*
 * Background upload that posts either the original file or a resized image, with the given headers
 * and form parameters, through UploadUtil. doInBackground chooses the path by isCompress and
 * returns the server's reply or null. onPostExecute sends a non-null reply to onSuccess and
 * anything else to onError.
 */
package com.cytalin.instantmessage.base.network;

import android.content.Context;

import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.BitmapUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.UploadUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 文件上传任务
 */
public abstract class UpLoadFileCommonTask extends AsyncTask<Void, Void, String> {

	private String url;

	private Map<String, String> header;

	private Map<String, String> param;

	private String fileNameKey;

	private String fileKey;

	public String uploadFile;

	public String fileName;
	
	private Context mContext;
	
	//是否对图片进行压缩处理
	private boolean isCompress=false;
	// 是否保留原图质量，否则按quality压缩
	private boolean orignalPic=true;
	/**
	 * Read only when isCompress is set and orignalPic is false; the first constructor leaves
	 * orignalPic true, so -1 reaches the resize call.
	 */
	private int quality = -1;

	/**
	 * 构造上传任务对象
	 *
	 * @param url
	 *            服务器端URL
	 */
	public UpLoadFileCommonTask(Context context, String url,Map<String, String> header, Map<String, String> param,
							  String fileNameKey,String fileKey, String uploadFile,boolean isCompress) {
		this.mContext = context;
		this.url = url;
		this.header = header;
		this.param = param;
		this.fileNameKey = fileNameKey;
		this.fileKey = fileKey;
		this.uploadFile = uploadFile;
		this.isCompress=isCompress;
	}
	
	/**
	 * 构造上传任务对象
	 *
	 * @param url
	 *            服务器端URL
	 */
	public UpLoadFileCommonTask(Context context, String url,Map<String, String> header, Map<String, String> param,
							  String fileNameKey,String fileKey, String uploadFile,boolean isCompress,boolean orignalPic,int quality) {
		this.mContext = context;
		this.url = url;
		this.header = header;
		this.param = param;
		this.fileNameKey = fileNameKey;
		this.fileKey = fileKey;
		this.uploadFile = uploadFile;
		this.isCompress=isCompress;
		this.orignalPic=orignalPic;
		this.quality=quality;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// 创建上传工具类
		UploadUtil util = new UploadUtil(url);
		String result = null;
		if(!isCompress){
			// Takes the text after the last slash: /sdcard/a/b.jpg gives b.jpg, and a path with no
			// slash gives the whole string, since lastIndexOf returns -1.
			fileName = uploadFile.substring(uploadFile.lastIndexOf("/")+1);
			// 直接上传原文件，获取上传后结果信息
			result= util.uploadFile(header, param, fileNameKey, fileKey, uploadFile);
		}else{
			try {
				// The resize result is both stored in fileName and passed as the file to upload;
				// an empty result or an IOException leaves result null, which ends in onError.
				fileName=BitmapUtil.revitionImageSize(mContext,uploadFile, orignalPic?-1:quality);
				if(!StringUtils.isEmpty(fileName)){
					result=util.uploadBitmap(mContext, header, param, fileNameKey, fileKey, fileName);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	public abstract void onSuccess(String result);
	
	public abstract void onError();

	@Override
	protected void onPostExecute(String result) {
		//流程处理
		try{
			if (result != null) {
				//上传成功
				this.onSuccess(result);
			} else {
				// 上传失败
				this.onError();
			}
		}catch(Exception e){
			// An exception thrown by onSuccess also lands here, so onError can run after onSuccess
			// has partly executed.
			this.onError();
		}
	}

}
