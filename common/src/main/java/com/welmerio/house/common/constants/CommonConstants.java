package com.welmerio.house.common.constants;

/**
 * 描述: 分散的公共常量类
 *
 */
public class CommonConstants {

    /**
     * 描述: 公共的
     *
     */
    public class Common{
        /**
         * 房屋ID key
         */
        public static final  String HOUSE_ID  = "house_id";
        /**
         * token key
         */
        public static final String TOKEN = "token";

    }

    /**
     * 描述: App相关的
     */
    public class AppConstant{

        /**
         * 用户ID key
         */
        public static final String USER_ID = "user_id";
        /**
         * 手机号码 key
         */
        public static final String PHONE_NUM = "phone_num";

    }

    /**
     * 微信相关的字段
     */
    public class WxConstant{

        /**
         * 微信返回的手机号码 json
         */
        public static final String WX_PHONE_NUMBER = "phoneNumber";

        /**
         * 微信登录的code
         */
        public static final String WX_CODE = "wx_code";

        /**
         * 微信解密所需的iv
         */
        public static final String WX_IV = "iv";
    }



}
