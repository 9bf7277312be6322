/*
 * A mutable, serializable request body that Jackson fills from JSON and that Swagger lists as a
 * documented API model. Each instance field has a plain getter and setter that store and return
 * the value unchanged, with no validation, so nulls, empty strings and any numbers pass straight
 * through. Only pageNum and pageSize are bound to the snake_case JSON keys page_num and page_size;
 * every other field uses its Java name. equals, hashCode and toString all walk the fields in
 * declaration order through the getters, so a new field must be added to all three to keep them
 * covering the same set.
 */
package com.welmerio.house.biz.vo.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * The Swagger annotation only adds this class as a named model to the generated API documentation;
 * it has no effect on how Jackson binds the body, and it enforces no field rules at runtime.
 */
@ApiModel(value = "四维看看场景请求体", description = "四维看看场景请求体")
public class RequestScene implements Serializable {

    /**
     * Java serialization checks this fixed identifier when reading an instance back, so it must
     * stay unchanged for earlier serialized forms to load; changing it makes them fail with an
     * InvalidClassException, while adding or removing fields alone does not.
     */
    private static final long serialVersionUID = 3939730189762555357L;

    /**
     * 场景id
     */
    private Long sceneId;
    /**
     * This field has no Javadoc and nothing in the class limits its value, so any string or null
     * is accepted, compared case-sensitively in equals and printed as is by toString.
     */
    private String type;

    /**
     * child 或 parent
     */
    private String item;

    /**
     * 根据时间排序 time
     * 根据热度排序 popular
     */
    private String order;

    /**
     * 搜索关键字
     */
    private String searchKey;
    /**
     * 导览信息
     */
    private String guideSid;
    /**
     * 导览信息
     */
    private String guideName;
    /**
     * 场景编号
     */
    private String sceneNum;
    /**
     * 场景name
     */
    private String childName;
    /**
     * 场景正射图
     */
    private String geoData;
    /**
     * 场景索引
     */
    private String index;
    /**
     * 场景中心点
     */
    private String center;
    /**
     * 场景缩放
     */
    private String zoom;
    /**
     * 场景距离
     */
    private String realScale;
    /**
     * 场景图片
     */
    private String imgData;
    /**
     * 场景名称
     */
    private String sceneName;
    /**
     * 场景描述
     */
    private String sceneDec;
    /**
     * 场景类型
     */
    private String sceneType;
    /**
     * 场景key
     */
    private String sceneKey;
    /**
     * 版本信息
     */
    private String version;
    /**
     * panoId对应的缩略图
     */
    private String thumbImg;
    /**
     * panoId对应的缩略图
     */
    private String thumbBigImg;
    /**
     * panoId对应的缩略图
     */
    private String thumbSmallImg;
    /**
     * 场景当前ID
     */
    private String currentPanoId;
    /**
     * 场景楼层logo
     */
    private String floorLogo;
    /**
     * 场景楼层logo图，可以拖动的图片logo
     */
    private String floorLogoImg;
    /**
     * 场景楼层logo图尺寸和位置
     */
    private String floorLogoSize;
    /**
     * This field is separate from the index field above; nothing in the class links the two, and
     * each is set, compared and hashed on its own.
     */
    private String sceneIndex;
    /**
     * 场景楼层entry(场景的进入位置使用黑环类似)
     */
    private String entry;
    /**
     * 场景楼层鱼眼大图
     */
    private String thumbFishBigImg;
    /**
     * 场景楼层的2D平面信息
     */
    private String floorPlaneInfo;
    /**
     * 可见场景ID 看见小点的场景
     */
    private String visiblePanos;
    /**
     * 场景热点文件
     */
    private String hotData;
    /**
     * 公共data字段
     */
    private String data;
    /**
     * 解决方案
     */
    private String solveType;
    /**
     * 反馈Id
     */
    private Long feedBackId;
    /**
     * 兴趣点
     */
    private String sceneInterest;

    /**
     * 手机号码
     */
    private String phone;

    /**
     * 问题描述
     */
    private String message;
    /**
     * 截屏音乐 url
     */
    private String screencapMusic;
    /**
     * 新版资源文件名称
     */
    private String originalFileName;

    /**
     * 热点的scheme
     */
    private Integer sceneScheme;
    /**
     * 热点的源子单位sn
     */
    private String sourceSn;
    /**
     * 热点跳转的目标子单位sn
     */
    private String targetSn;
    /**
     * 热点单击跳转的源ptCode
     */
    private String sourceCode;
    /**
     * 热点单击跳转的目标ptCode
     */
    private String targetCode;

    /**
     * 场景中的sncode
     */
    private String snCode;
    /**
     * 场景中的编号
     */
    private String num;
    /**
     * 场景中的obj名称
     */
    private String objName;
    /**
     * Like the other String fields, this one may be null, counts toward equals and hashCode, and
     * appears in toString.
     */
    private String mntName;
    /**
     * Boxed Long, so it is null when the JSON body omits it; equals compares it by value through
     * Long.equals, not by reference.
     */
    private Long userId;

    /**
     * The annotation makes Jackson read and write this property under the key page_num, so a body
     * that sends pageNum in camel case does not fill it. Being a primitive int, it stays 0 when
     * the key is absent.
     */
    @JsonProperty("page_num")
    private int pageNum;

    /**
     * Bound to the JSON key page_size in the same way as pageNum; it also defaults to 0 when
     * missing, and no code here checks that it is positive.
     */
    @JsonProperty("page_size")
    private int pageSize;

    /**
     * Not annotated, so it binds under its Java name start. It is a separate input: nothing in
     * this class derives it from pageNum and pageSize or checks it against them.
     */
    private int start;

    /**
     * Plain String with no handling of its own; it takes part in equals and hashCode like any
     * other field and is printed in full by toString.
     */
    private String token;

    /**
     * Returns the boxed value as stored, which can be null; a caller that unboxes it into a long
     * gets a NullPointerException when the body had no sceneId.
     */
    public Long getSceneId() {
        return sceneId;
    }

    /**
     * equals, hashCode and toString read every field through getters like this one rather than
     * through the field, so a subclass that overrides a getter also changes how instances compare,
     * hash and print.
     */
    public String getType() {
        return type;
    }

    public String getItem() {
        return item;
    }

    /**
     * Returns the raw string; nothing here checks it against the sort values listed on the field,
     * so a caller must handle unknown values and null itself.
     */
    public String getOrder() {
        return order;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getGuideSid() {
        return guideSid;
    }

    public String getGuideName() {
        return guideName;
    }

    public String getSceneNum() {
        return sceneNum;
    }

    public String getChildName() {
        return childName;
    }

    public String getGeoData() {
        return geoData;
    }

    public String getIndex() {
        return index;
    }

    public String getCenter() {
        return center;
    }

    public String getZoom() {
        return zoom;
    }

    public String getRealScale() {
        return realScale;
    }

    public String getImgData() {
        return imgData;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSceneDec() {
        return sceneDec;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getSceneKey() {
        return sceneKey;
    }

    public String getVersion() {
        return version;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public String getThumbBigImg() {
        return thumbBigImg;
    }

    public String getThumbSmallImg() {
        return thumbSmallImg;
    }

    public String getCurrentPanoId() {
        return currentPanoId;
    }

    public String getFloorLogo() {
        return floorLogo;
    }

    public String getFloorLogoImg() {
        return floorLogoImg;
    }

    public String getFloorLogoSize() {
        return floorLogoSize;
    }

    public String getSceneIndex() {
        return sceneIndex;
    }

    public String getEntry() {
        return entry;
    }

    public String getThumbFishBigImg() {
        return thumbFishBigImg;
    }

    public String getFloorPlaneInfo() {
        return floorPlaneInfo;
    }

    public String getVisiblePanos() {
        return visiblePanos;
    }

    public String getHotData() {
        return hotData;
    }

    public String getData() {
        return data;
    }

    public String getSolveType() {
        return solveType;
    }

    /**
     * Boxed and nullable like sceneId; it returns null, not 0, when the body did not send a
     * feedback id.
     */
    public Long getFeedBackId() {
        return feedBackId;
    }

    public String getSceneInterest() {
        return sceneInterest;
    }

    public String getPhone() {
        return phone;
    }

    public String getMessage() {
        return message;
    }

    public String getScreencapMusic() {
        return screencapMusic;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    /**
     * Returns an Integer that may be null; compare it with equals or unbox it only after a null
     * check, since two Integer objects above the small-value cache are not equal by reference.
     */
    public Integer getSceneScheme() {
        return sceneScheme;
    }

    public String getSourceSn() {
        return sourceSn;
    }

    public String getTargetSn() {
        return targetSn;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getTargetCode() {
        return targetCode;
    }

    public String getSnCode() {
        return snCode;
    }

    public String getNum() {
        return num;
    }

    public String getObjName() {
        return objName;
    }

    public String getMntName() {
        return mntName;
    }

    /**
     * Nullable Long, so a missing user id shows up here as null rather than as 0.
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * Primitive return, so it is never null; 0 means either that the body sent page_num 0 or that
     * it left the key out, and the two cases cannot be told apart here.
     */
    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Returns the value exactly as set, including 0 when absent and any negative number a client
     * sends.
     */
    public int getStart() {
        return start;
    }

    /**
     * Returns the token string unchanged, or null when the body did not include one.
     */
    public String getToken() {
        return token;
    }

    /**
     * Accepts null, which equals later treats as matching only another null sceneId.
     */
    public void setSceneId(final Long sceneId) {
        this.sceneId = sceneId;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setItem(final String item) {
        this.item = item;
    }

    /**
     * Stores any string, including values outside the sort options listed on the field; case is
     * kept, so time and Time count as different in equals.
     */
    public void setOrder(final String order) {
        this.order = order;
    }

    public void setSearchKey(final String searchKey) {
        this.searchKey = searchKey;
    }

    public void setGuideSid(final String guideSid) {
        this.guideSid = guideSid;
    }

    public void setGuideName(final String guideName) {
        this.guideName = guideName;
    }

    public void setSceneNum(final String sceneNum) {
        this.sceneNum = sceneNum;
    }

    public void setChildName(final String childName) {
        this.childName = childName;
    }

    public void setGeoData(final String geoData) {
        this.geoData = geoData;
    }

    public void setIndex(final String index) {
        this.index = index;
    }

    public void setCenter(final String center) {
        this.center = center;
    }

    public void setZoom(final String zoom) {
        this.zoom = zoom;
    }

    public void setRealScale(final String realScale) {
        this.realScale = realScale;
    }

    public void setImgData(final String imgData) {
        this.imgData = imgData;
    }

    public void setSceneName(final String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSceneDec(final String sceneDec) {
        this.sceneDec = sceneDec;
    }

    public void setSceneType(final String sceneType) {
        this.sceneType = sceneType;
    }

    public void setSceneKey(final String sceneKey) {
        this.sceneKey = sceneKey;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setThumbImg(final String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public void setThumbBigImg(final String thumbBigImg) {
        this.thumbBigImg = thumbBigImg;
    }

    public void setThumbSmallImg(final String thumbSmallImg) {
        this.thumbSmallImg = thumbSmallImg;
    }

    public void setCurrentPanoId(final String currentPanoId) {
        this.currentPanoId = currentPanoId;
    }

    public void setFloorLogo(final String floorLogo) {
        this.floorLogo = floorLogo;
    }

    public void setFloorLogoImg(final String floorLogoImg) {
        this.floorLogoImg = floorLogoImg;
    }

    public void setFloorLogoSize(final String floorLogoSize) {
        this.floorLogoSize = floorLogoSize;
    }

    public void setSceneIndex(final String sceneIndex) {
        this.sceneIndex = sceneIndex;
    }

    public void setEntry(final String entry) {
        this.entry = entry;
    }

    public void setThumbFishBigImg(final String thumbFishBigImg) {
        this.thumbFishBigImg = thumbFishBigImg;
    }

    public void setFloorPlaneInfo(final String floorPlaneInfo) {
        this.floorPlaneInfo = floorPlaneInfo;
    }

    public void setVisiblePanos(final String visiblePanos) {
        this.visiblePanos = visiblePanos;
    }

    public void setHotData(final String hotData) {
        this.hotData = hotData;
    }

    public void setData(final String data) {
        this.data = data;
    }

    public void setSolveType(final String solveType) {
        this.solveType = solveType;
    }

    public void setFeedBackId(final Long feedBackId) {
        this.feedBackId = feedBackId;
    }

    public void setSceneInterest(final String sceneInterest) {
        this.sceneInterest = sceneInterest;
    }

    /**
     * No format or length check is applied, so whatever the client sends is stored and later
     * printed by toString.
     */
    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setScreencapMusic(final String screencapMusic) {
        this.screencapMusic = screencapMusic;
    }

    public void setOriginalFileName(final String originalFileName) {
        this.originalFileName = originalFileName;
    }

    /**
     * Accepts null as well as any int value; equals compares the boxed value with Integer.equals.
     */
    public void setSceneScheme(final Integer sceneScheme) {
        this.sceneScheme = sceneScheme;
    }

    public void setSourceSn(final String sourceSn) {
        this.sourceSn = sourceSn;
    }

    public void setTargetSn(final String targetSn) {
        this.targetSn = targetSn;
    }

    public void setSourceCode(final String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setTargetCode(final String targetCode) {
        this.targetCode = targetCode;
    }

    public void setSnCode(final String snCode) {
        this.snCode = snCode;
    }

    public void setNum(final String num) {
        this.num = num;
    }

    public void setObjName(final String objName) {
        this.objName = objName;
    }

    public void setMntName(final String mntName) {
        this.mntName = mntName;
    }

    /**
     * Stores the given Long as is; null is allowed and is hashed as the constant 43 rather than
     * through Long.hashCode.
     */
    public void setUserId(final Long userId) {
        this.userId = userId;
    }

    /**
     * The setter repeats the field's annotation so that Jackson, when it binds through this
     * setter, reads the value from the JSON key page_num.
     */
    @JsonProperty("page_num")
    public void setPageNum(final int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Same binding as for page_num: the value comes from the key page_size, and an absent key
     * leaves the field at its current value, 0 on a new instance.
     */
    @JsonProperty("page_size")
    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Accepts any int, negative values included; it does not update or read pageNum or pageSize.
     */
    public void setStart(final int start) {
        this.start = start;
    }

    /**
     * Stores the string without trimming or checking it; an empty string and null are kept as two
     * different values.
     */
    public void setToken(final String token) {
        this.token = token;
    }

    /**
     * Compares two requests field by field in declaration order and returns false at the first
     * difference, so the fields near the end are only read when all earlier ones match.
     */
    @Override
    public boolean equals(final Object o) {
        // Comparing an object with itself returns true at once, without reading any field.
        if (o == this) {
            return true;
        }
        // A null argument fails instanceof, so equals(null) returns false; so does any object of
        // an unrelated type.
        if (!(o instanceof RequestScene)) {
            return false;
        }
        final RequestScene other = (RequestScene) o;
        // Asking the other object whether it can equal this one keeps equals symmetric with
        // subclasses: if a subclass overrides canEqual to require its own type, a plain
        // RequestScene and a subclass instance return false in both directions instead of true in
        // one.
        if (!other.canEqual(this)) {
            return false;
        }
        // Each boxed or String field follows the same pattern: null matches only null, and a
        // non-null value uses its own equals. For example, sceneId 7L on both sides passes, while
        // 7L against null fails.
        Object this$sceneId = this.getSceneId();
        Object other$sceneId = other.getSceneId();
        if (this$sceneId == null) {
            if (other$sceneId != null) {
                return false;
            }
        } else if (!this$sceneId.equals(other$sceneId)) {
            return false;
        }
        Object this$type = this.getType();
        Object other$type = other.getType();
        if (this$type == null) {
            if (other$type != null) {
                return false;
            }
        } else if (!this$type.equals(other$type)) {
            return false;
        }
        Object this$item = this.getItem();
        Object other$item = other.getItem();
        if (this$item == null) {
            if (other$item != null) {
                return false;
            }
        } else if (!this$item.equals(other$item)) {
            return false;
        }
        // String comparison here is exact and case-sensitive, so order values time and Time make
        // two requests unequal.
        Object this$order = this.getOrder();
        Object other$order = other.getOrder();
        if (this$order == null) {
            if (other$order != null) {
                return false;
            }
        } else if (!this$order.equals(other$order)) {
            return false;
        }
        Object this$searchKey = this.getSearchKey();
        Object other$searchKey = other.getSearchKey();
        if (this$searchKey == null) {
            if (other$searchKey != null) {
                return false;
            }
        } else if (!this$searchKey.equals(other$searchKey)) {
            return false;
        }
        Object this$guideSid = this.getGuideSid();
        Object other$guideSid = other.getGuideSid();
        if (this$guideSid == null) {
            if (other$guideSid != null) {
                return false;
            }
        } else if (!this$guideSid.equals(other$guideSid)) {
            return false;
        }
        Object this$guideName = this.getGuideName();
        Object other$guideName = other.getGuideName();
        if (this$guideName == null) {
            if (other$guideName != null) {
                return false;
            }
        } else if (!this$guideName.equals(other$guideName)) {
            return false;
        }
        Object this$sceneNum = this.getSceneNum();
        Object other$sceneNum = other.getSceneNum();
        if (this$sceneNum == null) {
            if (other$sceneNum != null) {
                return false;
            }
        } else if (!this$sceneNum.equals(other$sceneNum)) {
            return false;
        }
        Object this$childName = this.getChildName();
        Object other$childName = other.getChildName();
        if (this$childName == null) {
            if (other$childName != null) {
                return false;
            }
        } else if (!this$childName.equals(other$childName)) {
            return false;
        }
        Object this$geoData = this.getGeoData();
        Object other$geoData = other.getGeoData();
        if (this$geoData == null) {
            if (other$geoData != null) {
                return false;
            }
        } else if (!this$geoData.equals(other$geoData)) {
            return false;
        }
        Object this$index = this.getIndex();
        Object other$index = other.getIndex();
        if (this$index == null) {
            if (other$index != null) {
                return false;
            }
        } else if (!this$index.equals(other$index)) {
            return false;
        }
        Object this$center = this.getCenter();
        Object other$center = other.getCenter();
        if (this$center == null) {
            if (other$center != null) {
                return false;
            }
        } else if (!this$center.equals(other$center)) {
            return false;
        }
        Object this$zoom = this.getZoom();
        Object other$zoom = other.getZoom();
        if (this$zoom == null) {
            if (other$zoom != null) {
                return false;
            }
        } else if (!this$zoom.equals(other$zoom)) {
            return false;
        }
        Object this$realScale = this.getRealScale();
        Object other$realScale = other.getRealScale();
        if (this$realScale == null) {
            if (other$realScale != null) {
                return false;
            }
        } else if (!this$realScale.equals(other$realScale)) {
            return false;
        }
        Object this$imgData = this.getImgData();
        Object other$imgData = other.getImgData();
        if (this$imgData == null) {
            if (other$imgData != null) {
                return false;
            }
        } else if (!this$imgData.equals(other$imgData)) {
            return false;
        }
        Object this$sceneName = this.getSceneName();
        Object other$sceneName = other.getSceneName();
        if (this$sceneName == null) {
            if (other$sceneName != null) {
                return false;
            }
        } else if (!this$sceneName.equals(other$sceneName)) {
            return false;
        }
        Object this$sceneDec = this.getSceneDec();
        Object other$sceneDec = other.getSceneDec();
        if (this$sceneDec == null) {
            if (other$sceneDec != null) {
                return false;
            }
        } else if (!this$sceneDec.equals(other$sceneDec)) {
            return false;
        }
        Object this$sceneType = this.getSceneType();
        Object other$sceneType = other.getSceneType();
        if (this$sceneType == null) {
            if (other$sceneType != null) {
                return false;
            }
        } else if (!this$sceneType.equals(other$sceneType)) {
            return false;
        }
        Object this$sceneKey = this.getSceneKey();
        Object other$sceneKey = other.getSceneKey();
        if (this$sceneKey == null) {
            if (other$sceneKey != null) {
                return false;
            }
        } else if (!this$sceneKey.equals(other$sceneKey)) {
            return false;
        }
        Object this$version = this.getVersion();
        Object other$version = other.getVersion();
        if (this$version == null) {
            if (other$version != null) {
                return false;
            }
        } else if (!this$version.equals(other$version)) {
            return false;
        }
        Object this$thumbImg = this.getThumbImg();
        Object other$thumbImg = other.getThumbImg();
        if (this$thumbImg == null) {
            if (other$thumbImg != null) {
                return false;
            }
        } else if (!this$thumbImg.equals(other$thumbImg)) {
            return false;
        }
        Object this$thumbBigImg = this.getThumbBigImg();
        Object other$thumbBigImg = other.getThumbBigImg();
        if (this$thumbBigImg == null) {
            if (other$thumbBigImg != null) {
                return false;
            }
        } else if (!this$thumbBigImg.equals(other$thumbBigImg)) {
            return false;
        }
        Object this$thumbSmallImg = this.getThumbSmallImg();
        Object other$thumbSmallImg = other.getThumbSmallImg();
        if (this$thumbSmallImg == null) {
            if (other$thumbSmallImg != null) {
                return false;
            }
        } else if (!this$thumbSmallImg.equals(other$thumbSmallImg)) {
            return false;
        }
        Object this$currentPanoId = this.getCurrentPanoId();
        Object other$currentPanoId = other.getCurrentPanoId();
        if (this$currentPanoId == null) {
            if (other$currentPanoId != null) {
                return false;
            }
        } else if (!this$currentPanoId.equals(other$currentPanoId)) {
            return false;
        }
        Object this$floorLogo = this.getFloorLogo();
        Object other$floorLogo = other.getFloorLogo();
        if (this$floorLogo == null) {
            if (other$floorLogo != null) {
                return false;
            }
        } else if (!this$floorLogo.equals(other$floorLogo)) {
            return false;
        }
        Object this$floorLogoImg = this.getFloorLogoImg();
        Object other$floorLogoImg = other.getFloorLogoImg();
        if (this$floorLogoImg == null) {
            if (other$floorLogoImg != null) {
                return false;
            }
        } else if (!this$floorLogoImg.equals(other$floorLogoImg)) {
            return false;
        }
        Object this$floorLogoSize = this.getFloorLogoSize();
        Object other$floorLogoSize = other.getFloorLogoSize();
        if (this$floorLogoSize == null) {
            if (other$floorLogoSize != null) {
                return false;
            }
        } else if (!this$floorLogoSize.equals(other$floorLogoSize)) {
            return false;
        }
        Object this$sceneIndex = this.getSceneIndex();
        Object other$sceneIndex = other.getSceneIndex();
        if (this$sceneIndex == null) {
            if (other$sceneIndex != null) {
                return false;
            }
        } else if (!this$sceneIndex.equals(other$sceneIndex)) {
            return false;
        }
        Object this$entry = this.getEntry();
        Object other$entry = other.getEntry();
        if (this$entry == null) {
            if (other$entry != null) {
                return false;
            }
        } else if (!this$entry.equals(other$entry)) {
            return false;
        }
        Object this$thumbFishBigImg = this.getThumbFishBigImg();
        Object other$thumbFishBigImg = other.getThumbFishBigImg();
        if (this$thumbFishBigImg == null) {
            if (other$thumbFishBigImg != null) {
                return false;
            }
        } else if (!this$thumbFishBigImg.equals(other$thumbFishBigImg)) {
            return false;
        }
        Object this$floorPlaneInfo = this.getFloorPlaneInfo();
        Object other$floorPlaneInfo = other.getFloorPlaneInfo();
        if (this$floorPlaneInfo == null) {
            if (other$floorPlaneInfo != null) {
                return false;
            }
        } else if (!this$floorPlaneInfo.equals(other$floorPlaneInfo)) {
            return false;
        }
        Object this$visiblePanos = this.getVisiblePanos();
        Object other$visiblePanos = other.getVisiblePanos();
        if (this$visiblePanos == null) {
            if (other$visiblePanos != null) {
                return false;
            }
        } else if (!this$visiblePanos.equals(other$visiblePanos)) {
            return false;
        }
        Object this$hotData = this.getHotData();
        Object other$hotData = other.getHotData();
        if (this$hotData == null) {
            if (other$hotData != null) {
                return false;
            }
        } else if (!this$hotData.equals(other$hotData)) {
            return false;
        }
        Object this$data = this.getData();
        Object other$data = other.getData();
        if (this$data == null) {
            if (other$data != null) {
                return false;
            }
        } else if (!this$data.equals(other$data)) {
            return false;
        }
        Object this$solveType = this.getSolveType();
        Object other$solveType = other.getSolveType();
        if (this$solveType == null) {
            if (other$solveType != null) {
                return false;
            }
        } else if (!this$solveType.equals(other$solveType)) {
            return false;
        }
        // Long.equals compares values, so two separately boxed Long values of 1000 match here even
        // though == on them would be false.
        Object this$feedBackId = this.getFeedBackId();
        Object other$feedBackId = other.getFeedBackId();
        if (this$feedBackId == null) {
            if (other$feedBackId != null) {
                return false;
            }
        } else if (!this$feedBackId.equals(other$feedBackId)) {
            return false;
        }
        Object this$sceneInterest = this.getSceneInterest();
        Object other$sceneInterest = other.getSceneInterest();
        if (this$sceneInterest == null) {
            if (other$sceneInterest != null) {
                return false;
            }
        } else if (!this$sceneInterest.equals(other$sceneInterest)) {
            return false;
        }
        Object this$phone = this.getPhone();
        Object other$phone = other.getPhone();
        if (this$phone == null) {
            if (other$phone != null) {
                return false;
            }
        } else if (!this$phone.equals(other$phone)) {
            return false;
        }
        Object this$message = this.getMessage();
        Object other$message = other.getMessage();
        if (this$message == null) {
            if (other$message != null) {
                return false;
            }
        } else if (!this$message.equals(other$message)) {
            return false;
        }
        Object this$screencapMusic = this.getScreencapMusic();
        Object other$screencapMusic = other.getScreencapMusic();
        if (this$screencapMusic == null) {
            if (other$screencapMusic != null) {
                return false;
            }
        } else if (!this$screencapMusic.equals(other$screencapMusic)) {
            return false;
        }
        Object this$originalFileName = this.getOriginalFileName();
        Object other$originalFileName = other.getOriginalFileName();
        if (this$originalFileName == null) {
            if (other$originalFileName != null) {
                return false;
            }
        } else if (!this$originalFileName.equals(other$originalFileName)) {
            return false;
        }
        // Integer.equals compares the numeric value of sceneScheme, and a null on one side with 0
        // on the other does not match.
        Object this$sceneScheme = this.getSceneScheme();
        Object other$sceneScheme = other.getSceneScheme();
        if (this$sceneScheme == null) {
            if (other$sceneScheme != null) {
                return false;
            }
        } else if (!this$sceneScheme.equals(other$sceneScheme)) {
            return false;
        }
        Object this$sourceSn = this.getSourceSn();
        Object other$sourceSn = other.getSourceSn();
        if (this$sourceSn == null) {
            if (other$sourceSn != null) {
                return false;
            }
        } else if (!this$sourceSn.equals(other$sourceSn)) {
            return false;
        }
        Object this$targetSn = this.getTargetSn();
        Object other$targetSn = other.getTargetSn();
        if (this$targetSn == null) {
            if (other$targetSn != null) {
                return false;
            }
        } else if (!this$targetSn.equals(other$targetSn)) {
            return false;
        }
        Object this$sourceCode = this.getSourceCode();
        Object other$sourceCode = other.getSourceCode();
        if (this$sourceCode == null) {
            if (other$sourceCode != null) {
                return false;
            }
        } else if (!this$sourceCode.equals(other$sourceCode)) {
            return false;
        }
        Object this$targetCode = this.getTargetCode();
        Object other$targetCode = other.getTargetCode();
        if (this$targetCode == null) {
            if (other$targetCode != null) {
                return false;
            }
        } else if (!this$targetCode.equals(other$targetCode)) {
            return false;
        }
        Object this$snCode = this.getSnCode();
        Object other$snCode = other.getSnCode();
        if (this$snCode == null) {
            if (other$snCode != null) {
                return false;
            }
        } else if (!this$snCode.equals(other$snCode)) {
            return false;
        }
        Object this$num = this.getNum();
        Object other$num = other.getNum();
        if (this$num == null) {
            if (other$num != null) {
                return false;
            }
        } else if (!this$num.equals(other$num)) {
            return false;
        }
        Object this$objName = this.getObjName();
        Object other$objName = other.getObjName();
        if (this$objName == null) {
            if (other$objName != null) {
                return false;
            }
        } else if (!this$objName.equals(other$objName)) {
            return false;
        }
        Object this$mntName = this.getMntName();
        Object other$mntName = other.getMntName();
        if (this$mntName == null) {
            if (other$mntName != null) {
                return false;
            }
        } else if (!this$mntName.equals(other$mntName)) {
            return false;
        }
        Object this$userId = this.getUserId();
        Object other$userId = other.getUserId();
        if (this$userId == null) {
            if (other$userId != null) {
                return false;
            }
        } else if (!this$userId.equals(other$userId)) {
            return false;
        }
        // Primitive ints are compared directly with no null case; because an absent page_num
        // leaves 0, a request without the key equals one that sent 0.
        if (this.getPageNum() != other.getPageNum()) {
            return false;
        }
        if (this.getPageSize() != other.getPageSize()) {
            return false;
        }
        // start is compared like the paging fields, so two requests that differ only in start are
        // unequal.
        if (this.getStart() != other.getStart()) {
            return false;
        }
        // token is the last field checked; a request that differs only in token is rejected only
        // after every other field has matched.
        Object this$token = this.getToken();
        Object other$token = other.getToken();
        if (this$token == null) {
            if (other$token != null) {
                return false;
            }
        } else if (!this$token.equals(other$token)) {
            return false;
        }
        // Reached only when every field has matched, so all the fields listed above, token
        // included, decide equality.
        return true;
    }

    /**
     * Returns true for any RequestScene or subclass instance; a subclass that adds fields to
     * equals should override this to test its own type, so that the check in equals keeps the
     * relation symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof RequestScene;
    }

    /**
     * Combines the same fields that equals compares, in the same order, so two requests that are
     * equal always produce the same hash.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the next field's hash, so the
        // position of a field changes its weight in the result.
        final int PRIME = 59;
        // Starting at 1 rather than 0 keeps the first multiplication from wiping out the leading
        // contribution.
        int result = 1;
        Object $sceneId = this.getSceneId();
        // A null field adds the constant 43 instead of 0, so null and a value whose hash is 0
        // differ; for example, sceneId null gives 1*59+43 = 102, while sceneId 0L gives 1*59+0 =
        // 59.
        result = result * PRIME + ($sceneId == null ? 43 : $sceneId.hashCode());
        Object $type = this.getType();
        // Worked further with all fields null: after type the result is 102*59+43 = 6061, and
        // after item it is 6061*59+43 = 357642.
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        Object $item = this.getItem();
        // A few more steps push the value past the int range, and Java int multiplication then
        // wraps silently; this is harmless because the result only needs to be the same for equal
        // objects.
        result = result * PRIME + ($item == null ? 43 : $item.hashCode());
        Object $order = this.getOrder();
        result = result * PRIME + ($order == null ? 43 : $order.hashCode());
        Object $searchKey = this.getSearchKey();
        result = result * PRIME + ($searchKey == null ? 43 : $searchKey.hashCode());
        Object $guideSid = this.getGuideSid();
        result = result * PRIME + ($guideSid == null ? 43 : $guideSid.hashCode());
        Object $guideName = this.getGuideName();
        result = result * PRIME + ($guideName == null ? 43 : $guideName.hashCode());
        Object $sceneNum = this.getSceneNum();
        result = result * PRIME + ($sceneNum == null ? 43 : $sceneNum.hashCode());
        Object $childName = this.getChildName();
        result = result * PRIME + ($childName == null ? 43 : $childName.hashCode());
        Object $geoData = this.getGeoData();
        result = result * PRIME + ($geoData == null ? 43 : $geoData.hashCode());
        Object $index = this.getIndex();
        result = result * PRIME + ($index == null ? 43 : $index.hashCode());
        Object $center = this.getCenter();
        result = result * PRIME + ($center == null ? 43 : $center.hashCode());
        Object $zoom = this.getZoom();
        result = result * PRIME + ($zoom == null ? 43 : $zoom.hashCode());
        Object $realScale = this.getRealScale();
        result = result * PRIME + ($realScale == null ? 43 : $realScale.hashCode());
        Object $imgData = this.getImgData();
        result = result * PRIME + ($imgData == null ? 43 : $imgData.hashCode());
        Object $sceneName = this.getSceneName();
        result = result * PRIME + ($sceneName == null ? 43 : $sceneName.hashCode());
        Object $sceneDec = this.getSceneDec();
        result = result * PRIME + ($sceneDec == null ? 43 : $sceneDec.hashCode());
        Object $sceneType = this.getSceneType();
        result = result * PRIME + ($sceneType == null ? 43 : $sceneType.hashCode());
        Object $sceneKey = this.getSceneKey();
        result = result * PRIME + ($sceneKey == null ? 43 : $sceneKey.hashCode());
        Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        Object $thumbImg = this.getThumbImg();
        result = result * PRIME + ($thumbImg == null ? 43 : $thumbImg.hashCode());
        Object $thumbBigImg = this.getThumbBigImg();
        result = result * PRIME + ($thumbBigImg == null ? 43 : $thumbBigImg.hashCode());
        Object $thumbSmallImg = this.getThumbSmallImg();
        result = result * PRIME + ($thumbSmallImg == null ? 43 : $thumbSmallImg.hashCode());
        Object $currentPanoId = this.getCurrentPanoId();
        result = result * PRIME + ($currentPanoId == null ? 43 : $currentPanoId.hashCode());
        Object $floorLogo = this.getFloorLogo();
        result = result * PRIME + ($floorLogo == null ? 43 : $floorLogo.hashCode());
        Object $floorLogoImg = this.getFloorLogoImg();
        result = result * PRIME + ($floorLogoImg == null ? 43 : $floorLogoImg.hashCode());
        Object $floorLogoSize = this.getFloorLogoSize();
        result = result * PRIME + ($floorLogoSize == null ? 43 : $floorLogoSize.hashCode());
        Object $sceneIndex = this.getSceneIndex();
        result = result * PRIME + ($sceneIndex == null ? 43 : $sceneIndex.hashCode());
        Object $entry = this.getEntry();
        result = result * PRIME + ($entry == null ? 43 : $entry.hashCode());
        Object $thumbFishBigImg = this.getThumbFishBigImg();
        result = result * PRIME + ($thumbFishBigImg == null ? 43 : $thumbFishBigImg.hashCode());
        Object $floorPlaneInfo = this.getFloorPlaneInfo();
        result = result * PRIME + ($floorPlaneInfo == null ? 43 : $floorPlaneInfo.hashCode());
        Object $visiblePanos = this.getVisiblePanos();
        result = result * PRIME + ($visiblePanos == null ? 43 : $visiblePanos.hashCode());
        Object $hotData = this.getHotData();
        result = result * PRIME + ($hotData == null ? 43 : $hotData.hashCode());
        Object $data = this.getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        Object $solveType = this.getSolveType();
        result = result * PRIME + ($solveType == null ? 43 : $solveType.hashCode());
        Object $feedBackId = this.getFeedBackId();
        // Long.hashCode folds the upper and lower 32 bits together, so a small feedBackId such as
        // 5L adds 5 here.
        result = result * PRIME + ($feedBackId == null ? 43 : $feedBackId.hashCode());
        Object $sceneInterest = this.getSceneInterest();
        result = result * PRIME + ($sceneInterest == null ? 43 : $sceneInterest.hashCode());
        Object $phone = this.getPhone();
        result = result * PRIME + ($phone == null ? 43 : $phone.hashCode());
        Object $message = this.getMessage();
        result = result * PRIME + ($message == null ? 43 : $message.hashCode());
        Object $screencapMusic = this.getScreencapMusic();
        result = result * PRIME + ($screencapMusic == null ? 43 : $screencapMusic.hashCode());
        Object $originalFileName = this.getOriginalFileName();
        result = result * PRIME + ($originalFileName == null ? 43 : $originalFileName.hashCode());
        Object $sceneScheme = this.getSceneScheme();
        // Integer.hashCode is the value itself, so sceneScheme 3 adds 3 and null adds 43.
        result = result * PRIME + ($sceneScheme == null ? 43 : $sceneScheme.hashCode());
        Object $sourceSn = this.getSourceSn();
        result = result * PRIME + ($sourceSn == null ? 43 : $sourceSn.hashCode());
        Object $targetSn = this.getTargetSn();
        result = result * PRIME + ($targetSn == null ? 43 : $targetSn.hashCode());
        Object $sourceCode = this.getSourceCode();
        result = result * PRIME + ($sourceCode == null ? 43 : $sourceCode.hashCode());
        Object $targetCode = this.getTargetCode();
        result = result * PRIME + ($targetCode == null ? 43 : $targetCode.hashCode());
        Object $snCode = this.getSnCode();
        result = result * PRIME + ($snCode == null ? 43 : $snCode.hashCode());
        Object $num = this.getNum();
        result = result * PRIME + ($num == null ? 43 : $num.hashCode());
        Object $objName = this.getObjName();
        result = result * PRIME + ($objName == null ? 43 : $objName.hashCode());
        Object $mntName = this.getMntName();
        result = result * PRIME + ($mntName == null ? 43 : $mntName.hashCode());
        Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        // Primitive paging fields are added directly with no null substitute, so pageNum 2 adds 2
        // and an unset pageNum adds 0.
        result = result * PRIME + this.getPageNum();
        result = result * PRIME + this.getPageSize();
        result = result * PRIME + this.getStart();
        Object $token = this.getToken();
        // token is folded in last, so it is multiplied by 59 fewer times than any earlier field
        // before the result is returned.
        result = result * PRIME + ($token == null ? 43 : $token.hashCode());
        // The result depends only on getter values, so changing any field after placing the object
        // in a HashSet or as a HashMap key leaves it filed under its old hash.
        return result;
    }

    /**
     * Builds a single line listing every field name and value in declaration order, mainly for
     * logs and debugging.
     */
    @Override
    public String toString() {
        // String concatenation prints null fields as the text null and prints phone, message and
        // token verbatim, so anything that logs this object records those values as sent.
        return "RequestScene(sceneId=" + this.getSceneId() + ", type=" + this.getType() + ", item=" + this.getItem() + ", order=" + this.getOrder() + ", searchKey=" + this.getSearchKey() + ", guideSid=" + this.getGuideSid() + ", guideName=" + this.getGuideName() + ", sceneNum=" + this.getSceneNum() + ", childName=" + this.getChildName() + ", geoData=" + this.getGeoData() + ", index=" + this.getIndex() + ", center=" + this.getCenter() + ", zoom=" + this.getZoom() + ", realScale=" + this.getRealScale() + ", imgData=" + this.getImgData() + ", sceneName=" + this.getSceneName() + ", sceneDec=" + this.getSceneDec() + ", sceneType=" + this.getSceneType() + ", sceneKey=" + this.getSceneKey() + ", version=" + this.getVersion() + ", thumbImg=" + this.getThumbImg() + ", thumbBigImg=" + this.getThumbBigImg() + ", thumbSmallImg=" + this.getThumbSmallImg() + ", currentPanoId=" + this.getCurrentPanoId() + ", floorLogo=" + this.getFloorLogo() + ", floorLogoImg=" + this.getFloorLogoImg() + ", floorLogoSize=" + this.getFloorLogoSize() + ", sceneIndex=" + this.getSceneIndex() + ", entry=" + this.getEntry() + ", thumbFishBigImg=" + this.getThumbFishBigImg() + ", floorPlaneInfo=" + this.getFloorPlaneInfo() + ", visiblePanos=" + this.getVisiblePanos() + ", hotData=" + this.getHotData() + ", data=" + this.getData() + ", solveType=" + this.getSolveType() + ", feedBackId=" + this.getFeedBackId() + ", sceneInterest=" + this.getSceneInterest() + ", phone=" + this.getPhone() + ", message=" + this.getMessage() + ", screencapMusic=" + this.getScreencapMusic() + ", originalFileName=" + this.getOriginalFileName() + ", sceneScheme=" + this.getSceneScheme() + ", sourceSn=" + this.getSourceSn() + ", targetSn=" + this.getTargetSn() + ", sourceCode=" + this.getSourceCode() + ", targetCode=" + this.getTargetCode() + ", snCode=" + this.getSnCode() + ", num=" + this.getNum() + ", objName=" + this.getObjName() + ", mntName=" + this.getMntName() + ", userId=" + this.getUserId() + ", pageNum=" + this.getPageNum() + ", pageSize=" + this.getPageSize() + ", start=" + this.getStart() + ", token=" + this.getToken() + ")";
    }
}
