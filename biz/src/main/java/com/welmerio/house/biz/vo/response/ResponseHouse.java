/*
 * Empty serializable response class that declares no fields or methods of its own.
 */
package com.welmerio.house.biz.vo.response;

import java.io.Serializable;

public class ResponseHouse implements Serializable {
}
