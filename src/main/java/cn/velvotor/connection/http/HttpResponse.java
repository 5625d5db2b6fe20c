/*
 * Generic reply envelope with a typed body, an HttpError and a status string.
 */
package cn.velvotor.connection.http;

public class HttpResponse<T> {
    public T body;
    public HttpError error;
    public String status;
}
