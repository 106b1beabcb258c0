package cn.welravia.wisdom.lorritor.module.firecheck.om;

/**
 * One uploaded picture of a fire check: the server's file address (fileUrl, relative to domain)
 * and the file name, as FireCheckRequests.submitPictures sends them (filePaths, fileNames).
 */
public class Picture {
    private String domain;
    private String fileName;
    private String fileUrl;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

}
