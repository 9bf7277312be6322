/*
 * Calls static helpers and plain objects with no Spring context or database. It covers number
 * conversions in DataUtils, assembly of MyBatis-Plus query wrappers, lookups in
 * RegionCacheService's static region list, the enum validators, WXCore decryption and
 * CommonBaseException's message. Each test builds its own inputs; only the region test touches
 * shared state, and it restores that state.
 */
package com.welmerio.house;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.welmerio.house.auth.utils.aes.WXCore;
import com.welmerio.house.biz.model.TmRegion;
import com.welmerio.house.common.enums.AdminTypeEnum;
import com.welmerio.house.common.enums.HouseFocusStatusEnum;
import com.welmerio.house.common.enums.HouseSaleTypeEnum;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.service.RegionCacheService;
import com.welmerio.house.common.utils.DataUtils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Rules the endpoints rest on, without Spring: conversions and query assembly, the region cache lookups,
 * admin types, focus status, sale types, WeChat decryption and the message of business errors.
 */
class RulesTest {

    @Test
    void conversionsHandleBlankAndUnsupportedTypes() {
        // A string is trimmed before parsing and its scale is kept, so " 12.50 " equals 12.50 with
        // scale 2.
        assertEquals(new BigDecimal("12.50"), DataUtils.getBigDecimalObj(" 12.50 "));
        // The double converts to exactly 0.1 rather than its binary expansion; this matters
        // because BigDecimal equality also compares scale.
        assertEquals(new BigDecimal("0.1"), DataUtils.getBigDecimalObj(0.1d));
        assertEquals(BigDecimal.valueOf(7), DataUtils.getBigDecimalObj(7L));
        assertEquals(BigDecimal.valueOf(7), DataUtils.getBigDecimalObj(7));
        assertNull(DataUtils.getBigDecimalObj("  "));
        // A blank string and a Float both give null, while a string that is not a number throws.
        assertNull(DataUtils.getBigDecimalObj(1.5f));
        assertThrows(NumberFormatException.class, () -> DataUtils.getBigDecimalObj("abc"));

        // getInteger returns 0 for null, for an empty string and for a BigDecimal, trims strings,
        // and truncates doubles, so 3.9 becomes 3.
        assertEquals(0, DataUtils.getInteger(null));
        assertEquals(0, DataUtils.getInteger(""));
        assertEquals(0, DataUtils.getInteger(new BigDecimal("5")));
        assertEquals(42, DataUtils.getInteger(" 42 "));
        assertEquals(5, DataUtils.getInteger(5L));
        assertEquals(3, DataUtils.getInteger(3.9d));

        // With the flag false, null, empty and unsupported objects give null; with it true they
        // give 0. Parsed values ignore the flag, so 3.2 gives 3 either way.
        assertNull(DataUtils.getIntegerWithDefault(null, false));
        assertNull(DataUtils.getIntegerWithDefault("", false));
        assertNull(DataUtils.getIntegerWithDefault(new Object(), false));
        assertEquals(0, DataUtils.getIntegerWithDefault(null, true));
        assertEquals(0, DataUtils.getIntegerWithDefault(new Object(), true));
        assertEquals(8, DataUtils.getIntegerWithDefault("8", false));
        assertEquals(3, DataUtils.getIntegerWithDefault(3.2d, false));
    }

    @Test
    void queryAssemblyAndsEqualitiesWithOneOrGroupOfLikes() {
        // A LinkedHashMap fixes the order of the equality conditions, which the SQL text check
        // depends on.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("status", 1);
        params.put("city_id", "7");
        QueryWrapper<Object> wrapper = new QueryWrapper<>();
        DataUtils.assembleTimeQueryWrapper(params, "abc", wrapper, "house_id", "phone", "title");
        // The map entries become ANDed equalities in insertion order, and the keyword becomes one
        // parenthesized OR group with its value wrapped in percent signs. The first column named,
        // house_id, is placed last.
        assertEquals("(status = ? AND city_id = ? AND (phone LIKE ? OR title LIKE ? OR house_id LIKE ?))", sql(wrapper));
        assertTrue(wrapper.getParamNameValuePairs().values().containsAll(List.of(1, "7", "%abc%")));

        wrapper = new QueryWrapper<>();
        // With a 33-character keyword the house_id condition is left out and the blank column is
        // skipped, leaving only title.
        DataUtils.assembleTimeQueryWrapper(params, "x".repeat(33), wrapper, "house_id", " ", "title");
        assertEquals("(status = ? AND city_id = ? AND (title LIKE ?))", sql(wrapper));

        wrapper = new QueryWrapper<>();
        // An empty map and a blank keyword add nothing, and assembleConstantQuery with null leaves
        // the wrapper empty too.
        DataUtils.assembleTimeQueryWrapper(Map.of(), " ", wrapper, "house_id", "phone", "title");
        assertEquals("", wrapper.getSqlSegment());
        DataUtils.assembleConstantQuery(wrapper, null);
        assertEquals("", wrapper.getSqlSegment());
    }

    private static String sql(QueryWrapper<Object> wrapper) {
        // MyBatis-Plus writes each value as a numbered #{ew.paramNameValuePairs.MPGENVALn}
        // placeholder; replacing these with ? makes the text independent of the counter.
        return wrapper.getSqlSegment().replaceAll("#\\{ew\\.paramNameValuePairs\\.MPGENVAL\\d+}", "?");
    }

    @Test
    void regionLookupsFollowTheParentChain() {
        // The static list is swapped for a fixture and restored in finally, so later tests see the
        // original cache.
        List<TmRegion> saved = RegionCacheService.TmRegionList;
        try {
            // two provinces each holding a city named CityA with a district named Dist1
            RegionCacheService.TmRegionList = List.of(
                    region("1", null, null, "Country", 0),
                    region("11", "1", "Country", "ProvA", 1),
                    region("12", "1", "Country", "ProvB", 1),
                    region("1101", "11", "ProvA", "CityA", 2),
                    region("1201", "12", "ProvB", "CityA", 2),
                    region("110101", "1101", "CityA", "Dist1", 3),
                    region("120101", "1201", "CityA", "Dist1", 3));
            assertEquals(List.of("11", "12"), ids(RegionCacheService.getAllProvice()));
            // Cities can be found by province id as a number or by province name, and each lookup
            // returns only that province's CityA.
            assertEquals(List.of("1101"), ids(RegionCacheService.getChildrenCity(11)));
            assertEquals(List.of("1201"), ids(RegionCacheService.getChildrenCity("ProvB")));
            // The district lookup goes through the province, so ProvA's CityA gives 110101 and not
            // 120101, the district of ProvB's city with the same name.
            assertEquals(List.of("110101"), ids(RegionCacheService.getChildrenDistrict("ProvA", "CityA")));
            assertEquals(List.of("1201"), ids(RegionCacheService.getChildrenByParentId("12")));
            // A blank parent id gives an empty list.
            assertTrue(RegionCacheService.getChildrenByParentId(" ").isEmpty());

            assertEquals("CityA", RegionCacheService.getAreaNameByAreaId(1201));
            // An unknown id comes back as its own text, and null gives an empty string.
            assertEquals("999", RegionCacheService.getAreaNameByAreaId(999));
            assertEquals("", RegionCacheService.getAreaNameByAreaId(null));

            assertEquals("12", RegionCacheService.getProvinceIdByName("ProvB"));
            // CityA is not a province, so the province lookup by that name gives null.
            assertNull(RegionCacheService.getProvinceIdByName("CityA"));
            assertEquals("1201", RegionCacheService.getCityIdByName("12", "CityA"));
            // City and district lookups require the given parents: no CityA exists under 13, and
            // city 1201 is not under province 11.
            assertNull(RegionCacheService.getCityIdByName("13", "CityA"));
            assertEquals("120101", RegionCacheService.getDistrictIdByName("12", "1201", "Dist1"));
            assertNull(RegionCacheService.getDistrictIdByName("11", "1201", "Dist1"));
        } finally {
            RegionCacheService.TmRegionList = saved;
        }
    }

    /**
     * Builds one region row; as the fixture names show, types 0 to 3 are country, province, city
     * and district here.
     */
    private static TmRegion region(String id, String parentId, String parentName, String name, int type) {
        TmRegion region = new TmRegion();
        region.setId(id);
        region.setParentId(parentId);
        region.setParentName(parentName);
        region.setName(name);
        region.setType(type);
        return region;
    }

    private static List<String> ids(List<TmRegion> regions) {
        return regions.stream().map(TmRegion::getId).collect(Collectors.toList());
    }

    @Test
    void enumChecks() {
        // Admin types 1, 2, 3 and -1 are accepted; 0, 4 and null are not.
        assertFalse(AdminTypeEnum.validTypeAndSuper(0));
        assertFalse(AdminTypeEnum.validTypeAndSuper(null));
        assertFalse(AdminTypeEnum.validTypeAndSuper(4));
        for (int type : new int[]{1, 2, 3, -1}) {
            assertTrue(AdminTypeEnum.validTypeAndSuper(type), "type " + type);
        }
        // Only 1 counts as a valid focus status.
        assertTrue(HouseFocusStatusEnum.isValid(1));
        assertFalse(HouseFocusStatusEnum.isValid(-1));
        assertFalse(HouseFocusStatusEnum.isValid(0));
        for (String type : new String[]{"1", "2", "3"}) {
            assertTrue(HouseSaleTypeEnum.whetherLegalType(type), "type " + type);
        }
        assertFalse(HouseSaleTypeEnum.whetherLegalType("4"));
        // Sale types are compared as exact strings, so " 1" with a leading space fails, as does
        // null.
        assertFalse(HouseSaleTypeEnum.whetherLegalType(" 1"));
        assertFalse(HouseSaleTypeEnum.whetherLegalType(null));
    }

    @Test
    void wxDecryptReturnsTheJsonOrNull() throws Exception {
        // Key and IV are both 16 bytes, the AES block size, so the test can encrypt with
        // AES/CBC/PKCS5Padding and then pass data, key and IV to decrypt as Base64 text.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
        String plain = "{\"openId\":\"oid-1\",\"nickName\":\"Ann\",\"watermark\":{\"appid\":\"wx-user-app\"}}";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        Base64.Encoder b64 = Base64.getEncoder();
        String data = b64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));

        // The app id passed first is the same one placed in the watermark of the plaintext.
        JSONObject json = WXCore.decrypt("wx-user-app", data, b64.encodeToString(key), b64.encodeToString(iv));
        assertEquals("oid-1", json.getString("openId"));
        assertEquals("Ann", json.getString("nickName"));
        assertEquals("wx-user-app", json.getJSONObject("watermark").getString("appid"));

        String wrongKey = b64.encodeToString("0123456789abcdeX".getBytes(StandardCharsets.UTF_8));
        // A wrong key and data that does not decode both give null rather than an exception.
        assertNull(WXCore.decrypt("wx-user-app", data, wrongKey, b64.encodeToString(iv)));
        assertNull(WXCore.decrypt("wx-user-app", "garbage", b64.encodeToString(key), b64.encodeToString(iv)));
    }

    @Test
    void businessErrorMessageIsReplacedOnlyWhenGiven() {
        // Given a message, the exception keeps the enum's code 3101 but reports the message
        // through both getMsg and getMessage.
        CommonBaseException replaced = new CommonBaseException(ResultCodeEnum.D101, "部门ID不能为空");
        assertEquals(3101, replaced.getCode());
        assertEquals("部门ID不能为空", replaced.getMsg());
        assertEquals("部门ID不能为空", replaced.getMessage());
        // Without a message, getMsg falls back to the enum's description.
        assertEquals(ResultCodeEnum.D033.getDesc(), new CommonBaseException(ResultCodeEnum.D033).getMsg());
    }
}
