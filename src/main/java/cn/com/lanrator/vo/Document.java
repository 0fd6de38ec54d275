/*
 * Mutable bean describing one document: names and paths, upload status, upload percentage, a page
 * number and a selection flag. It holds no logic beyond getters and setters, and every field
 * starts at null, 0 or false.
 */
package cn.com.lanrator.vo;

/**
 * 文档：名称、路径、类型，上传状态（0 未上传，1 上传中，2 转换中，3 已上传，4 转换失败）与进度
 */
public class Document {
	private String fileName;
	private String filePath;
	private String fileType;
	private String localPath;
	private int status;
	private int upload_percentage;
	private int nCurPage;
	private boolean checked;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUpload_percentage() {
		return upload_percentage;
	}

	public void setUpload_percentage(int upload_percentage) {
		this.upload_percentage = upload_percentage;
	}

	public int getnCurPage() {
		return nCurPage;
	}

	public void setnCurPage(int nCurPage) {
		this.nCurPage = nCurPage;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
