/*
 * Catalogues error results, each constant binding a numeric code, a Chinese message and a flag.
 * Codes run from 3004 to 3048 for D001 to D045 in step, each being 3003 plus the constant's
 * number, so D010 is 3013. They then jump to 3100 and 3101 for the two generic failures D100 and
 * D101. Every constant sets the flag to true.
 */
package com.welmerio.house.common.enums;

/**
 * 描述: 返回码枚举
 */
public enum ResultCodeEnum {
    /**
     * 未登录，请先登录
     */
    D001(3004,"未登录，请先登录",true),
    /**
     * token已失效，请重新登录
     */
    D002(3005,"token已失效，请重新登录",true),
    /**
     * 用户信息有误
     */
    D003(3006,"用户信息有误",true),
    /**
     * 生成新的token出现异常
     */
    D004(3007,"生成新的token出现异常",true),
    /**
     * 微信登录返回信息缺失
     */
    D005(3008,"微信登录返回信息缺失",true),
    /**
     * 微信登录失败
     */
    D006(3009,"微信登录失败",true),
    /**
     * 微信临时登录码缺失
     */
    D007(3010,"微信临时登录码缺失",true),
    /**
     * 微信解密初始值缺失
     */
    D008(3011,"微信解密初始值缺失",true),
    /**
     * 新增用户失败
     */
    D009(3012,"新增用户失败",true),
    /**
     * token非法
     */
    D010(3013,"token非法",true),
    /**
     * 用户不存在
     */
    D011(3014,"用户不存在",true),
    /**
     * 用户手机号不正确
     */
    D012(3015,"用户手机号不正确",true),
    /**
     * 微信密文缺失
     */
    D013(3016,"微信密文缺失",true),
    /**
     * 请求体为空
     */
    D014(3017,"请求体为空",true),
    /**
     * 用户ID缺失
     */
    D015(3018,"用户ID缺失",true),
    /**
     * 数据解析异常
     */
    D016(3019,"数据解析异常",true),

    /**
     * 入参数据缺失
     */
    D017(3020,"入参数据缺失",true),

    /**
     * 经纪人或者用户数据缺失
     */
    D018(3021,"经纪人或者用户数据缺失",true),

    /**
     * 给经纪人推送消息失败
     */
    D019(3022,"给经纪人推送消息失败",true),

    /**
     * 经纪人或者用户的用户名不能为空
     */
    D020(3023,"经纪人或者用户的用户名不能为空",true),

    /**
     * 一个微信OpenId只能绑定一个经纪人
     */
    D021(3024,"一个微信OpenId只能绑定一个经纪人",true),

    /**
     * 新增的经纪人的手机号不能为空
     */
    D022(3025,"新增的经纪人的手机号不能为空",true),
    /**
     * 房屋ID不能为空
     */
    D023(3026,"房屋ID不能为空",true),

    /**
     * 房屋地址不能为空
     */
    D024(3027,"房屋地址不能为空",true),

    /**
     * 一个场景码只能绑定一个房源
     */
    D025(3028,"一个场景码只能绑定一个房源",true),

    /**
     * 当前楼盘已经存在
     */
    D026(3029,"当前楼盘已经存在",true),

    /**
     * 小区地址不能为空
     */
    D027(3030,"小区地址不能为空",true),
    /**
     * 请求头缺失token
     */
    D028(3031,"请求头缺失token",true),

    /**
     * 无效经纪人，请联系管理员配置信息
     */
    D029(3032,"无效经纪人，请联系管理员配置信息",true),

    /**
     * 文件不存在
     */
    D030(3033,"文件不存在",true),

    /**
     * 视频上传oss出现异常
     */
    D031(3034,"视频上传oss出现异常",true),

    /**
     * 一个手机号只能绑定一个经纪人
     */
    D032(3035,"一个手机号只能绑定一个经纪人",true),

    /**
     * 经纪人不存在
     */
    D033(3036,"经纪人不存在",true),

    /**
     * 非法的管理员类型或为超级管理员
     */
    D034(3037,"非法的管理员类型或为超级管理员",true),

    /**
     * 当前角色跟修改后一样，无需修改
     */
    D035(3038,"当前角色跟修改后一样，无需修改",true),

    /**
     * 已经有账户，无需注册
     */
    D036(3039,"已经有账户，无需注册",true),

    /**
     * 地区不存在
     */
    D037(3040,"地区不存在",true),

    /**
     * 权限不足
     */
    D038(3041,"权限不足",true),


    /**
     * 手机号解析失败，请重新登录
     */
    D039(3042,"手机号解析失败，请重新登录",true),

    /**
     * D040 to D045 keep the same numbering without Javadoc: an existing store, a disabled user, a
     * failed WeChat token fetch, the QR code count limit, a failed QR code fetch and an already
     * registered phone.
     */
    D040(3043,"门店已经存在",true),

    D041(3044,"用户已经被禁用",true),

    D042(3045,"获取微信token失败",true),

    D043(3046,"微信二维码生成个数总和到达最大个数限制",true),

    D044(3047,"获取微信二维码失败",true),

    D045(3048,"该手机号已注册",true),
    /**
     * 系统异常
     */
    D100(3100,"系统异常",true),
    /**
     * 数据异常
     */
    D101(3101,"数据异常",true);

    /**
     * 返回码
     */
    private Integer code;

    /**
     * 描述
     */
    private String desc;


    /**
     * 外层异常可以替换描述
     */
    private boolean canBeReplace;

    /**
     * Constants are built only through this constructor and the enum has no setters, so the three
     * fields keep their initial values.
     */
    ResultCodeEnum(Integer code, String desc, boolean canBeReplace) {
        this.code = code;
        this.desc = desc;
        this.canBeReplace = canBeReplace;
    }

    /**
     * Codes are boxed Integers, so compare them with equals rather than ==, because values such as
     * 3004 lie outside the default small-integer cache.
     */
    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Each constant passes true, so this returns true for all of them and no constant marks its
     * message as fixed.
     */
    public boolean isCanBeReplace() {
        return canBeReplace;
    }
}
