/*
 * Data holder pairing a code with a name, both as text.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

public class Ismenu extends BaseEntity{



    public String code;
    public String name;



}
