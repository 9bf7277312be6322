/*
 * Static helpers that coerce loosely typed request values to BigDecimal or Integer, build a paging
 * result map, and add conditions to MyBatis-Plus QueryWrappers. assembleTimeQueryWrapper first
 * runs assembleConstantQuery, so each params entry becomes an AND-ed equality, and then adds one
 * grouped OR of LIKE conditions for the keyword.
 */
package com.welmerio.house.common.utils;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class DataUtils {


    /**
     * 类型转换
     */
    public static BigDecimal getBigDecimalObj(Object data) {
        if (null == data) return null;
        // Strings are trimmed, so " 12.50 " gives 12.50 and a blank string gives null. A
        // non-numeric string throws NumberFormatException. Types not listed, such as Float or
        // BigDecimal, also give null.
        if (data instanceof String) {
            String dataStr = (String) data;
            if (!StringUtils.isEmpty(dataStr.trim())) {
                return new BigDecimal(dataStr.trim());
            }
        } else if (data instanceof Long) {
            Long dataLong = (Long) data;
            return BigDecimal.valueOf(dataLong);
        } else if (data instanceof Integer) {
            Integer dataInt = (Integer) data;
            return BigDecimal.valueOf(dataInt);
        } else if (data instanceof Double) {
            Double dataDouble = (Double) data;
            // BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather
            // than its long binary expansion.
            return BigDecimal.valueOf(dataDouble);
        }
        return null;
    }

    /**
     * 对象转化int，若空则为0
     *
     * @param object 待转化对象
     * @return 转化结果
     * @see #getIntegerWithDefault(Object, boolean)
     */
    public static Integer getInteger(Object object) {
        // Null, an empty string and unlisted types all give 0.
        if (null == object) {
            return new Integer(0);
        }

        if (object instanceof String) {
            String ojStr = (String) object;
            // The emptiness check runs before trimming, so "  " passes it, trims to "", and
            // parseInt throws NumberFormatException.
            if (StringUtils.isEmpty(ojStr)) {
                return new Integer(0);
            }
            return new Integer(Integer.parseInt(ojStr.trim()));
        } else if (object instanceof Integer) {
            return (Integer) object;
        } else if (object instanceof Long) {
            // Narrowing keeps the low 32 bits, so 4294967297L gives 1. A Double is truncated
            // toward zero, so 3.9 gives 3 and -3.9 gives -3.
            return ((Long) object).intValue();
        } else if (object instanceof Double) {
            return ((Double) object).intValue();
        }
        return new Integer(0);
    }

    /**
     * 类型转化，将object转化为Integer
     *
     * @param object 待转化对象
     * @param withDefault 是否获取默认值，为false时可能获取为空值
     * @return 转化成功返回Integer，失败返回null，获取默认值时返回0
     */
    public static Integer getIntegerWithDefault(Object object, boolean withDefault) {
        // withDefault only decides whether null, empty and unlisted inputs give 0 or null. Parse
        // errors still throw.
        if (null == object) {
            return withDefault ? new Integer(0) : null;
        }

        if (object instanceof String) {
            String ojStr = (String) object;
            if (StringUtils.isEmpty(ojStr)) {
                return withDefault ? new Integer(0) : null;
            }
            return new Integer(Integer.parseInt(ojStr.trim()));
        } else if (object instanceof Integer) {
            return (Integer) object;
        } else if (object instanceof Long) {
            return ((Long) object).intValue();
        } else if (object instanceof Double) {
            return ((Double) object).intValue();
        }
        return withDefault ? new Integer(0) : null;
    }

    /**
     * 构建返回参数
     */
    public static Map<String, Object> assembleResult(long totalNum, long totalPageNum, long currPageNum, Object list) {
        Map<String, Object> resultMap = new HashMap<>();
        // The current page goes under the key "curPage".
        resultMap.put("totalNum", totalNum);
        resultMap.put("totalPageNum", totalPageNum);
        resultMap.put("curPage", currPageNum);
        resultMap.put("list", list);
        return resultMap;
    }

    public static <T> void assembleTimeQueryWrapper(Map<String, Object> params,
                                                    String keywords,
                                                    QueryWrapper<T> wrapper,
                                                    String idColumnName,
                                                    String phoneColumnName,
                                                    String keyword) {
        //组装常量查询条件
        assembleConstantQuery(wrapper, params);


        if (org.apache.commons.lang3.StringUtils.isNotBlank(keywords)) {
            // Each LIKE is added only when its column name is non-blank, and the id column is
            // tried only for keywords of at most 32 characters. For example, keywords "abc" with
            // phone column "phone", keyword column "name" and a blank id column adds AND (phone
            // LIKE '%abc%' OR name LIKE '%abc%').
            wrapper.and((queryWrapper) -> queryWrapper
                    .or().like(org.apache.commons.lang3.StringUtils.isNotBlank(phoneColumnName), phoneColumnName, keywords)
                    .or().like(org.apache.commons.lang3.StringUtils.isNotBlank(keyword), keyword, keywords)

                    .or()
                    .like((keywords.length() <= 32 && org.apache.commons.lang3.StringUtils.isNotBlank(idColumnName)), idColumnName, keywords));
        }

    }

    /**
     * 组装常量查询参数
     *
     * @param queryWrapper 查询器
     * @param params       参数
     * @param <T>          查询泛型
     */
    public static <T> void assembleConstantQuery(QueryWrapper<T> queryWrapper, Map<String, Object> params) {
        // Keys are used as raw column names in the equality conditions.
        if (null == queryWrapper || CollectionUtils.isEmpty(params)) {
            return;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            queryWrapper.eq(entry.getKey(), entry.getValue());
        }
    }



}
