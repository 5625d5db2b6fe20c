// Stand-in for the WeChat SDK's WXMusicObject: a music link.
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

	public String musicUrl;
}
