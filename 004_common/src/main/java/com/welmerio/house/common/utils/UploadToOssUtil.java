package com.welmerio.house.common.utils;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.OSSObjectSummary;
import com.aliyun.oss.model.ObjectListing;
import com.aliyun.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class UploadToOssUtil {

    private static final Logger log = LogManager.getLogger(UploadToOssUtil.class);

    /**
     * Each method builds its own OSSClient from these settings, so a single client is never shared
     * between calls.
     */
    @Value("${oss.point}")
    private String ossEndPoint;
    @Value("${oss.key}")
    private String ossAppkey;
    @Value("${oss.secrey}")
    private String ossAppSecret;
    @Value("${oss.bucket}")
    private String ossBucket;

    /**
     * Errors are printed and swallowed, so the IOException in the signature is never thrown here;
     * the client is never shut down.
     */
    public void  delete(String key1) throws IOException{
        OSSClient ossClient=new OSSClient(ossEndPoint,ossAppkey,ossAppSecret);
        try{
            ossClient.deleteObject(ossBucket,key1);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * filePath：本地文件路径
     * key : 阿里云的文件名称
     */
    public void uploadThenDelete(String filePath, String key1){
        OSSClient ossClient = new OSSClient(ossEndPoint, ossAppkey, ossAppSecret);
        try {
            File file = new File(filePath);
            // A missing file is only logged; the upload is still attempted and fails into the
            // catch.
            if (!file.exists()) {
                log.error("要上传的文件不存在：" + filePath);
            }
            ossClient.putObject(ossBucket, key1, new File(filePath));
        } catch (Exception e) {
            log.error(e.toString() + filePath);
        } finally {
            // The local file is deleted even when the upload failed.
            if (null != ossClient) {
                ossClient.shutdown();
                FileUtils.deleteFile(filePath);
                log.info("关闭oss 客户端，并且删除上传的本地文件");
            }
        }
    }

    /**
     * filePath：本地文件路径
     * key : 阿里云的文件名称
     */
    public void upload2(String filePath, String key1){
        // Unlike uploadThenDelete, the local file is kept and the client is not shut down.
        OSSClient ossClient = new OSSClient(ossEndPoint, ossAppkey, ossAppSecret);
        try {
            ossClient.putObject(ossBucket, key1, new File(filePath));
        } catch (Exception e) {
            log.error(e.toString() + filePath);
        }
    }


    /**
     * Map keys are local paths, values are OSS keys. Batches over 50 files keep the local copies;
     * smaller ones delete each file after its attempt.
     */
    public void uploadMulFiles(Map<String, String> filepaths) {

        if(filepaths==null){
            return;
        }
        Long start = System.currentTimeMillis();
        log.info("开始批量上传到阿里云："+start);

        if (filepaths.size() > 50) {
            for (String filePath : filepaths.keySet()) {
                upload2(filePath, filepaths.get(filePath));
            }
        } else {
            for (String filePath : filepaths.keySet()) {
                log.info("文件：" + filePath + "到阿里云：" + filepaths.get(filePath));
                uploadThenDelete(filePath, filepaths.get(filePath));
            }
        }

        log.info("批量上传阿里云完毕："+(System.currentTimeMillis()-start));
    }


    /**
     * 按前缀删除oss文件
     * @param prefix  前缀 文件夹名 
     * @return 删除的文件数
     */
    public int deleteFile(String prefix){
        // A single listObjects call returns only one page, so very large prefixes are only partly
        // deleted; the count is of listed objects, not of confirmed deletions.
        OSSClient ossClient=new OSSClient(ossEndPoint,ossAppkey,ossAppSecret);
        ObjectListing objectListing = ossClient.listObjects(ossBucket, prefix);

        List<OSSObjectSummary> sums = objectListing.getObjectSummaries();
        try {
            for(OSSObjectSummary s : sums){
                delete(s.getKey());
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return sums.size();
    }


	/**
	 * @param filePath：本地文件路径  key : 阿里云的文件名称
	 * @return ali oss :etag
	 * @Description: 上传oss
	 */
	public String upload5(String filePath, String key1){
		OSSClient ossClient = new OSSClient(ossEndPoint, ossAppkey, ossAppSecret);
		PutObjectResult result = null;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				log.error("要上传的文件不存在：" + filePath);
			}
			result = ossClient.putObject(ossBucket, key1, new File(filePath));
		} catch (Exception e) {
			log.error(e.toString() + filePath);
		} 
		// If putObject failed, result is still null and this line throws NullPointerException.
		log.info(" getETag : " + result.getETag());
		log.info("1 : " + result.toString());
		log.info("2 : " + result.getRequestId());
		log.info("3 : " + result.getClientCRC());
		log.info("4 : " + result.getResponse());
		log.info("5 : " + result.getServerCRC());

		return result.getETag();
	}

}
