/*
 * Handles the admin store endpoints, saving through TmStoreServiceImpl for add and update and
 * using TmStoreDao for lookups, paging and deletion. The enable column is a soft-delete flag: add
 * sets it to 1, both list endpoints keep only rows where it is 1, and delete sets it to 0. Store
 * names are kept unique at creation by a lookup before saving.
 */
package com.welmerio.house.admin.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.welmerio.house.biz.dao.TmStoreDao;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.TmStore;
import com.welmerio.house.biz.service.impl.TmStoreServiceImpl;
import com.welmerio.house.biz.vo.request.DeleteRequestVo;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.utils.DataUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 门店管理 前端控制器
 * </p>
 */
@Api(description = "管理后台-门店管理接口")
@Controller
@RequestMapping(value = "/admin/store")
public class AdminTmStoreController {
	private static final Logger log = LogManager.getLogger(AdminTmStoreController.class);
	
	@Autowired
	private TmStoreServiceImpl tmStoreService;
	
	@Autowired
	private TmStoreDao tmStoreDao;
	
	@ApiOperation(value = "新增门店")
	@PostMapping("/add")
	@ResponseBody
	public Result add(@RequestBody @ApiParam(name="门店对象",value="传入json格式",required=true) TmStore tmStore) {
		// A store needs a non-null body, a non-blank name and a non-null address; the address may
		// still be an empty string.
		if (null == tmStore || StringUtils.isBlank(tmStore.getName()) || null == tmStore.getAddress())
			throw new CommonBaseException(ResultCodeEnum.D017);
		
		// The name is already known to be non-blank here, so the lookup always runs, and because
		// it ignores enable, a soft-deleted store's name still triggers D040.
		if(StringUtils.isNoneBlank(tmStore.getName())) {
			QueryWrapper<TmStore> queryWrapper = new QueryWrapper<>();
			queryWrapper.eq("name", tmStore.getName());
			queryWrapper.last("limit 1");
			TmStore dbStore = tmStoreDao.selectOne(queryWrapper);
			if(null != dbStore)
				throw new CommonBaseException(ResultCodeEnum.D040);
		}
		
		tmStore.setEnable(1);
		// The creation time keeps only the date, while the last-modify field records the full date
		// and time.
		tmStore.setCreateTime(LocalDate.now());
		tmStore.setLastModifyDatetime(LocalDateTime.now());
		
		boolean result = tmStoreService.save(tmStore);
		
		return result ? Result.success("新增门店成功") : Result.failure("新增门店失败");
	}
	
	@ApiOperation(value = "修改门店")
	@PostMapping("/update")
	@ResponseBody
	public Result update(@RequestBody @ApiParam(name="门店对象",value="传入json格式",required=true) TmStore tmStore) {
		// Only the id is required; updateById targets the row with that id, and a false result
		// from the service becomes a failure response.
		if (null == tmStore || null == tmStore.getId())
			throw new CommonBaseException(ResultCodeEnum.D017);
		
		boolean result = tmStoreService.updateById(tmStore);
		
		return result ? Result.success("修改门店成功") : Result.failure("修改门店失败");
	}
	
	
	@ApiOperation(value = "根据条件获取门店列表")
	@GetMapping("/queryList")
	@ResponseBody
	public Result queryList(@RequestParam(name="keyword") String keyword, @RequestParam(name="page_num") Long pageNum,@RequestParam(name="page_size") Long pageSize) {
		
		if(null == pageNum || null == pageSize)
			throw new CommonBaseException(ResultCodeEnum.D017);
		
		QueryWrapper<TmStore> queryWrapper = new QueryWrapper<>();
		// Newest ids come first, and soft-deleted stores are left out.
		queryWrapper.orderByDesc("id");
		queryWrapper.eq("enable", 1);
		
		// The keyword goes to DataUtils with the id and name columns and an empty third column,
		// and any conditions it adds join this wrapper.
		DataUtils.assembleTimeQueryWrapper(null, keyword, queryWrapper, "id", "name", "");
		
		Page<TmStore> page = new Page<TmStore>(pageNum, pageSize);
		
		IPage<TmStore> result = tmStoreDao.selectPage(page, queryWrapper);
		
		return Result.success(DataUtils.assembleResult(result.getTotal(), result.getPages(), result.getCurrent(), result.getRecords()));
	}
	
	@ApiOperation(value = "获取所有门店列表")
	@GetMapping("/all")
	@ResponseBody
	public Result all(@RequestParam(name="page_num") Long pageNum,@RequestParam(name="page_size") Long pageSize) {
		
		if(null == pageNum || null == pageSize)
			throw new CommonBaseException(ResultCodeEnum.D017);
		
		QueryWrapper<TmStore> queryWrapper = new QueryWrapper<>();
		queryWrapper.orderByDesc("id");
		queryWrapper.eq("enable", 1);
		// Unlike queryList, this also requires status 1 and uses the DAO's own getAllStore query,
		// so records come back as column-to-value maps, not TmStore objects.
		queryWrapper.eq("status", 1);
		
		Page<TmStore> page = new Page<>(pageNum, pageSize);
		
		IPage<Map<String, Object>> result = tmStoreDao.getAllStore(page, queryWrapper);
		
		return Result.success(DataUtils.assembleResult(result.getTotal(), result.getPages(), result.getCurrent(), result.getRecords()));
	}
	
	@ApiOperation(value = "删除门店")
	@PostMapping("/delete")
	@ResponseBody
	public Result delete(@RequestBody @ApiParam(name="删除请求体",value="传入json格式",required=true) DeleteRequestVo requestVo) {
		
		// An empty or missing id list performs no update but still returns success.
		if(!CollectionUtils.isEmpty(requestVo.getIntIds())) {
			for(Integer id : requestVo.getIntIds()) {
				UpdateWrapper<TmStore> updateWrapper = new UpdateWrapper<>();
				// A fresh TmStore holding only enable 0 is the update entity, so enable 0 is the
				// only value it supplies to the matching row.
				TmStore tmStore = new TmStore();
				tmStore.setEnable(0);
				updateWrapper.eq("id", id);
				// No existence check is made, unlike the region delete, so an unknown id updates
				// no row and raises no error.
				tmStoreDao.update(tmStore, updateWrapper);
			}
		}
		
		return Result.success("删除成功");
		
	}
}
