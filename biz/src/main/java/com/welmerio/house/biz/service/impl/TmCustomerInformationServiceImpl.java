/*
 * Lists, creates, updates and deletes customer-information records by delegating to the
 * TmCustomerInformationDao mapper. getList turns page number and size into a limit and offset on
 * the request, fetches that slice and a total count, and packs both into a Page. insert assigns a
 * generated id before saving, and del issues one DAO call per id.
 */
package com.welmerio.house.biz.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.welmerio.house.biz.dao.TmCustomerInformationDao;
import com.welmerio.house.biz.model.TmCustomerInformation;
import com.welmerio.house.biz.service.ITmCustomerInformationService;
import com.welmerio.house.biz.vo.request.DeleteRequestVo;
import com.welmerio.house.biz.vo.request.TmCustomerInformationReqVo;
import com.welmerio.house.biz.vo.response.TmCustomerInformationRspVo;
import com.welmerio.house.biz.vo.util.IdStarterEnum;
import com.welmerio.house.biz.vo.util.Page;
import com.welmerio.house.biz.vo.util.UUidGenerator;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TmCustomerInformationServiceImpl extends ServiceImpl<TmCustomerInformationDao, TmCustomerInformation> implements ITmCustomerInformationService {

    /**
     * Field-injected mapper used for the custom getList, countAll, insert, update and del calls.
     */
    @Autowired
    private TmCustomerInformationDao tmCustomerInformationDao;

    @Override
    public Page<TmCustomerInformationRspVo> getList(TmCustomerInformationReqVo tmCustomerInformationReqVo) {
        tmCustomerInformationReqVo.setLimit(tmCustomerInformationReqVo.getPage_size());
        // Page numbers are 1-based: page 3 of size 10 gives offset 20, skipping 20 rows.
        tmCustomerInformationReqVo.setOffset((tmCustomerInformationReqVo.getPage_num() - 1) * tmCustomerInformationReqVo.getPage_size());
        List<TmCustomerInformationRspVo> tmCustomerInformationRspVoList = tmCustomerInformationDao.getList(tmCustomerInformationReqVo);
        // The total is read with no arguments, independent of the request.
        Long total = tmCustomerInformationDao.countAll();
        // Ceiling division: 25 rows at 10 per page gives 2 plus 1 for the remainder, so 3 pages;
        // 20 rows gives exactly 2.
        Integer totalPage = (int) (total / tmCustomerInformationReqVo.getPage_size() +
                (total % tmCustomerInformationReqVo.getPage_size() == 0 ? 0 : 1));
        Page<TmCustomerInformationRspVo> tmCustomerInformationRspVoPage = new Page<>();
        tmCustomerInformationRspVoPage.setCurPage(tmCustomerInformationReqVo.getPage_num());
        tmCustomerInformationRspVoPage.setTotalPageNum(totalPage);
        tmCustomerInformationRspVoPage.setTotalNum(total);
        tmCustomerInformationRspVoPage.setList(tmCustomerInformationRspVoList);
        return tmCustomerInformationRspVoPage;
    }

    @Override
    public int insert(TmCustomerInformation tmCustomerInformation) {
        // Any id already on the object is replaced by one generated from the AGENCY starter; the
        // DAO's result is returned.
        tmCustomerInformation.setCustomerInformationId(UUidGenerator.generatorUuid(IdStarterEnum.AGENCY.getStarter()));
        return tmCustomerInformationDao.insert(tmCustomerInformation);
    }

    @Override
    public int update(TmCustomerInformation tmCustomerInformation) {
        return tmCustomerInformationDao.update(tmCustomerInformation);
    }

    @Override
    public int del(DeleteRequestVo requestVo) {
        List<String> customerInformationIdList=requestVo.getStrIds();
        for (String id:customerInformationIdList){
            // One DAO call per id, with an empty string as second argument; an empty list makes no
            // calls and a null list throws NullPointerException.
            tmCustomerInformationDao.del(id,"");
        }
        // Returns 0 whatever was deleted, so callers get no affected-row count.
        return 0;
    }

}
