/*
 * Admin endpoints to view, list, edit, add and soft-delete agency records, each open only to the
 * three admin roles through Shiro. A non-super admin only reaches agencies whose
 * CREATE_USER_DEPT_ID equals their own department. List and delete put that filter into the query;
 * detail and update load the row first and then run checkDept. Update copies a changed name onto
 * the house-agency relation rows inside the same transaction. The list adds related house and user
 * counts to each row. Delete never removes rows; it sets enable to 0, and list and add only see
 * rows with enable 1.
 */
package com.welmerio.house.admin.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.welmerio.house.auth.utils.ShiroUtils;
import com.welmerio.house.biz.dao.TmAgencyDao;
import com.welmerio.house.biz.dao.TmAgencyUserRelationDao;
import com.welmerio.house.biz.dao.TmHouseAgencyRelationDao;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.TmAdmin;
import com.welmerio.house.biz.model.TmAgency;
import com.welmerio.house.biz.model.TmHouseAgencyRelation;
import com.welmerio.house.biz.vo.request.DeleteRequestVo;
import com.welmerio.house.biz.vo.response.TmAgencyRspVo;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresRoles;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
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

/**
 * <p>
 * 管理后台-经纪人管理接口
 * </p>
 */
@Api(description = "管理后台-经纪人管理接口")
@Controller
@RequestMapping("admin/agency")
public class AdminTmAgencyController {

	private static final Logger log = LogManager.getLogger(AdminTmAgencyController.class);

	@Autowired
	private TmAgencyDao tmAgencyDao;

	/**
	 * Used to count an agency's linked houses for the list and to rename relation rows when the
	 * agency name changes.
	 */
	@Autowired
	private TmHouseAgencyRelationDao tmHouseAgencyRelationDao;

	/**
	 * Used only to count the users linked to each agency in the list.
	 */
	@Autowired
	private TmAgencyUserRelationDao tmAgencyUserRelationDao;

	/**
	 * 根据id查询经纪人的详情信息
	 */
	@ApiOperation(value = "获取经纪人详情")
	@ApiImplicitParams({ @ApiImplicitParam(name = "agency_user_id", value = "经纪人ID(32位)", paramType = "query", required = true, dataType = "String"), })
	@GetMapping("/detail")
	@ResponseBody
	@RequiresRoles(value = { "super_admin", "normal_admin", "sub_normal_admin" }, logical = Logical.OR)
	public Result getAgencyById(HttpServletRequest req) {
		// The id comes straight from the raw request, so a missing parameter reaches the DAO as
		// null.
		String agencyUserId = req.getParameter("agency_user_id");
		TmAgency tmAgency = tmAgencyDao.selectTmAgencyById(agencyUserId);
		// When nothing is found, the department check is skipped and a success result with a null
		// payload is returned.
		if (null != tmAgency) {
			checkDept(tmAgency);
		}
		return Result.success(tmAgency);
	}

	/**
	 * Returns one page of enabled agencies, newest first, scoped to the caller's department unless
	 * the caller is a super admin. page_num and page_size are required request parameters, so
	 * Spring rejects a request that lacks either.
	 */
	@ApiOperation(value = "根据条件拉取经纪人")
	@ApiImplicitParams({ @ApiImplicitParam(name = "store", value = "门店名称", paramType = "query", required = false, dataType = "String"),
			@ApiImplicitParam(name = "page_num", value = "当前页码", paramType = "query", required = false, dataType = "Long"),
			@ApiImplicitParam(name = "page_size", value = "每页大小", paramType = "query", required = false, dataType = "Long"),
			@ApiImplicitParam(name = "keyword", value = "查询条件", paramType = "query", required = false, dataType = "String") })
	@GetMapping("/queryList")
	@ResponseBody
	@RequiresRoles(value = { "super_admin", "normal_admin", "sub_normal_admin" }, logical = Logical.OR)
	public Result getQueryList(@RequestParam(name = "store", required = false) String store, @RequestParam(name = "keyword", required = false) String keyword,
			@RequestParam(name = "page_num") Long pageNum, @RequestParam(name = "page_size") Long pageSize) {
		QueryWrapper<TmAgency> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("enable", 1);
		queryWrapper.orderByDesc("create_time");
		// Grouping by agency_user_id leaves one row per agency id, even if several rows share that
		// id.
		queryWrapper.groupBy("agency_user_id");
		if (!ShiroUtils.getSubject().hasRole("super_admin")) {
			TmAdmin user = ShiroUtils.getAdmin();
			if (user == null) {
				log.error("用户未登录，登录");
				throw new CommonBaseException(ResultCodeEnum.D101, "未登录，请登录");
			}
			// An admin with no department gets an empty success result with no paging data, not an
			// error.
			if (null == user.getDeptId()) {
				log.error("用户未分配归属部门");
				return Result.success();
			}

			queryWrapper.eq("CREATE_USER_DEPT_ID", user.getDeptId());
		}

		// 拼接前端传的查询条件
		Map<String, Object> constantReq = new HashMap<>();
		if (StringUtils.isNotBlank(store)) {
			constantReq.put("store", store);
		}
		// Passes the optional store filter, the keyword, the wrapper and the three searchable
		// columns to DataUtils, which builds on the same wrapper before it is paged.
		DataUtils.assembleTimeQueryWrapper(constantReq, keyword, queryWrapper, "agency_user_id", "name", "phone");
		Page<TmAgency> page = new Page<TmAgency>(pageNum, pageSize);
		// A separate page of response objects carries the DAO page's metadata, because the records
		// change type from TmAgency to TmAgencyRspVo.
		IPage<TmAgencyRspVo> totalResult = new Page();
		IPage<TmAgency> resultPage = tmAgencyDao.selectPage(page, queryWrapper);

		List<TmAgencyRspVo> listAgency = new ArrayList<TmAgencyRspVo>();
		if (!CollectionUtils.isEmpty(resultPage.getRecords())) {
			// Each record costs two extra count queries. A page of 20 agencies therefore runs 40
			// count queries after the page query.
			for (TmAgency tmAgency : resultPage.getRecords()) {
				TmAgencyRspVo tmAgencyRspVo = new TmAgencyRspVo();
				BeanUtils.copyProperties(tmAgency, tmAgencyRspVo);
				tmAgencyRspVo.setHouseNum(tmHouseAgencyRelationDao.countRelationHouse(tmAgency.getAgencyUserId()));
				tmAgencyRspVo.setUserNum(tmAgencyUserRelationDao.countRelationUser(tmAgency.getAgencyUserId()));
				listAgency.add(tmAgencyRspVo);
			}

		}
		totalResult.setRecords(listAgency);
		totalResult.setTotal(resultPage.getTotal());
		totalResult.setPages(resultPage.getPages());
		totalResult.setCurrent(resultPage.getCurrent());
		totalResult.setSize(resultPage.getSize());

		return Result.success(DataUtils.assembleResult(totalResult.getTotal(), totalResult.getPages(), totalResult.getCurrent(), totalResult.getRecords()));
	}

	/**
	 * Updates an agency by agencyUserId and, when the name changes, first renames its house
	 * relation rows. rollbackFor Exception makes any thrown exception undo every write done so
	 * far.
	 */
	@ApiOperation(value = "修改经纪人信息")
	@PostMapping("/update")
	@ResponseBody
	@RequiresRoles(value = { "super_admin", "normal_admin", "sub_normal_admin" }, logical = Logical.OR)
	@Transactional(rollbackFor = Exception.class)
	public Result update(
			@RequestBody @ApiParam(name = "经纪人对象", value = "传入json格式", required = true) TmAgency tmAgency) {

		// A null body or a blank agencyUserId is rejected with D017 before any database access.
		if (null == tmAgency || StringUtils.isBlank(tmAgency.getAgencyUserId())) {
			throw new CommonBaseException(ResultCodeEnum.D017);
		}
		// 更新经纪人信息
		UpdateWrapper<TmAgency> updateWrapper = new UpdateWrapper<TmAgency>();
		updateWrapper.eq("agency_user_id", tmAgency.getAgencyUserId());
		// The same wrapper, with limit 1 appended, first loads the existing row and later
		// restricts the final update to one row.
		updateWrapper.last("limit 1");
		TmAgency dbAgency = tmAgencyDao.selectOne(updateWrapper);
		if (null == dbAgency) {
			throw new CommonBaseException(ResultCodeEnum.D033);
		}
		// The department check runs against the stored row, not the request body, so a caller
		// cannot get past it by sending a different department.
		checkDept(dbAgency);
		// 修改经纪人的名称
		if (!StringUtils.equals(tmAgency.getName(), dbAgency.getName())) {
			log.info("修改了经纪人的名称，需要更新经纪人和房源的关联关系上面的经纪人名称");
			QueryWrapper<TmHouseAgencyRelation> relationQueryWrapper = new QueryWrapper<>();
			relationQueryWrapper.eq("agency_user_id", dbAgency.getAgencyUserId());
			// At most 1000 relation rows are loaded and renamed for one agency.
			relationQueryWrapper.last("limit 1000");
			List<TmHouseAgencyRelation> relationDaoList = tmHouseAgencyRelationDao.selectList(relationQueryWrapper);

			if (!CollectionUtils.isEmpty(relationDaoList)) {
				for (TmHouseAgencyRelation houseAgencyRelation : relationDaoList) {
					// Rows that already carry the new name are skipped, so only stale rows cost an
					// update.
					if (!StringUtils.equals(houseAgencyRelation.getName(), tmAgency.getName())) {
						UpdateWrapper<TmHouseAgencyRelation> relationUpdateWrapper = new UpdateWrapper<>();
						relationUpdateWrapper.eq("house_id", houseAgencyRelation.getHouseId());
						relationUpdateWrapper.eq("agency_user_id", houseAgencyRelation.getAgencyUserId());
						relationUpdateWrapper.last("limit 1");
						houseAgencyRelation.setName(tmAgency.getName());
						int update = tmHouseAgencyRelationDao.update(houseAgencyRelation, relationUpdateWrapper);
						// Any count other than exactly one throws. The transaction then rolls back
						// the renames already made.
						if (update != 1) {
							log.error("更新房源[{}]经纪人[{}]关联关系表中的名字[{}]失败", houseAgencyRelation.getHouseId(), houseAgencyRelation.getAgencyUserId(),
									tmAgency.getName());
							throw new CommonBaseException(ResultCodeEnum.D101, "更新房源经纪人关联关系表失败");
						}
					}
				}
			}
		}

		tmAgency.setLastModifyDatetime(new Date());
		int result = tmAgencyDao.update(tmAgency, updateWrapper);
		// A count other than one throws and rolls back the relation renames, so the failure branch
		// of the return below is never reached.
		if (result != 1) {
			throw new CommonBaseException(ResultCodeEnum.D101, "更新经纪人信息失败");
		}

		return result == 1 ? Result.success("更新经纪人数据成功") : Result.failure("更新经纪人数据失败");
	}

	/**
	 * Creates an enabled agency with a newly generated id, stamped with the calling admin and
	 * their department; that department stamp is what later scopes list, detail, update and
	 * delete.
	 */
	@ApiOperation(value = "新增经纪人")
	@PostMapping("/add")
	@ResponseBody
	@RequiresRoles(value = { "super_admin", "normal_admin", "sub_normal_admin" }, logical = Logical.OR)
	public Result addAgency(
			@RequestBody @ApiParam(name = "经纪人对象", value = "传入json格式", required = true) TmAgency tmAgency) {

		boolean result = false;
		// The id is generated before the body is checked, even though it is used only when the
		// insert succeeds.
		String agencyUserId = UUidGenerator.generatorUuid(IdStarterEnum.AGENCY.getStarter());

		// A null body is only logged, and the method returns a failure result instead of throwing.
		if (null != tmAgency) {
			if (StringUtils.isBlank(tmAgency.getPhone())) {
				throw new CommonBaseException(ResultCodeEnum.D022);
			}

			// 先按照手机号查询，如已有启用的经纪人则返回错误
			QueryWrapper<TmAgency> queryWrapper = new QueryWrapper<TmAgency>();
			queryWrapper.eq("phone", tmAgency.getPhone());
			queryWrapper.eq("enable", 1);
			queryWrapper.last("limit 1");
			TmAgency dbAg = tmAgencyDao.selectOne(queryWrapper);
			if (null != dbAg) {
				throw new CommonBaseException(ResultCodeEnum.D032);
			}

			// The caller must be logged in and belong to a department, or the insert is refused.
			TmAdmin user = ShiroUtils.getAdmin();
			if (user == null) {
				log.error("用户未登录，登录");
				throw new CommonBaseException(ResultCodeEnum.D101, "未登录，请登录");
			}
			if (null == user.getDeptId()) {
				log.error("用户未分配部门，无法新增数据");
				throw new CommonBaseException(ResultCodeEnum.D101, "用户未分配部门，无法新增数据");
			}

			tmAgency.setCreateUserId(user.getAdminId());
			tmAgency.setCreateUserDeptId(user.getDeptId());
			tmAgency.setUpdateUserId(user.getAdminId());
			tmAgency.setAgencyUserId(agencyUserId);
			try {
				tmAgency.setCreateTime(new Date());
				tmAgency.setLastModifyDatetime(new Date());
				tmAgency.setEnable(1);
				int insert = tmAgencyDao.insert(tmAgency);
				if (insert == 1) {
					result = true;
					log.info("成功插入经纪人[{}]数据", agencyUserId);
				}
			} catch (Exception e) {
				// A duplicate-key error from the insert is logged as a phone clash and then
				// rethrown unchanged.
				if (e instanceof DuplicateKeyException) {
					log.error("一个手机号[{}]只可以绑定一个经纪人", tmAgency.getPhone());
				}
				throw e;
			}

		} else {
			log.warn("数据非法，无法新增经纪人");
		}
		return result ? Result.success("新增经纪人成功", agencyUserId) : Result.failure("新增经纪人失败");
	}

	/**
	 * Soft-deletes each listed agency by setting enable to 0, one update per id.
	 */
	@ApiOperation(value = "删除经纪人")
	@PostMapping("/delete")
	@ResponseBody
	@RequiresRoles(value = { "super_admin", "normal_admin", "sub_normal_admin" }, logical = Logical.OR)
	public Result delete(
			@RequestBody @ApiParam(name = "删除请求体", value = "传入json格式", required = true) DeleteRequestVo requestVo) {
		// A null or empty id list changes nothing but still reports success.
		if (!CollectionUtils.isEmpty(requestVo.getStrIds())) {
			// 非超级管理员只能删除本部门创建的经纪人，同列表
			boolean superAdmin = ShiroUtils.getSubject().hasRole("super_admin");
			for (String id : requestVo.getStrIds()) {
				UpdateWrapper<TmAgency> updateWrapper = new UpdateWrapper<TmAgency>();
				TmAgency tmAgency = new TmAgency();
				tmAgency.setEnable(0);
				updateWrapper.eq("agency_user_id", id);
				// For a non-super admin, the department filter makes an id from another department
				// match no row. That id is skipped silently, update counts are not checked, and
				// the response is always success.
				if (!superAdmin) {
					updateWrapper.eq("CREATE_USER_DEPT_ID", ShiroUtils.getAdmin().getDeptId());
				}
				tmAgencyDao.update(tmAgency, updateWrapper);
			}
		}
		return Result.success("删除成功");
	}

	// 非超级管理员只能查看和修改本部门创建的经纪人，同列表
	private void checkDept(TmAgency tmAgency) {
		if (ShiroUtils.getSubject().hasRole("super_admin")) {
			return;
		}
		TmAdmin user = ShiroUtils.getAdmin();
		if (null == user || null == user.getDeptId() || !user.getDeptId().equals(tmAgency.getCreateUserDeptId())) {
			throw new CommonBaseException(ResultCodeEnum.D038);
		}
	}
}
