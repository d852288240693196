package com.yx19196.bean;

/**
 * 查询账号、验证验证码的返回
 */
public class CheckResponseVo extends BaseResponse {
}
