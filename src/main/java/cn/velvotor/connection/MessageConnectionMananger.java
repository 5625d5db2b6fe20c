/*
 * Message requests: posting a new message built from a BBSMessage, and paging through messages,
 * optionally for one store. Both go through the inherited post or get helper.
 */
package cn.velvotor.connection;

import cn.velvotor.model.BBSMessage;
import cn.velvotor.model.VO.MessageVO;
import cn.velvotor.utils.StrUtils;

import com.loopj.android.http.RequestParams;

public class MessageConnectionMananger extends BlinqConnectionManager{
    
    /**
     * Posts a new message.
     * @param message
     * @param handler
     */
    public static void createMessage(BBSMessage message,final HttpResponseHandler handler){
        // add param into request
        RequestParams rp = new RequestParams();
        // Store ids are sent from 0 up, but department ids only above 0, so a store id of 0 is
        // kept while a department id of 0 is left off. An empty title is also left off, while
        // content is always put.
        if (message.store_id >= 0)
            rp.put("store_id", String.valueOf(message.store_id));
        if (message.department_id>0)
        	rp.put("department_id", String.valueOf(message.department_id));
        rp.put("content", message.content);
        
        if (!StrUtils.isEmpty(message.title))
        	rp.put("title", message.title);
        
        post("message", rp, handler);
    }
    
    public static void getMessageList(int offset, int limit,int store_id,final GsonHttpResponseHandler<MessageVO> handler){
        // add param into request
        RequestParams rp = new RequestParams();
        
        rp.put("offset", String.valueOf(offset));
        rp.put("limit", String.valueOf(limit));
        if (store_id>=0)
        	rp.put("store_id", String.valueOf(store_id));
        
        get("messages", rp, handler);
    }
    
    
    

}
