/*
 * Spring MVC controller under /admin/house with admin endpoints for houses: detail lookup, update,
 * create, soft delete, two paged searches, linking houses to agencies, video upload to OSS, and a
 * proxy for a scene list from the kankanHost service. Handlers read and write through the house,
 * agency and house-agency relation DAOs. The attach, change and delete methods are
 * @Transactional(rollbackFor = Exception.class), so any CommonBaseException they throw undoes
 * their earlier writes. Errors are reported in two ways: by throwing CommonBaseException with a
 * ResultCodeEnum code, or by returning Result.failure with a message. Every endpoint accepts a
 * caller holding any one of the roles super_admin, normal_admin or agency.
 */
package com.welmerio.house.admin.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.welmerio.house.biz.dao.TmAgencyDao;
import com.welmerio.house.biz.dao.TmHouseAgencyRelationDao;
import com.welmerio.house.biz.dao.TmHouseDao;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.TmAgency;
import com.welmerio.house.biz.model.TmHouse;
import com.welmerio.house.biz.model.TmHouseAgencyRelation;
import com.welmerio.house.biz.vo.request.DeleteRequestVo;
import com.welmerio.house.biz.vo.request.HouseAttachAgencyChange;
import com.welmerio.house.biz.vo.request.HouseAttachAgencyVO;
import com.welmerio.house.biz.vo.request.RequestScene;
import com.welmerio.house.common.enums.IdStarterEnum;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.utils.DataUtils;
import com.welmerio.house.common.utils.FileUtils;
import com.welmerio.house.common.utils.HttpClientUtil;
import com.welmerio.house.common.utils.OssCheckPointUploadUtil;
import com.welmerio.house.common.utils.UUidGenerator;
import com.welmerio.house.common.utils.UploadToOssUtil;
import com.welmerio.house.common.utils.WxOpUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresRoles;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Api(description = "管理后台-房源管理接口")
@Controller
@RequestMapping("/admin/house")
public class AdminTmHouseController {

    private static final Logger log = LogManager.getLogger(AdminTmHouseController.class);

    @Autowired
    private TmHouseDao tmHouseDao;

    @Autowired
    private TmAgencyDao tmAgencyDao;

    /**
     * Has the same DAO type as tmHouseAgencyRelationDao below. attachAgency, changeAttachAgency
     * and insertHouseAgencyRelation use this field; delete uses the other one.
     */
    @Autowired
    private TmHouseAgencyRelationDao houseAgencyRelationDao;

    @Autowired
    private UploadToOssUtil uploadToOssUtil;

    @Autowired
    private OssCheckPointUploadUtil ossCheckPointUploadUtil;

    @Value("${oss.image.file.path}")
    private String ossImagePath;

    @Value("${oss.video.file.path}")
    private String ossVideoPath;

    /**
     * Local directory that holds uploaded videos and the extracted first-frame images. It is
     * joined to file names by plain string concatenation, so the configured value must end with a
     * path separator.
     */
    @Value("${video-file-path}")
    private String videoLocalBackupPath;

    @Value("${oss.point}")
    private String endpoint;
    @Value("${oss.bucket}")
    private String bucketName;
    /**
     * Public URL prefix. It is placed before OSS object names to build the image, video and QR
     * code links returned to clients.
     */
    @Value("${oss.query.url}")
    private String ossQueryUrl;
    /**
     * Base URL of the scene service. "api/user/scene/list" is appended with no separator, so this
     * value must end with '/'.
     */
    @Value("${4dkankan.host}")
    private String kankanHost;

    /**
     * Local directory where QR code images are written before they are uploaded to OSS. It is
     * joined by string concatenation, like the video path.
     */
    @Value("${file-backup-path}")
    private String imageFilePath;

    /**
     * The app id and secret are passed to WxOpUtils.getWxQRCode when addHouse generates a
     * mini-program code.
     */
    @Value("${user.wx.app.id}")
    private String userWxAppId;

    @Value("${user.wx.app.secret}")
    private String userWxAppSecret;

    @Value("${4dkankan.vr.house.path}")
    private String vrHousePath;

    @Autowired
    private TmHouseAgencyRelationDao tmHouseAgencyRelationDao;


    @ApiOperation("获取房源详情")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "house_id",value = "房源ID(32位)",paramType = "query",required = true,dataType = "String")
    })
    @GetMapping("/house")
    @ResponseBody
    @RequiresRoles(value = {"super_admin","normal_admin","agency"} , logical = Logical.OR)
    public Result getHousesDetailById(HttpServletRequest req){
        String houseId = req.getParameter("house_id");
        if(StringUtils.isBlank(houseId)){
            throw new CommonBaseException(ResultCodeEnum.D023);
        }
        //获取数据
        TmHouse tmHouse  = tmHouseDao.selectHouseById(houseId);
        // A null house falls through and returns success with null data. Only a house that exists
        // but whose enable is not 1 (soft-deleted) gets a failure message.
        if(null != tmHouse && 1 != tmHouse.getEnable()){ //删除的  返回提示
            return Result.failure("该房源已经被删除");
        }
        return Result.success(tmHouse);
    }

    @ApiOperation("修改房源信息")
    @PostMapping("/update")
    @ResponseBody
    @RequiresRoles(value = {"super_admin","normal_admin","agency"} , logical = Logical.OR)
    public Result updateHouseInfo(@RequestBody @ApiParam(name = "房源对象",value = "传入json格式" ,required = true) TmHouse tmHouse){
        if(null == tmHouse || StringUtils.isBlank(tmHouse.getHouseId())){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        //确认数据库是否有这条数据
        QueryWrapper<TmHouse> houseQueryWrapper = new QueryWrapper<>();
        // The limit 1 suffix stops selectOne from failing if several rows share a house_id.
        houseQueryWrapper.eq("house_id",tmHouse.getHouseId());
        houseQueryWrapper.last("limit 1");
        TmHouse dbHouse  = tmHouseDao.selectOne(houseQueryWrapper);
        if(null == dbHouse){
            throw new CommonBaseException(ResultCodeEnum.D017,"房源不存在，无需更新");
        }
        // A result of 1 means exactly one row was changed. Any other count, including 0, is
        // reported as a failure.
        int result = -1;
        try {
            result = tmHouseDao.updateByIdSelectively(tmHouse);
        }catch (Exception e) {
            // A unique-key violation gets a specific message that points to the scene code already
            // being bound to another house. Every other exception is logged and returned as a
            // generic failure instead of being rethrown.
            if(e instanceof DuplicateKeyException) {
                return Result.failure("请检查场景码是否已经绑定过房源了");
            }
            log.error("修改房源出现异常：{}",e);
            return Result.failure("修改房源信息失败，请检查数据是否有重复");
        }
        return result == 1 ? Result.success("修改房源信息成功") : Result.failure("修改房源信息失败");
    }

    /**
     * Links one agency to many houses. The agency must exist and have enable equal to 1. For each
     * house ID that exists, a relation row is inserted and distributeStatus is set to 1. IDs that
     * are not found are skipped silently. For example, [A, B] with B missing links A and still
     * returns success. A failed insert or update throws D100, and the whole loop is rolled back.
     * No existing relation is checked, so a repeated ID reaches insert again.
     */
    @ApiOperation("关联经纪人(新增)")
    @PostMapping("/attachAgency")
    @ResponseBody
    @Transactional(rollbackFor = Exception.class)
    @RequiresRoles(value = {"super_admin","normal_admin","agency"} , logical = Logical.OR)
    public Result attachAgency(@RequestBody @ApiParam(name = "房源关联经纪人请求体",value = "传入json格式" ,required = true) HouseAttachAgencyVO houseAttachAgencyVO){
        if (null == houseAttachAgencyVO){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        //验证经纪人
        TmAgency tmAgency = tmAgencyDao.selectTmAgencyById(houseAttachAgencyVO.getAgencyUserId());
        if(null == tmAgency || 1 != tmAgency.getEnable()){
            throw new CommonBaseException(ResultCodeEnum.D033);
        }
        //填充关联房源
        List<String> houseIds = houseAttachAgencyVO.getHouseIds();
        if(CollectionUtils.isEmpty(houseIds)){
            throw new CommonBaseException(ResultCodeEnum.D023);
        }
        //查询房源
        for (String houseId : houseIds) {
            // 查询房源
            TmHouse house = tmHouseDao.selectHouseById(houseId);
            if(null != house){
                // 填充关系
                insertHouseAgencyRelation(house,tmAgency);
                //修改房源是否分配状态
                house.setDistributeStatus(1);//分配
                int updateResult = tmHouseDao.updateByIdSelectively(house);
                if(updateResult != 1 ){
                    log.info("关联房源:{}到经纪人:{}失败，全部回滚db操作",houseId,tmAgency.getAgencyUserId());
                    throw new CommonBaseException(ResultCodeEnum.D100);
                }
            }
        }
        return Result.success("关联房源成功");
    }

    /**
     * Builds a relation row from the house (id, estate, scene number) and the agency (id, name),
     * with both timestamps set to now and isValid set to 1. An insert count other than 1 throws
     * D100, so the caller's transaction rolls back.
     */
    public void insertHouseAgencyRelation(TmHouse tmHouse,TmAgency tmAgency){
        TmHouseAgencyRelation houseAgencyRelation = new TmHouseAgencyRelation();
        houseAgencyRelation.setHouseId(tmHouse.getHouseId());
        houseAgencyRelation.setEstateId(tmHouse.getEstateId());
        houseAgencyRelation.setAgencyUserId(tmAgency.getAgencyUserId());
        houseAgencyRelation.setName(tmAgency.getName());
        houseAgencyRelation.setVrScene(tmHouse.getSceneNum());
        houseAgencyRelation.setCreateTime(new Date());
        houseAgencyRelation.setLastModifyDatetime(new Date());
        houseAgencyRelation.setVrScene(tmHouse.getSceneNum());
        houseAgencyRelation.setIsValid(1);//生效
        //插入数据
        int insertResult = houseAgencyRelationDao.insert(houseAgencyRelation);
        if(insertResult != 1){
            log.info("关联房源:{}到经纪人:{}失败，全部回滚db操作",tmHouse.getHouseId(),tmAgency.getAgencyUserId());
            throw new CommonBaseException(ResultCodeEnum.D100);
        }
    }

    /**
     * Moves one house from an old agency to a new one. Both agencies must exist and be enabled, or
     * D033 is thrown before anything is written. If the house ID is not found, nothing changes but
     * success is still returned. If no old relation exists, the new relation is still inserted, so
     * this also works as a plain attach.
     */
    @ApiOperation("关联经纪人(修改)")
    @PostMapping("/changeAgency")
    @ResponseBody
    @Transactional(rollbackFor = Exception.class)
    @RequiresRoles(value = {"super_admin","normal_admin","agency"} , logical = Logical.OR)
    public Result changeAttachAgency(@RequestBody @ApiParam(name = "修改房源关联经纪人请求体",value = "传入json格式" ,required = true) HouseAttachAgencyChange houseAttachAgencyChange) {
        if (null == houseAttachAgencyChange ) {
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        //验证经纪人
        TmAgency tmAgencyOld = tmAgencyDao.selectTmAgencyById(houseAttachAgencyChange.getAgencyUserIdOld());
        if(null == tmAgencyOld || 1 != tmAgencyOld.getEnable()){
            throw new CommonBaseException(ResultCodeEnum.D033);
        }
        TmAgency tmAgencyNew = tmAgencyDao.selectTmAgencyById(houseAttachAgencyChange.getAgencyUserIdNew());
        if(null == tmAgencyNew || 1 != tmAgencyNew.getEnable()){
            throw new CommonBaseException(ResultCodeEnum.D033);
        }
        //填充关联房源
        if(StringUtils.isBlank(houseAttachAgencyChange.getHouseId())){
            throw new CommonBaseException(ResultCodeEnum.D023);
        }
        // 查询房源
        TmHouse house = tmHouseDao.selectHouseById(houseAttachAgencyChange.getHouseId());
        if(null != house){
            //查询原来关系
            QueryWrapper<TmHouseAgencyRelation> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("agency_user_id",tmAgencyOld.getAgencyUserId());
            queryWrapper.eq("house_id",house.getHouseId());
            queryWrapper.last("limit 1");
            // The same wrapper (agency and house match plus the limit suffix) is reused for the
            // delete below. The selectOne only decides whether a delete is attempted.
            TmHouseAgencyRelation  oldRelation =  houseAgencyRelationDao.selectOne(queryWrapper);
            if(null != oldRelation){
                //删除
                int delete = houseAgencyRelationDao.delete(queryWrapper);
                // A delete count other than 1 is only logged. It does not throw, so the new
                // relation is inserted even when the old one was not removed.
                if(delete != 1){
                    log.error("删除经纪人[{}]-房源[{}]的关系失败", tmAgencyOld.getAgencyUserId(),house.getHouseId());
                }
            }
            // 插入关系
            insertHouseAgencyRelation(house,tmAgencyNew);
            //修改房源是否分配状态
            house.setDistributeStatus(1);//分配
            // Setting distributeStatus to 1 again keeps the house out of queryUnDistributeHouse.
            // An update count other than 1 throws D100 and rolls back both the delete and the
            // insert.
            int updateResult = tmHouseDao.updateByIdSelectively(house);
            if(updateResult != 1 ){
                log.info("关联房源:{}到经纪人:{}失败，全部回滚db操作",houseAttachAgencyChange.getHouseId(),tmAgencyOld.getAgencyUserId());
                throw new CommonBaseException(ResultCodeEnum.D100);
            }
        }

        return Result.success("关联房源成功");
    }


    /**
     * Saves the upload locally, tries to extract a first-frame JPEG, and uploads that image and
     * then the video to OSS. It returns both public URLs. The image URL is null when frame
     * extraction fails. The video object is named from the original file name with its directories
     * removed, while the image is named from the derived base name.
     */
    @ApiOperation("上传视频")
    @PostMapping("/upLoadVideo")
    @ResponseBody
    @RequiresRoles(value = {"super_admin","normal_admin","agency"} , logical = Logical.OR)
    public Result uploadIntroduceVideo(@RequestParam("file") MultipartFile file){
        if(null == file){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        //下载到本地
        String downloadVideoPath = FileUtils.parseFile(file,videoLocalBackupPath);
        log.info("视频文件已经下载到本地:{}",downloadVideoPath);
        // Removing directory parts keeps a client-supplied path such as "../x.mp4" from becoming
        // part of the OSS object name.
        String originalFileName = stripDirectories(file.getOriginalFilename());
        String videoFilePureName =  originalFileName;
        log.info("视频文件名为:{}" ,videoFilePureName);
        // The base name is the text before the first ".mp4". For example, "tour.mp4" gives "tour"
        // and "a.mp4.b.mp4" gives "a". The match is case-sensitive, so "tour.MP4" or "clip.mov"
        // takes the else branch and gets a random name.
        int index = videoFilePureName.indexOf(".mp4");
        if(index != -1){
            videoFilePureName = videoFilePureName.substring(0,index);
        }else{
            Random random = new Random();
            // nextInt(10000) yields 0 to 9999, so the name looks like "default_imag_4821". Two
            // uploads can draw the same number.
            videoFilePureName = "default_imag_" + random.nextInt(10000);
            log.info("采用默认的图片名字:{}",videoFilePureName );
        }
        //截取视频第一帧
        String imageFormatter = "jpg";
        // The frame image is stored under the video OSS prefix, next to the video, as base name
        // plus ".jpg".
        String imageOssObjectName =  ossVideoPath + videoFilePureName + "." + imageFormatter;
        // The frame is written into videoLocalBackupPath as base name plus ".jpg", which is the
        // path rebuilt below for the upload.
        boolean cutFirstImageResult = FileUtils.executeCodecs(downloadVideoPath,videoLocalBackupPath,videoFilePureName,imageFormatter);
        if(cutFirstImageResult){
            log.info("成功截取第一帧图片，将上传到oss上");
            //上传OSS
            String imageLocalPath =  videoLocalBackupPath + videoFilePureName + "." + imageFormatter;
            uploadToOssUtil.uploadThenDelete(imageLocalPath,imageOssObjectName);
            log.info("上传第一帧图片到oss完成");
        }
        //上传视频
        String videoObjectName = ossVideoPath + originalFileName;
        ossCheckPointUploadUtil.doUploadThenDelete(downloadVideoPath,videoObjectName);
        Map<String,Object> resultMap = new HashMap<>();
        // The image URL is set only when the frame was cut, because otherwise no image object was
        // uploaded.
        resultMap.put("image" , cutFirstImageResult ? ossQueryUrl + imageOssObjectName : null);
        resultMap.put("video",ossQueryUrl + videoObjectName);
        return Result.success("视频文件上传oss结束",resultMap);
    }

    /**
     * Keeps the text after the last '/' or '\\', so it handles both Unix and Windows paths. For
     * example, "C:\\v\\tour.mp4" gives "tour.mp4". With no separator, lastIndexOf returns -1, the
     * substring starts at 0, and the whole name is kept. "." and ".." become an empty string, and
     * null stays null.
     */
    private static String stripDirectories(String fileName) {
        if (fileName == null) {
            return null;
        }
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        String name = fileName.substring(index + 1);
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }

    /**
     * Creates a house with a server-generated ID. The ID is made before validation because the QR
     * code file names also use it. Address is required. A non-blank scene number must not already
     * belong to another house, or D025 is thrown. A null body is only logged and returns failure
     * instead of throwing.
     */
    @ApiOperation("新增房源")
    @PostMapping("/add")
    @ResponseBody
    @RequiresRoles(value = {"super_admin","normal_admin","agency"} , logical = Logical.OR)
    public Result addHouse(@RequestBody @ApiParam(name = "房源对象",value = "传入json格式" ,required = true) TmHouse tmHouse){
        boolean result = false;
        String houseId = UUidGenerator.generatorUuid(IdStarterEnum.HOUSE.getStarter());
        if(null != tmHouse) {
            if(StringUtils.isBlank(tmHouse.getAddress())){
                throw  new CommonBaseException(ResultCodeEnum.D024);
            }
            // isNoneBlank with a single argument behaves like isNotBlank. The duplicate check runs
            // only when a scene number was sent.
            if (StringUtils.isNoneBlank(tmHouse.getSceneNum())) {
                QueryWrapper<TmHouse> sceneQueryWrapper = new QueryWrapper<>();
                sceneQueryWrapper.eq("scene_num", tmHouse.getSceneNum());
                sceneQueryWrapper.last("limit 1");
                TmHouse dbhouse = tmHouseDao.selectOne(sceneQueryWrapper);
                if (null != dbhouse) {
                    throw new CommonBaseException(ResultCodeEnum.D025);
                }
            }
            if (StringUtils.isNoneBlank(tmHouse.getVrLink())) {
                // 生成小程序码
                String qrCodeUrl =  "/pages/web/web?vr_link=" + tmHouse.getVrLink();
                // The QR image is written locally as "<houseId>_QRCode.png", uploaded under the
                // same name below ossImagePath, and then deleted locally. Only the public OSS URL
                // is stored on the house.
                String imageLocalPath = imageFilePath +houseId + "_QRCode.png" ;
                WxOpUtils.getWxQRCode(qrCodeUrl,userWxAppId,userWxAppSecret,imageLocalPath);
                //图片上传到oss
                String ossPath = ossImagePath+ houseId + "_QRCode.png";
                ossCheckPointUploadUtil.upload(imageLocalPath,ossPath);
                //构建oss路径
                String imageTotalOssUrl = ossQueryUrl+ossPath;
                tmHouse.setWxAqrCode(imageTotalOssUrl);
                File file = new File(imageLocalPath);
                if(file.exists()){
                    file.delete(); //删除本地文件
                }
            }
            // These server-side values overwrite whatever the client sent. area is copied from
            // buildingArea, new houses start undistributed (0) and enabled (1), and the query
            // count starts at zero.
            tmHouse.setHouseId(houseId);
            tmHouse.setArea(tmHouse.getBuildingArea());
            tmHouse.setDistributeStatus(0);
            tmHouse.setCreateTime(new Date());
            tmHouse.setLastModifyDatetime(new Date());
            tmHouse.setEnable(1);
            tmHouse.setQueryNum(0l);
            //数据插入数据库
            int insert = tmHouseDao.insert(tmHouse);
            if(insert == 1){
                result = true;
                log.info("成功插入房源[{}]数据",houseId);
            }else {
                log.info("插入房源失败:{}",insert);
            }
        }else{
            log.warn("数据非法，无法新增房源");
        }
        return result ?  Result.success("新增房源成功" , houseId) : Result.failure("新增房源失败");

    }

    /**
     * Returns one page of houses that are enabled and not yet distributed, optionally filtered by
     * sale_type. queryName is passed with the columns house_id, title and estate_name to
     * DataUtils.assembleTimeQueryWrapper. Results are raw TmHouse rows, wrapped in the total, page
     * count, current page and records format.
     */
    @ApiOperation("根据条件获取未分配的房源")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "sale_type",value = "类型",paramType = "query",required = true,dataType = "Integer"),
            @ApiImplicitParam(name = "query_name",value = "搜索条件(房源ID/名称/楼盘)",paramType = "query",required = true,dataType = "String")
    })
    @GetMapping("/queryHouse")
    @ResponseBody
    @RequiresRoles(value = {"super_admin","normal_admin","agency"} , logical = Logical.OR)
    public Result queryUnDistributeHouse(@RequestParam(name = "sale_type") Integer saleType,
                                        @RequestParam(name = "query_name") String queryName,
                                        @RequestParam(name = "page_num") Long pageNum,
                                        @RequestParam(name = "page_size") Long pageSize){
        //构造查询
        QueryWrapper<TmHouse> queryWrapper = new QueryWrapper<>();
        Page<TmHouse> page  = new Page<>(pageNum,pageSize);

        //根据条件查询
        Map<String,Object> constantQuery = new HashMap<>();
        //类型查询
        if(null != saleType){
            // The key is only set when saleType is not null, so it acts as an optional filter. The
            // distribute_status and enable filters are always applied.
            constantQuery.put("sale_type",saleType);
        }
        constantQuery.put("distribute_status",0);
        constantQuery.put("enable", 1); //查询可用的房源
        //动态查询
        IPage<TmHouse> resultPage = timesQueryHouse(constantQuery,queryName,page,queryWrapper,"house_id","title","estate_name");
        return Result.success(DataUtils.assembleResult(resultPage.getTotal(),resultPage.getPages(),resultPage.getCurrent(),resultPage.getRecords()));
    }

    /**
     * Lists all enabled houses, newest first, through the custom selectHouseInfoList query, which
     * returns maps instead of TmHouse objects. estate_name and sale_type are optional exact
     * filters. The free-text search covers house_id, title and name, not estate_name.
     */
    @ApiOperation("根据条件获取所有房源")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "estate_name",value = "楼盘名称",paramType = "query",required = true,dataType = "String"),
            @ApiImplicitParam(name = "sale_type",value = "类型",paramType = "query",required = true,dataType = "Integer"),
            @ApiImplicitParam(name = "page_num",value = "当前页码",paramType = "query",required = true,dataType = "Long"),
            @ApiImplicitParam(name = "page_size",value = "每页大小",paramType = "query",required = true,dataType = "Long"),
            @ApiImplicitParam(name = "query_name",value = "搜索条件(房源ID/名称/楼盘)",paramType = "query",required = true,dataType = "String")
    })
    @GetMapping("/queryAll")
    @ResponseBody
    @RequiresRoles(value = {"super_admin","normal_admin","agency"} , logical = Logical.OR)
    public Result queryAllHouse(@RequestParam(name = "estate_name") String estateName,
                                @RequestParam(name = "sale_type") Integer saleType,
                                @RequestParam(name = "query_name") String queryName,
                                @RequestParam(name = "page_num") Long pageNum ,
                                @RequestParam(name = "page_size") Long pageSize){
        //构建查询
        QueryWrapper<TmHouse> houseQueryWrapper = new QueryWrapper<>();
        // Every column carries the "a." prefix, which must match the table alias used in
        // selectHouseInfoList's SQL. An unprefixed name would not resolve there.
        houseQueryWrapper.eq("a.enable",1); //查询可用的房源
        Page<TmHouse> page = new Page<>(pageNum,pageSize);

        //根据条件查询
        Map<String,Object> constantQuery = new HashMap<>();
        if(null != saleType){
            constantQuery.put("a.sale_type", saleType);
        }
        if(StringUtils.isNotBlank(estateName)){
            constantQuery.put("a.estate_name", estateName);
        }
        //动态查询
        DataUtils.assembleTimeQueryWrapper(constantQuery, queryName, houseQueryWrapper,"a.house_id","a.title","a.name");
        houseQueryWrapper.orderByDesc("a.create_time");
        IPage<Map<String,Object>> resultPage = tmHouseDao.selectHouseInfoList(page,houseQueryWrapper);
        return Result.success(DataUtils.assembleResult(resultPage.getTotal(),resultPage.getPages(),resultPage.getCurrent(),resultPage.getRecords()));
    }


    /**
     * Adds the constant and search conditions to the wrapper the caller passed in, which changes
     * that wrapper, and then runs a standard paged select. It is shared by queryUnDistributeHouse.
     */
    private IPage<TmHouse> timesQueryHouse(Map<String,Object> constantQuery,
                                           String dynamicQuery,Page page,
                                           QueryWrapper<TmHouse> queryWrapper ,
                                           String idQuery,String secondQuery,String thirdQuery){
        DataUtils.assembleTimeQueryWrapper(constantQuery, dynamicQuery, queryWrapper,idQuery,secondQuery,thirdQuery);
        return tmHouseDao.selectPage(page,queryWrapper);
    }


    /**
     * Forwards the request body as JSON to the scene service, with the caller's token sent as a
     * "token" header, and returns that service's "data" field. A pageNum of 0 is changed to 1
     * before the body is serialised. The call counts as successful only when the parsed reply has
     * a "code" key equal to 0. A null reply, a missing code or a non-zero code all return the same
     * failure message.
     */
    @ApiOperation("获取客户所有的场景列表")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "page_num",value = "当前页码",paramType = "query",required = true,dataType = "Long"),
            @ApiImplicitParam(name = "page_size",value = "每页大小",paramType = "query",required = true,dataType = "Long")
    })
    @PostMapping("/getAllScene")
    @ResponseBody
    @RequiresRoles(value = {"super_admin","normal_admin","agency"} , logical = Logical.OR)
    public Result getAllScene(@RequestBody @ApiParam(name = "房源对象",value = "传入json格式" ,required = true) RequestScene requestScene){
        if(null == requestScene || StringUtils.isBlank(requestScene.getToken())){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        if(requestScene.getPageNum() == 0){
            requestScene.setPageNum(1);
        }
        String url = kankanHost + "api/user/scene/list";
        Map<String,Object> headers = new HashMap<>();

        headers.put("token",requestScene.getToken());
        String kankanResult = HttpClientUtil.doPostJsonWithHeader(url, JSON.toJSONString(requestScene),headers);
            JSONObject  res = JSONObject.parseObject(kankanResult);
            if(null != res ){
                log.info("看看获取场景列表返回:{}",res.toJSONString());
                int code = -10;
                if(res.containsKey("code")){
                    code = (int)res.get("code");
                    if(code != 0){
                        return Result.failure("调用看看失败");
                    }
                }else{
                    return Result.failure("调用看看失败");
                }
            }else {
                return Result.failure("调用看看失败");
            }
            return  Result.success("获取场景结束",res.get("data"));
    }

    /**
     * Soft-deletes houses. For each non-blank ID it sets enable to 0 on the house, then marks up
     * to 1000 of that house's agency relations as invalid with a fresh modify time. A null or
     * empty ID list does nothing and still returns success. Any relation update that does not
     * change exactly one row throws D101 and rolls back every earlier change in the request.
     */
    @ApiOperation("删除房源")
    @PostMapping("/delete")
    @ResponseBody
    @RequiresRoles(value = {"super_admin","normal_admin","agency"} , logical = Logical.OR)
    @Transactional(rollbackFor = Exception.class)
    public Result delete(@RequestBody @ApiParam(name = "删除请求体",value = "传入json格式" ,required = true)DeleteRequestVo requestVo){
        if(!CollectionUtils.isEmpty(requestVo.getStrIds())){
            for(String id : requestVo.getStrIds()){
                if(StringUtils.isNotBlank(id)){
                    //修改状态
                    UpdateWrapper<TmHouse> updateWrapper = new UpdateWrapper<>();
                    // A new entity with only enable populated is used, so the update is keyed only
                    // by house_id through the wrapper.
                    TmHouse tmHouse = new TmHouse();
                    tmHouse.setEnable(0);
                    updateWrapper.eq("house_id",id);
                    // The house update count is not checked, so an unknown ID passes without
                    // error.
                    tmHouseDao.update(tmHouse,updateWrapper);
                    //删除房源经纪人关系
                    QueryWrapper<TmHouseAgencyRelation> relationQueryWrapper = new QueryWrapper<TmHouseAgencyRelation>();
                    relationQueryWrapper.eq("house_id",id);
                    relationQueryWrapper.last("limit 1000");
                    List<TmHouseAgencyRelation> houseAgencyRelationList =  tmHouseAgencyRelationDao.selectList(relationQueryWrapper);
                    if(!CollectionUtils.isEmpty(houseAgencyRelationList)) {
                        for (TmHouseAgencyRelation relation : houseAgencyRelationList) {
                            UpdateWrapper<TmHouseAgencyRelation> relationUpdateWrapper = new UpdateWrapper<TmHouseAgencyRelation>();
                            relationUpdateWrapper.eq("house_id", id);
                            relationUpdateWrapper.eq("agency_user_id", relation.getAgencyUserId());
                            // Each relation update is matched by house and agency and limited to
                            // one row, which is why the count below is expected to be exactly 1.
                            relationUpdateWrapper.last("limit 1");
                            relation.setIsValid(0); // 置为失效
                            relation.setLastModifyDatetime(new Date());
                            // The loaded relation entity itself is passed, so its other loaded
                            // fields are written back along with the changed isValid and modify
                            // time.
                            int updateRelation = tmHouseAgencyRelationDao.update(relation, relationUpdateWrapper);
                            if(updateRelation != 1){
                                throw new CommonBaseException(ResultCodeEnum.D101,"删除房源经纪人关联关系失败");
                            }
                        }
                    }
                }
            }
        }
        return Result.success("删除成功");
    }

}
