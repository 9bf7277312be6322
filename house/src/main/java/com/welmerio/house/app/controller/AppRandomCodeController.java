/*
 * Serves an image made by RandomCodeGenUtils.geneRandomCode from the num request parameter. The
 * image is written to the servlet response as JPEG, with headers that keep clients from caching
 * it.
 */
package com.welmerio.house.app.controller;

import com.welmerio.house.common.utils.RandomCodeGenUtils;

import io.swagger.annotations.Api;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 随机验证码生成接口
 */
@Api(description = "随机验证码生成接口")
@Controller
@RequestMapping("/app/random")
public class AppRandomCodeController {
    private final static Logger log = LogManager.getLogger(AppRandomCodeController.class);

    /**
     * 生成文字验证码图片
     */
    @RequestMapping(value = "/code", method = RequestMethod.GET)
    @ResponseBody
    public void getRandomCode(HttpServletRequest req, HttpServletResponse rsp) {
        // num is read raw, so it is null when the request omits it, and it goes to the generator
        // unchecked.
        String randomNum = req.getParameter("num");

        // 设置不缓存图片:Last-Modified\Expires\Cache-Control\Pragma这四个选项都可以禁止页面缓存
        rsp.addHeader("Pragma", "no-cache");
        rsp.addHeader("Cache-Control", "no-cache");
        // Together with the two no-cache headers, Expires 0 makes each GET fetch a new image
        // rather than a stored copy.
        rsp.addHeader("Expires", "0");
        rsp.setContentType("image/jpeg");
        BufferedImage bim = RandomCodeGenUtils.geneRandomCode(randomNum);
        try {
            // Headers and content type are set before this write because output can commit the
            // response; the void method's only body is this stream.
            ImageIO.write(bim, "JPEG", rsp.getOutputStream());
        } catch (IOException e) {
            log.info("组装验证码出错:{}", e);
        }
    }
}
