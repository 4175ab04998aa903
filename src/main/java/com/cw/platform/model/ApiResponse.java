package com.cw.platform.model;

/**
 * 接口返回数据的基类
 */
public class ApiResponse {
}
