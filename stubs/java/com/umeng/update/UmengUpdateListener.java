// Stand-in for the Umeng update SDK's UmengUpdateListener: told the result of an update check.
// Status 0 means an update is available, 1 no update, 2 no wifi, 3 time out.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
