/*
 * Plain holder for a numeric error code and its message.
 */
package com.melrizo.player.vo;

/**
 * 錯誤訊息
 */

public class ErrorResponse {
    public int error;
    public String message;
}
