/*
 * Handles the admin region endpoints by building MyBatis-Plus wrappers and calling TmRegionDao
 * directly, with no service layer in between. The enable column works as a soft-delete flag: list
 * shows only rows where it is 1, save sets it to 1, and delete sets it to 0. Save deduplicates on
 * parent, name and type, while update and delete first load each row by id and fail when it is
 * absent.
 */
package com.welmerio.house.admin.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.welmerio.house.biz.dao.TmRegionDao;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.TmRegion;
import com.welmerio.house.biz.vo.request.DeleteRequestVo;
import com.welmerio.house.common.enums.IdStarterEnum;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.utils.DataUtils;
import com.welmerio.house.common.utils.UUidGenerator;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @description 管理后台-地区管理接口
 */
@Api(description = "管理后台-地区管理接口")
@Controller
@RequestMapping(value = "/admin/region")
public class AdminTmRegionController {
	private static final Logger log = LogManager.getLogger(AdminTmRegionController.class);
	
	@Autowired
	private TmRegionDao tmRegionDao;
	
	@ApiOperation(value = "获取所有地区列表")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "type", value = "地区类型", paramType = "query", required = true, dataType = "String"),
			@ApiImplicitParam(name = "query_name", value = "查询条件", paramType = "query", required = true, dataType = "String"),
			@ApiImplicitParam(name = "page_num", value = "当前页码", paramType = "query", required = true, dataType = "Long"),
			@ApiImplicitParam(name = "page_size", value = "每页大小", paramType = "query", required = true, dataType = "Long")
	})
	@GetMapping("/list")
	@ResponseBody
	public Result list(@RequestParam(name = "type") String type, 
			@RequestParam(name = "query_name") String queryName,
			@RequestParam(name = "page_num") Long pageNum,
			@RequestParam(name = "page_size") Long pageSize) {
		
		if(null == pageNum || null == pageSize)
			throw new CommonBaseException(ResultCodeEnum.D017);
		
		QueryWrapper<TmRegion> queryWrapper = new QueryWrapper<TmRegion>();
		queryWrapper.eq("enable", 1);
		
		IPage<TmRegion> page = new Page<TmRegion>(pageNum, pageSize);
		
		// The type filter is optional: a blank type, or one that DataUtils.getInteger turns into
		// null, adds no condition, so all types are listed.
		if(StringUtils.isNotBlank(type)) {
			Integer typeInt = DataUtils.getInteger(type);
			if(null != typeInt)
			queryWrapper.eq("type", typeInt);
		}
		
		// The free-text query name goes to DataUtils together with the name and parent_name
		// columns, and any conditions it adds join this wrapper before the page query runs.
		DataUtils.assembleTimeQueryWrapper(null, queryName, queryWrapper, "", "name", "parent_name");
		IPage<TmRegion> resultPage = tmRegionDao.selectPage(page, queryWrapper);
		
		// Only the total, page count, current page and records of the MyBatis-Plus page are passed
		// on to the response.
		return Result.success(DataUtils.assembleResult(resultPage.getTotal(), resultPage.getPages(), resultPage.getCurrent(), resultPage.getRecords()));
	}
	
	@ApiOperation(value = "根据主键获取地区信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "地区的id", paramType = "path", required = true, dataType = "String")
	})
	@GetMapping("/info/{id}")
	@ResponseBody
	public Result info(@PathVariable(name = "id") String id) {
		// The lookup goes through the DAO's own queryObject, and its result, whether a disabled
		// row or null, is always wrapped as a success.
		TmRegion region = tmRegionDao.queryObject(id);
		return Result.success(region);
	}
	
	@ApiOperation(value = "新增地址")
	@PostMapping("/save")
	@ResponseBody
	public Result save(@RequestBody @ApiParam(name="地区对象",value="传入json格式",required=true) TmRegion region) {
		
		// Name, parent id and type are all required because they form the duplicate key checked
		// below.
		if(StringUtils.isBlank(region.getName()) || null == region.getParentId() || null == region.getType())
			throw new CommonBaseException(ResultCodeEnum.D017);
		
		String regionId = UUidGenerator.generatorUuid(IdStarterEnum.CITY.getStarter());
		
		QueryWrapper<TmRegion> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("parent_id", region.getParentId());
		queryWrapper.eq("name", region.getName());
		queryWrapper.eq("type", region.getType());
		// The duplicate check ignores enable, so a soft-deleted region with the same parent, name
		// and type is found here and its id is returned instead of a new row being inserted; that
		// row is not re-enabled.
		queryWrapper.last("limit 1");
		TmRegion dbRegion = tmRegionDao.selectOne(queryWrapper);
		if(null != dbRegion) {
			return Result.success("地址已经添加过了，无需重复添加", dbRegion.getId());
		}
		
		// Any id or enable value sent by the client is overwritten, so new regions always start
		// enabled with a server-generated id.
		region.setEnable(1);
		region.setId(regionId);
		
		int result = tmRegionDao.insert(region);
		
		return result == 1 ? Result.success("新增地址成功") : Result.failure("新增地址失败");
	}
	
	@ApiOperation(value = "修改地址")
	@PostMapping("/update")
	@ResponseBody
	public Result update(@RequestBody @ApiParam(name="地区对象",value="传入json格式",required=true) TmRegion region) {
		
		// This wrapper matches only region.getId() and serves first as the existence check and
		// then as the update condition.
		UpdateWrapper<TmRegion> updateWrapper = new UpdateWrapper<>();
		updateWrapper.eq("id", region.getId());
		updateWrapper.last("limit 1");
		
		TmRegion dbRegion = tmRegionDao.selectOne(updateWrapper);
		// An id with no matching row is rejected with D017 instead of updating nothing.
		if(null == dbRegion)
			throw new CommonBaseException(ResultCodeEnum.D017);
		
		int result = tmRegionDao.update(region, updateWrapper);
		
		return result == 1 ? Result.success("修改地址成功") : Result.failure("修改地址失败");
	}
	
	
	@ApiOperation(value = "删除地址")
	@PostMapping("/delete")
	@ResponseBody
	public Result delete(@RequestBody @ApiParam(name="删除请求体",value="传入json格式",required=true) DeleteRequestVo requestVo) {
		
		// An empty or missing id list falls through to the D017 exception at the end.
		if(!CollectionUtils.isEmpty(requestVo.getStrIds())) {
			for(String id : requestVo.getStrIds()) {
				UpdateWrapper<TmRegion> updateWrapper = new UpdateWrapper<>();
				updateWrapper.eq("id", id);
				updateWrapper.last("limit 1");
				
				TmRegion dbRegion = tmRegionDao.selectOne(updateWrapper);
				// Ids are handled one by one, so when an id has no row and D037 is thrown, ids
				// earlier in the list have already been disabled.
				if(null == dbRegion)
					throw new CommonBaseException(ResultCodeEnum.D037);
				
				// already disabled, nothing to do for this id
				if(0 == dbRegion.getEnable())
					continue;
				
				// The loaded row is written back with enable 0, which drops it from list while
				// info can still return it.
				dbRegion.setEnable(0);
				tmRegionDao.update(dbRegion, updateWrapper);
			}
			return Result.success("删除成功");
		}
		throw new CommonBaseException(ResultCodeEnum.D017);
	}
}
