/*
 * Simple code-to-content pair for a dictionary text entry.
 */
package cn.velvotor.model;

public class DictContent {
    public String code;
    public String content;
}
