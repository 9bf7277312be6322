/*
 * Stores user feedback posted as JSON on /app/feedback/add after assigning it a server-generated
 * ID with the HISTORY prefix, and returns that ID on success.
 */
package com.welmerio.house.app.controller;

import com.welmerio.house.biz.dao.TmFeedbackDao;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.TmFeedback;
import com.welmerio.house.common.enums.IdStarterEnum;
import com.welmerio.house.common.utils.UUidGenerator;

import io.swagger.annotations.Api;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(description = "问题反馈相关接口")
@Controller
@RequestMapping("/app/feedback")
public class AppFeedbackController {

    private static final Logger log = LogManager.getLogger(AppFeedbackController.class);

    @Autowired
    private TmFeedbackDao tmFeedbackDao;

    @PostMapping("/add")
    @ResponseBody
    public Result addFeedback(@RequestBody TmFeedback tmFeedback){
        String id;
        int result;
        if(null != tmFeedback){
            // The generated ID replaces any id sent in the body. It is returned only when exactly
            // one row was inserted; otherwise the response carries the failure message.
            id = UUidGenerator.generatorUuid(IdStarterEnum.HISTORY.getStarter());
            tmFeedback.setId(id);
            result = tmFeedbackDao.insert(tmFeedback);
            return result == 1?Result.success((Object) id):Result.failure("新增问题反馈失败");
        }

        return Result.failure("新增问题反馈失败");
    }
}
