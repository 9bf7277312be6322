/*
 * Exposes read-only region lookups under /app/region. Most endpoints ask the static
 * RegionCacheService for TmRegion entities by parent id, province, city or region id, wrap each
 * one in a RegionVo and return them through Result.success. allCity instead queries TmRegionDao
 * with a MyBatis-Plus QueryWrapper and returns the entities unwrapped. regionIdsByNames chains
 * three cache lookups and feeds each id it finds into the next.
 */
package com.welmerio.house.app.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.welmerio.house.biz.dao.TmRegionDao;
import com.welmerio.house.biz.model.RegionVo;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.TmRegion;
import com.welmerio.house.common.service.RegionCacheService;
import com.mysql.cj.util.StringUtils;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 地区相关接口
 */
@Api(description = "地区相关接口")
@Controller
@RequestMapping("/app/region")
public class AppTmRegionController {
    private final static Logger log = LogManager.getLogger(AppTmRegionController.class);
    /**
     * Used only by allCity, since every other endpoint reads from RegionCacheService.
     */
    @Autowired
    private TmRegionDao tmRegionDao;

    /**
     * 根据parentId查询地区列表
     */
    @ResponseBody
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public Object list(@RequestParam(name = "parent_id") String parentId){
        // parent_id is required by @RequestParam, so a request without it is rejected before this
        // method runs; the id is passed on as a string.
        List<TmRegion> regionEntityList = RegionCacheService.getChildrenByParentId(parentId);
        List<RegionVo> regionVoList = new ArrayList<>();
        // A null or empty result from the cache gives an empty list, so the response carries []
        // rather than null.
        if(null != regionEntityList && regionEntityList.size() > 0){
            for (TmRegion sysRegionEntity : regionEntityList) {
                regionVoList.add(new RegionVo(sysRegionEntity));
            }
        }
        return Result.success(regionVoList);
    }

    /**
     * 获取全国所有省份
     */
    @ResponseBody
    @RequestMapping(value = "/provinceList", method = RequestMethod.GET)
    public Object provinceList(){
        // Wraps the cache's province list in the same way as list does.
        List<TmRegion> regionEntityList = RegionCacheService.getAllProvice();
        List<RegionVo> regionVoList = new ArrayList<>();
        if(null != regionEntityList && regionEntityList.size() > 0){
            for (TmRegion sysRegionEntity : regionEntityList) {
                regionVoList.add(new RegionVo(sysRegionEntity));
            }
        }
        return Result.success(regionVoList);
    }

    /**
     * 根据省份名称获取该省份城市列表
     */
    @ResponseBody
    @GetMapping("/cityList")
    public Object cityList(@RequestParam(name = "province") String provinceName){
        List<TmRegion> regionEntityList = RegionCacheService.getChildrenCity(provinceName);
        List<RegionVo> regionVoList = new ArrayList<>();
        if(null != regionEntityList && regionEntityList.size() > 0){
            for (TmRegion sysRegionEntity : regionEntityList) {
                regionVoList.add(new RegionVo(sysRegionEntity));
            }
        }
        return Result.success(regionVoList);
    }

    /**
     * 获取全国所有城市
     */
    @ResponseBody
    @GetMapping("/allCity")
    public Object allCity(HttpServletRequest request){
        QueryWrapper<TmRegion> queryWrapper = new QueryWrapper<>();
        // Keeps rows whose type column equals 2; no cache is involved, so each call reads the
        // database.
        queryWrapper.eq("type",2);
        List<TmRegion> regions = tmRegionDao.selectList(queryWrapper);
        // Returns the TmRegion entities as loaded, not RegionVo, with a message string alongside
        // the data.
        return Result.success("获取成功",regions);
    }

    /**
     * 根据省市名称获取该省市区县列表
     * @param provinceName 省份名称
     * @param cityName 城市名称
     */
    @ResponseBody
    @GetMapping("/distinctList")
    public Object distinctList(@RequestParam(name = "province") String provinceName,@RequestParam(name = "city") String cityName){
        // Both names are required parameters, and the cache resolves the district list from the
        // province and city names together.
        List<TmRegion> regionEntityList = RegionCacheService.getChildrenDistrict(provinceName,cityName);
        List<RegionVo> regionVoList = new ArrayList<>();
        if(null != regionEntityList && regionEntityList.size() > 0){
            for (TmRegion sysRegionEntity : regionEntityList) {
                regionVoList.add(new RegionVo(sysRegionEntity));
            }
        }
        return Result.success(regionVoList);
    }

    /**
     * 根据地区id获取地区信息
     */
    @ResponseBody
    @GetMapping("/info")
    public Object info(@RequestParam(name = "region_id") String regionId){
        TmRegion regionEntity = RegionCacheService.getAreaByAreaId(regionId);
        // Unlike the list endpoints, this returns a single RegionVo built from the one entity the
        // cache finds for regionId.
        return Result.success(new RegionVo(regionEntity));
    }

    /**
     * 根据地区名称获取地区id信息
     */
    @ResponseBody
    @GetMapping("/regionIdsByNames")
    public Object regionIdsByNames(@RequestParam(name = "province") String provinceName,
         @RequestParam(name = "city") String cityName,@RequestParam(name = "district") String districtName){
        Map<String ,String> resultObj = new HashMap<>();
        // Each id defaults to "0", which is what the response holds for any level whose lookup is
        // skipped.
        String provinceId = "0";
        String cityId = "0";
        String districtId = "0";
        // provinceName is tested only for null, whereas the city and district lookups are also
        // skipped when their names are empty.
        if(null != provinceName){
            provinceId = RegionCacheService.getProvinceIdByName(provinceName);
        }
        if(null != provinceId && !StringUtils.isNullOrEmpty(cityName)){
            cityId = RegionCacheService.getCityIdByName(provinceId,cityName);
        }
        // Only nullness of the earlier ids is tested. With province "P", city "" and district "D",
        // cityId stays "0" and the call is getDistrictIdByName(idOfP, "0", "D"). If the province
        // lookup returns null, both later lookups are skipped and null is stored as provinceId.
        if(null != provinceId && null != cityId && !StringUtils.isNullOrEmpty(districtName)){
            districtId = RegionCacheService.getDistrictIdByName(provinceId,cityId,districtName);
        }
        resultObj.put("provinceId",provinceId);
        resultObj.put("cityId",cityId);
        resultObj.put("districtId",districtId);
        return Result.success(resultObj);
    }

}
