/*
 * Wrapper with a status text, a TaskOthers object and a list of TaskBody entries.
 */
package cn.velvotor.model;

import java.util.List;

public class TaskResponse {
   public String status;
    public TaskOthers others;
    public List<TaskBody> body;

}
