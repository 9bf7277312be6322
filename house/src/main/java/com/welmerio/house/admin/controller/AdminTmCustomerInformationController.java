/*
 * Admin endpoints for customer information records and for a list of users, open to super admins,
 * normal admins and the agency role. Add, update and delete make a basic input check, then hand
 * the body to the customer information service and wrap its return value in a success result. The
 * list skips the service: it pages enabled users directly through the user DAO, newest first.
 */
package com.welmerio.house.admin.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.welmerio.house.biz.dao.TmUserDao;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.TmCustomerInformation;
import com.welmerio.house.biz.model.TmUser;
import com.welmerio.house.biz.service.ITmCustomerInformationService;
import com.welmerio.house.biz.vo.request.DeleteRequestVo;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.utils.DataUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresRoles;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 	管理后台-客户信息管理
 * </p>
 */
@Api(description = "管理后台-客户信息管理")
@Controller
@RequestMapping("admin/user")
public class AdminTmCustomerInformationController {
	@Autowired
	private ITmCustomerInformationService iTmCustomerInformationService;

	@Autowired
	private TmUserDao tmUserDao;


	@ApiParam(name = "增加客户信息管理", required = true)
	@ApiOperation(value = "增加客户信息管理")
	@PostMapping("/add")
	@ResponseBody
	@RequiresRoles(value = { "super_admin", "normal_admin" ,"agency"}, logical = Logical.OR)
	public Result add(
			@RequestBody TmCustomerInformation tmCustomerInformation) {
		// No validation happens here; whatever the service's insert returns becomes the payload of
		// a success result.
		return Result.success( iTmCustomerInformationService.insert(tmCustomerInformation));
	}

	@ApiParam(name = "更新客户信息管理", required = true)
	@ApiOperation(value = "更新客户信息管理")
	@PostMapping("/update")
	@ResponseBody
	@RequiresRoles(value = { "super_admin", "normal_admin" ,"agency"}, logical = Logical.OR)
	public Result update(
			@RequestBody TmCustomerInformation tmCustomerInformation) {
		// Only a null or empty id is rejected with D017; an id made only of whitespace still
		// reaches the service.
		if (tmCustomerInformation.getCustomerInformationId() == null
				|| StringUtils.isEmpty(tmCustomerInformation
						.getCustomerInformationId())) {
			throw new CommonBaseException(ResultCodeEnum.D017);
		}
		return Result.success(iTmCustomerInformationService
				.update(tmCustomerInformation));
	}
	
	@ApiParam(name = "删除客户信息管理", required = true)
	@ApiOperation(value = "删除客户信息管理")
	@PostMapping("/delete")
	@ResponseBody
	@RequiresRoles(value = { "super_admin", "normal_admin" ,"agency"}, logical = Logical.OR)
	public Result delete(
			@RequestBody @ApiParam(name = "删除请求体", value = "传入json格式 String", required = true) DeleteRequestVo requestVo) {
		// A null body, a null id list or an empty id list is rejected with D017 before the service
		// is called.
		if (requestVo == null
				|| requestVo.getStrIds() == null || requestVo.getStrIds().size() == 0) {
			throw new CommonBaseException(ResultCodeEnum.D017);
		}
		return Result.success(iTmCustomerInformationService
				.del(requestVo));
	}
	
	
	/**
	 * searchKey, page_num and page_size are all required request parameters, so Spring rejects a
	 * request that lacks any of them.
	 */
	@ApiOperation(value = "获取用户列表")
	@GetMapping("/queryList")
	@ResponseBody
	@RequiresRoles(value = { "super_admin", "normal_admin" ,"agency"}, logical = Logical.OR)
	public Result queryList(@RequestParam(name = "searchKey") String keyword,
			@RequestParam(name = "page_num") Long pageNum,
			@RequestParam(name = "page_size") Long pageSize) {

		if (null == pageNum || null == pageSize) {
			throw new CommonBaseException(ResultCodeEnum.D017);
		}
		QueryWrapper<TmUser> queryWrapper = new QueryWrapper<TmUser>();
		queryWrapper.orderByDesc("CREATE_TIME");
		queryWrapper.eq("ENABLE", 1);
		// No store-style filters are passed (null map). The keyword goes to DataUtils with the
		// wrapper, WX_OPEN_ID and NAME, plus an empty third column name.
		DataUtils.assembleTimeQueryWrapper(null, keyword,
				queryWrapper, "WX_OPEN_ID", "NAME", "");
		Page<TmUser> page = new Page<TmUser>(pageNum, pageSize);
		IPage<TmUser> result = tmUserDao.selectPage(page, queryWrapper);

		// The records are raw TmUser entities, not converted response objects, so every mapped
		// user field appears in the response.
		return Result.success(DataUtils.assembleResult(result.getTotal(), result.getPages(),
				result.getCurrent(), result.getRecords()));
	}
}
