/*
 * Serves admin endpoints that create, update and page through department records held by
 * SysDeptDao, with Shiro roles deciding who may call each one. Super admins act on any department,
 * while other admins are confined to their own department and the subtree below it.
 * getAllSubDeptIds builds that subtree by following parent_id links through repeated child
 * queries. updateDept uses the subtree to check a target ID, and getDeptListWithAuth uses it to
 * filter its paged query. Every read and the update look only at rows whose del_flag is 0, and
 * list results are wrapped by DataUtils.assembleResult with total, page count, current page and
 * records.
 */
package com.welmerio.house.admin.controller;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.welmerio.house.auth.utils.ShiroUtils;
import com.welmerio.house.biz.dao.SysDeptDao;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.SysDept;
import com.welmerio.house.biz.model.TmAdmin;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.utils.DataUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresRoles;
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
 * 部门管理
 */
@Controller
@RequestMapping(value = "/admin/sysDept")
@Api(tags = "管理后台-部门管理接口")
public class SysDeptController {

	private static final Logger log = LogManager.getLogger(SysDeptController.class);

	@Autowired
	private SysDeptDao sysDeptDao;

	/**
	 * Only super_admin may add; missing fields get defaults, a blank name is rejected, and the row
	 * is always stored as not deleted.
	 */
	@ApiOperation("新增部门数据")
	@PostMapping(value = "/add")
	@RequiresRoles(value = {"super_admin"}, logical = Logical.OR)
	@ResponseBody
	public Result addDept(@RequestBody @ApiParam(name = "部门信息对象", value = "传入json格式", required = true) SysDept sysDept) {

		//判断父ID
		if(null == sysDept.getParentId()){

			// A department sent without a parent is placed under the department with ID 1.
			sysDept.setParentId(1l);

		}

		//判断部门名称
		if(StringUtils.isBlank(sysDept.getName())){

			throw new CommonBaseException(ResultCodeEnum.D100, "部门名称不能为空");
			
		}

		//判断排序编号
		if(null == sysDept.getOrderNum()){

			// A missing order number defaults to 1.
			sysDept.setOrderNum(1);
			
		}

		//设置是否删除标识
		sysDept.setDelFlag(0);

		//新增部门
		int insertCount = sysDeptDao.insert(sysDept);
		// Any count other than exactly one inserted row is reported as failure with code D101.
		if(insertCount != 1){

			throw new CommonBaseException(ResultCodeEnum.D101, "新增部门失败");
			
		}

		return Result.success();

	}

	/**
	 * Looks up the stored, non-deleted row first. For callers without super_admin, it then checks
	 * that the target lies in their subtree and that restricted fields are unchanged. Finally it
	 * writes the request body through the same wrapper.
	 */
	@ApiOperation("修改部门数据")
	@PostMapping(value = "/update")
	@RequiresRoles(value = {"super_admin", "normal_admin"}, logical = Logical.OR)
	@ResponseBody
	public Result updateDept(@RequestBody @ApiParam(name = "部门信息对象", value = "传入json格式", required = true) SysDept sysDept){

		// A null body gets a failure result rather than an exception, unlike the checks that
		// follow.
		if(null == sysDept){

			return  Result.failure("入参为空");

		}

		if(null == sysDept.getDeptId()){

			throw new CommonBaseException(ResultCodeEnum.D101, "部门ID不能为空");

		}

		//查询原部门数据
		UpdateWrapper<SysDept> updateWrapper = new UpdateWrapper<>();
		// The same wrapper, with its dept_id and del_flag conditions and trailing limit 1, serves
		// both the lookup and the later update, so the write can only reach the row just checked.
		updateWrapper.eq("dept_id", sysDept.getDeptId());
		updateWrapper.eq("del_flag", 0);
		updateWrapper.last("limit 1");

		SysDept dbSysDept = sysDeptDao.selectOne(updateWrapper);
		if(dbSysDept == null){

			throw new CommonBaseException(ResultCodeEnum.D101, "原部门不存在");

		}
		
		if(!ShiroUtils.getSubject().hasRole("super_admin")){
			
			//非超级管理员只能修改当前部门以及子部门
			TmAdmin user = ShiroUtils.getAdmin();
			if(user == null){

				log.error("用户未登录，登录");
				throw new CommonBaseException(ResultCodeEnum.D101, "未登录，请登录");

			}

			// A caller with no department, or whose subtree lacks the target ID, is refused; e.g.
			// an admin in department 5 with child 8 may edit 5 or 8 but not the parent of 5.
			if(null == user.getDeptId() || !this.getAllSubDeptIds(user.getDeptId()).contains(sysDept.getDeptId())){

				throw new CommonBaseException(ResultCodeEnum.D101, "无权修改该部门");

			}
			
			//非超级管理员不能修改父部门、排序编号和删除标识
			if(null != sysDept.getParentId() && dbSysDept.getParentId().compareTo(sysDept.getParentId()) != 0){
				
				// The check is against the stored parentId, so resending the same parent passes.
				throw new CommonBaseException(ResultCodeEnum.D101, "非超级管理员,只能修改公司名称");
				
			}
			
			// Parent, order number and delete flag, when given, must equal the stored values, so a
			// normal admin can change the name and other fields but cannot move, reorder or delete
			// a department.
			if(null != sysDept.getOrderNum() && dbSysDept.getOrderNum().compareTo(sysDept.getOrderNum()) != 0){
				
				throw new CommonBaseException(ResultCodeEnum.D101, "非超级管理员,只能修改公司名称");
				
			}
			
			if(null != sysDept.getDelFlag() && dbSysDept.getDelFlag().compareTo(sysDept.getDelFlag()) != 0){
				
				throw new CommonBaseException(ResultCodeEnum.D101, "非超级管理员,只能修改公司名称");
				
			}
			
		}

		//修改部门信息
		int update = sysDeptDao.update(sysDept, updateWrapper);
		// Any count other than exactly one affected row, e.g. if del_flag changed between lookup
		// and write, ends in D101.
		if(update != 1){

			throw new CommonBaseException(ResultCodeEnum.D101, "部门数据更新失败");
			
		}
		
		return Result.success();

	}
	
	/**
	 * Pages through every non-deleted department with no subtree filter, for both admin roles.
	 */
	@ApiOperation("获取部门列表") 
	@GetMapping(value = "/list")
	@ResponseBody
	@RequiresRoles(value = {"super_admin", "normal_admin"}, logical = Logical.OR)
	public Result getDeptList(@RequestParam(name = "page_num") Long pageNum, @RequestParam(name = "page_size") Long pageSize) {

		if(null == pageNum || null == pageSize){
			
			throw new CommonBaseException(ResultCodeEnum.D101, "页码或者页面大小不能为空");
			
		}

		QueryWrapper<SysDept> queryWrapper = new QueryWrapper<>();
		
		//分页查询部门数据
		IPage<SysDept> page = new Page<>(pageNum, pageSize);
		queryWrapper.eq("del_flag", 0);
		IPage<SysDept> resultPage = this.sysDeptDao.selectPage(page, queryWrapper);
		
		return Result.success(DataUtils.assembleResult(resultPage.getTotal(), resultPage.getPages(), resultPage.getCurrent(), resultPage.getRecords()));
		
	}
	
	/**
	 * Same paging as getDeptList, but callers without super_admin see only their own department
	 * subtree.
	 */
	@ApiOperation("通过鉴权获取部门列表") 
	@GetMapping(value = "/listWithAuth")
	@ResponseBody
	@RequiresRoles(value = {"super_admin", "normal_admin"}, logical = Logical.OR)
	public Result getDeptListWithAuth(@RequestParam(name = "page_num") Long pageNum, @RequestParam(name = "page_size") Long pageSize) {

		if(null == pageNum || null == pageSize){
			
			throw new CommonBaseException(ResultCodeEnum.D101, "页码或者页面大小不能为空");
			
		}

		//查询参数
		QueryWrapper<SysDept> queryWrapper = new QueryWrapper<>();

		//非超级管理员
		if(!ShiroUtils.getSubject().hasRole("super_admin")){
			
			//查询当前用户信息
	        TmAdmin user = ShiroUtils.getAdmin();
	        if(user == null){

				log.error("用户未登录，登录");
				throw new CommonBaseException(ResultCodeEnum.D101, "未登录，请登录");
	        	
	        }
	        
	        //判断当前部门
	        if(null == user.getDeptId()){
	        	
	        	log.error("用户未分配归属部门");
	        	
	        	// An admin with no department gets a success result carrying no data rather than
	        	// an error.
	        	return Result.success();
	        	
	        }
	        
	        // The IN list is never empty here, since the walk always adds the starting ID.
	        queryWrapper.in("dept_id", this.getAllSubDeptIds(user.getDeptId()));
	        
		}
		
		//分页查询数据
		IPage<SysDept> page = new Page<>(pageNum, pageSize);
		queryWrapper.eq("del_flag", 0);
		IPage<SysDept> resultPage = this.sysDeptDao.selectPage(page, queryWrapper);

		//组装结果并返回
		return Result.success(DataUtils.assembleResult(resultPage.getTotal(), resultPage.getPages(), resultPage.getCurrent(), resultPage.getRecords()));
		
	}
	
    /**
     * 查询当前部门以及所有子部门的列表
     * @param deptId 当前部门ID
     * @return 当前部门以及所有子部门的ID列表
     */
    public List<Long> getAllSubDeptIds(Long deptId){

    	// A null ID yields an empty list instead of an error.
    	if(null == deptId){
    		
    		log.info("部门ID为空");
    		
    		return new ArrayList<Long>();
    		
    	}
    	
        List<Long> allDeptIdList = new ArrayList<>();

        // The walk starts at level 0; the level it returns is only logged.
        int level = this.findDeptIdByParent(deptId, 0, allDeptIdList);

        log.info("获取到当前部门以及所有子部门(10层嵌套以内)的id为:{}，部门层级为:{}", JSON.toJSONString(allDeptIdList), level);

        return allDeptIdList;
    }

    /**
     * 查询当前部门ID以及子类部门ID
     * @param deptId   传入的当前部门ID
     * @param level  部门的层级
     * @param deptIdList  最后返回的部门列表
     * @return 部门层级
     */
    private int findDeptIdByParent(long deptId, int level, List<Long> deptIdList ){

        //防止死循环 设置阀值为10
        if(level > 10){

            // Calls past level 10 add nothing, so only the starting department and ten levels of
            // descendants are collected.
            log.info("嵌套层数超过了10层"); 
            
            return level;
            
        }

        //添加当前部门ID
        deptIdList.add(deptId);

        //查询当前部门的子部门
        QueryWrapper<SysDept> queryWrapper = new QueryWrapper<>();
        // Children are found by parent_id; a deleted child is skipped together with its whole
        // subtree.
        queryWrapper.eq("parent_id",deptId);
        queryWrapper.eq("del_flag", 0);
        List<SysDept> subDeptList = this.sysDeptDao.selectList(queryWrapper);
        List<Long> subDeptIdList = new ArrayList<>();
       
        if(CollectionUtils.isEmpty(subDeptList)){

            // A leaf returns level + 1, e.g. 1 for a starting department with no children.
            return level + 1;
            
        }

        int maxLevel = 0;
        
        for (SysDept sysDept : subDeptList) {

            subDeptIdList.add(sysDept.getDeptId());

            //递归的查询所有部门ID和层数
            int tmpLevel = findDeptIdByParent(sysDept.getDeptId(), level + 1, deptIdList);
            
            // maxLevel keeps the largest value returned by any child call.
            if(tmpLevel > maxLevel){
            	
            	maxLevel = tmpLevel;
            	
            }
        }
        
        deptIdList.addAll(subDeptIdList);
        level += maxLevel;
        // The result is level + maxLevel + 1: a root at level 0 with one leaf child gets 2 from
        // that child and returns 0 + 2 + 1 = 3.
        return level + 1;
        
    }

}
