/*
 * Mapper for regions: lookup by String id, a count filtered by a region entity, save, a paged and
 * an unpaged list, and delete by Integer id, one at a time or in a batch.
 */
package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.welmerio.house.biz.model.TmRegion;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Region ids are Strings, as in the other Tm mappers.
 */
public interface TmRegionDao extends BaseMapper<TmRegion> {
	TmRegion queryObject(@Param("id")String id);

	int queryTotal(@Param("tmRegion")TmRegion tmRegion);

	int save(@Param("tmRegion") TmRegion tmRegion);
	
	IPage<TmRegion> selectAll(IPage page);
	
	List<TmRegion> queryAll();
	
	int delete(Integer id);
	
	int deleteBatch(Integer[] ids);

}
