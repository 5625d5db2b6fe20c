/*
 * Shows a pull-to-refresh expandable list of tasks: four local tasks built from resource arrays,
 * followed by pages of server tasks. initData builds the local groups and calls getUserInfo, whose
 * callbacks pass the parsed user, or null on failure, to getTaskData; pull-down resets the page
 * and repeats that chain, while pull-up fetches the next page and appends it. taskList backs the
 * adapter with the local groups first, so the click listeners compare a position with groupList's
 * size to tell local from server tasks. Before a refresh is shown, setLocalTask drops local tasks
 * the user has already done and realigns their descriptions.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.adapter.TaskAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.User;
import cn.velvotor.model.TaskBody;
import cn.velvotor.model.TaskOthers;
import cn.velvotor.model.TaskResponse;
import cn.velvotor.model.TaskSons;
import cn.velvotor.utils.NetWorkInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends hssc.androidview.base.BaseActivity {

	/**
	 * Zero-based page index for getTaskList; pull-down resets it to 0, pull-up increments it, and
	 * an empty pull-up page steps it back.
	 */
	private int page;

	// 分组数据List
	private List<TaskBody> groupList;
	/**
	 * Holds the latest server page, replaced on each response.
	 */
	private List<TaskBody> tempList;
	// 子对象数据List
	private List<TaskSons> childList;
	
	/**
	 * What the adapter shows: the local groups first, then server tasks in the order pages
	 * arrived.
	 */
	private List<TaskBody> taskList;

	// 适配器对象
	private TaskAdapter adapter;

	// 各控件声明
	private Button btnSearch;
	private Button btnBack;

	private PullToRefreshExpandableListView epListView;
	private ExpandableListView listView;

	/**
	 * Parallel four-slot arrays; slot i feeds local group i in initData.
	 */
	private String[] localTask;
	private String[] localDes;
	private int localIcon[];

	/**
	 * Only the sign-in click sets this to true, so its success toast shows once per activity
	 * instance.
	 */
	private boolean isSign;

	/**
	 * A null entry sends a click on that childless local group down the sign-in branch instead of
	 * starting an activity.
	 */
	private Class[] targetActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_task);
	}

	@Override
	public void initBoot() {
		groupList = new ArrayList<>();
		childList = new ArrayList<>();
		tempList = new ArrayList<>();
		taskList = new ArrayList<>();
		localTask =new String[4]; 
		localDes =new String[4]; 
		localIcon =new int[4];
		targetActivity = new Class[4];
	}

	@Override
	public void initViews() {
		btnBack = (Button) findView(R.id.back);
		btnSearch = (Button) findView(R.id.btn_search_task);

		epListView = (PullToRefreshExpandableListView) findView(R.id.eplv_task);
	}

	@Override
	public void initData(Intent data) {

		epListView.setMode(PullToRefreshBase.Mode.BOTH);

		// These arrays replace the ones allocated in initBoot; the loop below reads indexes 0 to
		// 3, so each resource array needs at least four entries.
		localTask = getResources().getStringArray(R.array.task_local_array);
		localDes = getResources().getStringArray(R.array.task_des_array);
		localIcon[0] = R.mipmap.t_icon_user;
		localIcon[1] =R.mipmap.icon_alipay;
		localIcon[2] =R.mipmap.icon_sign;
		localIcon[3] =R.mipmap.icon_vip;
		
		targetActivity[0] = AccountInfoActivity2.class;
		targetActivity[1] = BindAlipayActivity.class;
		targetActivity[2] = null;
		targetActivity[3] = null;

		// Builds the four local groups with tags 1 to 4; only the fourth gets children, while the
		// others get empty child lists so clicking them runs a group action instead of expanding.
		for (int i = 0; i < 4; i++) {
			TaskBody body = new TaskBody();
			body.title = localTask[i];
			body.remark = localDes[i];
			body.icon = localIcon[i] + "";
			body.targetActivity = targetActivity[i];
			body.tag = i + 1;
			if(i==3)
			{
				TaskSons sons1 = new TaskSons();
				TaskSons sons2 = new TaskSons();
				
				sons1.title="完成任务数量";
				sons1.taskCount=10;
				sons1.finishCount=0;
				sons1.iscomplete=0;
				
				sons2.title="推荐好友数量";
				sons2.taskCount=5;
				sons2.finishCount=0;
				sons2.iscomplete=0;
				
				childList.add(sons1);
				childList.add(sons2);
				// body.sons and childList are the same list, so later childList.set calls change
				// this group's children.
				body.sons=childList;
			}
			else
			{
				body.sons= new ArrayList<>();
			}

			groupList.add(body);
		}
		// taskList starts as a copy of the local groups, holding the same TaskBody objects.
		taskList.addAll(groupList);


		adapter = new TaskAdapter(taskList, this);
		adapter.setGroupList(groupList);
		listView = epListView.getRefreshableView();
		// The first load fetches the user, which then requests task page 0.
		listView.setAdapter(adapter);
		getUserInfo();
	}

	@Override
	public void initEvents() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				finish();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				showToast("搜索");
			}
		});

		// 对扩展列表的点击事件监听
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Groups without children act as buttons, groups with children are expanded or
				// collapsed here, and returning true stops the list's own group-click handling.
				if(taskList.get(groupPosition).sons!=null)
				{
					if (taskList.get(groupPosition).sons.size() == 0){

						// Positions below groupList's size are local tasks because taskList begins
						// with groupList; e.g. with 4 local groups, position 5 is the second
						// server task.
						if(groupPosition < groupList.size()){
							Class target = groupList.get(groupPosition).targetActivity;
							if (target!=null){
								// Local tasks need a logged-in user; otherwise the click opens
								// LoginActivity.
								if (BlinqApplication.mCurrentUser!=null){
									Intent intent = new Intent(TaskActivity.this,target);
									// Tag 2 is the task mapped to BindAlipayActivity in initData;
									// it alone gets the extra key.
									if (groupList.get(groupPosition).tag==2)
									{intent.putExtra("key", "noinfo");}
									startActivity(intent);
								}
								else {
									Intent intent = new Intent(TaskActivity.this,LoginActivity.class);
									startActivity(intent);
								}
							}
							else{
								if (BlinqApplication.mCurrentUser!=null){
									if (!isSign)
									{
										Toast.makeText(TaskActivity.this, "您已签到成功", Toast.LENGTH_SHORT).show();
										isSign=true;
									}
								}
								else
								{
									Intent intent = new Intent(TaskActivity.this,LoginActivity.class);
									startActivity(intent);
								}
							}
						}
						else
						{
							if(taskList.get(groupPosition).sons.size()==0)
							{
								// Server tasks without children open TaskDetailActivity with their
								// detail fields as bundle strings.
								Bundle bundle = new Bundle();
								bundle.putString("detail_url", taskList.get(groupPosition).detailurl);
								bundle.putString("detail_id",taskList.get(groupPosition).detailid);
								bundle.putString("type",taskList.get(groupPosition).type);
								bundle.putString("app_url",taskList.get(groupPosition).appurl);
								bundle.putString("total_count",taskList.get(groupPosition).totalcount);
								bundle.putString("remain_count",taskList.get(groupPosition).remaincount);
								bundle.putString("title",taskList.get(groupPosition).title);
								bundle.putString("remark",taskList.get(groupPosition).remark);
								startActivity(TaskDetailActivity.class,bundle);
							}
						}
					} else {
						if (listView.isGroupExpanded(groupPosition)) {
							listView.collapseGroup(groupPosition);
						} else {
							listView.expandGroup(groupPosition);
						}
					}
				}
				return true;
			}
		});
		// 对展开列表的子对象的点击事件监听
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {

				// Only children of server tasks open details; children of the local fourth group
				// do nothing here.
				if (groupPosition > groupList.size() - 1)
				{
					Bundle bundle = new Bundle();
					bundle.putString("detail_url", taskList.get(groupPosition).sons.get(childPosition).detailurl);
					bundle.putString("detail_id",taskList.get(groupPosition).sons.get(childPosition).detailid);
					bundle.putString("id",taskList.get(groupPosition).sons.get(childPosition).id);
					bundle.putString("app_url",taskList.get(groupPosition).appurl);
					bundle.putString("app_pkg",taskList.get(groupPosition).taskpk);
					bundle.putString("type",taskList.get(groupPosition).type);
					startActivity(TaskDetailActivity.class,bundle);
				}
				return false;
			}

		});

		epListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Re-fetching the user on pull-down lets setLocalTask rebuild local tasks against
				// the current profile.
				page = 0;
				getUserInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Pull-up passes no user, so setLocalTask is not run on this path.
				page++;
				getTaskData(true,null);
			}
		});
	}


	private void getTaskData(final boolean isUp, final User user) {

		// Without a network no request is made and the handler stops the refresh indicator after
		// 200 ms.
		if (!NetWorkInfo.isAvailable()) {
			showToast("网络失败，请重试");
	    	handler.sendEmptyMessageDelayed(0, 200);
		} else {
			HttpService.getTaskList(page, new HttpBase.HttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject obj) {
					Log.e("-----------task", (obj instanceof JSONObject ? NBSJSONObjectInstrumentation
							.toString(obj) : obj.toString()) + "");
					Gson gson = new Gson();
					TaskResponse response = null;
					// A parse exception leaves response null and empties tempList, so the page
					// counts as empty below.
					try {
						response = NBSGsonInstrumentation.fromJson(gson,
								obj instanceof JSONObject ? NBSJSONObjectInstrumentation
								.toString(obj) : obj.toString(),
								TaskResponse.class);
					} catch (Exception e) {
						tempList = new ArrayList<TaskBody>();

					}
					TaskOthers taskOthers = null;
					if (response != null) {
						tempList = response.body != null ? response.body : new ArrayList<TaskBody>();
						taskOthers = response.others;
					}

					// Reward amounts rewrite the local descriptions; they reach the groups only
					// when setLocalTask runs on a non-empty refresh.
					if (taskOthers!=null)
					{
						localDes[0] = "完善个人资料奖励"+taskOthers.updata_userinfo+"缤豆";
						localDes[1] = "绑定支付宝奖励"+taskOthers.bang_alipay+"缤豆";
						localDes[2] = "签到奖励"+taskOthers.user_login+"缤豆";
						localDes[3] = "获取缤豆数量提升10%";
					}

					// An empty pull-up page undoes the increment so the next pull-up asks for the
					// same page, e.g. page 2 comes back empty and page returns to 1.
					if (isUp) {
						// 加载更多
						if (tempList.size() == 0) {
							page--;
					    	handler.sendEmptyMessageDelayed(0, 200);
						} else {
							taskList.addAll(tempList);
						}
					} else {
						// 刷新
						if (tempList.size()==0)
						{
					    	handler.sendEmptyMessageDelayed(0, 200);
						}
						else
						{
							// A non-empty refresh trims the local groups first, then adds them and
							// the new page in that order; an empty refresh leaves taskList
							// unchanged.
							taskList.clear();
							setLocalTask(user);
							taskList.addAll(groupList);
							taskList.addAll(tempList);
						}
					}
					// Redraws the list and stops the indicator; on empty-page paths the handler
					// also stops it.
					adapter.notifyDataSetChanged();
					epListView.onRefreshComplete();
				}

				@Override
				public void onException(ConnectionException exc) {
					handler.sendEmptyMessageDelayed(0, 200);
					Log.e("cuwu =------", exc.getServerMessage()+"");
				}
			});
		}
	}

	public void getUserInfo() {
		if (!NetWorkInfo.isAvailable()) {
			showToast("网络失败，请重试");
			handler.sendEmptyMessageDelayed(0, 200);
		} else {
			HttpService.getUserInfo(new HttpBase.HttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject obj) {
					Type type = new TypeToken<User>() {
					}.getType();
					Gson gson = new Gson();
					try {
						if (obj != null) {
							// getJSONObject throws if body is missing or not an object, and the
							// catch then loads tasks without a user.
							JSONObject toObj = obj.getJSONObject("body");
							User user = (User) NBSGsonInstrumentation.fromJson(gson,
									toObj instanceof JSONObject ? NBSJSONObjectInstrumentation
									.toString(toObj) : toObj
									.toString(), type);
							// The status is read from the whole response; FAILED only adds a login
							// prompt, and tasks still load with the parsed user.
							String status = NBSJSONObjectInstrumentation.init(
									obj instanceof JSONObject ? NBSJSONObjectInstrumentation
											.toString(obj) : obj.toString())
									.getString("status");
							if(status.equalsIgnoreCase("FAILED")){
								showToast("您尚未登录，请登录账号");
							}
							getTaskData(false,user);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						getTaskData(false,null);
					}
				}

				@Override
				public void onException(ConnectionException exc) {
					// Request failures still load tasks, passing no user.
					getTaskData(false,null);
				}
			});
		}
	}

	/**
	 * Drops local groups the user has finished and realigns descriptions to the groups left; with
	 * a null user nothing changes. A finished profile (info_data_finished "1") drops the tag 1
	 * group and the first description; a set alipay_account drops the tag 2 group and its
	 * description. E.g. with both done, the groups left are tags 3 and 4, taking descriptions 2
	 * and 3.
	 */
	public void setLocalTask(User user)
	{
		List<String> localRemarks = new ArrayList<String>();

		for (int i = 0;i<localDes.length;i++)
		{
			localRemarks.add(localDes[i]);
		}
		if (user != null)
		{
			if (user.info_data_finished!=null&&user.info_data_finished .equals("1")) {
				if (groupList.get(0).tag == 1) {
					groupList.remove(0);
				}
				localRemarks.remove(0);
			}
			if (user.alipay_account !=null){
				for (int i=0 ;i<groupList.size();i++)
				{
					if (groupList.get(i).tag==2)
					{
						groupList.remove(i);
					}
				}
				// 按内容移除支付宝描述，避免前面已移除条目导致下标错位
				localRemarks.remove(localDes[1]);
			}

			for (int i=0;i<groupList.size();i++)
			{
				groupList.get(i).remark=localRemarks.get(i);
				Log.e("remark------",""+localRemarks.get(i));
			}


			// The last group is the tag 4 group, which is never removed here, and its list holds
			// the two counters built in initData.
			TaskSons sons1 =  groupList.get(groupList.size()-1).sons.get(0);
			TaskSons sons2 =   groupList.get(groupList.size()-1).sons.get(1);
			
			sons1.title="完成任务数量";
			sons1.taskCount=10;
			sons1.finishCount=user.complete_tasks;
			// iscomplete becomes 1 once the count reaches its target, e.g. 10 completed tasks or 5
			// invitations; below that it stays 0.
			if (user.complete_tasks<10){sons1.iscomplete=0;}
			else {sons1.iscomplete=1;}
			childList.set(0,sons1);

			sons2.title="推荐好友数量";
			sons2.taskCount=5;
			sons2.finishCount=user.invitation;
			if (user.invitation<5){sons2.iscomplete=0;}
			else {sons2.iscomplete=1;}
			childList.set(1,sons2);

			// sons already points at childList, so this keeps them the same list.
			groupList.get(groupList.size()-1).sons=childList;
			Log.e("groupList.size----",""+groupList.size());
		}
	}

	/**
	 * Any message, whatever its what field, just stops the pull-to-refresh indicator; callers post
	 * it with a 200 ms delay.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			epListView.onRefreshComplete();
		}
	};

}
