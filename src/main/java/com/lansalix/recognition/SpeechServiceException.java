/*
 * An Exception that can carry a type code, an error code and an error text, with shared constants
 * for the codes and some messages. The (code, info) constructor falls back to ERROR_UNKNOWN_CODE
 * and "unknown exception" only for the type code and the message. The error-code and error-info
 * getters still return the raw arguments. Example: new SpeechServiceException(null, null) gives
 * getCode() "ERROR_1000" and getMessage() "unknown exception", while getErrorCode() and
 * getErrorInfo() both return null.
 */
package com.lansalix.recognition;

/**
 * 自定义的异常类，带有出错类型码、错误码和错误信息。
 */
public class SpeechServiceException extends Exception {

    //出错类型码
    public static final String ERROR_NET_CODE = "ERROR_1001";
    public static final String ERROR_NET_MSG = "Net work error";

    public static final String ERROR_TIMEOUT_CODE = "ERROR_1002";
    public static final String ERROR_TIMEOUT_MSG = "Socket Timeout";

    public static final String ERROR_PHONE_NET_CODE = "ERROR_1003";
    public static final String ERROR_PHONE_NET_MSG = "Phone net work error";

    public static final String ERROR_JSONPARSE_CODE = "ERROR_1004";

    public static final String ERROR_SAME_CODE = "ERROR_1005";
    public static final String ERROR_SAME_MSG = "Same data";

    public static final String ERROR_NULL_CODE = "ERROR_1006";
    public static final String ERROR_NULL_MSG = "Host null data";

    public static final String ERROR_TIMEMISMATCH_CODE = "ERROR_1007";

    public static final String ERROR_IO_CODE = "ERROR_1008";

    public static final String ERROR_UNKNOWNHOST_CODE = "ERROR_1009";

    public static final String ERROR_UNKNOWN_CODE = "ERROR_1000";

    public static final String LOCAL_ERROR_UNKNOWN_CODE = "LOCAL_ERROR_0100";

    public static final String ERROR_MSG_HTTP_URL_NULL = "Http url null";

    private static final String DEFAULT_EXCEPTION_INFO = "unknown exception";

    private static final long serialVersionUID = -7749061324398644585L;

    private String mExceptionCode = null; // exception type code
    private String mErrorCode = null; // error code
    private String mErrorInfo = null; // error info

    /**
     * Keeps the cause and its message but sets no codes, so getCode() returns ERROR_UNKNOWN_CODE
     * and getErrorCode() and getErrorInfo() return null.
     */
    public SpeechServiceException(Exception e) {
        super(e.getMessage(), e);
    }

    /**
     * @param code 错误码，为null时类型码取ERROR_UNKNOWN_CODE
     * @param info 错误信息，为null时消息取"unknown exception"
     */
    public SpeechServiceException(String code, String info) {
        super(info == null ? DEFAULT_EXCEPTION_INFO : info);
        mExceptionCode = (code == null) ? ERROR_UNKNOWN_CODE : code;
        mErrorCode = code;
        mErrorInfo = info;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    /**
     * get exception type code
     * 
     * @return String
     */
    public String getCode() {
        // The null check matters for the wrapping constructor, which leaves mExceptionCode unset.
        return (mExceptionCode == null) ? ERROR_UNKNOWN_CODE : mExceptionCode;
    }

    /**
     * get error code
     * 
     * @return String
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * get error info
     * 
     * @return String
     */
    public String getErrorInfo() {
        return mErrorInfo;
    }


}
