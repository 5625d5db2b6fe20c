/*
 * Fetches the online and offline store lists and a store matched to the client's IP. Each is a GET
 * with no parameters, and its response is parsed into the handler's type.
 */
package cn.velvotor.connection;

import cn.velvotor.model.Store;
import cn.velvotor.model.VO.StoreVO;

public class StoreConnectionManager extends BlinqConnectionManager {

    public static void getOnLineStores(GsonHttpResponseHandler<StoreVO> handler){
        get("stores/online",null,handler);
    }

    public static void getOffLineStores(GsonHttpResponseHandler<StoreVO> handler){
        get("stores/offline",null,handler);
    }

    public static void getStoreByIP(GsonHttpResponseHandler<Store> handler){
        get("common/ip/city",null,handler);
    }
}
