/*
 * Builds WeChat share requests and sends them through an IWXAPI registered at construction. The
 * public share entry points first check that the app is installed. For timeline shares they also
 * check that its reported API level reaches TIMELINE_SUPPORTED_VERSION, and on a failed check they
 * show a toast and return a status string. The image-URL variant downloads the bitmap through
 * BitmapUtils and shares in the callback. Each share kind ends in sendMsg, which trims the
 * description, adds a thumbnail and picks the chat or timeline scene.
 */
package cn.velvotor.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.utils.Logger;
import cn.velvotor.utils.StrUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatUtils {

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private IWXAPI api;

    private Context mContext;

    public WeChatUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        mContext=context;
    }

    /**
     * Picks by what is present: a non-empty url first, then a bitmap, then a non-empty
     * description, and otherwise the title as text even if it is empty. Example: an empty url, a
     * null bmp and the description "hi" send the text "hi".
     */
    public void share(Bitmap bmp,String url,String title,String description,boolean isMoment){
        if(!StrUtils.isEmpty(url)){
            shareWebPage(bmp,url,title,description,isMoment);
        }else if(bmp!=null){
            shareImage(bmp,title,description,isMoment);
        }else if(description!=null&&!"".equals(description)){
            shareText(description,isMoment);
        }else {
            shareText(title, isMoment);
        }
    }

    public void shareText(String text,boolean isMoment) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // Text messages get no thumbnail and an empty title; the text doubles as the description,
        // which sendMsg cuts to 200 characters.
        sendMsg(null,"", text, textObj, isMoment);
    }

    public void shareImage(Bitmap bmp,String title,String description,boolean isMoment) {
        int width=bmp.getWidth();
        int height=bmp.getHeight();
     
        // Limit the longer side to 1500 pixels
        int maxSize = width>height ? width : height;
        if(maxSize >1500){
            // Example: 3000x2000 gives scaleNum 2.0 and a 1500x1000 bitmap, keeping the aspect
            // ratio; bmp must be non-null.
            double scaleNum = maxSize /1500d;
            int scaleWidth=(int)(width/scaleNum);
            int scaleHeight=(int)(height/scaleNum);
            System.out.println("======scaled"+scaleWidth+", "+scaleHeight);
            bmp = Bitmap.createScaledBitmap(bmp, scaleWidth, scaleHeight, true);
        }
        WXImageObject imgObj = new WXImageObject(bmp);

        // The possibly scaled bitmap also becomes the thumbnail through getScaledBitmap.
        sendMsg(bmp, title, description, imgObj, isMoment);
    }

    public void shareWebPage(Bitmap bmp,String url,String title,String description,boolean isMoment) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        sendMsg(bmp,title, description, webpage, isMoment);
    }

    public void shareApp(Bitmap bmp,String title,String description,String extInfo,boolean isMoment) {
        WXAppExtendObject appdata = new WXAppExtendObject();
        appdata.fileData= FileUtils.bmpToByteArray(bmp, false);
        appdata.extInfo = extInfo;
        sendMsg(bmp,title, description, appdata, isMoment);
    }

    public void shareMusic(Bitmap bmp,String url,String title,String description,boolean isMoment) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = url;
        sendMsg(bmp,title, description, music, isMoment);
    }

    private void sendMsg(Bitmap bmp,String title,String description,WXMediaMessage.IMediaObject mediaObj,boolean isMoment){
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObj;
        msg.title = title;
        // Descriptions longer than 200 characters are cut to their first 200; null passes
        // unchanged.
        msg.description= description!=null && description.length()>200 ? description.substring(0,200):description;

        if(bmp!=null){
            msg.setThumbImage(getScaledBitmap(bmp));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction();
        req.message = msg;
        req.scene = isMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    private String buildTransaction(){
        // The transaction id is the current time in milliseconds with the app id appended as text.
        return String.valueOf(System.currentTimeMillis()+"YOUR_WECHAT_APP_ID");
    }

    /**
     * The longer side is brought to at most 200 and the other side is scaled by the same ratio,
     * then truncated. Example: 800x600 gives scaleNum 4.0 and a 200x150 thumbnail. A 150x100
     * bitmap keeps scaleNum 1, though createScaledBitmap still runs.
     */
    public static Bitmap getScaledBitmap(Bitmap bmp){
        if(bmp==null) return null;
        int width=bmp.getWidth();
        int height=bmp.getHeight();
        // Thumbnails keep the longer side at most 200 pixels
        int maxSize = width>height ? width : height;
        double scaleNum = 1;
        if(maxSize >200){
            scaleNum = maxSize /200d;

        }
        Logger.debug("getScaledBitmap",width+", "+height+", "+(int)(width/scaleNum)+", "+(int)(height/scaleNum));
        return Bitmap.createScaledBitmap(bmp, (int)(width/scaleNum), (int)(height/scaleNum), true);
    }

    public boolean isWXAppSupportMoment(){
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }
    
    public boolean isWXAppInstalled(){
    	 return api.isWXAppInstalled();
    }

    public boolean launchWechat(){
        return api.openWXApp();
    }


	    /**
	     * Returns WECHAT_SHARE_BEGIN as soon as the download starts, and the share runs later in
	     * the callback. A failed or cancelled download passes null, which only drops the image: a
	     * link is still shared as a web page, otherwise the content is shared as text.
	     */
	    public String share(Context activity,String imageUrl,  String link,String title,String content,boolean isMoment) {
		boolean installed = isWXAppInstalled();
		if (!installed) {
			Toast.makeText(mContext, R.string.wechat_not_installed,Toast.LENGTH_SHORT).show();
			return "WECHAT_NOT_INSTALLED";
		}
        // The timeline version check runs only for timeline shares.
        boolean isSupport = isWXAppSupportMoment();
        if (isMoment && !isSupport) {
            Toast.makeText(mContext, R.string.wechat_not_installed,Toast.LENGTH_SHORT).show();
            return "WECHAT_NOT_SUPPORT_MOMENT";
        }
		BitmapUtils.loadBitmapFromNetwork(imageUrl,new BitmapUtils.Callback() {
			@Override
			public void onFinish(Bitmap bitmap) {
				share(bitmap,link,title,content,isMoment);
			}
		});
		return "WECHAT_SHARE_BEGIN";
	}

    /**
     * Same checks and return values as the URL variant, but here the share request is sent before
     * WECHAT_SHARE_BEGIN returns.
     */
    public String share(Context activity,Bitmap image, String link,String title,String content,boolean isMoment) {
        boolean installed = isWXAppInstalled();
        if (!installed) {
            Toast.makeText(mContext, R.string.wechat_not_installed,Toast.LENGTH_SHORT).show();
            return "WECHAT_NOT_INSTALLED";
        }
        boolean isSupport = isWXAppSupportMoment();
        if (isMoment && !isSupport) {
            Toast.makeText(mContext, R.string.wechat_not_installed,Toast.LENGTH_SHORT).show();
            return "WECHAT_NOT_SUPPORT_MOMENT";
        }
        share(image,link,title,content,isMoment);
        return "WECHAT_SHARE_BEGIN";
    }
}
