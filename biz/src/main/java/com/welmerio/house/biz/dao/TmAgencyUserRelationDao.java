package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.TmAgencyUserRelation;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/** 
 * 
 * 经纪人与用户关联表
 *
 */
public interface TmAgencyUserRelationDao extends BaseMapper<TmAgencyUserRelation> {
	
	/** 根据经纪人ID查询关联用户 */
	List<TmAgencyUserRelation> selectTmAgencyUserRelsById(@Param("agencyUserId") String agencyUserId);
	
	/** 根据经纪人ID和用户名查询关联用户 */
	List<TmAgencyUserRelation> selectRelsByUserName(@Param("agencyUserId") String agencyUserId, @Param("userName") String userName);
	
	/** 查询经纪人与用户的关联关系 */
	List<TmAgencyUserRelation> queryTmAgencyUserRels(@Param("tmAgencyUserRelation") TmAgencyUserRelation tmAgencyUserRelation);

	/** 新增经纪人与用户的关联关系 */
	@Override
	int insert(@Param("tmAgencyUserRelation") TmAgencyUserRelation tmAgencyUserRelation);

	/** 查询经纪人关联用户的ID列表 */
	List<String> selectTmAgencyUserIds(@Param("agencyUserId") String agencyUserId);
	
	/** 经纪人中心获取客户详情 */
	TmAgencyUserRelation getAgencyUserDetail(@Param("agencyUserId") String agencyUserId, @Param("userId") String userId);
	
	/** 统计经纪人关联客户数 */
	int countRelationUser(@Param("agencyUserId") String agencyUserId);
}
