// Stand-in for the Umeng update SDK's UpdateResponse: the description of an available update.
// The stand-in update check never finds one, so none is ever made.
package com.umeng.update;

public class UpdateResponse {
}
