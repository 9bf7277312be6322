/*
 * Collects a department's id plus the ids of its non-deleted descendants by querying children by
 * parent_id depth first. Each id is appended to one shared list before its children are visited.
 * Recursion stops past level 10, and the computed depth is only logged.
 */
package com.welmerio.house.utils;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.welmerio.house.biz.dao.SysDeptDao;
import com.welmerio.house.biz.model.SysDept;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class UserDeptUtils {

	private final static Logger log = LogManager.getLogger(UserDeptUtils.class);
	
	@Autowired
	private SysDeptDao sysDeptDao;
	
	/**
	 * 
	 * 获取所有当前部门以及子部门的id
	 *
	 */
	public List<Long> getAllSubDeptIds(Long deptId) {
		// A null id returns a new empty list without querying.
		if(null == deptId) {
			log.info("部门ID为空");
			return new ArrayList<Long>();
		}
		List<Long> allDeptIdList = new ArrayList<Long>();
		int level = findDeptIdByParent(deptId,0,allDeptIdList);
		log.info("获取到当前部门以及所有子部门(10层嵌套以内)的id为:{}，部门层级为:{}",JSON.toJSONString(allDeptIdList),level);
		return allDeptIdList;
	}

	/**
	 * Returns the number of levels in the subtree: a childless department at level L returns L+1,
	 * so a root with one childless child gives 2. A call beyond level 10 adds nothing and returns
	 * its level, 11.
	 */
	private int findDeptIdByParent(long deptId,int level,List<Long> deptIdList) {
		if(level > 10) {
			log.info("嵌套层数超过了10层");
			return level;
		}
		//直接把自己添加进去
		deptIdList.add(deptId);
		//去数据库查询子部门
		QueryWrapper<SysDept> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("parent_id", deptId);
		queryWrapper.eq("del_flag", 0);
		List<SysDept> subDeptList = sysDeptDao.selectList(queryWrapper);
		
		if(CollectionUtils.isEmpty(subDeptList)) {
			//没有子部门，返回当前的层级
			return level + 1;
		}
		
		int maxLevel = 0;
		for(SysDept sysDept:subDeptList) {
			int tmpLevel = findDeptIdByParent(sysDept.getDeptId(), level + 1,deptIdList);
			if(tmpLevel > maxLevel) {
				maxLevel = tmpLevel;
			}
		}
		//子部门返回的层级已包含当前层级
		return maxLevel;
	}
}
