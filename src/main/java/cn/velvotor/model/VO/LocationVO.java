package cn.velvotor.model.VO;

import cn.velvotor.model.Location;

import java.util.List;

public class LocationVO {

    /**
     * id : 9c1e35c7e46e99cb6f1b
     * name : 北大rfid
     * embody : static/img/model_rfidLocation_96.png
     * active : true
     */

    public List<Location> locations;
}
