/*
 * Uploads a local file to an OSS bucket as a resumable multipart upload and then deletes the local
 * copy, or hands a plain upload to UploadToOssUtil. The endpoint, key pair and bucket are injected
 * from Spring properties. doUploadThenDelete creates its own OSSClient for each call and shuts it
 * down before returning.
 */
package com.welmerio.house.common.utils;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.UploadFileRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * OSS断点续传上传
 */
@Component
public class OssCheckPointUploadUtil {

    private static final Logger log = LogManager.getLogger(OssCheckPointUploadUtil.class);

    @Value("${oss.point}")
    private String ossEndPoint;
    @Value("${oss.key}")
    private String ossAppkey;
    @Value("${oss.secrey}")
    private String ossAppSecret;
    @Value("${oss.bucket}")
    private String ossBucket;

    @Autowired
    private UploadToOssUtil uploadToOssUtil;

    /**
     * 断点续传上传本地文件，然后删除本地文件(上传失败时也删除)
     */
    public void doUploadThenDelete(String localPath, String objectName) {
        OSSClient ossClient = new OSSClient(ossEndPoint, ossAppkey, ossAppSecret);
        try {
            UploadFileRequest uploadFileRequest = new UploadFileRequest(ossBucket, objectName);
            uploadFileRequest.setUploadFile(localPath);
            // Parts are 1024 * 1024 = 1,048,576 bytes, so a 10 MiB file is sent as 10 parts. With
            // checkpointing enabled, the SDK records the finished parts, so an interrupted upload
            // can resume.
            uploadFileRequest.setPartSize(1024 * 1024);
            uploadFileRequest.setEnableCheckpoint(true);
            ossClient.uploadFile(uploadFileRequest);
        } catch (Throwable e) {
            log.error(e.toString() + localPath);
        } finally {
            // The client is shut down and the local file handed to FileUtils.deleteFile whether or
            // not the upload succeeded.
            ossClient.shutdown();
            FileUtils.deleteFile(localPath);
            log.info("关闭oss 客户端，并且删除上传的本地文件");
        }
    }

    /**
     * 普通上传本地文件，保留本地文件
     */
    public void upload(String localPath, String objectName) {
        uploadToOssUtil.upload(localPath, objectName);
    }
}
