/*
 * Loads every TmRegion row into a static list when the bean starts and answers region lookups by
 * scanning that list in memory. Rows point to their parent through a string parentId that holds
 * another row's id, and each row has a numeric type from 0 to 3. The child lookups filter on type
 * and on parentId or parentName, and the name lookups step from a row to its parent row to check
 * the level above. Every static method returns an empty list or null until init has run, and the
 * list is refreshed only when init runs again.
 */
package com.welmerio.house.common.service;

import com.welmerio.house.biz.dao.TmRegionDao;
import com.welmerio.house.biz.model.TmRegion;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegionCacheService implements InitializingBean {

    /**
     * init uses this helper to fetch the TmRegionDao bean when the list is loaded.
     */
    @Autowired
    private SpringContextUtils springContextUtils;

    /**
     * Shared by all the static lookups; it stays null until init assigns it, or if no DAO is
     * returned.
     */
    public static List<TmRegion> TmRegionList;

    public void init() {
        TmRegionDao tmRegionDao = springContextUtils.getBean(TmRegionDao.class);
        // When no DAO comes back, the list stays null and every lookup returns an empty list,
        // null, or the id text.
        if (null != tmRegionDao) {
            TmRegionList = tmRegionDao.queryAll();
        }
    }

    public static List<TmRegion> getAllCountry() {
        List<TmRegion> resultObj = new ArrayList<>();
        if(null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                // Every row needs a non-null type, because equals is called on it during each
                // scan.
                if (areaVo.getType().equals(0)) {
                    resultObj.add(areaVo);
                }
            }
        }
        return resultObj;
    }

    public static List<TmRegion> getAllProvice() {
        List<TmRegion> resultObj = new ArrayList<>();
        if(null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                if (areaVo.getType().equals(1)) {
                    resultObj.add(areaVo);
                }
            }
        }
        return resultObj;
    }

    public static List<TmRegion> getAllCity() {
        List<TmRegion> resultObj = new ArrayList<>();
        if(null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                if (areaVo.getType().equals(2)) {
                    resultObj.add(areaVo);
                }
            }
        }
        return resultObj;
    }

    public static List<TmRegion> getAllProviceByParentId(Integer areaId) {
        List<TmRegion> resultObj = new ArrayList<>();
        if(null == areaId){
            return resultObj;
        }
        if(null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                // parentId is stored as text, so the Integer id is turned into a string before it
                // is compared. Example: areaId 11 matches type-1 rows whose parentId is "11".
                if (null != areaVo.getParentId() && areaVo.getType().equals(1) && areaId.toString().equals(areaVo.getParentId())) {
                    resultObj.add(areaVo);
                }
            }
        }
        return resultObj;
    }

    /**
     * 获取辖区城市
     * @param areaId
     * @return
     */
    public static List<TmRegion> getChildrenCity(Integer areaId) {
        List<TmRegion> resultObj = new ArrayList<>();
        if(null == areaId){
            return resultObj;
        }
        if(null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                if (null != areaVo.getParentId() && areaVo.getType().equals(2) && areaId.toString().equals(areaVo.getParentId())) {
                    resultObj.add(areaVo);
                }
            }
        }
        return resultObj;
    }


    /**
     * 获取辖区城市
     * @param proviceName
     * @return
     */
    public static List<TmRegion> getChildrenCity(String proviceName) {
        List<TmRegion> resultObj = new ArrayList<>();
        if(null == proviceName){
            return resultObj;
        }
        if(null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                // This matches on the parentName text, so the name must equal the stored parent
                // name exactly.
                if (null != areaVo.getParentId() && areaVo.getType().equals(2) && proviceName.equals(areaVo.getParentName())) {
                    resultObj.add(areaVo);
                }
            }
        }
        return resultObj;
    }

    /**
     * 获取辖区区域
     * @param areaId
     * @return
     */
    public static List<TmRegion> getChildrenDistrict(Integer areaId) {
        List<TmRegion> resultObj = new ArrayList<>();
        if (null == areaId) {
            return resultObj;
        }
        if (null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                if (null != areaVo.getParentId() && areaVo.getType().equals(3) && areaId.toString().equals(areaVo.getParentId()) ) {
                    resultObj.add(areaVo);
                }
            }
        }
        return resultObj;
    }

    public static List<TmRegion> getChildrenDistrict(String provinceName, String cityName) {
        List<TmRegion> resultObj = new ArrayList<>();
        if (null == provinceName || null == cityName) {
            return resultObj;
        }
        if (null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                // A type-3 row is kept only when its parentName is cityName and its parent row's
                // parentName is provinceName. Example: a district with parentId "c1" is kept for
                // provinceName "P" when row "c1" has parentName "P". Each row that matches calls
                // getAreaByAreaId, which scans the whole list again.
                if (null != areaVo.getParentId() && areaVo.getType().equals(3) && cityName.equals(areaVo.getParentName()) &&
                        null != getAreaByAreaId(areaVo.getParentId()) && provinceName.equals(getAreaByAreaId(areaVo.getParentId()).getParentName())) {
                    resultObj.add(areaVo);
                }
            }
        }
        return resultObj;
    }


    public static List<TmRegion> getChildrenByParentId(String parentId) {
        List<TmRegion> resultObj = new ArrayList<>();
        if(StringUtils.isBlank(parentId)){
            return resultObj;
        }
        if(null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                // Returns direct children of any type, because no type filter is applied.
                if (null != areaVo.getParentId() && StringUtils.equals(parentId,areaVo.getParentId())) {
                    resultObj.add(areaVo);
                }
            }
        }
        return resultObj;
    }

    public static String getAreaNameByAreaId(Integer areaId) {
        if(null == areaId){
            return "";
        }
        // Falls back to the id's own text when no row matches, so 999 with no row returns "999",
        // while a null id returns "".
        String resultObj = areaId.toString();
        if(null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                if (areaVo.getId().equals(areaId.toString())) {
                    resultObj = areaVo.getName();
                    break;
                }
            }
        }
        return resultObj;
    }

    public static TmRegion getAreaByAreaId(String areaId) {
        TmRegion resultObj = null;
        if(null == areaId){
            return resultObj;
        }
        if(null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                // Ids are compared as strings, and the first row found wins.
                if (areaVo.getId().equals(areaId)) {
                    resultObj = areaVo;
                    break;
                }
            }
        }
        return resultObj;
    }

    public static String getProvinceIdByName(String areaName) {
        String resultObj = null;
        if(null == areaName){
            return resultObj;
        }
        if(null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                // Only type-1 rows are compared by name, and the first exact match wins.
                if (areaVo.getType().intValue() == 1 && areaVo.getName().equals(areaName) ) {
                    resultObj = areaVo.getId();
                    break;
                }
            }
        }
        return resultObj;
    }

    public static String getCityIdByName(String provinceId, String areaName) {
        String resultObj = null;
        if (null == areaName) {
            return resultObj;
        }
        if (null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                if (areaVo.getType().intValue() == 2 && areaVo.getName().equals(areaName) && areaVo.getParentId().equals(provinceId)) {
                    // 这里校验的是省中是否存在此市
                    resultObj = areaVo.getId();
                    break;
                }
            }
        }
        return resultObj;
    }

    public static String getDistrictIdByName(String provinceId, String cityId, String areaName) {
        String resultObj = null;
        if (null == areaName) {
            return resultObj;
        }
        if (null != TmRegionList) {
            for (TmRegion areaVo : TmRegionList) {
                // A district is found only when its parentId is cityId and that city row's
                // parentId is provinceId. Example: district "D" under city "c1", whose parentId is
                // "p1", is found for provinceId "p1" and cityId "c1" only.
                if (areaVo.getType().intValue() == 3
                        && areaVo.getName().equals(areaName) && areaVo.getParentId().equals(cityId) && null != getAreaByAreaId(areaVo.getParentId())
                        && null != getAreaByAreaId(areaVo.getParentId()).getParentId()
                        && getAreaByAreaId(areaVo.getParentId()).getParentId().equals(provinceId)) {
                    resultObj = areaVo.getId();
                    break;
                }
            }
        }
        return resultObj;
    }


    /**
     * Spring calls this after the autowired helper is set, and that is what lets init fill the
     * list at startup.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        init();
    }
}
