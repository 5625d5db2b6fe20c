/*
 * Holds an error string and its description as two public fields.
 */
package cn.velvotor.connection.http;

public class HttpError {
    public String error;
    public String error_description;
}
