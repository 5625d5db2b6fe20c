// Stand-in for the WeChat SDK's WXAppExtendObject: app data with extra info.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
	public byte[] fileData;
}
