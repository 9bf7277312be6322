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
     * A failed deletion is thrown as IOException; the client is shut down either way.
     */
    public void  delete(String key) throws IOException{
        OSSClient ossClient=new OSSClient(ossEndPoint,ossAppkey,ossAppSecret);
        try{
            ossClient.deleteObject(ossBucket,key);
        }catch(Exception e){
            throw new IOException(e);
        }finally{
            ossClient.shutdown();
        }
    }

    /**
     * filePath：本地文件路径
     * key : 阿里云的文件名称
     */
    public void uploadThenDelete(String filePath, String key){
        OSSClient ossClient = new OSSClient(ossEndPoint, ossAppkey, ossAppSecret);
        try {
            File file = new File(filePath);
            // A missing file is only logged; the upload is still attempted and fails into the
            // catch.
            if (!file.exists()) {
                log.error("要上传的文件不存在：" + filePath);
            }
            ossClient.putObject(ossBucket, key, new File(filePath));
            // The local file is deleted only after a successful upload; a failed one keeps it.
            FileUtils.deleteFile(filePath);
            log.info("删除上传的本地文件");
        } catch (Exception e) {
            log.error(e.toString() + filePath);
        } finally {
            if (null != ossClient) {
                ossClient.shutdown();
                log.info("关闭oss 客户端");
            }
        }
    }

    /**
     * filePath：本地文件路径
     * key : 阿里云的文件名称
     */
    public void upload(String filePath, String key){
        // Unlike uploadThenDelete, the local file is kept.
        OSSClient ossClient = new OSSClient(ossEndPoint, ossAppkey, ossAppSecret);
        try {
            ossClient.putObject(ossBucket, key, new File(filePath));
        } catch (Exception e) {
            log.error(e.toString() + filePath);
        } finally {
            ossClient.shutdown();
        }
    }


    /**
     * Map keys are local paths, values are OSS keys. Batches over 50 files keep the local copies;
     * smaller ones delete each file once it is uploaded.
     */
    public void uploadMulFiles(Map<String, String> filepaths) {

        if(filepaths==null){
            return;
        }
        Long start = System.currentTimeMillis();
        log.info("开始批量上传到阿里云："+start);

        if (filepaths.size() > 50) {
            for (String filePath : filepaths.keySet()) {
                upload(filePath, filepaths.get(filePath));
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
        // deleted; the count is of objects deleted before the first failure.
        OSSClient ossClient=new OSSClient(ossEndPoint,ossAppkey,ossAppSecret);
        ObjectListing objectListing;
        try {
            objectListing = ossClient.listObjects(ossBucket, prefix);
        } finally {
            ossClient.shutdown();
        }

        List<OSSObjectSummary> sums = objectListing.getObjectSummaries();
        int deleted = 0;
        try {
            for(OSSObjectSummary s : sums){
                delete(s.getKey());
                deleted++;
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return deleted;
    }


	/**
	 * @param filePath：本地文件路径  key : 阿里云的文件名称
	 * @return ali oss :etag
	 * @Description: 上传oss
	 */
	public String uploadAndGetETag(String filePath, String key){
		OSSClient ossClient = new OSSClient(ossEndPoint, ossAppkey, ossAppSecret);
		PutObjectResult result = null;
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				log.error("要上传的文件不存在：" + filePath);
			}
			result = ossClient.putObject(ossBucket, key, new File(filePath));
		} catch (Exception e) {
			log.error(e.toString() + filePath);
			// A failed upload has no etag.
			return null;
		} finally {
			ossClient.shutdown();
		}
		log.info(" getETag : " + result.getETag());
		log.info("1 : " + result.toString());
		log.info("2 : " + result.getRequestId());
		log.info("3 : " + result.getClientCRC());
		log.info("4 : " + result.getResponse());
		log.info("5 : " + result.getServerCRC());

		return result.getETag();
	}

}
