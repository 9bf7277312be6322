/*
 * Extends the MyBatis-Plus CRUD service for TmCustomerInformation with paged listing, insert,
 * update and delete, each returning a page or an int.
 */
package com.welmerio.house.biz.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.welmerio.house.biz.model.TmCustomerInformation;
import com.welmerio.house.biz.vo.request.DeleteRequestVo;
import com.welmerio.house.biz.vo.request.TmCustomerInformationReqVo;
import com.welmerio.house.biz.vo.response.TmCustomerInformationRspVo;
import com.welmerio.house.biz.vo.util.Page;

public interface ITmCustomerInformationService extends IService<TmCustomerInformation> {
    /**
     * Takes page number and size in the request and returns one page plus totals.
     */
    Page<TmCustomerInformationRspVo> getList(TmCustomerInformationReqVo tmCustomerInformationReqVo);

    int insert(TmCustomerInformation tmCustomerInformation);

    int update(TmCustomerInformation tmCustomerInformation);

    /**
     * Deletes the records named by the request's string ids.
     */
    int del(DeleteRequestVo requestVo);
}
