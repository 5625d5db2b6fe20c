/*
 * Response wrapper whose body holds the list of app entries.
 */
package cn.velvotor.model;

import java.util.List;

public class AppLoadEntity {
    public List<AppInfo> body;

}
