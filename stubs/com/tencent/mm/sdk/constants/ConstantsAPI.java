package com.tencent.mm.sdk.constants;

/** Stand-in for WeChat SDK's ConstantsAPI: the command type of a payment. */
public interface ConstantsAPI {

	int COMMAND_PAY_BY_WX = 5;
}
