/*
 * Handles callbacks from an open platform. The subscription endpoint checks the sender id,
 * receiver id and scene number, then loads the receiving agency, the sending user and the first
 * house for that scene. It builds a four-field message from their names, the shortened house title
 * and the current time, and passes it with a mini-program page path and the agency's WeChat openid
 * to the subscribe service. A non-zero errcode in the reply becomes an exception; the voice
 * endpoint only logs.
 */
package com.welmerio.house.controller;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.welmerio.house.biz.dao.TmAgencyDao;
import com.welmerio.house.biz.dao.TmHouseAgencyRelationDao;
import com.welmerio.house.biz.dao.TmHouseDao;
import com.welmerio.house.biz.dao.TmUserDao;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.TmAgency;
import com.welmerio.house.biz.model.TmHouse;
import com.welmerio.house.biz.model.TmUser;
import com.welmerio.house.biz.vo.request.OpenApiRequestVo;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.threadPools.service.SyncWxSubscribeServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(description = "开放平台回调相关接口")
@Controller
@RequestMapping(value = "/4dkankan")
public class OpenApiNotifyController {

	private final static Logger log = LogManager.getLogger(OpenApiNotifyController.class);

	@Autowired
	private TmAgencyDao tmAgencyDao;
	
	@Autowired
	private TmUserDao tmUserDao;
	
	@Autowired
	private TmHouseAgencyRelationDao houseAgencyRelationDao;
	
	@Autowired
	private TmHouseDao tmHouseDao;
	
	
	@Autowired
	private SyncWxSubscribeServiceImpl wxSubscribeService;

	/**
	 * 开发者平台接收消息订阅通知接口
	 */
	@ApiOperation(value = "接收消息订阅通知")
	@PostMapping(value = "/house/notify")
	@ResponseBody
	public Result wxSubscribe(@RequestBody @ApiParam(name = "开放api通知请求实体", value = "传入json格式", required = true) OpenApiRequestVo openApiRequestVo) {
		log.debug("收到open-api的订阅消息回调,参数:{}",JSON.toJSONString(openApiRequestVo));
		// A null body skips all checks and sending, is only logged, and still falls through to the
		// success Result.
		if(null != openApiRequestVo) {
			//如果接收方和发送方id有为空的，都不会进行消息订阅
			if(!StringUtils.isNoneBlank(openApiRequestVo.getFromId(), openApiRequestVo.getToId(),openApiRequestVo.getSceneNum())) {
				log.warn("收发双方id或者场景码缺失，无法发送订阅消息");
				return Result.failure("发送订阅消息失败");
			}
			
			TmAgency tmAgency = tmAgencyDao.selectTmAgencyById(openApiRequestVo.getToId());
			
			TmUser tmUser = tmUserDao.selectTmUsers(openApiRequestVo.getFromId());
			
			// The receiver id is looked up as an agency and the sender id as a user; a missing
			// agency, an agency whose enable flag is not 1, or a missing user aborts with D018.
			if(null == tmAgency || tmAgency.getEnable().intValue() != 1 || null == tmUser) {
				
				throw new CommonBaseException(ResultCodeEnum.D018);
			}
			
			if(!StringUtils.isNoneBlank(tmAgency.getName(),tmUser.getName())) {
				
				throw new CommonBaseException(ResultCodeEnum.D020);
			}
		
			
			QueryWrapper<TmHouse> houseQueryWrapper = new QueryWrapper<>();
			houseQueryWrapper.eq("scene_num", openApiRequestVo.getSceneNum());
			// Appending limit 1 keeps selectOne to at most one row when several houses share the
			// scene number.
			houseQueryWrapper.last("limit 1");
			TmHouse tmHouse = tmHouseDao.selectOne(houseQueryWrapper);
			
			if(null == tmHouse) {
				log.warn("场景:[{}]下的房源信息不存在，无法发送微信订阅消息",openApiRequestVo.getSceneNum());
				return Result.failure("发送订阅消息失败");
			}
			
			Map<String,Object> content = new HashMap<>();
			content.put("thing1", tmAgency.getName());
			content.put("thing2", tmUser.getName());
			String title = tmHouse.getTitle();
			// Titles longer than 20 characters keep only their first 20, so a 25-character title
			// loses its last 5; a null title is stored as null.
			if(null != title && title.length() > 20 ) {
				title = title.substring(0, 20);
			}
			content.put("thing3",title);
			// Only the time of day is sent, in the server's default time zone, for example
			// 14:05:09.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
			content.put("time4",simpleDateFormat.format(new Date()));
			String page = "/pages/web/web?vr_link=" + openApiRequestVo.getLink();
			log.info("跳转的链接为:{}",page);
			Map<String,Object> result = wxSubscribeService.executeAsync(content,page,tmAgency.getWxOpenId());
			// A null reply or one without errcode counts as success; errcode 0 is logged and
			// succeeds, any other value throws D019.
			if(null != result && result.containsKey("errcode")) {
				int errorCode = (int)result.get("errcode");						
				String errmsg = (String)result.get("errmsg");
				log.info("微信消息订阅完成，返回码={},返回描述={}",errorCode,errmsg);
				if(errorCode != 0 ) {
					throw new CommonBaseException(ResultCodeEnum.D019);
				}
			}
		} else {
			log.warn("收到来自open-api的微信消息订阅通知请求，但是请求体为空");
		}
		return Result.success("推送消息成功成功");
	}


	@ApiOperation(value = "接收语音同屏通知")
	@PostMapping(value = "/house/voice")
	@ResponseBody
	public Result syncVoiceNotice(@RequestBody @ApiParam(name = "开放api通知请求实体", value = "传入json格式", required = true) OpenApiRequestVo openApiRequestVo) {

		log.debug("收到open-api的语音同屏回调,参数:{}",JSON.toJSONString(openApiRequestVo));
		if(null != openApiRequestVo) {
			
		}else{
			log.warn("收到来自open-api的语音同屏通知请求，但是请求体为空");
		}

		return Result.success();
	}


}
