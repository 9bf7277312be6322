/*
 * Holds four fixed data keys, thing1 to thing3 and time4, each a one-value wrapper such as new
 * Thing1("text"). time4 takes its time as preformatted text.
 */
package com.welmerio.house.common.data;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 订阅消息的data部分，每项为 {"value": "..."}
 */
@Data
public class SubscribeMessageVo {

    /**
     * A key that is never set stays null.
     */
    private Thing1 thing1;

    private Thing2 thing2;

    private Thing3 thing3;

    private Time4 time4;

    @Data
    @AllArgsConstructor
    public static class Thing1 {
        private String value;
    }

    @Data
    @AllArgsConstructor
    public static class Thing2 {
        private String value;
    }

    @Data
    @AllArgsConstructor
    public static class Thing3 {
        private String value;
    }

    @Data
    @AllArgsConstructor
    public static class Time4 {
        private String value;
    }
}
