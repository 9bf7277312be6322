/*
 * One page of query results with its page number, total row count and page count; list starts as
 * an empty list, not null.
 */
package com.welmerio.house.biz.vo.util;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class Page<T> {
    private Integer curPage;

    private long totalNum;

    private Integer totalPageNum;

    private List<T> list = new ArrayList<>();

}
