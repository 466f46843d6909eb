/*
 * Plain holder pairing an int status code with a message; the no-arg constructor leaves code 0 and
 * message null until the setters fill them.
 */
package cn.valvorix.ad.sdk;

/**
 * 状态信息类
 */
public class StatusInfo {

    /**
     * 状态码
     */
    private int code;

    /**
     * 状态描述
     */
    private String message;

    public StatusInfo() {

    }

    public StatusInfo(int code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
