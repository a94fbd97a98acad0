/** Stand-in for the WeChat open SDK's base request. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
