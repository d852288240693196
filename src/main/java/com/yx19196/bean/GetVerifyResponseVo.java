package com.yx19196.bean;

/**
 * 获取验证码的返回
 */
public class GetVerifyResponseVo extends BaseResponse {
}
