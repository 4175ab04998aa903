package com.cw.platform.model;

/**
 * 激活结果(100001)
 */
public class ActivationResult extends ApiResponse {
}
