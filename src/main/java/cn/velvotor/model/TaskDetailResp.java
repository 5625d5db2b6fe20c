/*
 * Wrapper whose single body field holds a TaskDetailBody and is null until set.
 */
package cn.velvotor.model;

public class TaskDetailResp {
    public TaskDetailBody body;
}
