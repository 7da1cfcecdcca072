package com.tencent.mm.sdk.modelbase;

/** Stand-in for WeChat SDK's BaseReq. */
public abstract class BaseReq {

	public String transaction;
}
