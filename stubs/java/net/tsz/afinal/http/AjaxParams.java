// Stand-in for afinal's AjaxParams: the request parameters of a FinalHttp call. The app passes
// them empty, so FinalHttp sends the URL as it is.
package net.tsz.afinal.http;

public class AjaxParams {
}
